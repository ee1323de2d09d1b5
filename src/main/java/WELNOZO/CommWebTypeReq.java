/*
 * Wraps a request parameter string and an extra-info string as JCE strings under tags 0 and 1, the
 * same two-tag layout CommWebTypeRsp uses.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class CommWebTypeReq
  extends JceStruct
{
  public String req_params;
  public String ext_info;
  
  public CommWebTypeReq()
  {
    Zygote.class.getName();this.req_params = "";this.ext_info = ""; }
  
  public void writeTo(JceOutputStream outputStream) { outputStream.write(this.req_params, 0);
    outputStream.write(this.ext_info, 1);
  }
  
  /**
   * Both tags are read as required, so a stream missing either one fails to decode.
   */
  public void readFrom(JceInputStream inputStream) {
    this.req_params = inputStream.readString(0, true);
    this.ext_info = inputStream.readString(1, true);
  }
}
