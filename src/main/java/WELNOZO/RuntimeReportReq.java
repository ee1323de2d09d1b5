/*
 * Wraps a single URL as required JCE tag 0, written without a null check and read back under the
 * same tag; changing the tag breaks decoding on the other side.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class RuntimeReportReq extends JceStruct
{
  public String url = "";

  public RuntimeReportReq()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream output)
  {
    output.write(this.url, 0);
  }

  public void readFrom(JceInputStream input)
  {
    this.url = input.readString(0, true);
  }
}
