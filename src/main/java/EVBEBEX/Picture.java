/*
 * Describes one image as a map from byte keys to PictureURL entries plus a dominant colour string,
 * JCE-encoded under tags 0 and 1.
 */
package EVBEBEX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.Map;

public final class Picture extends JceStruct
{
  static Map<Byte, PictureURL> cache_urls;
  public String dominant_color;
  public Map<Byte, PictureURL> urls;

  /**
   * The single dummy entry tells the decoder that the map under tag 0 has Byte keys and PictureURL
   * values.
   */
  static
  {
    cache_urls = new HashMap();
    Byte key = Byte.valueOf((byte) 0);
    PictureURL value = new PictureURL();
    cache_urls.put(key, value);
  }

  public Picture()
  {
    Zygote.class.getName();
    this.urls = null;
    this.dominant_color = "";
  }

  public void writeTo(JceOutputStream out)
  {
    if (this.urls != null)
      out.write(this.urls, 0);
    if (this.dominant_color != null)
      out.write(this.dominant_color, 1);
  }

  public void readFrom(JceInputStream in)
  {
    this.urls = ((Map)in.read(cache_urls, 0, false));
    this.dominant_color = in.readString(1, false);
  }
}
