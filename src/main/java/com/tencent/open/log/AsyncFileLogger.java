/*
 * Collects formatted log entries in memory and writes them to a file on a dedicated HandlerThread.
 * log formats each entry and appends it to the active buffer. Once that buffer's character count
 * reaches the configured buffer size, requestFlush sends message 1024. The handler thread then
 * swaps the two buffers and writes the now-inactive one through the reused char array to a
 * FileWriter in append mode. The writer is reopened whenever the config reports a different
 * current file, and shutdown queues closing it behind pending messages.
 */
package com.tencent.open.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import dalvik.system.Zygote;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class AsyncFileLogger
  extends AbstractLogger
  implements Handler.Callback
{
  /**
   * Caller threads append to active while the logger thread writes inactive. The two always refer
   * to bufferA and bufferB, one each, because they are only assigned as a pair.
   */
  private volatile LogBuffer active;
  private volatile LogBuffer bufferA;
  private volatile LogBuffer bufferB;
  /**
   * Scratch array sized to the configured buffer size, reused by every flush and only touched on
   * the logger thread.
   */
  private char[] charBuf;
  private LogConfig config;
  private File currentFile;
  /**
   * Set for the duration of flushBuffer so a nested flush on the same thread returns at once.
   */
  private volatile boolean flushing = false;
  private volatile LogBuffer inactive;
  private Handler mHandler;
  private HandlerThread mThread;
  private FileWriter writer;
  
  public AsyncFileLogger(int level, boolean enabled, LogFormatter formatter, LogConfig config)
  {
    super(level, enabled, formatter);
    // loads the Zygote class; the result is not used
    Zygote.class.getName();
    setConfig(config);
    this.bufferA = new LogBuffer();
    this.bufferB = new LogBuffer();
    this.active = this.bufferA;
    this.inactive = this.bufferB;
    this.charBuf = new char[config.getBufferSize()];
    openWriter();
    this.mThread = new HandlerThread(config.getThreadName(), config.getThreadPriority());
    if (this.mThread != null) {
      this.mThread.start();
    }
    // getLooper waits for the started thread to prepare its looper; if the thread is not alive,
    // mHandler stays null.
    if ((this.mThread.isAlive()) && (this.mThread.getLooper() != null)) {
      this.mHandler = new Handler(this.mThread.getLooper(), this);
    }
  }
  
  public AsyncFileLogger(LogConfig config)
  {
    this(LogConstants.LOG_LEVEL, true, LogFormatter.INSTANCE, config);
    Zygote.class.getName();
  }
  
  private Writer openWriter()
  {
    File file = getConfig().getCurrentFile();
    // A new FileWriter is opened when there is no writer yet or when the config now names a
    // different file. Otherwise the existing writer is returned.
    if (((file != null) && (!file.equals(this.currentFile))) || ((this.writer == null) && (file != null)))
    {
      this.currentFile = file;
      // Flushing and closing the old writer first makes its pending characters reach the old file
      // before the field is replaced.
      closeWriter();
      try
      {
        this.writer = new FileWriter(this.currentFile, true);
      }
      catch (IOException e)
      {
        // On failure flushBuffer passes null to writeTo, which writes nothing, and the buffer is
        // still cleared.
        return null;
      }
    }
    return this.writer;
  }
  
  protected void append(String entry)
  {
    this.active.append(entry);
    // Counts characters, not bytes: with a buffer size of 100, entries of 60 and 50 characters
    // reach 110 and request a flush.
    if (this.active.size() >= getConfig().getBufferSize()) {
      requestFlush();
    }
  }
  
  private void closeWriter()
  {
    try
    {
      if (this.writer != null)
      {
        this.writer.flush();
        this.writer.close();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  public LogConfig getConfig()
  {
    return this.config;
  }
  
  @Override
  public boolean handleMessage(Message msg)
  {
    // message 1024 asks the logger thread to write the buffered entries
    switch (msg.what)
    {
    case 1024:
      flushBuffer();
      break;
    default:
      break;
    }
    return true;
  }
  
  @Override
  protected void log(int level, Thread thread, long time, String tag, String msg, Throwable tr)
  {
    append(getFormatter().format(level, thread, time, tag, msg, tr));
  }
  
  public void requestFlush()
  {
    // Dropping an already queued flush keeps at most one pending.
    if (this.mHandler.hasMessages(1024)) {
      this.mHandler.removeMessages(1024);
    }
    this.mHandler.sendEmptyMessage(1024);
  }
  
  public void setConfig(LogConfig config)
  {
    this.config = config;
  }
  
  public void shutdown()
  {
    // The writer is closed and the thread quits on the logger thread, after any flush already
    // queued has written the buffered entries.
    this.mHandler.post(new Runnable()
    {
      public void run()
      {
        AsyncFileLogger.this.closeWriter();
        AsyncFileLogger.this.mThread.quit();
      }
    });
  }
  
  private void swapBuffers()
  {
    synchronized (this)
    {
      if (this.active == this.bufferA)
      {
        this.active = this.bufferB;
        this.inactive = this.bufferA;
      }
      else
      {
        this.active = this.bufferA;
        this.inactive = this.bufferB;
      }
    }
  }
  
  private void flushBuffer()
  {
    // Calls from any other thread are ignored, so file writes happen only on the logger thread.
    if ((Thread.currentThread() != this.mThread) || (this.flushing)) {
      return;
    }
    this.flushing = true;
    // After the swap, new entries go to the other buffer while this one is written.
    swapBuffers();
    try
    {
      this.inactive.writeTo(openWriter(), this.charBuf);
    }
    catch (IOException e) {}
    finally
    {
      // Clearing in finally empties the buffer even when the write throws.
      this.inactive.clear();
    }
    this.flushing = false;
  }
}
