/*
 * Sends one mail with optional attachments: it copies the fields of a MultiMailSenderInfo into a
 * new SmtpEmailSender and calls send once. MultiMailSenderInfo extends MailSenderInfo with arrays
 * of receivers and ccs.
 */
package com.tencent.component.network.mail;

import android.os.Environment;

import com.tencent.component.network.mail.smtp.SmtpEmailSender;

import dalvik.system.Zygote;

public class MultiMailsender
{
  public static final String LOG_DIR = Environment.getExternalStorageDirectory() + "/Tencent/Qzone/";

  public MultiMailsender()
  {
    Zygote.class.getName();
  }

  public boolean sendMail(MultiMailSenderInfo info)
  {
    SmtpEmailSender sender = new SmtpEmailSender();
    sender.setReportToMM(true);
    sender.setSmtpHost(info.getMailServerHost());
    // Integer.parseInt throws NumberFormatException when the configured port is null or not a
    // decimal number, before anything is sent.
    sender.setSmtpPort(Integer.parseInt(info.getMailServerPort()));
    // Credentials are set only when isValidate() is true; otherwise the sender gets no user or
    // password.
    if (info.isValidate())
    {
      sender.setSmtpUser(info.getUserName());
      sender.setSmtpPass(info.getPassword());
    }
    sender.setSenderMail(info.getFromAddress());
    String[] receivers = info.getReceivers();
    // A non-null receivers array replaces the single to-address entirely, even when the array is
    // empty.
    if (receivers != null)
    {
      for (int i = 0; i < receivers.length; i++)
        sender.addRecipient(receivers[i], null);
    }
    else
    {
      sender.addRecipient(info.getToAddress(), null);
    }
    sender.setSubject(info.getSubject());
    sender.setContent(info.getContent());
    String[] attachFileNames = info.getAttachFileNames();
    if (attachFileNames != null)
    {
      for (int i = 0; i < attachFileNames.length; i++)
        sender.addAttachment(attachFileNames[i]);
    }
    return sender.send();
  }

  public static class MultiMailSenderInfo extends MailSenderInfo
  {
    private String[] ccs;
    private String[] receivers;

    public MultiMailSenderInfo()
    {
      Zygote.class.getName();
    }

    public String[] getCcs()
    {
      return this.ccs;
    }

    public String[] getReceivers()
    {
      return this.receivers;
    }

    public void setCcs(String[] ccs)
    {
      this.ccs = ccs;
    }

    public void setReceivers(String[] receivers)
    {
      this.receivers = receivers;
    }
  }
}
