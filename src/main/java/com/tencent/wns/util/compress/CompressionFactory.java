/*
 * Maps a METHOD value to one of four compression objects that are created once in static fields,
 * so every call with the same method gets the same shared instance; NONE gives back input
 * unchanged.
 */
package com.tencent.wns.util.compress;

public class CompressionFactory {

	private static final String TAG = CompressionFactory.class.getName();

	public enum METHOD {
		NONE , ZIP , 
		SNAPPY , GZIP
	};

	private static ZLibCompression mZLibCompression = new ZLibCompression();
	private static SnappyCompression mSnappyCompression = new SnappyCompression();
	private static NoCompression mNoCompression = new NoCompression();
	private static GZipCompression mGZipCompression = new GZipCompression();

	public static ICompression createCompression(METHOD method) {
		// Starts from the pass-through instance; a null method throws NullPointerException at the
		// switch.
		ICompression retCompression = mNoCompression;

		switch(method) {
		case ZIP:
			retCompression = mZLibCompression;
			break;
		case SNAPPY:
			retCompression = mSnappyCompression;
			break;
		case NONE:
			retCompression = mNoCompression;
			break;
		case GZIP:
			retCompression = mGZipCompression;
			break;
		}
		return retCompression;
	}
}
