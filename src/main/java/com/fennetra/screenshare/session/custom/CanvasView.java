package com.fennetra.screenshare.session.custom;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.connection.watchdog.LanSocketHandler;
import app.session.handlers.MoveSurfaceTask;
import app.client.core.session.renderer.SessionRenderer;
import app.util.DeviceUtils;

import com.fennetra.screenshare.session.view.SessionActivity;

/**
 * The hosting context must be a SessionActivity; the cast in the constructor throws otherwise.
 */
public class CanvasView extends GLSurfaceView {

    public SessionRenderer renderer;
    public SessionActivity activity;
    public int viewWidth;
    public int viewHeight;
    /**
     * -------- scaling --------
     */
    public float minScale;
    public float maxScale;
    // display state
    public float zoom;                 // 1 = fit-to-screen resolution, >1 = zoomed in
    public float panX = 0f, panY = 0f;      // clamped to [-(z-1) ... +(z-1)]
    // point the view is panned towards
    public float focusX = 0f, focusY = 0f;
    // desktop size relative to the view
    public float widthRatio, heightRatio;
    public float sampleScale; // Image sampling in the App
    public int touchX, touchY;
    public int remoteWidth;
    public int remoteHeight;
    public boolean isReady;
    public int pendingWidth = 0;
    public int pendingHeight = 0;
    // host picture rotation (0/90/180/270), zoom that fits the whole picture, screen orientation at the last resolution
    public int rotationAngle;
    public float fitScale;
    public int orientation;
    public boolean isDefaultZoom = true;

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = ((SessionActivity) getContext());
        setFocusable(true);
        setFocusableInTouchMode(true);
        setEGLContextClientVersion(2);
        zoom = minScale = 1f;
        renderer = new SessionRenderer(this);
        setRenderer(renderer);
        if (DeviceUtils.isArcDevice(getContext())) {
            // ARC devices redraw every frame; others redraw only on requestRender.
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        } else {
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Zoom, pan or letter-box changed: the renderer reads them on its next frame, the cursor follows.
     */
    public void updateTransform() {
        requestRender();
        updateDisplayOffset();
    }

    public void translateEvent(MotionEvent aEvent) {
        // Get top border
        int ydiff = getTop();
        float prev_y = aEvent.getY();
        // Adjust to fit into available View region
        float newY = prev_y - ydiff;
        // setLocation below sets Y absolutely, so the net shift is getTop() applied once, making Y
        // relative to this view.
        aEvent.offsetLocation(0, -1 * ydiff);
        aEvent.setLocation(aEvent.getX(), newY);
    }

    /**
     * Inverse of mapToRemoteCoords: places the remote cursor in view pixels using the same
     * letter-box and pan offsets.
     */
    public void updateDisplayOffset() {
        float scaledW = widthRatio * zoom;
        float scaledH = heightRatio * zoom;

        int left = 0, right = 0;
        if (scaledW < 1f) {
            // Content narrower than the view is centred, e.g. viewWidth 1000 and scaledW 0.8 gives
            // left = 100.
            left = (int) ((viewWidth - viewWidth * scaledW) * 0.5);
        } else {
            // Zoomed in, half the overflow minus the pan is hidden: scaledW 2, panX 0, viewWidth
            // 1000 gives right = 500.
            right = (int) ((scaledW - 1 - panX) * 0.5 * viewWidth);
        }
        float cursorX = touchX / sampleScale * zoom + left - right;

        int top = 0, bottom = 0;
        if (scaledH < 1f) {
            top = (int) ((viewHeight - viewHeight * scaledH) * 0.5);
        } else {
            // Vertical pan enters with the opposite sign to horizontal; mapToRemoteCoords uses the
            // same sign.
            bottom = (int) ((scaledH - 1 - -panY) * 0.5 * viewHeight);
        }
        float cursorY = touchY / sampleScale * zoom + top - bottom;

        LanSocketHandler socketHandler = activity.socketHandler;
        if (socketHandler != null) {
            float offsetX = socketHandler.cursorX;
            float scaleFactor = socketHandler.scaleFactor;
            float widgetOffsetY = ((socketHandler.cursorY * scaleFactor));

            // The socket handler's offsets are scaled before subtracting, and the move is posted
            // to the UI thread.
            activity.runOnUiThread(new MoveSurfaceTask(activity, cursorX - offsetX * scaleFactor, cursorY - widgetOffsetY));
        }
    }


    /**
     * Derives the pan from the focus point and limits it to ±(scaled - 1) so the content edge
     * never passes the view edge; content that fits gets pan 0.
     */
    public final void clampPanning() {
        float scaledW = widthRatio * zoom;
        float scaledH = heightRatio * zoom;

        // Vertical
        if (scaledH <= 1f) {
            panY = 0f;
        } else {
            float allow = (scaledH - 1f);
            float worldY = focusY / (viewHeight * 0.5f) * zoom;
            float screenY = worldY - scaledH;
            panY = screenY;
            if (panY < -allow) panY = -allow;
            else if (panY > allow) panY = allow;
        }
        // Horizontal
        if (scaledW <= 1f) {
            panX = 0f;
        } else {
            float allow = (scaledW - 1f);
            float worldX = focusX / (viewWidth * 0.5f) * zoom;
            float screenX = scaledW - worldX;
            panX = screenX;
            if (panX < -allow) panX = -allow;
            else if (panX > allow) panX = allow;
        }
        // updateDisplayOffset must run after the pan is final because it reads panX and panY.
        requestRender();
        updateDisplayOffset();
    }

    /**
     * Maps screen (touch) coordinates to the matching point on the remote desktop:
     *  - zoom = 1  -> whole desktop fits the view (letter-boxed / pillar-boxed)
     *  - zoom > 1  -> need to take the visible sub-rectangle into account
     */
    public final int[] mapToRemoteCoords(int touchX, int touchY) {
        /* ---------------- desktop -> screen factor ------------------------ */
        final float screenRatio = widthRatio * zoom;   // width  occupied vs view
        final float screenRatioH = heightRatio * zoom;   // height occupied vs view

        /* ---------------- horizontal ------------------------------------- */
        int dxLeft, dxRight;
        if (screenRatio < 1f) {                           // always fully visible
            dxLeft = (int) ((viewWidth - screenRatio * viewWidth) * 0.5f);
            dxRight = 0;
        } else {                                        // zoomed in -> part hidden
            dxRight = (int) ((screenRatio - 1 - panX) * 0.5 * viewWidth);
            dxLeft = 0;
        }
        // Example: viewWidth 1000, widthRatio 0.8, zoom 1 gives dxLeft 100; a touch at 600 with
        // sampleScale 2 maps to (600 - 100) * 2 = 1000. The result is then clamped to [0,
        // remoteWidth - 1].
        int cursorX = (int) (((touchX + dxRight) - dxLeft) * sampleScale / zoom);
        if (cursorX < 0) cursorX = 0;
        else if (cursorX >= remoteWidth)
            cursorX = remoteWidth - 1;

        /* ---------------- vertical --------------------------------------- */
        int dyTop, dyBottom;
        if (screenRatioH < 1f) {
            dyTop = (int) ((viewHeight - screenRatioH * viewHeight) * 0.5f);
            dyBottom = 0;
        } else {
            // Same sign handling as updateDisplayOffset, so the two mappings stay inverse.
            dyBottom = (int) ((screenRatioH - 1 - -panY) * 0.5 * viewHeight);
            dyTop = 0;
        }
        int cursorY = (int) (((touchY + dyBottom) - dyTop) * sampleScale / zoom);
        if (cursorY < 0) cursorY = 0;
        else if (cursorY >= remoteHeight)
            cursorY = remoteHeight - 1;

        return new int[]{cursorX, cursorY};
    }

    public boolean sendPointerEvent(int x, int y,
                                    /*
                                     * indicates action from MotionEvent i.e
                                     * {MotionEvent.ACTION_DOWN, ACTION_UP, ACTION_MOVE}
                                     */
                                    int action,
                                    /*
                                     * indicates the pointer event is sent over a touch display or by
                                     * a mouse
                                     */
                                    boolean isMouseEvent,
                                    /*
                                     * indicates that the pointer event is for a right mouse button
                                     * click
                                     */
                                    boolean isRightMouseButtonClick) {

        // button mask: pressed on down (and on move for mouse events), released otherwise
        int mask;
        // A touch move is sent with no button held.
        if (action != MotionEvent.ACTION_DOWN && (!isMouseEvent || action != MotionEvent.ACTION_MOVE)) {
            mask = 0;
        } else if (isRightMouseButtonClick) {
            mask = 4;
        } else {
            mask = 1;
        }

        try {
            // In touchpad mode the coordinates are already remote; they are clamped, sent, then
            // converted back to view space as the focus, so panning follows the cursor.
            if (SessionActivity.isTouchpadMode) {
                touchX = x;
                touchY = y;

                if (touchX < 0)
                    touchX = 0;
                else if (touchX >= remoteWidth) {
                    touchX = remoteWidth - 1;
                }
                if (touchY < 0)
                    touchY = 0;
                else if (touchY >= remoteHeight)
                    touchY = remoteHeight - 1;
                // A null socketHandler throws here and is swallowed by the catch below.
                activity.socketHandler.sendPointerEvent(touchX, touchY, mask);


                focusX = touchX / sampleScale;
                focusY = touchY / sampleScale;
                clampPanning();
            } else {
                int[] remoteCoords = mapToRemoteCoords(x, y);
                touchX = remoteCoords[0];
                touchY = remoteCoords[1];

                activity.socketHandler.sendPointerEvent(touchX, touchY, mask);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always false, whatever was sent.
        return false;
    }

    /**
     * Handles the motion event on all touch and mouse input devices.
     *
     * @param aMotionEvent - {@link android.view.MotionEvent}
     * @see #sendPointerEvent(int, int, int, boolean, boolean)
     */
    public boolean sendMotionEvent(MotionEvent aMotionEvent, boolean isMouseEvent) {
        return dispatchMotionEvent(aMotionEvent, isMouseEvent, false);
    }

    /**
     * @param aEvent           - {@link android.view.MotionEvent}
     * @param isMouseEvent
     * @param aMouseRightClick - if set to true then the mouse event indicates Right Mouse
     *                         Button click otherwise false indicates left mouse button click.
     * @return boolean
     */
    public boolean dispatchMotionEvent(MotionEvent aEvent,
                                       boolean isMouseEvent, boolean aMouseRightClick) {
        int touchX = (int) aEvent.getX();
        int touchY = (int) (aEvent.getY());
        int action = aEvent.getAction();

        return sendPointerEvent(touchX, touchY, action, isMouseEvent,
                aMouseRightClick);
    }

    /**
     * Press and release use separate codes per selected button, sent at the last pointer position.
     */
    public void sendMouseButton(boolean isPressed) {
        int flag;
        if (isPressed) {
            if (activity.binding.mouseButtons.leftButton.isSelected()) {
                flag = 9;
            } else if (activity.binding.mouseButtons.rightButton.isSelected()) {
                flag = 12;
            } else {
                flag = 8;
            }
        } else {
            if (activity.binding.mouseButtons.leftButton.isSelected()) {
                flag = 17;
            } else if (activity.binding.mouseButtons.rightButton.isSelected()) {
                flag = 20;
            } else {
                flag = 16;
            }
        }
        activity.socketHandler.sendPointerEvent(touchX, touchY, flag);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Prevents the full-screen extract editor in landscape; false marks this as not a full
        // text editor.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return new BaseInputConnection(this, false);
    }
}
