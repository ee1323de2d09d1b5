/*
 * Holds one page of GameItemInfo entries together with a has_more flag, an extra-info string and
 * an optional title. Tags 0 to 2 are required on read; tag 3 is unused, and the title sits at tag
 * 4.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class GameItemList
  extends JceStruct
{
  public ArrayList<GameItemInfo> item_list;
  public boolean has_more;
  public String extinfo;
  public String list_title;
  
  public GameItemList()
  {
    Zygote.class.getName();this.item_list = null;this.has_more = false;this.extinfo = "";this.list_title = ""; }
  
  public void writeTo(JceOutputStream outputStream) { outputStream.write(this.item_list, 0);
    outputStream.write(this.has_more, 1);
    outputStream.write(this.extinfo, 2);
    if (this.list_title != null) {
      outputStream.write(this.list_title, 4);
    }
  }
  
  /**
   * One-element sample list shared by all instances and built on the first read; its element marks
   * tag 0 as a list of GameItemInfo.
   */
  static ArrayList<GameItemInfo> cache_item_list;
  public void readFrom(JceInputStream inputStream) {
    if (cache_item_list == null)
    {
      cache_item_list = new ArrayList();
      GameItemInfo itemInfo = new GameItemInfo();
      cache_item_list.add(itemInfo);
    }
    this.item_list = ((ArrayList)inputStream.read(cache_item_list, 0, true));
    this.has_more = inputStream.read(this.has_more, 1, true);
    this.extinfo = inputStream.readString(2, true);
    this.list_title = inputStream.readString(4, false);
  }
}
