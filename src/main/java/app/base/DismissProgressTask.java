/*
 * Runnable that closes the activity's progress dialog if one is showing. It reads
 * activity.progressDialog when it runs, so it closes whichever dialog is current at that moment.
 */
package app.base;

import android.app.ProgressDialog;

public final class DismissProgressTask implements Runnable {

  public final BaseActivity activity;

  public DismissProgressTask(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    ProgressDialog progressDialog = activity.progressDialog;
    if (progressDialog != null) {
      if (progressDialog.isShowing()) {
        activity.progressDialog.dismiss();
      }
    }
  }
}
