/*
 * Carries a list of openid strings and an integer appid, JCE-encoded with the list at tag 0 and
 * appid at tag 1.
 */
package RENVOVIK;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class mobile_openid2uin_req extends JceStruct
  implements Cloneable
{
  static ArrayList<String> cache_openid_vector;
  public int appid;
  public ArrayList<String> openid_vector;

  public mobile_openid2uin_req()
  {
    Zygote.class.getName();
    this.openid_vector = null;
    this.appid = 0;
  }

  public void writeTo(JceOutputStream out)
  {
    if (this.openid_vector != null)
      out.write(this.openid_vector, 0);
    out.write(this.appid, 1);
  }

  public void readFrom(JceInputStream in)
  {
    // The template list is built on the first readFrom and reused after that. Its single empty
    // string marks the element type as String.
    if (cache_openid_vector == null)
    {
      cache_openid_vector = new ArrayList();
      cache_openid_vector.add("");
    }
    this.openid_vector = ((ArrayList)in.read(cache_openid_vector, 0, false));
    this.appid = in.read(this.appid, 1, false);
  }
}
