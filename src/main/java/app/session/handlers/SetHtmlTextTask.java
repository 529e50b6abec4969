/*
 * Sets the host name text from the message parsed as HTML, so tags render as styled text and
 * entities are decoded.
 */
package app.session.handlers;

import android.text.Html;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class SetHtmlTextTask implements Runnable {
   public final SessionActivity activity;
   public final String message;

   @Override
   public final void run() {
      this.activity.binding.hostNameText.setText(Html.fromHtml(this.message));
   }

   public SetHtmlTextTask(SessionActivity activity, String message) {
      this.activity = activity;
      this.message = message;
   }
}
