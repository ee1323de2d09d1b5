/*
 * Describes one address entry of ip, port, apn and remark and converts it to and from JCE tags 0
 * to 3, in that order. WnsCmdSpeed4TestReq decodes its speed4test list into this type, so that
 * list's wire layout depends on these tags. The three numeric fields are written on every encode,
 * while remark is left out when null.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

public final class WnsIpInfo extends JceStruct
  implements Cloneable
{
  public byte apn = 0;
  public int ip = 0;
  /**
   * Held as a signed short, so ports above 32767 appear negative: 40000 is stored as -25536, and
   * (port & 0xFFFF) gives 40000 back.
   */
  public short port = 0;
  public String remark = "";

  public WnsIpInfo()
  {
    Zygote.class.getName();
  }

  /**
   * Takes ip, port and apn in tag order, unlike the field declarations, which list apn first.
   */
  public WnsIpInfo(int ip, short port, byte apn, String remark)
  {
    Zygote.class.getName();
    this.ip = ip;
    this.port = port;
    this.apn = apn;
    this.remark = remark;
  }

  public String className()
  {
    return "QMF_SERVICE.WnsIpInfo";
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
      WnsIpInfo otherInfo = (WnsIpInfo)other;
      if ((JceUtil.equals(this.ip, otherInfo.ip)) && (JceUtil.equals(this.port, otherInfo.port)) && (JceUtil.equals(this.apn, otherInfo.apn)) && (JceUtil.equals(this.remark, otherInfo.remark)))
        equal = true;
    }
    return equal;
  }

  public String fullClassName()
  {
    return "com.tencent.wns.jce.QMF_SERVICE.WnsIpInfo";
  }

  public int getIp()
  {
    return this.ip;
  }

  public byte getApn()
  {
    return this.apn;
  }

  public String getRemark()
  {
    return this.remark;
  }

  public short getPort()
  {
    return this.port;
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
    // Each numeric read is passed the current value, so a missing tag keeps it, for example 0 on a
    // fresh instance.
    this.ip = inputStream.read(this.ip, 0, false);
    this.port = inputStream.read(this.port, 1, false);
    this.apn = inputStream.read(this.apn, 2, false);
    this.remark = inputStream.readString(3, false);
  }

  public void setIp(int ip)
  {
    this.ip = ip;
  }

  public void setPort(short port)
  {
    this.port = port;
  }

  public void setApn(byte apn)
  {
    this.apn = apn;
  }

  public void setRemark(String remark)
  {
    this.remark = remark;
  }

  public void writeTo(JceOutputStream outputStream)
  {
    outputStream.write(this.ip, 0);
    outputStream.write(this.port, 1);
    outputStream.write(this.apn, 2);
    if (this.remark != null)
      outputStream.write(this.remark, 3);
  }

  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.ip, "ip");
    displayer.display(this.port, "port");
    displayer.display(this.apn, "apn");
    displayer.display(this.remark, "remark");
  }

  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.displaySimple(this.ip, true);
    displayer.displaySimple(this.port, true);
    displayer.displaySimple(this.apn, true);
    displayer.displaySimple(this.remark, false);
  }
}
