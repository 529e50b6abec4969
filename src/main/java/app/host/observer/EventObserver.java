/*
 * LiveData observer that casts each emitted value to InstantAccessResponse and hands it to the
 * held HostActivity; a value of any other type fails the cast with ClassCastException.
 */
package app.host.observer;

import androidx.lifecycle.Observer;

import app.model.remote.InstantAccessResponse;

import com.fennetra.screenshare.host.view.HostActivity;

public final class EventObserver<T> implements Observer {
    public final HostActivity activity;

    public final void onChanged(Object response) {
        this.activity.onInstantAccessResponse((InstantAccessResponse)response);
    }

    public EventObserver(HostActivity activity) {
        this.activity = activity;
    }
}
