package com.fennetra.screenshare.session.sessionUtils;

import java.nio.ByteBuffer;

/**
 * This class loads no library itself, so a library registering these natives must already be
 * loaded.
 */
public class FrameReader {

	public static FrameReader instance;

	public native void decoderInitialization(int width, int height, boolean flag);

	public native void cleanCodec();

	public native int imageDecode(ByteBuffer buffer, int width, int height, byte[] yDataBuffer, byte[] uDataBuffer,
			byte[] vDataBuffer);

	public native ByteBuffer dataBuffer(long size);

}
