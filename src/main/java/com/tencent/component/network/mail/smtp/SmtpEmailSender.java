/*
 * Sends one email over SMTP with Apache Commons Net. The setters fill in host, port, credentials
 * and timeouts, and an SMTPHeader collects the sender, recipients, subject and attachment paths;
 * send() then drives the whole session. send() calls open() to connect, check the greeting, say
 * hello and, when a user is set, authenticate. It then issues the envelope, streams the header
 * text, body and base64 attachment parts, and logs out. It returns true only when the server
 * accepts the message data, and it can report each outcome through emailReport keyed by port.
 */
package com.tencent.component.network.mail.smtp;

import com.syteria.util.Envi;

import android.util.Base64;

import org.apache.commons.net.smtp.AuthenticatingSMTPClient;
import org.apache.commons.net.smtp.SMTPClient;
import org.apache.commons.net.smtp.SMTPReply;

import dalvik.system.Zygote;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

/**
 * Holds its configuration between calls, and each send() builds a new client in open(), so the
 * same settings can be reused for another send.
 */
public class SmtpEmailSender {
    /**
     * Used for both the connect timeout and the socket read timeout, in milliseconds as Commons
     * Net takes them.
     */
    private static final int DEFAULT_TIMEOUT = 30000;
    private static final String TAG = "SmtpEmailSender";
    private String __content;
    /**
     * When true, send() passes both failures and successes to emailReport.
     */
    private boolean __reportToMM;
    private boolean __useSSL;
    /**
     * send() reads this both for the SMTP envelope (sender and every recipient) and for the
     * message text.
     */
    private SMTPHeader __smtpHeader;
    private String __smtpHost;
    private String __smtpPass;
    private int __smtpPort;
    private String __smtpUser;
    private int __connctionTimeout;
    private int __soTimeout;

    /**
     * The defaults are 30-second connect and read timeouts and implicit SSL; host, port and user
     * stay unset until their setters run.
     */
    public SmtpEmailSender() {
        Zygote.class.getName();
        this.__connctionTimeout = DEFAULT_TIMEOUT;
        this.__soTimeout = DEFAULT_TIMEOUT;
        this.__useSSL = true;
        this.__smtpHeader = new SMTPHeader();
    }

    public void setSmtpHost(String host) {
        this.__smtpHost = host;
    }

    /**
     * Port 25 switches SSL off, but no port switches it back on, so call order matters:
     * setUseSSL(true) after setSmtpPort(25) restores SSL, while the reverse order leaves it off.
     */
    public void setSmtpPort(int port) {
        this.__smtpPort = port;
        if (this.__smtpPort == 25) {
            this.__useSSL = false;
        }
    }

    public void setUseSSL(boolean enable) {
        this.__useSSL = enable;
    }

    /**
     * Leaving the user null makes open() skip authentication entirely; the password is read only
     * when a user is set.
     */
    public void setSmtpUser(String user) {
        this.__smtpUser = user;
    }

    public void setSmtpPass(String pass) {
        this.__smtpPass = pass;
    }

    public void addRecipient(String email, String nick) {
        this.__smtpHeader.addRecipient(email, nick);
    }

    public void addCCRecipient(String email, String nick) {
        this.__smtpHeader.addCCRecipient(email, nick);
    }

    /**
     * BCC addresses go into the envelope like the others, because send() adds each one as an RCPT
     * recipient.
     */
    public void addBCCRecipient(String email, String nick) {
        this.__smtpHeader.addBCCRecipient(email, nick);
    }

    public void setSubject(String value) {
        this.__smtpHeader.setSubject(value);
    }

    public void setSenderMail(String mailFrom) {
        this.__smtpHeader.setSenderMail(mailFrom);
    }

    public void setSenderName(String nickFrom) {
        this.__smtpHeader.setSenderName(nickFrom);
    }

    /**
     * Only the path is stored here; the file is read during send(), and a file that cannot be
     * opened yields no part.
     */
    public void addAttachment(String filePath) {
        this.__smtpHeader.addAttachment(filePath);
    }

    /**
     * Written raw after the header and followed by CRLF; a null body is left out.
     */
    public void setContent(String mailContent) {
        this.__content = mailContent;
    }

    public void setConnectTimeout(int timeout) {
        this.__connctionTimeout = timeout;
    }

    public void setSoTimeOut(int timeout) {
        this.__soTimeout = timeout;
    }

