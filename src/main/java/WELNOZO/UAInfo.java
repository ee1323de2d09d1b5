/*
 * Carries a qua string and a device string as JCE tags 0 and 1, both written unconditionally and
 * both required when read, so the two methods must keep those tags in step.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class UAInfo extends JceStruct
{
  public String qua = "";
  public String device = "";

  public UAInfo()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream output)
  {
    output.write(this.qua, 0);
    output.write(this.device, 1);
  }

  public void readFrom(JceInputStream input)
  {
    this.qua = input.readString(0, true);
    this.device = input.readString(1, true);
  }
}
