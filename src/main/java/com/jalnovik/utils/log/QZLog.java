/*
 * Static logger that sends each v, i, w and e call to logcat when isLogcatEnabled allows it (here
 * it never does), then to the IQzoneLog delegate, then to logOthers, and swallows any Throwable on
 * the way. An sMode bit field chooses file, logcat and listener output. setLogMode stores the bits
 * and starts a background handler thread when the file or listener bit is on; otherwise it drops
 * the current file. The file side appends to indexed files under LOG_DIR and rotates when a file
 * reaches 4 MiB. LogHandler writes a queued LogMessage to file and listener on that thread.
 */
package com.jalnovik.utils.log;

import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovik.app.DebugConfig;
import com.jalnovik.component.preference.QzoneConfig;
import com.tencent.component.annotation.Public;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.utils.handler.TaskHandlerThread;

import dalvik.system.Zygote;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public class QZLog
{
  /**
   * Priority values match android.util.Log (VERBOSE 2 to ASSERT 7). getPriorityDescription has no
   * name for ASSERT, so it ends up as an empty label.
   */
  private static final int ASSERT = 7;
  public static final int DEBUG = 3;
  /**
   * 7 is MODE_FILE | MODE_LOGCAT | MODE_LISTENER (1 | 2 | 4), so restoreConfig switches all three
   * outputs on at class load.
   */
  private static final int DEFAULT_MODE = 7;
  public static final int ERROR = 6;
  public static final int INFO = 4;
  public static final boolean I_FLAG = true;
  private static final boolean JUST_SHOW_LOG = false;
  public static final String LOG_DIR = Environment.getExternalStorageDirectory() + "/Tencent/Qzone/log";
  public static final String LOG_NAME = "qzone.log";
  public static final int LOGFILE_COUNT = 2;
  /**
   * 4194304 bytes is 4 * 1024 * 1024. ensureLogFile and getAvailableFile treat a file of at least
   * this length as full.
   */
  private static final long LOGFILE_MAX_SIZE = 4194304L;
  private static final String LOG_CONFIG = ".config";
  public static final String LOG_TAG = "QZoneLog";
  /**
   * Single-bit flags OR-ed together into sMode. For example, file plus listener is 1 | 4 = 5.
   */
  private static final int MODE_FILE = 1;
  private static final int MODE_LISTENER = 4;
  private static final int MODE_LOGCAT = 2;
  private static final int MODE_NONE = 0;
  public static final String TO_DEVICE_TAG = "ShowOnDevice";
  public static final int VERBOSE = 2;
  public static final boolean V_FLAG = true;
  public static final int WARN = 5;
  public static final String WNS_TO_DEVICE_TAG_PREFIX = "com.tencent.wns";
  private static TaskHandlerThread sBackGroundHandlerThread;
  /**
   * Delegate for every level call. The default forwards each call unchanged to WnsClientLog.
   */
  private static IQzoneLog log = new WNSQzoneLog();
  /**
   * Current output file. When it is null, ensureLogFile picks a fresh one through
   * getAvailableFile.
   */
  private static File sLogFile;
  private static LogHandler sLogHandler;
  private static OnLogListener sLogListener;
  private static int sMode;
  private static SimpleDateFormat sFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS");
  /**
   * Index where getAvailableFile starts its search. It is updated to each file it picks and reset
   * to 0 by deleteLogFile.
   */
  private static int sLogIndex = 0;
  // Matches the value following "sid=" (case-insensitive key)
  private static final Pattern SID_PATTERN;

  static {
    // Static field initializers above run first, so sFormat and sLogIndex are ready here.
    // setLogMode(7) sets the file bit, so loading the class already starts the background handler
    // thread.
    restoreConfig();
    // Example: in "a?SID=ab-1%2&x=1" the match is "ab-1%2", because the lookbehind needs "sid=" in
    // any case and the value stops at the first character outside letters, digits, '-' and '%'.
    SID_PATTERN = Pattern.compile("(?<=((?i)sid)=)[a-zA-Z0-9\\-\\%]+");
  }

  public static boolean isDebug() {
    return com.jalnovik.app.DebugConfig.isDebug;
  }

  @Public
  private QZLog()
  {
    Zygote.class.getName();
  }

  @Public
  public static void v(String tag, String msg) {
    // Verbose output also depends on the remote "TraceLog" settings, which default to EnableLog 1
    // and LogLevel 3.
    try {
      if (isLogcatEnabled()) Log.v(tag, msg);

      if (QzoneConfig.getInstance().getConfig("TraceLog", "EnableLog", 1) == 1)
      {
        // A LogLevel below 4 (the default 3) keeps verbose messages out of the delegate and shows
        // them on logcat only in debug builds. A LogLevel of 4 or more sends them to the delegate
        // instead.
        if (QzoneConfig.getInstance().getConfig("TraceLog", "LogLevel", 3) < 4) {
          if (com.jalnovik.app.DebugConfig.isDebug)
            Log.v(tag, msg);
        }
        else {
          log.v(tag, msg);
        }
      }
      logOthers(2, tag, msg);
    }
    catch (Throwable throwable)
    {
    }
  }

  @Public
  public static void v(String tag, String msg, Throwable tr) {
    if (tr != null) {
      // A null throwable leaves msg unchanged. Otherwise the stack trace follows on a new line.
      msg = msg + "\n" + Log.getStackTraceString(tr);
    }
    v(tag, msg);
  }

  @Public
  public static void d(String tag, String msg) {
    // Debug messages exist only in debug builds and go through i with a "[DEBUG]" prefix. So they
    // reach the delegate at info level, and no debug-level call is made.
    if (com.jalnovik.app.DebugConfig.isDebug)
      i(tag, "[DEBUG]" + msg);
  }

  @Public
  public static void d(String tag, String msg, Throwable tr) {
    if (com.jalnovik.app.DebugConfig.isDebug) {
      if (tr != null) {
        msg = msg + "\n" + Log.getStackTraceString(tr);
      }
      d(tag, msg);
    }
  }

  @Public
  public static void i(String tag, String msg) {
    // Order: logcat when enabled, then the delegate, then logOthers. The catch-all keeps a logging
    // failure from ever reaching the caller.
    try {
      if (isLogcatEnabled())
        Log.i(tag, msg);
      log.i(tag, msg);
      logOthers(4, tag, msg);
    }
    catch (Throwable throwable)
    {
    }
  }

  @Public
  public static void i(String tag, String msg, Throwable tr) {
    if (tr != null) {
      msg = msg + "\n" + Log.getStackTraceString(tr);
    }
    i(tag, msg);
  }

  @Public
  public static void w(String tag, String msg) {
    try {
      if (isLogcatEnabled())
        Log.w(tag, msg);
      log.w(tag, msg);
      logOthers(5, tag, msg);
    }
    catch (Throwable throwable)
    {
    }
  }

  @Public
  public static void w(String tag, String msg, Throwable tr) {
    if (tr != null) {
      msg = msg + "\n" + Log.getStackTraceString(tr);
    }
    w(tag, msg);
  }

  @Public
  public static void e(Throwable tr) {
    // Only the throwable's message is logged, under the fixed "QZoneLog" tag. No stack trace is
    // included.
    e("QZoneLog", tr.getMessage());
  }

  @Public
  public static void e(String tag, String msg) {
    try {
      if (isLogcatEnabled()) {
        Log.e(tag, msg);
      }

      log.e(tag, msg);
      logOthers(6, tag, msg);
    } catch (Throwable throwable) {
    }
  }

  @Public
  public static void e(String tag, String msg, Throwable tr) {
    if (tr != null) {
      msg = msg + "\n" + Log.getStackTraceString(tr);
    }
    e(tag, msg);
  }

  public static void printStackTrace(String tag, int priority, StackTraceElement[] elements) {
    try {
      // The priority argument reaches only logOthers. The trace is shown on logcat at debug level
      // and sent to the delegate at error level.
      String trace = getStackTraceString(elements);
      if (isLogcatEnabled())
        Log.d(tag, trace);
      log.e(tag, trace);
      logOthers(priority, tag, trace);
    }
    catch (Throwable throwable)
    {
    }
  }

  /**
   * Each element becomes one line " \tat <element>\n", so two elements give two lines. A null
   * array gives "".
   */
  private static String getStackTraceString(StackTraceElement[] elements) {
    String result;
    if (elements == null) {
      result = "";
    }
    else {
      StringBuilder builder = new StringBuilder();

      if (elements != null) {
        for (int i = 0; i < elements.length; i++) {
          builder.append(" ");
          builder.append("\tat ").append(elements[i].toString());
          builder.append("\n");
        }
      }
      result = builder.toString();
    }
    return result;
  }

  public static synchronized void enable() {
    // Each setter goes through setLogMode on its own, so the thread check and storeConfig run
    // three times.
    setLogfileEnabled(true);
    setLogcatEnabled(true);
    setLogListenerEnabled(true);
  }

  public static synchronized void disable() {
    setLogfileEnabled(false);
    setLogcatEnabled(false);
    setLogListenerEnabled(false);
  }

  public static synchronized void setLogfileEnabled(boolean enabled) {
    // Example: from sMode 7, disabling the file bit gives 7 & 0xFFFFFFFE = 6, and enabling it
    // again gives 6 | 1 = 7.
    setLogMode(enabled ? sMode | 0x1 : sMode & 0xFFFFFFFE);
  }

  @Public
  public static synchronized void setLogcatEnabled(boolean enabled) {
    setLogMode(enabled ? sMode | 0x2 : sMode & 0xFFFFFFFD);
  }

  public static synchronized void setLogListenerEnabled(boolean enabled) {
    setLogMode(enabled ? sMode | 0x4 : sMode & 0xFFFFFFFB);
  }

  public static synchronized void setOnLogListener(OnLogListener listener) {
    sLogListener = listener;
  }

  public static boolean isLogfileEnabled() {
    return (sMode & 0x1) != 0;
  }

  public static boolean isLogcatEnabled()
  {
    // Returns false whatever bit 2 of sMode holds, so every logcat branch guarded by this check is
    // skipped.
    return false;
  }

  public static boolean isLogListenerEnabled() {
    return (sMode & 0x4) != 0;
  }

  public static boolean isLogEnabled() {
    // True when any bit is set, including 2 (logcat only).
    return sMode != 0;
  }

  public static synchronized void delete() {
    String logTag = "QZoneLog";
    try {
      // Clears the current file reference and removes the rotated files. An IOException is
      // reported to logcat rather than thrown.
      deleteLogFile();
    }
    catch (IOException ioException)
    {
      Log.e(logTag, ioException.getLocalizedMessage(), ioException);
    }
  }

  private static void logOthers(int priority, String tag, String msg)
  {
  }

  private static void logToFile(int priority, String tag, String msg, long time)
  {
    if (isLogfileEnabled()) {
      String logTag = "QZoneLog";
      OutputStreamWriter writer = null;
      try {
        // Each call opens a new append writer and closes it on both paths. A failure in writing or
        // formatting drops that line without a retry.
        writer = ensureLogFile();

        String line = convertSingleLog(priority, tag, msg, time);

        writer.write(line);
      } catch (Throwable throwable) {
        if (writer != null) {
          try {
            writer.close();
          }
          catch (IOException closeException) {
            Log.e(logTag, closeException.getLocalizedMessage(), closeException);
          }
        }
        return;
      }
      if (writer != null)
        try {
          writer.close();
        }
        catch (IOException closeException) {
          Log.e(logTag, closeException.getLocalizedMessage(), closeException);
        }
    }
  }

  private static void logToListener(int priority, String tag, String msg, long time)
  {
    // Both the listener bit and a registered listener are needed. The listener gets the
    // device-format text, which holds only time and message.
    if ((isLogListenerEnabled()) && (sLogListener != null)) {
      String line = convertSingleLogToDevice(priority, tag, msg, time);
      sLogListener.onLog(tag, line);
    }
  }

  private static void setLogMode(int mode) {
    String logTag = "QZoneLog";
    // The mode is stored before the checks below, because they read sMode through isLogfileEnabled
    // and isLogListenerEnabled.
    sMode = mode;
    if ((isLogfileEnabled()) || (isLogListenerEnabled())) {
      initLogThreadIfNeeded();
    }
    else try {
      closeLogFile();
    }
    catch (IOException ioException)
    {
      Log.e(logTag, ioException.getLocalizedMessage(), ioException);
    }

    storeConfig();
  }

  private static void storeConfig() {
  }

  private static void restoreConfig() {
    setLogMode(DEFAULT_MODE);
  }

  public static void flush() {
    log.flush();
  }

  private static FileWriter ensureLogFile()
    throws IOException
  {
    // A new file is chosen when none is set, the current one has vanished, or it has reached 4
    // MiB. The returned writer appends, and logToFile closes it.
    if ((sLogFile == null) || (!sLogFile.exists()) || (sLogFile.length() >= LOGFILE_MAX_SIZE)) {
      closeLogFile();
      sLogFile = getAvailableFile();
    }
    return new FileWriter(sLogFile, true);
  }

  private static void deleteLogFile()
    throws IOException
  {
    closeLogFile();
    // Indexes 0, 1 and 2 are removed, which is every index getAvailableFile can return.
    for (int i = 0; i <= 2; i++) {
      File logFile = getLogfile(i);
      if (logFile.exists())
        deleteFile(logFile);
    }
    sLogIndex = 0;
  }

  private static void closeLogFile()
    throws IOException
  {
    // Only the reference is dropped. No writer is held here, since logToFile closes its own.
    sLogFile = null;
  }

  // Picks the next log file that still has room, rotating back to index 0 and wiping it when all are full
  private static File getAvailableFile()
    throws IOException
  {
    ensureDirectory();

    // Trace with every file full: index 0 is full, so its time is kept and the search moves to 1.
    // If file 1 is older than file 0, it is wiped and reused. Otherwise file 2 is checked, and if
    // it is full too, index 0 is wiped and reused.
    int index = sLogIndex;
    File logFile = getLogfile(index);

    long previousModified = 0L;
    // The loop stops at the first index whose file is missing or under 4 MiB, and that file is
    // appended to.
    while ((logFile.exists()) && (logFile.length() >= LOGFILE_MAX_SIZE)) {
      if (index > 1) {
        index = 0;
        logFile = getLogfile(index);
        deleteFile(logFile);
        break;
      }

      long lastModified = logFile.lastModified();
      if (previousModified > lastModified) {
        deleteFile(logFile);
        break;
      }

      previousModified = logFile.lastModified();
      index++;
      logFile = getLogfile(index);
    }

    // If a directory sits at the chosen path, its contents are emptied. The path is then returned
    // as the log file.
    deleteDirectory(logFile);
    sLogIndex = index;
    return logFile;
  }

  private static void ensureDirectory() throws IOException {
    File dir = new File(LOG_DIR);
    // A plain file at the log directory path is deleted so that mkdirs can create the directory.
    if (dir.isFile()) {
      deleteFile(dir);
    }
    if (!dir.exists())
      dir.mkdirs();
  }

  private static void deleteDirectory(File file)
  {
    if ((file != null) && (file.exists()) && (!file.isFile()))
      deleteFile(file);
  }

  private static void deleteFile(File file)
  {
    // Files are deleted. For a directory, its children are removed recursively and the directory
    // itself is kept.
    if ((file != null) && (file.exists())) {
      if (file.isFile()) {
        file.delete();
      } else {
        File[] children = file.listFiles();
        for (File child : children)
          deleteFile(child);
      }
    }
  }

  private static File getLogfile(int index) {
    // Example: index 1 gives LOG_DIR + "/qzone.log.1".
    return new File(LOG_DIR + File.separator + "qzone.log." + index);
  }

  private static String convertSingleLogToDevice(int priority, String tag, String msg, long time) {
    String priorityDescription = getPriorityDescription(priority);
    if (priorityDescription == null)
      priorityDescription = "";
    // This text survives only if formatting throws NumberFormatException.
    String timeText = "NumberFormatException = " + time;
    try {
      timeText = sFormat.format(Long.valueOf(time));
    } catch (NumberFormatException formatException) {
      formatException.printStackTrace();
    }
    StringBuilder builder = new StringBuilder();

    // The result is "<time> : \n<msg>\n". Priority and tag do not appear in it.
    builder.append(timeText).append(" : ").append("\n");

    builder.append(msg).append("\n");
    return builder.toString();
  }

  private static String convertSingleLog(int priority, String tag, String msg, long time) {
    String priorityDescription = getPriorityDescription(priority);
    // Example: priority 4, tag null and msg "hi" give "<time>: INFO/QZoneLog: hi\n".
    if (tag == null)
      tag = "QZoneLog";
    if (priorityDescription == null)
      priorityDescription = "";
    String timeText = "NumberFormatException = " + time;
    try {
      timeText = sFormat.format(Long.valueOf(time));
    }
    catch (NumberFormatException formatException) {
      formatException.printStackTrace();
    }
    StringBuilder builder = new StringBuilder();

    builder.append(timeText).append(": ").append(priorityDescription).append("/").append(tag).append(": ");

    builder.append(msg).append("\n");
    return builder.toString();
  }

  private static String getPriorityDescription(int priority) {
    String description = null;
    // ASSERT (7) or any other value not listed returns null, and both formatters turn that into
    // "".
    switch (priority) {
    case VERBOSE:
      description = "VERBOSE";
      break;
    case DEBUG:
      description = "DEBUG";
      break;
    case INFO:
      description = "INFO";
      break;
    case WARN:
      description = "WARN";
      break;
    case ERROR:
      description = "ERROR";
    }
    return description;
  }

  private static synchronized void initLogThreadIfNeeded() {
    // Synchronized and checked, so only one handler and looper thread are ever created however
    // often setLogMode turns on file or listener output.
    if (sLogHandler == null) {
      sBackGroundHandlerThread = HandlerThreadFactory.getHandlerThread("Qzone_BackGround_HandlerThread");
      sLogHandler = new LogHandler(sBackGroundHandlerThread.getLooper());
    }
  }

  public static String getStackTraceString(Throwable tr)
  {
    String result = "";
    if (tr != null) {
      Throwable cause = tr;
      // If an UnknownHostException appears anywhere in the cause chain, the result is "", so
      // failures of that kind carry no trace.
      while (cause != null) {
        if ((cause instanceof UnknownHostException)) {
          return "";
        }

        cause = cause.getCause();
      }

      StringWriter stringWriter = new StringWriter();
      PrintWriter printWriter = new PrintWriter(stringWriter);
      tr.printStackTrace(printWriter);

      result = stringWriter.toString();
    } else {
      result = "";
    }
    return result;
  }

  public static void println(int priority, String tag, String msg, Throwable tr)
  {
    // Goes straight to android.util.Log.println whatever sMode holds. The trace is added on a new
    // line only when tr is non-null.
    Log.println(priority, tag, msg + (tr == null ? "" : new StringBuilder().append("\n").append(Log.getStackTraceString(tr)).toString()));
  }

  public static String getSidHiddenString(String text)
  {
    return getSidHiddenString(text, null);
  }

  // Replaces sid values in the text with the given mask (or removes them when the mask is empty)
  public static String getSidHiddenString(String text, String mask) {
    String source;
    String result;
    if ((text != null) && (SID_PATTERN.matcher(text) != null)) {
      source = text;

      Pattern pattern = SID_PATTERN;
      // Example: "a?SID=ab-1%2&x=1" with mask "***" gives "a?SID=***&x=1". With a null or empty
      // mask it gives "a?SID=&x=1".
      result = pattern.matcher(source).replaceAll(TextUtils.isEmpty(mask) ? "" : mask);

      return result;
    }

    return text;
  }

  public static boolean isColorLevel()
  {
    // Always true.
    return true;
  }

  /**
   * Runs on the shared background looper, so file writes and listener callbacks happen off the
   * caller's thread.
   */
  private static class LogHandler extends BaseHandler {
    public static final int MSG_LOG = 1;

    public LogHandler(Looper looper) {
      super(looper);
      Zygote.class.getName();
    }

    @Override
    public void handleMessage(Message message)
    {
      QZLog.LogMessage logMessage = null;
      switch (message.what) {
      // Only MSG_LOG is handled. Its obj must be a LogMessage, and it is written to the file and
      // the listener in that order before being recycled.
      case MSG_LOG:
        QZLog.LogMessage received = (QZLog.LogMessage)message.obj;
        logMessage = received;
        QZLog.logToFile(received.priority, received.tag, received.msg, received.time);

        QZLog.logToListener(received.priority, received.tag, received.msg, received.time);

        break;
      default:
        logMessage = null;
      }
      if (logMessage != null)
        logMessage.recycle();
    }
  }

  /**
   * Callback for listener mode. It receives the tag and the device-format line on the handler
   * thread.
   */
  public static abstract interface OnLogListener
  {
    public abstract void onLog(String tag, String msg);
  }

  /**
   * Carrier for one queued log entry (priority, tag, message and time), with a pool counter capped
   * at MAX_POOL_SIZE.
   */
  private static class LogMessage
  {
    private static final int MAX_POOL_SIZE = 50;
    private static Object sPoolSync = new Object();
    private static int sPoolSize = 0;
    public String msg;
    public int priority;
    public String tag;
    public long time;

    private LogMessage()
    {
      Zygote.class.getName();
    }

    public void recycle()
    {
      // Fields are cleared first. The counter under sPoolSync then grows by one per call until it
      // reaches 50.
      clearForRecycle();
      synchronized (sPoolSync) {
        if (sPoolSize < 50) {
          sPoolSize += 1;
          return;
        }
        return;
      }
    }

    private void clearForRecycle() {
      this.priority = 0;
      this.tag = null;
      this.msg = null;
      this.time = 0L;
    }
  }
}
