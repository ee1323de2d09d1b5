/*
 * Compresses and decompresses whole byte arrays in gzip format through the java.util.zip streams,
 * fully in memory; either method returns null when an IOException occurs.
 */
package com.tencent.wns.util.compress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipCompression implements ICompression {

	@Override
	public byte[] compress(byte[] src) {
		GZIPOutputStream out = null;
		byte[] dest = null;
		
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			out = new GZIPOutputStream(new BufferedOutputStream(bo));
			out.write(src);
			// 关闭以写出gzip尾部并刷新缓冲区
			out.close();
			dest = bo.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// On success the stream was already closed in the try block; this close matters when
			// write threw first.
			if(null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return dest;
	}

	@Override
	public byte[] decompress(byte[] src) {
		byte[] dest = null;
		GZIPInputStream in = null;
		ByteArrayOutputStream bo = null;
		
		try {
			in = new GZIPInputStream(new BufferedInputStream(
					new ByteArrayInputStream(src)));
			// The input length only sets the starting capacity; the buffer grows as the expanded
			// data passes it.
			bo = new ByteArrayOutputStream(src.length);
			byte[] buf = new byte[1024];
			int n = 0;
			// Reads up to 1024 bytes at a time until end of stream; corrupt or truncated input
			// raises an IOException, which drops the partial output and returns null.
			while ((n = in.read(buf)) > 0) {
				bo.write(buf, 0, n);
			}
			dest = bo.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(null != in) {
					in.close();
				}
				if(null != bo) {
					bo.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		return dest;
	}

}
