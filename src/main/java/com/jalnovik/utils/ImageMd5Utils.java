/*
 * Computes a file's MD5 digest by memory-mapping the whole file read-only and feeding the mapped
 * buffer to a MessageDigest. The 16 result bytes become a 32-character string through a nibble
 * lookup table. Any caught failure yields an empty string instead.
 */
package com.jalnovik.utils;

import dalvik.system.Zygote;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageMd5Utils
{
  private static final char[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };

  public ImageMd5Utils()
  {
    Zygote.class.getName();
  }

  private static String toHexString(byte[] md)
  {
    // Two characters per byte, so the initial capacity is exact.
    StringBuilder sb = new StringBuilder(md.length * 2);
    for (int i = 0; i < md.length; i++) {
      // Masking with 0xF0 before the unsigned shift avoids sign extension of negative bytes, so
      // both indexes stay within 0 to 15.
      sb.append(hexDigits[((md[i] & 0xF0) >>> 4)]);
      sb.append(hexDigits[(md[i] & 0xF)]);
    }
    return sb.toString();
  }

  public static String computeFileMd5(File file)
  {
    FileInputStream fis = null;
    try {
      MessageDigest digester = MessageDigest.getInstance("MD5");
      digester.reset();
      fis = new FileInputStream(file);
      FileChannel fch = fis.getChannel();
      // Maps file.length() bytes from offset 0; FileChannel.map throws IllegalArgumentException
      // for sizes above Integer.MAX_VALUE, and this method does not catch it.
      MappedByteBuffer buffer = fch.map(FileChannel.MapMode.READ_ONLY, 0L, file.length());

      digester.update(buffer);
      return toHexString(digester.digest());
    }
    catch (NoSuchAlgorithmException | IOException e)
    {
      // an empty string signals that the digest could not be computed
    }
    finally
    {
      // The stream is closed on every path, including after the return inside try, and close
      // failures are ignored.
      if (fis != null)
        try {
          fis.close();
        } catch (IOException ignored) {
        }
    }
    return "";
  }
}
