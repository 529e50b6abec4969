/*
 * Declares two native encoder calls; the static block loads the x264, yuv and encoder native
 * libraries when the class initialises.
 */
package com.fennetra.screenshare.host.capture;

import java.nio.ByteBuffer;

public final class X264Encoder {

	static {
		System.loadLibrary("x264");
		System.loadLibrary("yuv");
		System.loadLibrary("encoder");
	}

	public final native int initEncoder(int heightPx, int widthPx);

	public final native byte[] encode(ByteBuffer in, int padding, boolean encodeIFrame);

}
