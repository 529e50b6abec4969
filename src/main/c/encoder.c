/* JNI glue of com.fennetra.screenshare.host.capture.X264Encoder: RGBA screen images -> I420 (libyuv) ->
 * H.264 access units in Annex B form (libx264), one encoder a process. */
#include <jni.h>
#include <stdint.h>
#include <string.h>
#include <x264.h>
#include <libyuv/convert.h>

static x264_t *encoder;
static x264_picture_t picture;
static int width, height;

/* ScreenRecorder.init calls initEncoder(height, width). */
JNIEXPORT jint JNICALL Java_com_fennetra_screenshare_host_capture_X264Encoder_initEncoder(
        JNIEnv *env, jobject self, jint heightPx, jint widthPx) {
    x264_param_t param;
    if (encoder) {
        x264_encoder_close(encoder);
        x264_picture_clean(&picture);
        encoder = NULL;
    }
    width = widthPx & ~1;
    height = heightPx & ~1;
    if (width <= 0 || height <= 0 || x264_param_default_preset(&param, "ultrafast", "zerolatency") < 0) return -1;
    param.i_width = width;
    param.i_height = height;
    param.i_csp = X264_CSP_I420;
    param.i_threads = 1;
    param.b_repeat_headers = 1;
    param.b_annexb = 1;
    param.i_log_level = X264_LOG_NONE;
    x264_param_apply_profile(&param, "baseline");
    if (x264_picture_alloc(&picture, X264_CSP_I420, width, height) < 0) return -1;
    encoder = x264_encoder_open(&param);
    return encoder ? 0 : -1;
}

/* in: RGBA_8888 rows of (width + padding) pixels; returns the encoded access unit, or null. */
JNIEXPORT jbyteArray JNICALL Java_com_fennetra_screenshare_host_capture_X264Encoder_encode(
        JNIEnv *env, jobject self, jobject in, jint padding, jboolean encodeIFrame) {
    x264_picture_t out;
    x264_nal_t *nals;
    int count;
    const uint8_t *rgba = (*env)->GetDirectBufferAddress(env, in);
    if (!encoder || !rgba) return NULL;
    /* libyuv names formats by word order: ABGR is R,G,B,A in memory */
    ABGRToI420(rgba, (width + padding) * 4,
               picture.img.plane[0], picture.img.i_stride[0],
               picture.img.plane[1], picture.img.i_stride[1],
               picture.img.plane[2], picture.img.i_stride[2], width, height);
    picture.i_type = encodeIFrame ? X264_TYPE_IDR : X264_TYPE_AUTO;
    picture.i_pts++;
    int size = x264_encoder_encode(encoder, &nals, &count, &picture, &out);
    if (size <= 0) return NULL;
    jbyteArray result = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, result, 0, size, (const jbyte *) nals[0].p_payload);
    return result;
}
