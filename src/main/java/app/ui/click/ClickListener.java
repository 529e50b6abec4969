/*
 * Click listener for a list row that casts its host to ItemBindingImpl and reads the bound model,
 * position and ChatSession from it. It forwards the click to that session's onItemClicked. The
 * position passed on is the binding's itemPosition, read at click time.
 */
package app.ui.click;

import android.view.View;

import app.databinding.ItemBindingImpl;
import app.help.model.ChatViewModel;
import app.util.ChatSession;

public final class ClickListener implements View.OnClickListener{
    public interface ClickHandler {
    }
    public final ClickHandler host;
    public final int position;
    public ClickListener(final ClickHandler host, final int position) {
        this.host = host;
        this.position = position;
    }
    @Override
    public void onClick(final View v) {
        // The host must be an ItemBindingImpl, since ClickHandler declares no methods; any other
        // implementation throws ClassCastException here.
        ItemBindingImpl binding=(ItemBindingImpl)host;
        ChatViewModel model = binding.itemModel;
        Integer pos=binding.itemPosition;
        ChatSession listener = binding.itemState;
         // Clicks are ignored until a row click listener is bound.
         if (listener != null) {
             listener.onItemClicked(v, pos, model);
         }

    }

}
