/*
 * Holds a family id, name and icon as a JCE struct, writing them under tags 0, 1 and 2 and reading
 * them back from the same tags.
 */
package EVBEBEX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class LivingFamilyInfo extends JceStruct
{
  public String familyIcon;
  public String familyId;
  public String familyName;

  public LivingFamilyInfo()
  {
    Zygote.class.getName();
    this.familyId = "";
    this.familyName = "";
    this.familyIcon = "";
  }

  /**
   * Each string is written only when it is non-null, so a field set to null is left out of the
   * encoded output.
   */
  public void writeTo(JceOutputStream out)
  {
    if (this.familyId != null)
      out.write(this.familyId, 0);
    if (this.familyName != null)
      out.write(this.familyName, 1);
    if (this.familyIcon != null)
      out.write(this.familyIcon, 2);
  }

  public void readFrom(JceInputStream in)
  {
    this.familyId = in.readString(0, false);
    this.familyName = in.readString(1, false);
    this.familyIcon = in.readString(2, false);
  }
}
