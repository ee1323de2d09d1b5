/*
 * Sends report files by mail as a single zip attachment. onReport zips the given files into a
 * temporary archive and mails it, using a title from ReportConfig plus the tag and the message as
 * the body, then deletes the archive. postReport signals the callback. Instances come from
 * newInstance with a callback and recipient, or from a shared singleton that has neither, in which
 * case the backup sender info's recipient is kept.
 */
package com.jalnovik.component.debug;

import android.text.TextUtils;

import com.jalnovik.component.QzoneMailLogSender;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.debug.Reporter;
import com.tencent.component.network.mail.MultiMailsender;
import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.Singleton;

import java.io.File;

public class MailReporter implements Reporter {
	private Reporter.ReporterCallback callback;
	private String address;

	private MailReporter(Reporter.ReporterCallback callback, String content) {
		this.callback = callback;
		address = content;
	}

	public static Reporter newInstance(Reporter.ReporterCallback cb, String address) {
		return new MailReporter(cb, address);
	}

	public void preReport() {
	}

	/**
	 * On empty input or a failed zip, the callback is completed here before returning.
	 */
	public boolean onReport(File[] files, String reportTag, String message, Object reason) {
		if(files == null || files.length == 0) {
			if(callback != null) {
				callback.onComplete();
			}
			return false;
		}
		QZLog.i("MailReporter", "report files via mail , " + reportTag + ", " + message);

		File zipFile = ReportConfig.generateTempZip(files, reportTag);

		try {
		    
    		if(zipFile == null) {
    			if(callback != null) {
    				callback.onComplete();
    			}
    			return false;
    		}
    
    		sendMail(ReportConfig.generateReportTitle() + "-" + reportTag, message, 
    		        zipFile.getAbsolutePath());
    		return false;
        } finally {
            // Runs whether the send finished or threw, so the temporary archive does not stay in
            // the cache directory.
            FileUtils.delete(zipFile);
        }
		
	}

	public void postReport() {
		if (callback != null) {
			callback.onComplete();
		}
	}
	
	/**
	 * Takes the backup sender settings, forces SMTP port 25, and replaces the recipient only when
	 * an address was supplied.
	 */
	private boolean sendMail(String subject, String content, String... attach) {
        MultiMailsender.MultiMailSenderInfo mailInfo = QzoneMailLogSender.getBackupSenderInfo();
        mailInfo.setMailServerPort("25");
        mailInfo.setSubject(subject);
        mailInfo.setContent(content);
        mailInfo.setAttachFileNames(attach);
        if (!TextUtils.isEmpty(address))
            mailInfo.setToAddress(address);
        MultiMailsender multiSend = new MultiMailsender();
        return multiSend.sendMail(mailInfo);
    }

	private static final String TAG = "MailReporter";
	
    /**
     * Lazily created shared instance with a null callback and address, so its postReport does
     * nothing.
     */
    private static final Singleton<MailReporter, Object> singleton = new Singleton<MailReporter, Object>() {

        @Override
        protected MailReporter create(Object param) {
            return new MailReporter(null, null);
        }
    };
    
    public static Reporter getInstance() {
        return singleton.get(null);
    }
    
}
