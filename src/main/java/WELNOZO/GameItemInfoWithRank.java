/*
 * Pairs one GameItemInfo with a list of SRankInfo entries under JCE tags 0 and 1; both are
 * optional on read and are skipped on write when null.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class GameItemInfoWithRank
  extends JceStruct
{
  public GameItemInfo item_info;
  public ArrayList<SRankInfo> rank_list;
  
  public GameItemInfoWithRank()
  {
    Zygote.class.getName();this.item_info = null;this.rank_list = null; }
  
  public void writeTo(JceOutputStream outputStream) { if (this.item_info != null) {
      outputStream.write(this.item_info, 0);
    }
    if (this.rank_list != null) {
      outputStream.write(this.rank_list, 1);
    }
  }
  
  /**
   * Templates created once and shared by all instances: the GameItemInfo gives the struct type at
   * tag 0, and the one-element list gives the element type for the rank list at tag 1.
   */
  static GameItemInfo cache_item_info;
  static ArrayList<SRankInfo> cache_rank_list;
  public void readFrom(JceInputStream inputStream) {
    if (cache_item_info == null)
    {
      cache_item_info = new GameItemInfo();
    }
    this.item_info = ((GameItemInfo)inputStream.read(cache_item_info, 0, false));
    if (cache_rank_list == null)
    {
      cache_rank_list = new ArrayList();
      SRankInfo rankInfo = new SRankInfo();
      cache_rank_list.add(rankInfo);
    }
    this.rank_list = ((ArrayList)inputStream.read(cache_rank_list, 1, false));
  }
}
