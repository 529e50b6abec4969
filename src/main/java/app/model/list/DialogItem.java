/*
 * List row model pairing display text with a color resource id, which defaults to the primary text
 * color when only the text is given.
 */
package app.model.list;

import com.fennetra.screenshare.R;

public class DialogItem {

    public String text;
    public Integer textColor = R.color.primaryTextView;

    public DialogItem(String text) {
        this.text = text;
    }
    /**
     * textColor must be a color resource id, because the dialog adapter resolves it through
     * ContextCompat.getColor.
     */
    public DialogItem(String text, Integer textColor) {
        this.text = text;
        this.textColor = textColor;
    }
}
