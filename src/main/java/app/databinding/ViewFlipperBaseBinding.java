package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds two buttons, a progress bar, an icon, three labels and a ViewFlipper, all final and set
 * once.
 */
public abstract class ViewFlipperBaseBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatButton primaryButton;

    public final androidx.appcompat.widget.AppCompatButton secondaryButton;

    public final android.widget.ProgressBar progressBar;

    public final android.widget.ImageView iconImage;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView statusText;

    public final android.widget.ViewFlipper viewFlipper;
    /**
     * titleText, subtitleText and statusText are all TextViews. A swapped argument still compiles
     * and shows text in the wrong place.
     */
    public ViewFlipperBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        androidx.appcompat.widget.AppCompatButton primaryButton,
        androidx.appcompat.widget.AppCompatButton secondaryButton,
        android.widget.ImageView closeButton, android.widget.ProgressBar progressBar,
        android.widget.ImageView iconImage, TextView textView, TextView titleText,
        TextView subtitleText, TextView statusText, android.widget.ViewFlipper viewFlipper) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.progressBar = progressBar;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.statusText = statusText;
        this.viewFlipper = viewFlipper;
    }

}