    public void setReportToMM(boolean isReportToMM) {
        this.__reportToMM = isReportToMM;
    }

    public boolean send() {
        boolean isSend = false;
        try {
            Writer writer = null;
            // open() throws EmailException on any connect, greeting, login or auth rejection, so
            // the catches below handle it before any envelope is sent.
            SMTPClient smtpClient = open();
            try {
                // MAIL FROM comes first, then one RCPT per address for the To, CC and BCC lists in
                // that order; a null list is skipped.
                smtpClient.setSender(this.__smtpHeader.getSenderMail());
                ArrayList<SMTPHeader.Recipient> recipient = this.__smtpHeader.getRecipient();
                int i;
                if (recipient != null) {
                    for (i = 0; i < recipient.size(); i++) {
                        smtpClient.addRecipient(recipient.get(i).__email);
                    }
                }
                ArrayList<SMTPHeader.Recipient> recipientCC = this.__smtpHeader.getCCRecipient();
                if (recipientCC != null) {
                    for (i = 0; i < recipientCC.size(); i++) {
                        smtpClient.addRecipient(recipientCC.get(i).__email);
                    }
                }
                ArrayList<SMTPHeader.Recipient> recipientBCC = this.__smtpHeader.getBCCRecipient();
                if (recipientBCC != null) {
                    for (i = 0; i < recipientBCC.size(); i++) {
                        smtpClient.addRecipient(recipientBCC.get(i).__email);
                    }
                }
                // Commons Net returns null when the server does not answer DATA with an
                // intermediate reply, so the reply code goes into the exception.
                writer = smtpClient.sendMessageData();
                if (writer == null) {
                    throw new EmailException("sendMessageData Cannot send outgoing email return Code:" + smtpClient.getReplyCode());
                }
                // The message text is written in this order: the header text that
                // SMTPHeader.toString() builds, then the body, then the attachment parts.
                writer.write(this.__smtpHeader.toString());
                if (this.__content != null) {
                    writer.write(this.__content);
                    writer.write("\r\n");
                }
                ArrayList<String> attachments = this.__smtpHeader.getAttachments();
                if (attachments != null && attachments.size() > 0) {
                    for (i = 0; i < attachments.size(); i++) {
                        sendBinaryFile(writer, attachments.get(i));
                    }
                    // The closing delimiter is the same boundary that sendBinaryFile opens each
                    // part with, plus two trailing dashes, and it is written only when the
                    // attachment list is non-empty.
                    writer.write("------------------314159265358979323846--");
                }
                // Closing the writer writes the line holding a single dot that ends the DATA
                // section; completePendingCommand then reads the server's verdict.
                writer.close();
                // When the data is accepted, QUIT is sent; a negative reply becomes an
                // EmailException that carries the reply code.
                if (smtpClient.completePendingCommand()) {
                    smtpClient.logout();
                } else {
                    throw new EmailException("completePendingCommand Cannot send outgoing email returnCode" + smtpClient.getReplyCode());
                }
            } finally {
                // Runs on both success and failure, so the socket is closed before any exception
                // reaches the catches below.
                smtpClient.disconnect();
                if (writer != null) {
                    writer.close();
                }
            }
            isSend = true;
        } catch (EmailException eMailException) {
            // Failures are reported with the port negated, e.g. a failure on port 465 reports -465
            // with the exception text, which keeps them apart from the success report below.
            Envi.log().i(TAG, "Email Exception: " + eMailException.toString());
            if (this.__reportToMM) {
                emailReport(-this.__smtpPort, eMailException.toString());
            }
            isSend = false;
        } catch (IOException iOException) {
            Envi.log().i(TAG, "Email Exception: " + iOException.toString());
            if (this.__reportToMM) {
                emailReport(-this.__smtpPort, iOException.toString());
            }
            isSend = false;
        } catch (Exception e) {
        }
        // A success report needs all three conditions: the message accepted, safe mode off and
        // reporting enabled.
        if (isSend && !Envi.common().isSafeMode() && this.__reportToMM) {
            emailReport(this.__smtpPort, "success");
        }
        return isSend;
    }

