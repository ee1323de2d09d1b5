/*
 * Computes a SHA-1 digest of a byte array and returns it as a hex string, with digest doing the
 * hashing and toHex the formatting.
 */
package com.jalnovik.proxy.browser.util;

import dalvik.system.Zygote;

import java.security.MessageDigest;

public class SHA1Util
{
  /**
   * Indexed by a 4-bit value from 0 to 15, with one entry per nibble.
   */
  private static char[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };

  public SHA1Util()
  {
    Zygote.class.getName();
  }

  /**
   * Returns an empty string for null or empty input, or when the digest throws.
   */
  public static String sha1Hex(byte[] data)
  {
    String hex = "";
    try
    {
      hex = digest(data, "SHA1");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return hex;
  }

  private static String digest(byte[] data, String algorithm)
    throws Exception
  {
    String hex;
    if ((data == null) || (data.length == 0))
    {
      hex = "";
    }
    else
    {
      MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
      messageDigest.update(data, 0, data.length);
      hex = toHex(messageDigest.digest());
    }
    return hex;
  }

  private static String toHex(byte[] bytes)
  {
    StringBuilder builder = new StringBuilder(2 * bytes.length);
    for (int i = 0; ; i++)
    {
      if (i >= bytes.length)
        return builder.toString();
      // Masking before the unsigned shift keeps the index within 0 to 15 even for negative bytes;
      // for example, byte 0xAB gives index 10 and then 11.
      builder.append(hexDigits[((bytes[i] & 0xF0) >>> 4)]);
      builder.append(hexDigits[(bytes[i] & 0xF)]);
    }
  }
}
