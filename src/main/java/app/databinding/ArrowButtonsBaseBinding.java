/*
 * Declares the arrow layout's frame and its left and right arrow image views as final fields, set
 * once by a subclass from its mapped views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ArrowButtonsBaseBinding extends ViewDataBinding {
    public final android.widget.FrameLayout frameLayout;

    public final android.widget.ImageView leftArrow;

    public final android.widget.ImageView rightArrow;
    public ArrowButtonsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.FrameLayout frameLayout, android.widget.ImageView leftArrow,
        android.widget.ImageView rightArrow) {
        // The concrete subclass passes 0 local fields, as nothing here is observed.
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
    }

}
