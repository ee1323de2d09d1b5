/*
 * Wraps one optional JCE list of GameItemInfoWithRank under tag 0; a null list is left out on
 * write.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class FrdPlayGameList
  extends JceStruct
{
  public ArrayList<GameItemInfoWithRank> item_list;
  
  public FrdPlayGameList()
  {
    Zygote.class.getName();this.item_list = null; }
  
  public void writeTo(JceOutputStream outputStream) { if (this.item_list != null) {
      outputStream.write(this.item_list, 0);
    }
  }
  
  /**
   * Sample list built once on the first read and shared by every instance; its single element
   * tells the stream the element type to decode for tag 0.
   */
  static ArrayList<GameItemInfoWithRank> cache_item_list;
  public void readFrom(JceInputStream inputStream) {
    if (cache_item_list == null)
    {
      cache_item_list = new ArrayList();
      GameItemInfoWithRank itemWithRank = new GameItemInfoWithRank();
      cache_item_list.add(itemWithRank);
    }
    this.item_list = ((ArrayList)inputStream.read(cache_item_list, 0, false));
  }
}
