package EVBEBEX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

/**
 * One image variant: url, width, height, type, raw data and pivot at tags 0 to 5.
 */
public final class PictureURL extends JceStruct
{
  static byte[] cache_data;
  static PicturePivot cache_pivot;
  public byte[] data;
  /**
   * height has no initializer and so starts at the long default 0, the same as width.
   */
  public long height;
  public PicturePivot pivot = null;
  public byte type = 0;
  public String url = "";
  public long width = 0L;

  static
  {
    // The one-byte array only marks tag 4 as a byte array for the reader.
    cache_data = new byte[1];
    cache_data[0] = 0;
    cache_pivot = new PicturePivot();
  }

  public PictureURL()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    if (this.url != null)
      paramJceOutputStream.write(this.url, 0);
    paramJceOutputStream.write(this.width, 1);
    paramJceOutputStream.write(this.height, 2);
    paramJceOutputStream.write(this.type, 3);
    if (this.data != null)
      paramJceOutputStream.write(this.data, 4);
    if (this.pivot != null)
      paramJceOutputStream.write(this.pivot, 5);
  }

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.url = paramJceInputStream.readString(0, false);
    // A missing numeric tag keeps the current value, so a freshly built instance reads it as 0.
    this.width = paramJceInputStream.read(this.width, 1, false);
    this.height = paramJceInputStream.read(this.height, 2, false);
    this.type = paramJceInputStream.read(this.type, 3, false);
    this.data = ((byte[])paramJceInputStream.read(cache_data, 4, false));
    this.pivot = ((PicturePivot)paramJceInputStream.read(cache_pivot, 5, false));
  }
}
