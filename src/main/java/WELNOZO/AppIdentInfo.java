/*
 * Encodes four strings (ident_id, start_schema, download_link, pack_size) under JCE tags 0 to 3
 * and decodes them back in the same order.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class AppIdentInfo
  extends JceStruct
{
  public String ident_id;
  public String start_schema;
  public String download_link;
  public String pack_size;
  
  public AppIdentInfo()
  {
    Zygote.class.getName();this.ident_id = "";this.start_schema = "";this.download_link = "";this.pack_size = ""; }
  
  public void writeTo(JceOutputStream outputStream) { outputStream.write(this.ident_id, 0);
    outputStream.write(this.start_schema, 1);
    outputStream.write(this.download_link, 2);
    outputStream.write(this.pack_size, 3);
  }
  
  /**
   * All four tags are required, so decoding fails if any of them is missing; writeTo has no null
   * checks, so keep these fields non-null before writing.
   */
  public void readFrom(JceInputStream inputStream) {
    this.ident_id = inputStream.readString(0, true);
    this.start_schema = inputStream.readString(1, true);
    this.download_link = inputStream.readString(2, true);
    this.pack_size = inputStream.readString(3, true);
  }
}
