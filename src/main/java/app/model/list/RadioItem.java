/*
 * Row model for a radio list holding display text, an optional value and a checked flag that
 * starts false.
 */
package app.model.list;

public class RadioItem {
    public String text;
    public String value;
    public boolean checked;

    public RadioItem(String text) {
        this.text = text;
    }

    public RadioItem(String text, String value) {
        this.text = text;
        this.value = value;
    }
}
