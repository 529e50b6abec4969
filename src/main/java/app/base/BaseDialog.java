/*
 * Dialog base that subscribes itself to the default EventBus in onCreate and unsubscribes on
 * dismiss. While it is alive, any posted Configuration is forwarded to its window's view tree,
 * which then redraws. Registering needs the @Subscribe method below.
 */
package app.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseDialog extends Dialog
		implements DialogInterface.OnDismissListener {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnDismissListener(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception ignored) {

		}
	}

	@Subscribe
	public void updateConfig(Configuration newConfig) {
		getWindow().getDecorView().dispatchConfigurationChanged(newConfig);
		getWindow().getDecorView().invalidate();
	}

}
