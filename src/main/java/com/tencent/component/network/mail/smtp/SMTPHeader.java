package com.tencent.component.network.mail.smtp;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Envelope and header of a mail. toString gives the header block; with attachments it opens a
 * multipart/mixed message whose first part is the text that follows.
 */
public class SMTPHeader {
    static final String BOUNDARY = "----------------314159265358979323846";

    private final ArrayList<Recipient> mRecipients = new ArrayList<Recipient>();
    private final ArrayList<Recipient> mCCRecipients = new ArrayList<Recipient>();
    private final ArrayList<Recipient> mBCCRecipients = new ArrayList<Recipient>();
    private final ArrayList<String> mAttachments = new ArrayList<String>();
    private String mSubject;
    private String mSenderMail;
    private String mSenderName;

    public static class Recipient {
        public final String __email;
        public final String __nick;

        Recipient(String email, String nick) {
            __email = email;
            __nick = nick;
        }

        @Override
        public String toString() {
            return __nick == null ? "<" + __email + ">" : encodeWord(__nick) + " <" + __email + ">";
        }
    }

    public void addRecipient(String email, String nick) {
        mRecipients.add(new Recipient(email, nick));
    }

    public void addCCRecipient(String email, String nick) {
        mCCRecipients.add(new Recipient(email, nick));
    }

    public void addBCCRecipient(String email, String nick) {
        mBCCRecipients.add(new Recipient(email, nick));
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public void setSenderMail(String mail) {
        mSenderMail = mail;
    }

    public void setSenderName(String name) {
        mSenderName = name;
    }

    public void addAttachment(String filePath) {
        mAttachments.add(filePath);
    }

    public String getSenderMail() {
        return mSenderMail;
    }

    public ArrayList<Recipient> getRecipient() {
        return mRecipients;
    }

    public ArrayList<Recipient> getCCRecipient() {
        return mCCRecipients;
    }

    public ArrayList<Recipient> getBCCRecipient() {
        return mBCCRecipients;
    }

    public ArrayList<String> getAttachments() {
        return mAttachments;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Date: ").append(new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date())).append("\r\n");
        sb.append("From: ").append(new Recipient(mSenderMail, mSenderName)).append("\r\n");
        appendList(sb, "To", mRecipients);
        appendList(sb, "Cc", mCCRecipients);
        if (mSubject != null) {
            sb.append("Subject: ").append(encodeWord(mSubject)).append("\r\n");
        }
        sb.append("MIME-Version: 1.0\r\n");
        if (mAttachments.isEmpty()) {
            sb.append("Content-Type: text/plain; charset=GBK\r\n\r\n");
        } else {
            sb.append("Content-Type: multipart/mixed; boundary=\"").append(BOUNDARY).append("\"\r\n\r\n");
            sb.append("--").append(BOUNDARY).append("\r\n");
            sb.append("Content-Type: text/plain; charset=GBK\r\n\r\n");
        }
        return sb.toString();
    }

    private static void appendList(StringBuilder sb, String name, ArrayList<Recipient> list) {
        if (list.isEmpty()) {
            return;
        }
        sb.append(name).append(": ");
        for (int i = 0; i < list.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(list.get(i));
        }
        sb.append("\r\n");
    }

    /** RFC 2047 encoded word in the GBK charset the message body uses. */
    private static String encodeWord(String text) {
        try {
            return "=?GBK?B?" + Base64.encodeToString(text.getBytes("GBK"), Base64.NO_WRAP) + "?=";
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
