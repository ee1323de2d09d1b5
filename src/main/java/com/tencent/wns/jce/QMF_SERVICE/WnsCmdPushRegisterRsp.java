/*
 * Holds a push-registration reply made of UID and sUID and maps it to JCE tags 1 and 2; neither
 * readFrom nor writeTo uses tag 0. A peer that encodes these fields must use the same tags, or the
 * reads will not find them. equals compares both fields, and clone returns a shallow copy.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

public final class WnsCmdPushRegisterRsp extends JceStruct
  implements Cloneable
{
  static byte[] cache_UID;
  public byte[] UID = null;
  public String sUID = "";

  public WnsCmdPushRegisterRsp()
  {
    Zygote.class.getName();
  }

  public WnsCmdPushRegisterRsp(byte[] UID, String sUID)
  {
    Zygote.class.getName();
    this.UID = UID;
    this.sUID = sUID;
  }

  public String className()
  {
    return "QMF_SERVICE.WnsCmdPushRegisterRsp";
  }

  public Object clone()
  {
    Object clonedObject = null;
    try
    {
      clonedObject = super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      assert (false);
    }
    return clonedObject;
  }

  public boolean equals(Object other)
  {
    boolean equal = false;
    if (other != null)
    {
      // Unchecked cast: an argument of another class throws ClassCastException.
      WnsCmdPushRegisterRsp otherRsp = (WnsCmdPushRegisterRsp)other;
      if ((JceUtil.equals(this.UID, otherRsp.UID)) && (JceUtil.equals(this.sUID, otherRsp.sUID)))
        equal = true;
    }
    return equal;
  }

  public String fullClassName()
  {
    return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdPushRegisterRsp";
  }

  public String getSUID()
  {
    return this.sUID;
  }

  public byte[] getUID()
  {
    return this.UID;
  }

  // No key fields are defined, so every instance hashes to 0.
  public int hashCode()
  {
    // Runs on every hashCode call, printing a stack trace before the constant is returned.
    try
    {
      throw new Exception("Need define key first!");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }

  public void readFrom(JceInputStream inputStream)
  {
    if (cache_UID == null)
    {
      cache_UID = new byte[1];
      cache_UID[0] = 0;
    }
    // UID is read from tag 1, not 0 as in the login structs, matching writeTo below.
    this.UID = ((byte[])inputStream.read(cache_UID, 1, false));
    this.sUID = inputStream.readString(2, false);
  }

  public void setSUID(String sUID)
  {
    this.sUID = sUID;
  }

  public void setUID(byte[] uid)
  {
    this.UID = uid;
  }

  public void writeTo(JceOutputStream outputStream)
  {
    // A null UID or sUID is omitted; a default instance still writes sUID because it starts as an
    // empty string, not null.
    if (this.UID != null)
      outputStream.write(this.UID, 1);
    if (this.sUID != null)
      outputStream.write(this.sUID, 2);
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.UID, "UID");
    displayer.display(this.sUID, "sUID");
  }

  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.displaySimple(this.UID, true);
    displayer.displaySimple(this.sUID, false);
  }
}
