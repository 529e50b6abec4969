/*
 * A single-method callback, so a lambda can implement it.
 */
package app.util;

import android.view.View;

/** Receives a click on a list row: the row's view, its position and its item. */
public interface ChatSession {
    void onItemClicked(View view, int position, Object item);
}
