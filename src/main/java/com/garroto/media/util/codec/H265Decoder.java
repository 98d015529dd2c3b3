/*
 * Drives a native video decoder through an instance that holds its native handle. open creates the
 * decoder and keeps the handle only when the native call returns 0, so it has to succeed before
 * surfaceChanged, decodeAndRender or close can use a real handle. decodeAndRender copies a
 * DecodeParam's numbers into a shared int array, passes it to the native decode and copies the
 * results back. Startup and Cleanup are static and need no handle.
 */
package com.garroto.media.util.codec;

/**
 * Simple wrapper around the native video decoder.
 */
public class H265Decoder {
	private int			mHandle		= 0;
	/**
	 * Scratch array reused by every decodeAndRender call to carry seven DecodeParam numbers in and
	 * out of the native call, so concurrent decodes on one instance would share it.
	 */
	private final int[] paramReuse = new int[7];
	
	public static native int Startup();
	
	public static native void Cleanup();
	
	public int open(int width, int height, Object surface) {
		int[] handle = new int[1];
		int ret = Create1(width, height, surface, handle);
		if (ret == 0) {
			mHandle = handle[0];
		}
		return ret;
	}
	
	public int surfaceChanged(int width, int height, Object surface) {
		return ReCreateSurface1(mHandle, width, height, surface);
	}
	
	public void close() {
		if (mHandle != 0) {
			Close1(mHandle);
		}
	}
	
	public int decodeAndRender(DecodeParam param) {
		paramReuse[0] = param.offset;
		paramReuse[1] = param.length;
		paramReuse[2] = param.rgb_offset;
		paramReuse[3] = param.rgb_length;
		paramReuse[4] = param.width;
		paramReuse[5] = param.height;
		paramReuse[6] = param.h265;
		int ret = Decode1(mHandle, param.buffer, param.rgb, paramReuse);
		// Slots 0 to 5 are copied back only on a zero result; slot 6 (h265) is sent as input and
		// never read back.
		if (ret == 0) {
			param.offset = paramReuse[0];
			param.length = paramReuse[1];
			param.rgb_offset = paramReuse[2];
			param.rgb_length = paramReuse[3];
			param.width = paramReuse[4];
			param.height = paramReuse[5];
		}
		return ret;
	}
	
	private static native int Create1(int width, int height, Object surface, int[] handle);
	private static native void Close1(int handle);
	private static native int ReCreateSurface1(int handle, int width, int height, Object surface);
	private static native int Decode1(int handle, byte[] input, byte[] data_out, int[] paramInOut);
	
	public static class DecodeParam {
		public byte[]	buffer;
		public int	offset;
		public int	length;
		public byte[]	rgb;
		public int	rgb_offset;
		public int	rgb_length;
		public int	width;
		public int	height;
		public int h265;
	}

}
