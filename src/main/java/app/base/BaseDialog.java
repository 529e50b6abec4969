package app.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import g.a.a.c_2;
import g.a.a.l;

public abstract class BaseDialog extends Dialog
		implements DialogInterface.OnDismissListener {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnDismissListener(this);
		// This call is paired with the one in onDismiss, which runs each time the dialog is
		// dismissed.
		c_2.b().j(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Exceptions are swallowed so that dismissal always completes.
		try {
			c_2.b().l(this);
		} catch (Exception ignored) {

		}
	}

	@l
	public void updateConfig(Configuration newConfig) {
		// The new configuration goes to the decor view first, and the view is then invalidated so
		// it redraws.
		getWindow().getDecorView().dispatchConfigurationChanged(newConfig);
		getWindow().getDecorView().invalidate();
	}

}
