/* JNI glue of com.fennetra.screenshare.session.sessionUtils.FrameReader: H.264 access units from the host ->
 * I420 planes (libavcodec). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>

static AVCodecContext *context;
static AVPacket *packet;
static AVFrame *frame;
static uint8_t *data;
static long dataSize;

JNIEXPORT void JNICALL Java_com_fennetra_screenshare_session_sessionUtils_FrameReader_cleanCodec(JNIEnv *env, jobject self) {
    avcodec_free_context(&context);
    av_packet_free(&packet);
    av_frame_free(&frame);
}

JNIEXPORT void JNICALL Java_com_fennetra_screenshare_session_sessionUtils_FrameReader_decoderInitialization(
        JNIEnv *env, jobject self, jint width, jint height, jboolean flag) {
    const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
    Java_com_fennetra_screenshare_session_sessionUtils_FrameReader_cleanCodec(env, self);
    context = avcodec_alloc_context3(codec);
    context->width = width;
    context->height = height;
    context->thread_count = 1;
    context->flags |= AV_CODEC_FLAG_LOW_DELAY;
    if (avcodec_open2(context, codec, NULL) < 0) avcodec_free_context(&context);
    packet = av_packet_alloc();
    frame = av_frame_alloc();
}

/* A direct buffer of size bytes (zero padded as libavcodec reads past the end); reused while large enough. */
JNIEXPORT jobject JNICALL Java_com_fennetra_screenshare_session_sessionUtils_FrameReader_dataBuffer(
        JNIEnv *env, jobject self, jlong size) {
    if (size > dataSize) {
        free(data);
        data = malloc(size + AV_INPUT_BUFFER_PADDING_SIZE);
        dataSize = size;
    }
    memset(data + size, 0, AV_INPUT_BUFFER_PADDING_SIZE);
    return (*env)->NewDirectByteBuffer(env, data, size);
}

static void copyPlane(JNIEnv *env, jbyteArray target, const uint8_t *plane, int stride, int w, int h) {
    for (int row = 0; row < h; row++)
        (*env)->SetByteArrayRegion(env, target, row * w, w, (const jbyte *) plane + row * stride);
}

/* Decodes one access unit; fills Y, U, V (I420, frameSize = width * height) and returns 1 when a picture of
 * that size came out, else 0. */
JNIEXPORT jint JNICALL Java_com_fennetra_screenshare_session_sessionUtils_FrameReader_imageDecode(
        JNIEnv *env, jobject self, jobject buffer, jint size, jint frameSize,
        jbyteArray y, jbyteArray u, jbyteArray v) {
    int decoded = 0;
    if (!context) return 0;
    packet->data = (*env)->GetDirectBufferAddress(env, buffer);
    packet->size = size;
    if (avcodec_send_packet(context, packet) < 0) return 0;
    while (avcodec_receive_frame(context, frame) == 0) {
        int w = frame->width, h = frame->height;
        if (w * h != frameSize || frame->format != AV_PIX_FMT_YUV420P) continue;
        copyPlane(env, y, frame->data[0], frame->linesize[0], w, h);
        copyPlane(env, u, frame->data[1], frame->linesize[1], w / 2, h / 2);
        copyPlane(env, v, frame->data[2], frame->linesize[2], w / 2, h / 2);
        decoded = 1;
    }
    return decoded;
}
