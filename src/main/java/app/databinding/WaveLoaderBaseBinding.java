package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the wave loader, its button label and the root layout. layoutLoadingBtn lives here, so
 * subclasses tag it through this field rather than a field of their own.
 */
public abstract class WaveLoaderBaseBinding extends ViewDataBinding {
    public final com.fennetra.screenshare.utils.loader.WaveLoader btnLoader;

    public final android.widget.TextView btnText;

    public final android.widget.RelativeLayout layoutLoadingBtn;

    /** The same root view, under the name the feedback screen uses. */
    public final android.widget.RelativeLayout sendButton;
    public WaveLoaderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        com.fennetra.screenshare.utils.loader.WaveLoader btnLoader, android.widget.TextView btnText,
        android.widget.RelativeLayout layoutLoadingBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLoader = btnLoader;
        this.btnText = btnText;
        this.layoutLoadingBtn = layoutLoadingBtn;
        this.sendButton = layoutLoadingBtn;
    }

}
