package app.model;

/**
 * The item bound (variable 5) into the two-text chat rows item_chat_received and item_chat_sent.
 * Their bindings only store it; no code sets one yet.
 */
public class StepInfo {
}
