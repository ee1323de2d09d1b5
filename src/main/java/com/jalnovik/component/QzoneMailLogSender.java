/*
 * Mails log archives to a configured report server and retries on failure. sendLog and sendLogMail
 * fill a sender info from getSenderInfo with the subject and body, then sendLogWithRetry hands it
 * to a new MailRetrySender. Each attempt is a MailSendTask run on PriorityThreadPool: it can zip
 * the log and ANR files as attachments, sends through MultiMailsender, deletes the archives on
 * success and reports through the request's MailResultCallback. The retry sender answers that
 * callback by rescheduling the same request on the main looper after a growing delay until the
 * retry limit is spent, then tells the OnMailLogListener.
 */
package com.jalnovik.component;

import android.os.Looper;
import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.mailconfig.SecureMailBox;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.mail.MailLogUtils;
import com.tencent.component.network.mail.MultiMailsender;
import com.tencent.component.thread.Future;
import com.tencent.component.thread.FutureListener;
import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

import java.io.File;
import java.util.LinkedList;

public class QzoneMailLogSender
{
  /**
   * The addresses and credentials are read from SecureMailBox once, when the class is first
   * initialised.
   */
  public static final String toAddresses = SecureMailBox.getInstance().getReceiverAddress();
  public static final String userName = SecureMailBox.getInstance().getSenderAddress();
  public static final String ccAddresses = SecureMailBox.getInstance().getSenderDebugAddress();
  private static String password = SecureMailBox.getInstance().getSenderAuther();
  private static String backupPassword = SecureMailBox.getInstance().getSenderDebugAuther();
  /**
   * Delay before each retry, indexed by how many retries have already run; indices past the end
   * reuse the last entry. With the default limit of 3, a request that keeps failing is sent once,
   * then again after 20000, 300000 and 600000, four sends in all, before the listener gets false.
   */
  private static final long[] retryDelays = { 20000L, 300000L, 600000L, 900000L, 1200000L };

  public QzoneMailLogSender()
  {
    Zygote.class.getName();
  }

  /**
   * Uses port 465 with validation on. The recipient is the first entry of the comma-separated
   * receiver list, so "a,b" gives "a", and a list with no comma is used whole.
   */
  public static MultiMailsender.MultiMailSenderInfo getSenderInfo()
  {
    MultiMailsender.MultiMailSenderInfo mailInfo = new MultiMailsender.MultiMailSenderInfo();
    mailInfo.setMailServerHost(QzoneConfig.getReportHost());
    mailInfo.setMailServerPort("465");
    mailInfo.setValidate(true);
    mailInfo.setUserName(userName);
    mailInfo.setPassword(password);

    mailInfo.setFromAddress(mailInfo.getUserName());
    String sendTo = toAddresses;
    String[] array = sendTo.split(",");
    if ((array != null) && (array.length >= 1)) {
      sendTo = array[0];
    }
    mailInfo.setToAddress(sendTo);

    return mailInfo;
  }

  /**
   * Builds the same settings as getSenderInfo, but cuts the receiver list to its first entry only
   * when it has at least two entries.
   */
  public static MultiMailsender.MultiMailSenderInfo getBackupSenderInfo()
  {
    MultiMailsender.MultiMailSenderInfo mailInfo = new MultiMailsender.MultiMailSenderInfo();
    mailInfo.setMailServerHost(QzoneConfig.getReportHost());
    mailInfo.setMailServerPort("465");
    mailInfo.setValidate(true);
    mailInfo.setUserName(userName);
    mailInfo.setPassword(password);

    mailInfo.setFromAddress(mailInfo.getUserName());
    String sendTo = toAddresses;
    String[] array = sendTo.split(",");
    if ((array != null) && (array.length >= 2)) {
      sendTo = array[0];
    }
    mailInfo.setToAddress(sendTo);

    return mailInfo;
  }

  public static void sendLog(String subject, String content, OnMailLogListener listener)
  {
    sendLogMail(subject, content, null, true, "log", listener);
  }

  /**
   * An empty or null subject or body is replaced by "log". logic travels on as the MailSendTask
   * path given to zipLog, and logName becomes zipLog's third argument.
   */
  public static void sendLogMail(String subject, String content, String logic, boolean doZip, String logName, OnMailLogListener listener)
  {
    if (TextUtils.isEmpty(subject)) {
      subject = "log";
    }
    if (TextUtils.isEmpty(content)) {
      content = "log";
    }
    MultiMailsender.MultiMailSenderInfo mailInfo = getSenderInfo();
    mailInfo.setSubject(subject);
    mailInfo.setContent(content);

    sendLogWithRetry(mailInfo, logic, doZip, logName, listener, 3);
  }

