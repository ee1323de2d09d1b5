/*
 * Encodes a friend feed entry: a friend uin, nick and portrait, a nested GameItemInfo and two
 * display strings, all as optional JCE fields under tags 0 to 5. writeTo leaves null reference
 * fields out of the stream, and readFrom treats every tag as optional, so a partly filled entry
 * still encodes and decodes.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class FeedsInfo
  extends JceStruct
{
  public long frd_uin;
  public String frd_nick;
  public String frd_portrait;
  public GameItemInfo item_info;
  public String dis;
  public String op_dis;
  
  public FeedsInfo()
  {
    Zygote.class.getName();this.frd_uin = 0L;this.frd_nick = "";this.frd_portrait = "";this.item_info = null;this.dis = "";this.op_dis = ""; }
  
  public void writeTo(JceOutputStream outputStream) { outputStream.write(this.frd_uin, 0);
    if (this.frd_nick != null) {
      outputStream.write(this.frd_nick, 1);
    }
    if (this.frd_portrait != null) {
      outputStream.write(this.frd_portrait, 2);
    }
    if (this.item_info != null) {
      outputStream.write(this.item_info, 3);
    }
    if (this.dis != null) {
      outputStream.write(this.dis, 4);
    }
    if (this.op_dis != null) {
      outputStream.write(this.op_dis, 5);
    }
  }
  
  /**
   * One GameItemInfo template shared by all instances and built on the first read; it tells the
   * stream which struct type to decode at tag 3.
   */
  static GameItemInfo cache_item_info;
  public void readFrom(JceInputStream inputStream) {
    this.frd_uin = inputStream.read(this.frd_uin, 0, false);
    this.frd_nick = inputStream.readString(1, false);
    this.frd_portrait = inputStream.readString(2, false);
    if (cache_item_info == null)
    {
      cache_item_info = new GameItemInfo();
    }
    this.item_info = ((GameItemInfo)inputStream.read(cache_item_info, 3, false));
    this.dis = inputStream.readString(4, false);
    this.op_dis = inputStream.readString(5, false);
  }
}
