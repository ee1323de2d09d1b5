/*
 * Holds an x and y integer pair as a JCE struct. Both are always written under tags 0 and 1, and a
 * tag missing on read leaves that field's current value.
 */
package EVBEBEX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class PicturePivot extends JceStruct
{
  public int xCoord;
  public int yCoord;

  public PicturePivot()
  {
    Zygote.class.getName();
    this.xCoord = 0;
    this.yCoord = 0;
  }

  public void writeTo(JceOutputStream out)
  {
    out.write(this.xCoord, 0);
    out.write(this.yCoord, 1);
  }

  public void readFrom(JceInputStream in)
  {
    this.xCoord = in.read(this.xCoord, 0, false);
    this.yCoord = in.read(this.yCoord, 1, false);
  }
}
