/*
 * A HorizontalScrollView that reports the horizontalScrollShadow colour resource as its solid
 * background colour, which the framework uses when drawing the faded scroll edges.
 */
package com.fennetra.screenshare.session.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.core.content.ContextCompat;

import com.fennetra.screenshare.R;

public class FadingHorizontalScrollView extends HorizontalScrollView {

    public FadingHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSolidColor() {
        return ContextCompat.getColor(getContext(), R.color.horizontalScrollShadow);
    }
}
