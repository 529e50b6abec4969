/*
 * Base for activities: it turns off autofill for the whole window on Android 8.0 and later, makes
 * the toolbar's up arrow act as back, and offers helpers for the action bar, a blocking progress
 * dialog and a confirm dialog. It gives empty default implementations of the dialog, list and
 * connectivity callbacks, so a subclass overrides only what it needs. The progressDialog field is
 * shared with DismissProgressTask, which dismissProgressOnUiThread posts so that any thread can
 * close the dialog. onDestroy unregisters connectivityReceiver and clears it when it is set.
 */
package app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.dialog.ItemListDialog;
import app.dialog.MessageDialogFragment;
import app.dialog.SingleButtonDialog;
import app.util.ConnectivityReceiver;
import app.util.DeviceUtils;

import com.fennetra.screenshare.R;

public abstract class BaseActivity extends AppCompatActivity
    implements MessageDialogFragment.Callback, SingleButtonDialog.ConfirmCallback,
    ItemListDialog.ItemSelectedCallback, ConnectivityReceiver.ConnectivityListener {

  public SingleButtonDialog alertDialog;
  public ConnectivityReceiver connectivityReceiver;
  public ProgressDialog progressDialog;
  public ItemListDialog networkDialog;
  public MessageDialogFragment confirmDialog;

  public BaseActivity() {
    // The simple name is looked up but not kept.
    getClass().getSimpleName();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The method and the constant exist only from API 26, hence the guard. The flag covers the
    // decor view and every descendant, so autofill skips the whole window.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
      // and the catch logs that case so onDestroy still completes.
      ConnectivityReceiver receiver = connectivityReceiver;
      if (receiver != null) {
        unregisterReceiver(receiver);
        connectivityReceiver = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean hasNetworkConnection() {
    return DeviceUtils.isNetworkConnected(getApplicationContext());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow reports android.R.id.home. Routing it through the back dispatcher makes it
    // behave exactly like back, registered callbacks included.
    if (item.getItemId() == android.R.id.home) {
      getOnBackPressedDispatcher().onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public boolean isTablet() {
    return getResources().getBoolean(R.bool.isTablet);
  }

  public void setToolbar(Toolbar toolbar) {
    setSupportActionBar(toolbar);
  }

  public void updateToolbarTitle(String title, boolean showBackButton) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(title);
      getSupportActionBar().setElevation(0.0F);
      // Passing false does not hide an up arrow that an earlier call enabled.
      if (showBackButton) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }
    }
  }

  public void dismissProgressOnUiThread() {
    runOnUiThread(new DismissProgressTask(this));
  }

  public void showConfirmDialog(String title, String msg, String positiveBtnText, String negativeBtnText) {
    confirmDialog = MessageDialogFragment.newInstance(title, msg, positiveBtnText, negativeBtnText);
    confirmDialog.callback = this;
    confirmDialog.show(getSupportFragmentManager(), "Confirmation Dialog");
  }

  public void showProgressDialog(Context context, String message) {
    // Back presses and outside taps cannot cancel it, so it stays until code dismisses it, for
    // example through dismissProgressOnUiThread.
    progressDialog = new ProgressDialog(context, R.style.MyProgressDialogTheme);
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setMessage(message);
    progressDialog.setIndeterminate(true);
    progressDialog.show();
  }

  @Override
  public void onPositiveClick() {

  }

  @Override
  public void onNegativeClick() {

  }

  @Override
  public void onOkClicked() {

  }

  @Override
  public void onItemSelected(String item) {

  }

  @Override
  public void onConnectivityChanged(boolean isConnected) {

  }
}
