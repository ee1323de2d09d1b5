/*
 * Pairs a returned URL with a cookie string in a JCE struct, with the URL under tag 0 and the
 * cookies under tag 1. Both are written unconditionally and both are required when read back.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class GetGameUrlRsp extends JceStruct
{
  public String rsp_url = "";
  public String cookies = "";

  public GetGameUrlRsp()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream output)
  {
    output.write(this.rsp_url, 0);
    output.write(this.cookies, 1);
  }

  public void readFrom(JceInputStream input)
  {
    this.rsp_url = input.readString(0, true);
    this.cookies = input.readString(1, true);
  }
}
