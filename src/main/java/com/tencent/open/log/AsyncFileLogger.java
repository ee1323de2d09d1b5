package com.tencent.open.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import dalvik.system.Zygote;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Logs are appended to one of two buffers while the handler thread writes the other to the current
 * file.
 */
public class AsyncFileLogger
  extends AbstractLogger
  implements Handler.Callback
{
  private volatile LogBuffer active;
  private volatile LogBuffer bufferA;
  private volatile LogBuffer bufferB;
  private char[] charBuf;
  private LogConfig config;
  private File currentFile;
  private volatile boolean flushing = false;
  private volatile LogBuffer inactive;
  private Handler mHandler;
  private HandlerThread mThread;
  private FileWriter writer;
  
  public AsyncFileLogger(int paramInt, boolean paramBoolean, LogFormatter paramLogFormatter, LogConfig paramLogConfig)
  {
    super(paramInt, paramBoolean, paramLogFormatter);
    // loads the Zygote class; the result is not used
    Zygote.class.getName();
    setConfig(paramLogConfig);
    this.bufferA = new LogBuffer();
    this.bufferB = new LogBuffer();
    this.active = this.bufferA;
    this.inactive = this.bufferB;
    // The char buffer is sized to the configured buffer size, so each write to the file covers at
    // most that many chars.
    this.charBuf = new char[paramLogConfig.getBufferSize()];
    openWriter();
    this.mThread = new HandlerThread(paramLogConfig.getThreadName(), paramLogConfig.getThreadPriority());
    if (this.mThread != null) {
      this.mThread.start();
    }
    // The handler is only created once the thread is running with a looper; requestFlush
    // dereferences it without a check.
    if ((this.mThread.isAlive()) && (this.mThread.getLooper() != null)) {
      this.mHandler = new Handler(this.mThread.getLooper(), this);
    }
  }
  
  public AsyncFileLogger(LogConfig paramLogConfig)
  {
    this(LogConstants.LOG_LEVEL, true, LogFormatter.INSTANCE, paramLogConfig);
    Zygote.class.getName();
  }
  
  private Writer openWriter()
  {
    File localFile = getConfig().getCurrentFile();
    // A new writer is opened when the configured file changes, or when none is open yet; a null
    // file keeps the existing writer.
    if (((localFile != null) && (!localFile.equals(this.currentFile))) || ((this.writer == null) && (localFile != null)))
    {
      this.currentFile = localFile;
      closeWriter();
      try
      {
        this.writer = new FileWriter(this.currentFile, true);
      }
      catch (IOException localIOException)
      {
        // On failure the old writer is already closed, so null is returned and the flush writes
        // nothing.
        return null;
      }
    }
    return this.writer;
  }
  
  protected void append(String paramString)
  {
    this.active.append(paramString);
    // Size counts chars, so a flush is requested once the active buffer holds at least the
    // configured buffer size.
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
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
  }
  
  public LogConfig getConfig()
  {
    return this.config;
  }
  
  @Override
  public boolean handleMessage(Message paramMessage)
  {
    // message 1024 asks the logger thread to write the buffered entries
    switch (paramMessage.what)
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
  protected void log(int paramInt, Thread paramThread, long paramLong, String paramString1, String paramString2, Throwable paramThrowable)
  {
    append(getFormatter().format(paramInt, paramThread, paramLong, paramString1, paramString2, paramThrowable));
  }
  
  public void requestFlush()
  {
    // Pending flush messages are removed first, so at most one is queued however often this is
    // called.
    if (this.mHandler.hasMessages(1024)) {
      this.mHandler.removeMessages(1024);
    }
    this.mHandler.sendEmptyMessage(1024);
  }
  
  public void setConfig(LogConfig paramLogConfig)
  {
    this.config = paramLogConfig;
  }
  
  public void shutdown()
  {
    // The writer is closed before the thread quits, so a flush still queued may reopen the file on
    // its next run.
    closeWriter();
    this.mThread.quit();
  }
  
  private void swapBuffers()
  {
    // Swapping under the lock keeps active and inactive pointing at different buffers.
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
    // Runs only on the logger thread and never re-entrantly, so the inactive buffer and charBuf
    // are used by one writer at a time.
    if ((Thread.currentThread() != this.mThread) || (this.flushing)) {
      return;
    }
    this.flushing = true;
    swapBuffers();
    try
    {
      // Write errors are dropped; the finally clause still empties the buffer, so entries that
      // failed to write are lost.
      this.inactive.writeTo(openWriter(), this.charBuf);
    }
    catch (IOException localIOException) {}
    finally
    {
      this.inactive.clear();
    }
    this.flushing = false;
  }
}
