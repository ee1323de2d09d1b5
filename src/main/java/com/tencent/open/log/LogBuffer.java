/*
 * Holds log strings in a concurrent queue with a running character total, so many threads can
 * append while one thread later copies them out. writeTo packs entries into the caller's char
 * array and writes it each time it is full.
 */
package com.tencent.open.log;

import dalvik.system.Zygote;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class LogBuffer
  implements Iterable<String>
{
  private ConcurrentLinkedQueue<String> entries = null;
  /**
   * Sum of String.length() of the queued entries, counted in chars.
   */
  private AtomicInteger size = null;
  
  public LogBuffer()
  {
    // loads the Zygote class; the result is not used
    Zygote.class.getName();
    this.entries = new ConcurrentLinkedQueue<String>();
    this.size = new AtomicInteger(0);
  }
  
  public int append(String entry)
  {
    int length = entry.length();
    this.entries.add(entry);
    // Returns the total after this entry, which callers compare against a threshold.
    return this.size.addAndGet(length);
  }
  
  // copies the queued entries through the char buffer, writing each time it fills up
  public void writeTo(Writer writer, char[] buf)
    throws IOException
  {
    // With a null writer or an empty array, nothing is written and the writer is not flushed.
    if ((writer == null) || (buf == null) || (buf.length == 0)) {
      return;
    }
    int bufLength = buf.length;
    Iterator<String> entryIterator = iterator();
    int filled = 0;
    int remaining = bufLength;
    while (entryIterator.hasNext())
    {
      String entry = entryIterator.next();
      int left = entry.length();
      int offset = 0;
      while (left > 0)
      {
        int count;
        // With a 4-char array and entries "abc" and "de", "abc" leaves 1 free slot and 'd' fills
        // it. "abcd" is written, then 'e' is written alone after the loop.
        if (remaining > left) {
          count = left;
        } else {
          count = remaining;
        }
        entry.getChars(offset, offset + count, buf, filled);
        remaining -= count;
        filled += count;
        left -= count;
        offset += count;
        if (remaining == 0)
        {
          writer.write(buf, 0, bufLength);
          filled = 0;
          remaining = bufLength;
        }
      }
    }
    if (filled > 0) {
      writer.write(buf, 0, filled);
    }
    writer.flush();
  }
  
  public void clear()
  {
    this.entries.clear();
    this.size.set(0);
  }
  
  public int size()
  {
    return this.size.get();
  }
  
  @Override
  public Iterator<String> iterator()
  {
    return this.entries.iterator();
  }
}
