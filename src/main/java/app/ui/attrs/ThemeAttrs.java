package app.ui.attrs;

/**
 * Holds a fixed array of two attribute resource ids.
 */
public final class ThemeAttrs {

  // Attribute resource ids.
  public static final int[] attrs = { 2130903044, 2130903045 };
}
