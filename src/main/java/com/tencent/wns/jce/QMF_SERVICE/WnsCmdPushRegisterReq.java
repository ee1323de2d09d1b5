/*
 * Holds a push-registration request of thirteen fields and encodes it in JCE tagged form under
 * tags 0 to 12, in the order UID, devicetoken, onoff, dnd, dnd_begin, dnd_end, sUID, onoff_flag,
 * Wp8Uri, scene, push_template, mi_regid, huawei_token. It defines only the two conversion
 * methods, with no equals, clone or display overrides. Its byte-array prototypes are built once,
 * when the class is initialized.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class WnsCmdPushRegisterReq extends JceStruct
{
  static byte[] cache_UID;
  static byte[] cache_devicetoken;
  /**
   * dnd and onoff start true and onoff_flag starts at 1, so decoding into a fresh instance a
   * stream that lacks tags 2, 3 or 7 leaves those values.
   */
  public boolean dnd = true;
  public byte[] UID = null;
  public byte[] devicetoken = null;
  public boolean onoff = true;
  public short dnd_begin = 0;
  public short dnd_end = 0;
  public String sUID = "";
  public int onoff_flag = 1;
  public String Wp8Uri = "";
  public short scene = 0;
  public String push_template = "";
  public String mi_regid = "";
  public String huawei_token = "";

  /**
   * Filled eagerly when the class is initialized, which is why readFrom can use the caches without
   * a null check.
   */
  static
  {
    cache_UID = new byte[1];
    cache_UID[0] = 0;
    cache_devicetoken = new byte[1];
    cache_devicetoken[0] = 0;
  }

  public WnsCmdPushRegisterReq()
  {
    Zygote.class.getName();
  }

  /**
   * Parameters put UID and devicetoken first and onoff before dnd, matching tag order rather than
   * field declaration order.
   */
  public WnsCmdPushRegisterReq(byte[] UID, byte[] devicetoken, boolean onoff, boolean dnd, short dnd_begin, short dnd_end, String sUID, int onoff_flag, String Wp8Uri, short scene, String push_template, String mi_regid, String huawei_token)
  {
    Zygote.class.getName();
    this.UID = UID;
    this.devicetoken = devicetoken;
    this.onoff = onoff;
    this.dnd = dnd;
    this.dnd_begin = dnd_begin;
    this.dnd_end = dnd_end;
    this.sUID = sUID;
    this.onoff_flag = onoff_flag;
    this.Wp8Uri = Wp8Uri;
    this.scene = scene;
    this.push_template = push_template;
    this.mi_regid = mi_regid;
    this.huawei_token = huawei_token;
  }

  public void readFrom(JceInputStream inputStream)
  {
    this.UID = ((byte[])inputStream.read(cache_UID, 0, false));
    this.devicetoken = ((byte[])inputStream.read(cache_devicetoken, 1, false));
    this.onoff = inputStream.read(this.onoff, 2, false);
    this.dnd = inputStream.read(this.dnd, 3, false);
    this.dnd_begin = inputStream.read(this.dnd_begin, 4, false);
    this.dnd_end = inputStream.read(this.dnd_end, 5, false);
    this.sUID = inputStream.readString(6, false);
    this.onoff_flag = inputStream.read(this.onoff_flag, 7, false);
    this.Wp8Uri = inputStream.readString(8, false);
    this.scene = inputStream.read(this.scene, 9, false);
    this.push_template = inputStream.readString(10, false);
    this.mi_regid = inputStream.readString(11, false);
    this.huawei_token = inputStream.readString(12, false);
  }

  public void writeTo(JceOutputStream outputStream)
  {
    if (this.UID != null)
      outputStream.write(this.UID, 0);
    if (this.devicetoken != null)
      outputStream.write(this.devicetoken, 1);
    // The booleans, shorts and the int are written on every call; only the reference fields are
    // guarded against null.
    outputStream.write(this.onoff, 2);
    outputStream.write(this.dnd, 3);
    outputStream.write(this.dnd_begin, 4);
    outputStream.write(this.dnd_end, 5);
    if (this.sUID != null)
      outputStream.write(this.sUID, 6);
    outputStream.write(this.onoff_flag, 7);
    if (this.Wp8Uri != null)
      outputStream.write(this.Wp8Uri, 8);
    outputStream.write(this.scene, 9);
    if (this.push_template != null)
      outputStream.write(this.push_template, 10);
    if (this.mi_regid != null)
      outputStream.write(this.mi_regid, 11);
    if (this.huawei_token != null)
      outputStream.write(this.huawei_token, 12);
  }
}
