/*
 * Draws a three-bar busy animation from the uptime clock alone, with no animator or stored state:
 * each draw gives every bar a sine-driven height, then asks for the next frame only while the view
 * is shown, so drawing stops by itself once the view is hidden and resumes on its next draw.
 */
package com.fennetra.screenshare.utils.loader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Busy indicator shown in place of a button's label while its request runs: three bars rising and
 * falling one after another, redrawn on every frame while the view is shown.
 */
public class WaveLoader extends View {
    private static final int BARS = 3;
    private static final long PERIOD_MS = 900;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveLoader(Context context) {
        this(context, null);
    }

    public WaveLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float slot = w / BARS;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < BARS; i++) {
            // Each bar runs a third of the period ahead of the one before: with 900 ms, bar 1 is
            // shifted 300 ms and bar 2 600 ms, so their phases differ by 120 degrees.
            double phase = 2 * Math.PI * ((now + i * PERIOD_MS / BARS) % PERIOD_MS) / PERIOD_MS;
            // Height runs from 30% of the inner height when the sine is -1 to 100% when it is 1.
            float bar = h * (0.3f + 0.7f * (float) (0.5 + 0.5 * Math.sin(phase)));
            float left = getPaddingLeft() + i * slot + slot * 0.2f;
            float top = getPaddingTop() + (h - bar) / 2;
            canvas.drawRect(left, top, left + slot * 0.6f, top + bar, paint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
