/*
 * Holds a login request and converts it to and from the JCE tagged binary format, with UID,
 * devicetoken, flag and sUID under tags 0 to 3. writeTo and readFrom must use the same tag
 * numbers, so a tag changed in one method has to change in the other. Static one-byte arrays are
 * created on the first decode and reused by every later decode. equals, clone and the display
 * methods all cover the same four fields.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

public final class WnsCmdLoginReq extends JceStruct
  implements Cloneable
{
  /**
   * Shared by every instance and created on the first readFrom; it is passed to the stream so that
   * tag 0 is decoded as a byte array.
   */
  static byte[] cache_UID;
  static byte[] cache_devicetoken;
  public int flag = 0;
  public byte[] UID = null;
  public byte[] devicetoken = null;
  public String sUID = "";

  public WnsCmdLoginReq()
  {
    // The returned name is discarded; the call changes none of this object's fields.
    Zygote.class.getName();
  }

  public WnsCmdLoginReq(byte[] UID, byte[] devicetoken, int flag, String sUID)
  {
    Zygote.class.getName();
    this.UID = UID;
    this.devicetoken = devicetoken;
    this.flag = flag;
    this.sUID = sUID;
  }

  public String className()
  {
    return "QMF_SERVICE.WnsCmdLoginReq";
  }

  public Object clone()
  {
    // super.clone makes a shallow copy, so the clone shares the UID and devicetoken arrays with
    // this object.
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
      // The cast has no type check, so passing an object of another class throws
      // ClassCastException instead of returning false.
      WnsCmdLoginReq otherReq = (WnsCmdLoginReq)other;
      if ((JceUtil.equals(this.UID, otherReq.UID)) && (JceUtil.equals(this.devicetoken, otherReq.devicetoken)) && (JceUtil.equals(this.flag, otherReq.flag)) && (JceUtil.equals(this.sUID, otherReq.sUID)))
        equal = true;
    }
    return equal;
  }

  public String fullClassName()
  {
    return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginReq";
  }

  public int getFlag()
  {
    return this.flag;
  }

  public String getSUID()
  {
    return this.sUID;
  }

  public byte[] getUID()
  {
    return this.UID;
  }

  public byte[] getDevicetoken()
  {
    return this.devicetoken;
  }

  // No key fields are defined, so every instance hashes to 0.
  public int hashCode()
  {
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
    this.UID = ((byte[])inputStream.read(cache_UID, 0, false));
    if (cache_devicetoken == null)
    {
      cache_devicetoken = new byte[1];
      cache_devicetoken[0] = 0;
    }
    this.devicetoken = ((byte[])inputStream.read(cache_devicetoken, 1, false));
    // Passing the current flag means a stream without tag 2 leaves flag as it was, for example 0
    // on a fresh instance.
    this.flag = inputStream.read(this.flag, 2, false);
    this.sUID = inputStream.readString(3, false);
  }

  public void setFlag(int flag)
  {
    this.flag = flag;
  }

  public void setSUID(String sUID)
  {
    this.sUID = sUID;
  }

  public void setUID(byte[] uid)
  {
    this.UID = uid;
  }

  public void setDevicetoken(byte[] devicetoken)
  {
    this.devicetoken = devicetoken;
  }

  public void writeTo(JceOutputStream outputStream)
  {
    // A null reference is skipped, so its tag is absent from the output; flag is a primitive and
    // is written on every call.
    if (this.UID != null)
      outputStream.write(this.UID, 0);
    if (this.devicetoken != null)
      outputStream.write(this.devicetoken, 1);
    outputStream.write(this.flag, 2);
    if (this.sUID != null)
      outputStream.write(this.sUID, 3);
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.UID, "UID");
    displayer.display(this.devicetoken, "devicetoken");
    displayer.display(this.flag, "flag");
    displayer.display(this.sUID, "sUID");
  }

  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.displaySimple(this.UID, true);
    displayer.displaySimple(this.devicetoken, true);
    displayer.displaySimple(this.flag, true);
    displayer.displaySimple(this.sUID, false);
  }
}
