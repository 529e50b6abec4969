/*
 * Fragment base with no-op confirm-dialog callbacks and a blocking progress dialog held in
 * progressDialog. showProgressDialog builds an indeterminate dialog that back and outside taps
 * cannot cancel, so it stays until dismissProgressDialog, which does nothing when no dialog exists
 * or it is hidden.
 */
package app.base;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import app.dialog.MessageDialogFragment;

import com.fennetra.screenshare.R;

public abstract class BaseFragment extends Fragment
		implements MessageDialogFragment.Callback {

	public MessageDialogFragment confirmDialog;

	public ProgressDialog progressDialog;

	@Override
	public void onNegativeClick() {

	}

	@Override
	public void onPositiveClick() {

	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showProgressDialog(Context context, String message) {
		progressDialog = new ProgressDialog(context, R.style.MyProgressDialogTheme);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}
}
