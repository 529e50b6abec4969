/*
 * Mirrors a MediaProjection's screen into an ImageReader through a virtual display. On request it
 * encodes the newest RGBA frame with X264Encoder and posts the bytes on the default EventBus as
 * ByteData. init stores the size and dpi, sets up the encoder and starts recording. After that,
 * captureFrame either encodes an image at once or starts a 5 ms polling timer, which encodes the
 * first image to appear or posts HostMessage(204) when time runs out. The timer's lock keeps
 * encodes from overlapping, and encodeInProgress holds back new requests and cleanup until the
 * running encode ends.
 */
package app.capture

import android.content.Context
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.ImageReader.OnImageAvailableListener
import android.media.projection.MediaProjection
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log

import app.event.ByteData
import app.event.HostMessage
import app.util.Logger

import com.fennetra.screenshare.host.capture.X264Encoder

import org.greenrobot.eventbus.EventBus

class ScreenRecorder(private val mediaProjection: MediaProjection, context: Context) :
    OnImageAvailableListener {

    var width = 0
    var height = 0
    private var dpi = 0
    private var virtualDisplay: VirtualDisplay? = null
    private var imageReader: ImageReader? = null
    /**
     * Extra pixels at the end of each row, recomputed by every encodeImage call.
     */
    private var padding = 0
    /**
     * Holds a copy of the last encoder output until it is posted, then it is set back to null.
     */
    @Volatile
    private var encodedFrame: ByteArray? = null
    @Volatile
    private var encodeInProgress = false
    /**
     * Set when cleanup is called during an encode; encodeImage runs cleanup once it finishes.
     */
    private var cleanupPending = false
    private var keyFrameRequested = false

    val tag = ScreenRecorder::class.java.simpleName

    private var encoder = X264Encoder()

    init {
        Handler()
    }

    val eventBus = EventBus.getDefault()

    /**
     * This is read only once, when the timer below is built, so a later change does not alter the
     * timer's duration.
     */
    var timeoutMs: Long = 8000

    // Polls for a frame until one arrives or the timeout runs out
    val timer = object : CountDownTimer(timeoutMs, 5L) {
        override fun onTick(millies: Long) {
            // The timer's lock, which captureFrame also takes, so its encode never overlaps another.
            synchronized(this) {
                val image = acquireImage()
                if (image != null) {
                    cancel()
                    encodeImage(image)
                }
            }
        }

        override fun onFinish() {
            Log.e(tag, "TIMER onFinished")
            eventBus.post(HostMessage(204))
        }

    }
    @Volatile
    private var captureRequested = false

    /**
     * A reader that is not created yet and any exception from acquireLatestImage both give null,
     * so callers treat them as no new frame.
     */
    fun acquireImage(): Image? {
        var image: Image? = null
        runCatching {
            image = imageReader?.acquireLatestImage()
        }
        return image
    }

    fun captureFrame() {
        // Quick check without the lock. It is repeated inside the lock because an encode can start
        // between the two checks.
        if (encodeInProgress) {
            captureRequested = true
            return
        }
        // The timer's lock: its ticks encode under it too, and start() below takes it as well.
        synchronized(timer) {
            if (encodeInProgress) {
                captureRequested = true
                return
            }
            // Every request is answered with the frame encoded for it.
            captureRequested = true
            val image = acquireImage()

            Log.d("VVK", "onImageCapture: $image")
            if (image == null) {
                Log.d("VVK", "onImageCapture: listening for next image")
                // The reader has nothing yet, so ticks every 5 ms retry until an image arrives or
                // the timer finishes.
                timer.start()
            } else {
                encodeImage(image)
            }
        }
    }

    fun cleanup() {
        Logger.log("Screen Recorder Cleanup, isEncodeInProgress: $encodeInProgress")
        if (encodeInProgress) {
            cleanupPending = true
            return
        }
        // Each release step has its own try, so one failure does not skip the steps after it.
        try {
            virtualDisplay?.release()
        } catch (t: Throwable) {

        }
        try {
            imageReader?.close()
        } catch (t: Throwable) {

        }
        try {
            mediaProjection.stop()
        } catch (t: Throwable) {

        }
        cleanupPending = false
    }

    fun encodeImage(image: Image) {
        encodeInProgress = true
        val plane = image.planes[0]
        val buffer = plane.buffer
        val pixelStride = plane.pixelStride
        val rowStride = plane.rowStride
        // For example, width 720, pixelStride 4 and rowStride 2944 give rowPadding 64, frameStride
        // 736 and padding 16 pixels.
        val rowPadding = rowStride - pixelStride * width
        val frameStride = width + (rowPadding / pixelStride)
        padding = frameStride - width
        Log.d("VVK", "Before encode")
        val encoded = encoder.encode(buffer, padding, keyFrameRequested)
        // A key-frame request applies to one encode only.
        keyFrameRequested = false

        // A null result keeps the previously encoded frame
        if (encoded != null) {
            encodedFrame = encoded.copyOf()
        }
        image.close()
        encodeInProgress = false
        Log.d("VVK", "after encode: $captureRequested - $encodedFrame")
        if (cleanupPending) {
            cleanup()
        } else if (captureRequested && encodedFrame != null) {
            // With no frame yet the request stays pending for the next encoded one.
            captureRequested = false
            eventBus.post(ByteData(encodedFrame!!))
            // Cleared so the same frame is not posted again for a later request.
            encodedFrame = null
        }
    }

    override fun onImageAvailable(reader: ImageReader?) {
    }


    /**
     * Width and height are stored before startRecording, which sizes the ImageReader and virtual
     * display from them; the encoder is given height first.
     */
    fun init(width: Int, height: Int, dpi: Int) {
        Log.e(tag, "init: ", )
        Logger.log("Screen Recorder init: $height * $width")
        this.width = width
        this.height = height
        this.dpi = dpi
        encoder.initEncoder(height, width)
        startRecording()
    }

    fun startRecording() {
        Log.e(tag, "startRecording: ", )
        // Up to 5 images can be held at once, and acquireLatestImage drops all but the newest.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 5)
        virtualDisplay = mediaProjection
            .createVirtualDisplay(
                "RPC Screen Recorder", width,
                height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader?.surface, null, null
            )
        captureRequested = true
    }

}
