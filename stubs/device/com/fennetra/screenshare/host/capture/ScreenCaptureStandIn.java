// Stand-in for the host's screen-capture device, which Robolectric lacks (details below).
package com.fennetra.screenshare.host.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.view.Surface;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;

/**
 * Stand-in for the host's screen-capture device, which Robolectric does not have (its
 * MediaProjectionManager hands out no projection and its ImageReader images have no pixels):
 * consent data gives a MediaProjection; the projection's virtual display mirrors a "screen" into the
 * ImageReader whose surface it was given; each image taken from that reader is the next RGBA frame
 * of a moving test pattern (one row stride, no padding). Use with
 * {@code @Config(shadows = {ScreenCaptureStandIn.Manager.class, ScreenCaptureStandIn.Projection.class, ScreenCaptureStandIn.Reader.class})}.
 */
public final class ScreenCaptureStandIn {
    /** Surfaces mirrored by a running projection, with the display's width and height. */
    static final Map<Surface, int[]> MIRRORED = new ConcurrentHashMap<>();
    /** Images handed out so far. */
    public static volatile int frames;

    private ScreenCaptureStandIn() {}

    @Implements(MediaProjectionManager.class)
    public static class Manager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            if (resultCode != Activity.RESULT_OK || resultData == null) return null;
            return new MediaProjection(RuntimeEnvironment.getApplication(), null);
        }
    }

    @Implements(MediaProjection.class)
    public static class Projection {
        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl) {}

        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {}

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            if (surface != null) MIRRORED.put(surface, new int[] {width, height});
            // Gives null where the platform returns a VirtualDisplay; the surface and size are
            // only recorded in MIRRORED.
            return null;
        }

        @Implementation
        protected void stop() {
            // Clears every mirrored surface, not just this projection's, and runs no stop callback
            // as the platform does.
            MIRRORED.clear();
        }
    }

    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
        @RealObject ImageReader reader;

        @Implementation
        protected Image acquireLatestImage() {
            int[] size = MIRRORED.get(reader.getSurface());
            // Makes a new frame on every call, even when nothing new was drawn, and null for any
            // format but RGBA_8888.
            return size == null || reader.getImageFormat() != PixelFormat.RGBA_8888 ? null : new ScreenImage(size[0], size[1], frames++);
        }
    }

    /** One RGBA frame: diagonal bands that move with the frame number. */
    static final class ScreenImage extends Image {
        private final int width, height;
        private final ByteBuffer pixels;

        ScreenImage(int width, int height, int frame) {
            this.width = width;
            this.height = height;
            pixels = ByteBuffer.allocateDirect(width * height * 4);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int band = ((x + y + frame * 8) / 16) & 3;
                    pixels.put((byte) (band * 80)).put((byte) (255 - band * 60)).put((byte) (y & 0xff)).put((byte) 255);
                }
            }
            pixels.rewind();
        }

        @Override public int getFormat() { return PixelFormat.RGBA_8888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        /**
         * The time of the call, not of a capture.
         */
        @Override public long getTimestamp() { return System.nanoTime(); }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public void close() {}

        @Override
        public Plane[] getPlanes() {
            return new Plane[] {new Plane() {
                @Override public int getRowStride() { return width * 4; }
                @Override public int getPixelStride() { return 4; }
                @Override public ByteBuffer getBuffer() { return pixels; }
            }};
        }
    }
}
