/*
 * Carries a map from strings to longs at JCE tag 0. writeTo leaves it out while it is null, which
 * is its value after construction.
 */
package RENVOVIK;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.Map;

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

  public void writeTo(JceOutputStream out)
  {
    if (this.uin_map != null)
      out.write(this.uin_map, 0);
  }

  public void readFrom(JceInputStream in)
  {
    // The template map is built once, on the first read. Its single "" to 0L entry gives the
    // decoder String as the key type and Long as the value type.
    if (cache_uin_map == null)
    {
      cache_uin_map = new HashMap();
      Long value = Long.valueOf(0L);
      cache_uin_map.put("", value);
    }
    this.uin_map = ((Map)in.read(cache_uin_map, 0, false));
  }
}
