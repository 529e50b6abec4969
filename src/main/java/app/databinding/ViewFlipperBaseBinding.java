package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds two buttons, a progress bar, an icon, four labels and a ViewFlipper, all final and set
 * once.
 */
public abstract class ViewFlipperBaseBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatButton cancelButton;

    public final androidx.appcompat.widget.AppCompatButton endSessionButton;

    public final android.widget.ProgressBar progressBar;

    public final android.widget.ImageView share;

    public final TextView tvConnectionId;

    public final TextView tvSecondaryId;

    public final TextView statusText;

    public final android.widget.ViewFlipper viewFlipper;

    public final TextView tvShareLabel;
    /**
     * tvConnectionId, tvSecondaryId and statusText are all TextViews. A swapped argument still compiles
     * and shows text in the wrong place.
     */
    public ViewFlipperBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        androidx.appcompat.widget.AppCompatButton cancelButton,
        androidx.appcompat.widget.AppCompatButton endSessionButton,
        android.widget.ImageView ivRpcLogo, android.widget.ProgressBar progressBar,
        android.widget.ImageView share, TextView tvConnected, TextView tvConnectionId,
        TextView tvSecondaryId, TextView statusText, android.widget.ViewFlipper viewFlipper,
        TextView tvShareLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.endSessionButton = endSessionButton;
        this.progressBar = progressBar;
        this.share = share;
        this.tvConnectionId = tvConnectionId;
        this.tvSecondaryId = tvSecondaryId;
        this.statusText = statusText;
        this.viewFlipper = viewFlipper;
        this.tvShareLabel = tvShareLabel;
    }

}
