/*
 * Pass-through choice: both methods return the very array they are given.
 */
package com.tencent.wns.util.compress;

public class NoCompression implements ICompression {

	@Override
	public byte[] compress(byte[] src) {
		return src;
	}

	@Override
	public byte[] decompress(byte[] src) {
		return src;
	}

}
