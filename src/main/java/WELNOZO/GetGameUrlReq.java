/*
 * Carries a single URL string as JCE tag 0, written without a null check and read as required, so
 * both methods must keep that tag identical.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class GetGameUrlReq extends JceStruct
{
  public String req_url = "";

  public GetGameUrlReq()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream output)
  {
    output.write(this.req_url, 0);
  }

  public void readFrom(JceInputStream input)
  {
    this.req_url = input.readString(0, true);
  }
}
