/*
 * Sets the cursor image bitmap and then calls updateDisplayOffset on the canvas, in that order; it
 * must run on the UI thread.
 */
package app.session.handlers;

import android.graphics.Bitmap;

import com.fennetra.screenshare.session.view.SessionActivity;

public final class SetBitmapTask implements Runnable {
   public final SessionActivity activity;
   public final Bitmap img;

   @Override
   public final void run() {
      activity.binding.cursorImage.setImageBitmap(img);
      activity.binding.canvas.updateDisplayOffset();
   }

   public SetBitmapTask(SessionActivity activity, Bitmap img) {
      this.activity = activity;
      this.img = img;
   }
}
