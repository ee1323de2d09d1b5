/*
 * Pairs an icon URL with a GameItemList as JCE tags 0 and 1. Both are optional in each direction:
 * writeTo skips a null field, and readFrom accepts a stream with either tag missing.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class RecNativeGameList extends JceStruct
{
  /**
   * Prototype built on the first readFrom and shared by all instances, so the reader knows to
   * decode tag 1 as a GameItemList.
   */
  static GameItemList cache_native_list;
  public String url_icon = "";
  public GameItemList native_list = null;

  public RecNativeGameList()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream output)
  {
    if (this.url_icon != null)
      output.write(this.url_icon, 0);
    if (this.native_list != null)
      output.write(this.native_list, 1);
  }

  public void readFrom(JceInputStream input)
  {
    this.url_icon = input.readString(0, false);
    if (cache_native_list == null)
      cache_native_list = new GameItemList();
    this.native_list = ((GameItemList)input.read(cache_native_list, 1, false));
  }
}