    /**
     * Returns a client that is connected, greeted and, when a user is set, authenticated; any
     * failure closes the socket and throws.
     */
    private SMTPClient open() throws EmailException {
        AuthenticatingSMTPClient client;
        if (this.__useSSL) {
            // Implicit SSL means the handshake happens as part of connect; both variants use GBK
            // to encode commands.
            client = new AuthenticatingSMTPClient("SSL", true, "GBK");
        } else {
            client = new AuthenticatingSMTPClient("TLS", "GBK");
        }
        client.setConnectTimeout(this.__connctionTimeout);
        try {
            client.connect(this.__smtpHost, this.__smtpPort);
            // The connect timeout covers only the connect step; a separate read timeout is set
            // once the socket exists.
            client.setSoTimeout(this.__soTimeout);
            // The server's greeting must be a positive completion reply before HELO is sent.
            if (!SMTPReply.isPositiveCompletion(client.getReplyCode())) {
                throw new EmailException("SMTP server rejected connection");
            } else if (client.login()) {
                try {
                    // With a null user, the client is returned unauthenticated; otherwise AUTH
                    // LOGIN must succeed, or else the reply string goes into the exception.
                    if (this.__smtpUser == null || client.auth(AuthenticatingSMTPClient.AUTH_METHOD.LOGIN, this.__smtpUser, this.__smtpPass)) {
                        return client;
                    }
                    throw new EmailException("SMTP server rejected auth: " + client.getReplyString());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    return client;
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                    return client;
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                    return client;
                }
            } else {
                throw new EmailException("SMTP server rejected login: " + client.getReplyString());
            }
        } catch (Exception e) {
            // The EmailExceptions thrown above land here too, so every failure disconnects an open
            // socket and rethrows with the original as the cause.
            if (client.isConnected()) {
                try {
                    client.disconnect();
                } catch (IOException ignored) {
                }
            }
            throw new EmailException(e.getMessage(), e);
        }
    }

    /**
     * Writes one MIME part for the file: a part header that names the file by its last path
     * component, then the content as base64 lines ending in CRLF.
     */
    private void sendBinaryFile(Writer writer, String fileName) {
        boolean hasMore = true;
        // 54 raw bytes encode to one 72-character base64 line
        byte[] dataBuffer = new byte[54];
        byte[] encodeBuffer = new byte[4096];
        int writeLen = 0;
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new FileInputStream(fileName));
            // Example: /sdcard/a/b.png becomes b.png in both the Content-Type name and the
            // description; a path with no separator is used whole.
            int iIdx = fileName.lastIndexOf(File.separator);
            if (iIdx >= 0) {
                fileName = fileName.substring(iIdx + 1);
            }
            String contentType = "Content-Type: APPLICATION/octet-stream; name=\"" + fileName + "\";\r\n";
            String contentDescription = "Content-Description: " + fileName + "\r\n";
            String binhead = "------------------314159265358979323846\r\n" + contentType + "Content-Transfer-Encoding: BASE64 \r\n" + contentDescription + "\r\n";
            writer.write(binhead);
            while (hasMore) {
                // When at least 54 bytes are reported available, a full chunk is read; otherwise
                // the rest is read with readFully and the loop ends. A 100-byte file gives chunks
                // of 54 and 46 bytes, while a 108-byte file ends with a zero-byte chunk.
                int readLen = dis.available();
                if (readLen >= dataBuffer.length) {
                    readLen = dis.read(dataBuffer, 0, dataBuffer.length);
                } else {
                    dis.readFully(dataBuffer, 0, readLen);
                    hasMore = false;
                }
                byte[] encodeData = Base64.encode(dataBuffer, 0, readLen, 0);
                int encodeLen = encodeData.length;
                // Each chunk's encoded text plus CRLF is appended; once 2048 or more bytes are
                // buffered, they are written as US-ASCII and the buffer restarts, so it never
                // holds more than the threshold plus one chunk.
                System.arraycopy(encodeData, 0, encodeBuffer, writeLen, encodeLen);
                writeLen += encodeLen;
                encodeBuffer[writeLen] = (byte) 13;
                writeLen++;
                encodeBuffer[writeLen] = (byte) 10;
                writeLen++;
                if (writeLen >= 2048) {
                    writer.write(new String(encodeBuffer, 0, writeLen, "US-ASCII"));
                    writeLen = 0;
                }
            }
            // Writes out whatever was left below the flush threshold.
            if (writeLen > 0) {
                writer.write(new String(encodeBuffer, 0, writeLen, "US-ASCII"));
            }
        } catch (Exception e) {
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * send() calls this with the negated port and the exception text after a failure, and with the
     * port and "success" after a successful send.
     */
    public static void emailReport(int flag, String any) {
    }
}
