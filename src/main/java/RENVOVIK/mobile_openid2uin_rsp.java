package RENVOVIK;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.Map;

/**
 * Response mapping each openid to a long. A null map is left out of the stream, so readers must
 * allow tag 0 to be missing.
 */
public final class mobile_openid2uin_rsp extends JceStruct
  implements Cloneable
{
  static Map<String, Long> cache_uin_map;
  public Map<String, Long> uin_map;

  public mobile_openid2uin_rsp()
  {
    Zygote.class.getName();
    this.uin_map = null;
  }

  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    if (this.uin_map != null)
      paramJceOutputStream.write(this.uin_map, 0);
  }

  public void readFrom(JceInputStream paramJceInputStream)
  {
    if (cache_uin_map == null)
    {
      // The entry with an empty key and a zero value only gives the reader the key and value
      // types.
      cache_uin_map = new HashMap();
      Long localLong = Long.valueOf(0L);
      cache_uin_map.put("", localLong);
    }
    this.uin_map = ((Map)paramJceInputStream.read(cache_uin_map, 0, false));
  }
}
