/*
 * Request for one game's info under JCE tags 0 to 5: a huin and an appid, an optional UAInfo, two
 * boolean switches and a list of int part flags. Only huin and appid are required on read. The
 * other fields keep their current values when absent, so a fresh instance keeps install_cnt true
 * and frd_list false unless they are sent.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class GetGameInfoReq
  extends JceStruct
{
  public long huin;
  public long appid;
  public UAInfo ua;
  public boolean frd_list;
  public boolean install_cnt;
  public ArrayList<Integer> part_flag;
  
  public GetGameInfoReq()
  {
    Zygote.class.getName();this.huin = 0L;this.appid = 0L;this.ua = null;this.frd_list = false;this.install_cnt = true;this.part_flag = null; }
  
  public void writeTo(JceOutputStream outputStream) { outputStream.write(this.huin, 0);
    outputStream.write(this.appid, 1);
    if (this.ua != null) {
      outputStream.write(this.ua, 2);
    }
    outputStream.write(this.frd_list, 3);
    outputStream.write(this.install_cnt, 4);
    if (this.part_flag != null) {
      outputStream.write(this.part_flag, 5);
    }
  }
  
  /**
   * Templates shared across instances and created lazily: the UAInfo gives the struct type at tag
   * 2, and the list holding Integer 0 gives the element type for part_flag at tag 5.
   */
  static UAInfo cache_ua;
  static ArrayList<Integer> cache_part_flag;
  public void readFrom(JceInputStream inputStream) {
    this.huin = inputStream.read(this.huin, 0, true);
    this.appid = inputStream.read(this.appid, 1, true);
    if (cache_ua == null)
    {
      cache_ua = new UAInfo();
    }
    this.ua = ((UAInfo)inputStream.read(cache_ua, 2, false));
    this.frd_list = inputStream.read(this.frd_list, 3, false);
    this.install_cnt = inputStream.read(this.install_cnt, 4, false);
    if (cache_part_flag == null)
    {
      cache_part_flag = new ArrayList();
      Integer flag = Integer.valueOf(0);
      cache_part_flag.add(flag);
    }
    this.part_flag = ((ArrayList)inputStream.read(cache_part_flag, 5, false));
  }
}
