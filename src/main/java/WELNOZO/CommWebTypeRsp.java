/*
 * Wraps a JSON data string and an extra-info string as JCE string tags 0 and 1, the response side
 * of CommWebTypeReq's layout.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class CommWebTypeRsp
  extends JceStruct
{
  public String json_data;
  public String ext_info;
  
  public CommWebTypeRsp()
  {
    Zygote.class.getName();this.json_data = "";this.ext_info = ""; }
  
  public void writeTo(JceOutputStream outputStream) { outputStream.write(this.json_data, 0);
    outputStream.write(this.ext_info, 1);
  }
  
  /**
   * Decoding fails if either tag is missing, since both are read as required.
   */
  public void readFrom(JceInputStream inputStream) {
    this.json_data = inputStream.readString(0, true);
    this.ext_info = inputStream.readString(1, true);
  }
}
