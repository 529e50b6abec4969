/*
 * LiveData observer that casts each value to RemoteInfo and passes it to the static
 * HostActivity.handleRemoteInfo, together with the activity and its hostState as read at delivery
 * time.
 */
package app.host.observer;

import androidx.lifecycle.Observer;

import app.model.remote.RemoteInfo;

import com.fennetra.screenshare.host.view.HostActivity;

public final class StatusObserver<T> implements Observer {
    public final HostActivity activity;

    public final void onChanged(Object info) {
        HostActivity.handleRemoteInfo(this.activity, (RemoteInfo)info, this.activity.hostState);
    }

    public StatusObserver(HostActivity activity) {
        this.activity = activity;
    }
}
