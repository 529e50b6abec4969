package com.fennetra.screenshare.session.sessionUtils;

import java.nio.ByteBuffer;

/**
 * H.264 decoder of the host's frames; its natives are in libdecoder, loaded with the first instance.
 */
public class FrameReader {

	public static FrameReader instance;

	public static synchronized FrameReader getInstance() {
		if (instance == null) {
			System.loadLibrary("decoder");
			instance = new FrameReader();
		}
		return instance;
	}

	public native void decoderInitialization(int width, int height, boolean flag);

	public native void cleanCodec();

	public native int imageDecode(ByteBuffer buffer, int size, int frameSize, byte[] yDataBuffer, byte[] uDataBuffer,
			byte[] vDataBuffer);

	public native ByteBuffer dataBuffer(long size);

}