  /**
   * A negative retry is clamped to 0, which means a single attempt, and a blank logName becomes
   * "log". Each call builds its own MailRetrySender, so separate sends keep separate attempt
   * counts.
   */
  public static void sendLogWithRetry(MultiMailsender.MultiMailSenderInfo senderInfo, String logic, boolean doZip, String logName, OnMailLogListener listener, int retry)
  {
    logName = TextUtils.isEmpty(logName) ? "log" : logName;
    retry = (retry < 0) ? 0 : retry;
    new MailRetrySender(null).deliver(senderInfo, logic, doZip, logName, listener, retry);
  }

  public static abstract interface OnMailLogListener
  {
    public abstract void onResult(boolean success);
  }

  private static abstract interface MailResultCallback
  {
    public abstract void onFinished(boolean success);
  }

  /**
   * Holds the attempt count and listener for one logical send; the same request object, with its
   * callback, is reused for every retry.
   */
  private static class MailRetrySender
  {
    int attemptCount;
    QzoneMailLogSender.OnMailLogListener listener;

    private MailRetrySender()
    {
      Zygote.class.getName();
    }

    MailRetrySender(QzoneMailLogSender$1 unused)
    {
      this();
      Zygote.class.getName();
    }

    public void deliver(MultiMailsender.MultiMailSenderInfo senderInfo, final String mContent, boolean doZip, final String logName, QzoneMailLogSender.OnMailLogListener logListener, final int maxRetry)
    {
      this.listener = logListener;

      QzoneMailLogSender.MailSendRequest request = new QzoneMailLogSender.MailSendRequest(null);
      request.senderInfo = senderInfo;
      request.zipEnabled = doZip;
      request.logContent = logName;
      // The timestamp is taken once, so every retry zips with the same value.
      request.timestamp = System.currentTimeMillis();

      final QzoneMailLogSender.MailSendRequest request1 = request;
      request.resultCallback = new QzoneMailLogSender.MailResultCallback()
      {
        {
          Zygote.class.getName();
        }

        public void onFinished(boolean finished)
        {
          // Success goes straight to the listener. A failure below the limit schedules another
          // send, and a failure at the limit reports false.
          if (finished)
          {
            if (QzoneMailLogSender.MailRetrySender.this.listener != null) {
              QzoneMailLogSender.MailRetrySender.this.listener.onResult(finished);
            }
          }
          else if (QzoneMailLogSender.MailRetrySender.this.attemptCount < maxRetry)
          {
            // An attemptCount of 0 picks 20000 and 1 picks 300000; a count of 5 or more would pick
            // the last entry, 1200000.
            long delayTime = QzoneMailLogSender.MailRetrySender.this.attemptCount >= QzoneMailLogSender.retryDelays.length ? QzoneMailLogSender.retryDelays[(QzoneMailLogSender.retryDelays.length - 1)] : QzoneMailLogSender.retryDelays[QzoneMailLogSender.MailRetrySender.this.attemptCount];
            // Only the wait runs on the main looper; the send itself is again submitted to
            // PriorityThreadPool.
            BaseHandler hd = new BaseHandler(Looper.getMainLooper());
            Runnable task = new Runnable()
            {
              {
                Zygote.class.getName();
              }

              public void run() {
                if ((request1 != null) && (request1.senderInfo != null)) {
                  // Each retry uses a fresh MailSendTask, so zip paths from earlier attempts are
                  // not reused; the attempt count rises as soon as the retry is submitted.
                  new QzoneMailLogSender.MailSendTask(mContent).send(request1);
                  QzoneMailLogSender.MailRetrySender.this.attemptCount++;
                }
                else if (QzoneMailLogSender.MailRetrySender.this.listener != null) {
                  QzoneMailLogSender.MailRetrySender.this.listener.onResult(false);
                }
              }
            };
            hd.postDelayed(task, delayTime);
          } else if (QzoneMailLogSender.MailRetrySender.this.listener != null) {
            QzoneMailLogSender.MailRetrySender.this.listener.onResult(finished);
          }
        }
      };
      QzoneMailLogSender.MailSendTask task = new QzoneMailLogSender.MailSendTask(mContent);
      task.send(request);
    }
  }

  private static class MailSendRequest
  {
    MultiMailsender.MultiMailSenderInfo senderInfo;
    String logContent;
    long timestamp;
    boolean includeAnr = false;

    QzoneMailLogSender.MailResultCallback resultCallback;
    boolean zipEnabled;

    private MailSendRequest()
    {
      Zygote.class.getName();
    }

    MailSendRequest(QzoneMailLogSender$1 unused)
    {
      this();
      Zygote.class.getName();
    }
  }

