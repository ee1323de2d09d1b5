/*
 * Drains an input stream into memory: toByteArray collects it through copy, which delegates to the
 * 4096-byte read loop in copyLong. None of these methods closes either stream.
 */
package com.jalnovik.component.qcloud;

import dalvik.system.Zygote;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class IOUtils
{
  public static final String lineSeparator;
  public static final char fileSeparator = File.separatorChar;

  public IOUtils()
  {
    Zygote.class.getName();
  }

  public static byte[] toByteArray(InputStream input)
    throws IOException
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    copy(input, output);
    return output.toByteArray();
  }

  public static int copy(InputStream input, OutputStream output)
    throws IOException
  {
    long count = copyLong(input, output);
    // Counts above Integer.MAX_VALUE come back as -1 instead of being truncated; the data is still
    // copied in full.
    if (count > 2147483647L) {
      return -1;
    }
    return (int)count;
  }

  public static long copyLong(InputStream input, OutputStream output)
    throws IOException
  {
    byte[] buffer = new byte[4096];
    long count = 0L;
    int read = 0;
    while (-1 != (read = input.read(buffer))) {
      output.write(buffer, 0, read);
      count += read;
    }
    return count;
  }

  static
  {
    // Captures the platform line separator by printing one empty line into a StringWriter.
    StringWriter writer = new StringWriter(4);
    PrintWriter printWriter = new PrintWriter(writer);
    printWriter.println();
    lineSeparator = writer.toString();
  }
}
