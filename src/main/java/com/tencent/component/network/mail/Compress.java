/*
 * Packs files or an in-memory byte array into zip archives, and deflates strings into compressed
 * byte arrays. The path-based zip overloads open a FileOutputStream and hand it to the
 * stream-based ones. Those wrap the stream in a buffered ZipOutputStream and close it, so the
 * archive is complete when the call returns. The string variant stands apart: it runs a Deflater
 * and returns the bytes instead of writing a file.
 */
package com.tencent.component.network.mail;

import android.util.Log;

import com.syteria.util.Envi;

import dalvik.system.Zygote;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compress
{
  /**
   * Chunk size for both the read buffer and the BufferedInputStream when copying file contents
   * into the archive.
   */
  private static final int BUFFER = 2048;
  private static final String TAG = "Compress";

  public Compress()
  {
    Zygote.class.getName();
  }

  /**
   * Copies each path, in order, into its own entry in BUFFER-sized chunks until read returns -1.
   * Any IOException, including one for a missing file, propagates after the finally block closes
   * the streams that are still set.
   */
  public static void zip(String[] paths, FileOutputStream outputStream)
    throws IOException
  {
    FileInputStream fileInput = null;
    BufferedInputStream bufferedInput = null;
    ZipOutputStream zipOutput = null;
    try
    {
      zipOutput = new ZipOutputStream(new BufferedOutputStream(outputStream));
      byte[] buffer = new byte[BUFFER];
      for (int i = 0; i < paths.length; i++)
      {
        Log.v(TAG, "Adding: " + paths[i]);
        // Two paths with the same final name, such as a/x.txt and b/x.txt, give duplicate entry
        // names, which ZipOutputStream rejects with a ZipException.
        fileInput = new FileInputStream(paths[i]);
        bufferedInput = new BufferedInputStream(fileInput, BUFFER);
        // entries are stored by file name only
        zipOutput.putNextEntry(new ZipEntry(paths[i].substring(paths[i].lastIndexOf("/") + 1)));
        int count;
        while ((count = bufferedInput.read(buffer, 0, BUFFER)) != -1)
          zipOutput.write(buffer, 0, count);
        bufferedInput.close();
        fileInput.close();
      }
      zipOutput.close();
    }
    finally
    {
      if (bufferedInput != null)
        bufferedInput.close();
      if (fileInput != null)
        fileInput.close();
      if (zipOutput != null)
        zipOutput.close();
    }
  }

  public static void zip(String[] paths, String zipPath)
    throws IOException
  {
    FileOutputStream outputStream = null;
    try
    {
      outputStream = new FileOutputStream(zipPath);
      zip(paths, outputStream);
    }
    finally
    {
      if (outputStream != null)
        outputStream.close();
    }
  }

  public static void zip(byte[] data, String zipPath, String entryName)
    throws IOException
  {
    FileOutputStream outputStream = null;
    try
    {
      outputStream = new FileOutputStream(zipPath);
      zip(data, outputStream, entryName);
    }
    finally
    {
      if (outputStream != null)
        outputStream.close();
    }
  }

  /**
   * The entry name always gets a .log suffix, so entryName "crash" becomes entry "crash.log". The
   * whole array is written as that one entry.
   */
  public static void zip(byte[] data, FileOutputStream outputStream, String entryName)
    throws IOException
  {
    ZipOutputStream zipOutput = new ZipOutputStream(new BufferedOutputStream(outputStream));
    Log.v(TAG, "Adding: " + entryName + ".log");
    zipOutput.putNextEntry(new ZipEntry(entryName + ".log"));
    zipOutput.write(data, 0, data.length);
    zipOutput.close();
  }

  /**
   * Returns null for null input. If an Exception is thrown, the uncompressed bytes of text are
   * returned unchanged. On OutOfMemoryError an empty array is returned instead.
   */
  public static byte[] zip(String text)
  {
    if (text == null)
      return null;
    byte[] input = text.getBytes();
    byte[] result = input;
    Deflater deflater = new Deflater();
    deflater.reset();
    deflater.setInput(input);
    deflater.finish();
    ByteArrayOutputStream stream = new ByteArrayOutputStream(input.length);
    try
    {
      byte[] buffer = new byte[1024];
      // deflate fills at most 1024 bytes per pass, so looping until finished() drains output
      // longer than one buffer.
      while (!deflater.finished())
        stream.write(buffer, 0, deflater.deflate(buffer));
      result = stream.toByteArray();
    }
    catch (Exception e)
    {
      Envi.log().e(TAG, e.getMessage());
    }
    catch (OutOfMemoryError e)
    {
      Envi.log().e(TAG, e.getMessage());
      result = new byte[0];
    }
    finally
    {
      try
      {
        stream.close();
      }
      catch (IOException e)
      {
        Envi.log().e(TAG, e.getMessage());
      }
    }
    deflater.end();
    return result;
  }
}
