/*
 * Describes one image variant: url, width, height, a byte type, raw bytes and an optional
 * PicturePivot, under JCE tags 0 to 5. These objects are the values in Picture's urls map.
 */
package EVBEBEX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class PictureURL extends JceStruct
{
  static byte[] cache_data;
  static PicturePivot cache_pivot;
  public byte[] data;
  public long height;
  public PicturePivot pivot = null;
  public byte type = 0;
  public String url = "";
  public long width = 0L;

  /**
   * The one-byte array and the new PicturePivot serve only as type templates for decoding tags 4
   * and 5, and every instance shares them.
   */
  static
  {
    cache_data = new byte[1];
    cache_data[0] = 0;
    cache_pivot = new PicturePivot();
  }

  public PictureURL()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream out)
  {
    if (this.url != null)
      out.write(this.url, 0);
    out.write(this.width, 1);
    out.write(this.height, 2);
    out.write(this.type, 3);
    if (this.data != null)
      out.write(this.data, 4);
    if (this.pivot != null)
      out.write(this.pivot, 5);
  }

  public void readFrom(JceInputStream in)
  {
    this.url = in.readString(0, false);
    this.width = in.read(this.width, 1, false);
    this.height = in.read(this.height, 2, false);
    this.type = in.read(this.type, 3, false);
    this.data = ((byte[])in.read(cache_data, 4, false));
    this.pivot = ((PicturePivot)in.read(cache_pivot, 5, false));
  }
}
