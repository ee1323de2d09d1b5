/*
 * Encodes a new-item flag and two long counters as JCE tags 0 to 2.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class IconInfo extends JceStruct
{
  public boolean has_new = false;
  public long has_num = 0L;
  public long ad_id = 0L;

  public IconInfo()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream output)
  {
    output.write(this.has_new, 0);
    output.write(this.has_num, 1);
    output.write(this.ad_id, 2);
  }

  public void readFrom(JceInputStream input)
  {
    // All three reads are optional and pass the current field as the default, so an absent tag
    // keeps the existing value; on a fresh object, a missing tag 1 leaves has_num at 0.
    this.has_new = input.read(this.has_new, 0, false);
    this.has_num = input.read(this.has_num, 1, false);
    this.ad_id = input.read(this.ad_id, 2, false);
  }
}
