package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the wave loader, its button label and the root layout. rootLayout lives here, so
 * subclasses tag it through this field rather than a field of their own.
 */
public abstract class WaveLoaderBaseBinding extends ViewDataBinding {
    public final com.fennetra.screenshare.utils.loader.WaveLoader waveLoader;

    public final android.widget.TextView buttonText;

    public final android.widget.RelativeLayout rootLayout;
    public WaveLoaderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        com.fennetra.screenshare.utils.loader.WaveLoader waveLoader, android.widget.TextView buttonText,
        android.widget.RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.waveLoader = waveLoader;
        this.buttonText = buttonText;
        this.rootLayout = rootLayout;
    }

}