  /**
   * One send attempt: send stores the request and submits sendJob with sendListener, the job runs
   * on a pool thread, and the listener handles the outcome.
   */
  private static class MailSendTask
  {
    String logPath;
    String zipPath;
    String anrZipPath;
    private FutureListener<Boolean> sendListener;
    private ThreadPool.Job<Boolean> sendJob;
    QzoneMailLogSender.MailSendRequest request;
    QzoneMailLogSender.MailResultCallback resultCallback;

    public MailSendTask(String path)
    {
      Zygote.class.getName();
      this.logPath = null;
      this.zipPath = null;
      this.anrZipPath = null;

      this.logPath = path;
      initSendJob();
    }

    public void initSendJob() {
      this.sendJob = new ThreadPool.Job()
      {
        {
          Zygote.class.getName();
        }

        public Object run(ThreadPool.JobContext jc) {
          return doSend(jc);
        }

        public Boolean doSend(ThreadPool.JobContext jc)
        {
          // Without a request the job reports false. The callback is copied here so the listener
          // can reach it after the job ends.
          QzoneMailLogSender.MailSendRequest sendTaskParams = QzoneMailLogSender.MailSendTask.this.request;
          if (sendTaskParams == null)
          {
            return Boolean.valueOf(false);
          }
          MultiMailsender.MultiMailSenderInfo mailSenderInfo = sendTaskParams.senderInfo;
          String logContent = sendTaskParams.logContent;
          QzoneMailLogSender.MailSendTask.this.resultCallback = sendTaskParams.resultCallback;

          if (sendTaskParams.zipEnabled) {
            QzoneMailLogSender.MailSendTask.this.zipPath = MailLogUtils.zipLog(Qzone.getContext(), QzoneMailLogSender.MailSendTask.this.logPath, logContent, sendTaskParams.timestamp);
            QzoneMailLogSender.MailSendTask.this.anrZipPath = MailLogUtils.zipANR(Qzone.getContext(), "anr", "com.tencent.qzweiduan40", sendTaskParams.includeAnr);

            LinkedList<String> attachedFileNames = new LinkedList<>();
            if (QzoneMailLogSender.MailSendTask.this.zipPath != null) {
              attachedFileNames.add(QzoneMailLogSender.MailSendTask.this.zipPath);
            }
            if (QzoneMailLogSender.MailSendTask.this.anrZipPath != null) {
              attachedFileNames.add(QzoneMailLogSender.MailSendTask.this.anrZipPath);
            }
            // If both zips return null, the mail still goes out, with a note appended to its body
            // instead of attachments.
            if (!attachedFileNames.isEmpty())
            {
              String[] fileNames = new String[attachedFileNames.size()];
              attachedFileNames.toArray(fileNames);
              mailSenderInfo.setAttachFileNames(fileNames);
            }
            else {
              mailSenderInfo.setContent(mailSenderInfo.getContent() + "\n\n zip log fail");
            }
          }

          boolean sendResult = new MultiMailsender().sendMail(mailSenderInfo);

          return Boolean.valueOf(sendResult);
        }
      };
      this.sendListener = new FutureListener<Boolean>()
      {
        {
          Zygote.class.getName();
        }

        public void onFutureBegin(Future<Boolean> future)
        {
        }

        public void onFutureDone(Future<Boolean> future)
        {
          // A future that is not done, or that yields null, counts as a failure.
          boolean done = false;
          if (future.isDone()) {
            Boolean result = future.get();
            if (result != null) {
              done = result.booleanValue();
            }
          }
          if (done) {
            QZLog.i("ShowOnDevice", "log send success");
            File file;
            // Archives are deleted only after a successful send, so a failed attempt leaves its
            // zips on disk.
            if (QzoneMailLogSender.MailSendTask.this.zipPath != null) {
              file = new File(QzoneMailLogSender.MailSendTask.this.zipPath);
              if (file.exists())
                file.delete();
            }
            if (QzoneMailLogSender.MailSendTask.this.anrZipPath != null) {
              file = new File(QzoneMailLogSender.MailSendTask.this.anrZipPath);
              if (file.exists())
                file.delete();
            }
          }
          else {
            QZLog.i("ShowOnDevice", "log send fail");
          }
          // This report is what drives MailRetrySender's next retry or its final listener call.
          if (QzoneMailLogSender.MailSendTask.this.resultCallback != null)
            QzoneMailLogSender.MailSendTask.this.resultCallback.onFinished(done);
        }
      };
    }

    public void send(QzoneMailLogSender.MailSendRequest request)
    {
      // The job reads this field when it runs, so the request has to be set before the job is
      // submitted.
      this.request = request;

      PriorityThreadPool.getDefault().submit(this.sendJob, this.sendListener);
    }
  }
}
