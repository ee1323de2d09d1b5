/*
 * Carries a login response of three byte arrays and a string and serializes it in the JCE tagged
 * format, with GTKEY_B2, B2, UID and sUID under tags 0 to 3. readFrom and writeTo walk the tags in
 * the same ascending order. Three static prototype arrays tell the stream to decode each
 * byte-array tag; they are created on the first decode and then shared by all instances. Equality
 * compares all four fields through JceUtil.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

public final class WnsCmdLoginRsp extends JceStruct
  implements Cloneable
{
  /**
   * Used by readFrom as the type hint for tag 1 and shared by all instances.
   */
  static byte[] cache_B2;
  static byte[] cache_GTKEY_B2;
  static byte[] cache_UID;
  public byte[] B2 = null;
  public byte[] UID = null;
  public byte[] GTKEY_B2 = null;
  public String sUID = "";

  public WnsCmdLoginRsp()
  {
    Zygote.class.getName();
  }

  /**
   * Arguments follow tag order (0, 1, 2, 3) rather than the order in which the fields are
   * declared.
   */
  public WnsCmdLoginRsp(byte[] GTKEY_B2, byte[] B2, byte[] UID, String sUID)
  {
    Zygote.class.getName();
    this.GTKEY_B2 = GTKEY_B2;
    this.B2 = B2;
    this.UID = UID;
    this.sUID = sUID;
  }

  public String className()
  {
    return "QMF_SERVICE.WnsCmdLoginRsp";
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
      // Unchecked cast: an argument of any other class throws ClassCastException rather than
      // giving false.
      WnsCmdLoginRsp otherRsp = (WnsCmdLoginRsp)other;
      if ((JceUtil.equals(this.GTKEY_B2, otherRsp.GTKEY_B2)) && (JceUtil.equals(this.B2, otherRsp.B2)) && (JceUtil.equals(this.UID, otherRsp.UID)) && (JceUtil.equals(this.sUID, otherRsp.sUID)))
        equal = true;
    }
    return equal;
  }

  public String fullClassName()
  {
    return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginRsp";
  }

  public byte[] getB2()
  {
    return this.B2;
  }

  public byte[] getGTKEY_B2()
  {
    return this.GTKEY_B2;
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
    try
    {
      // The exception is thrown only to be caught below, so each call prints a stack trace and
      // then returns 0.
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
    // Each cache is checked and filled just before its own read, so its prototype exists before
    // the stream needs it.
    if (cache_GTKEY_B2 == null)
    {
      cache_GTKEY_B2 = new byte[1];
      cache_GTKEY_B2[0] = 0;
    }
    this.GTKEY_B2 = ((byte[])inputStream.read(cache_GTKEY_B2, 0, false));
    if (cache_B2 == null)
    {
      cache_B2 = new byte[1];
      cache_B2[0] = 0;
    }
    this.B2 = ((byte[])inputStream.read(cache_B2, 1, false));
    if (cache_UID == null)
    {
      cache_UID = new byte[1];
      cache_UID[0] = 0;
    }
    this.UID = ((byte[])inputStream.read(cache_UID, 2, false));
    this.sUID = inputStream.readString(3, false);
  }

  public void setB2(byte[] b2)
  {
    this.B2 = b2;
  }

  public void setGTKEY_B2(byte[] gtkeyB2)
  {
    this.GTKEY_B2 = gtkeyB2;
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
    // Every field here is a reference, so each null one is left out; an instance built with all
    // four arguments null writes no tags at all.
    if (this.GTKEY_B2 != null)
      outputStream.write(this.GTKEY_B2, 0);
    if (this.B2 != null)
      outputStream.write(this.B2, 1);
    if (this.UID != null)
      outputStream.write(this.UID, 2);
    if (this.sUID != null)
      outputStream.write(this.sUID, 3);
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.GTKEY_B2, "GTKEY_B2");
    displayer.display(this.B2, "B2");
    displayer.display(this.UID, "UID");
    displayer.display(this.sUID, "sUID");
  }

  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.displaySimple(this.GTKEY_B2, true);
    displayer.displaySimple(this.B2, true);
    displayer.displaySimple(this.UID, true);
    displayer.displaySimple(this.sUID, false);
  }
}
