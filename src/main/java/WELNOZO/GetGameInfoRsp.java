/*
 * Response carrying a game's details under JCE tags 0 to 12: the main GameInfo, install state,
 * friend uins, rank dimensions, a filter result, identity, summary and gift structs, two entrance
 * strings, a recommended GameInfo list and two flags. Only gameinfo and installed are required on
 * read. writeTo writes gameinfo and every primitive unconditionally and skips the other references
 * when null. Nested types are decoded through static template objects shared by every instance.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class GetGameInfoRsp extends JceStruct
{
  public GameInfo gameinfo;
  public boolean installed;
  public ArrayList<Long> play_frd;
  public ArrayList<RankDimInfo> rank_dim;
  public int filt_result;
  public AppIdentInfo ident_info;
  public AppSummaryInfo summary_info;
  public GiftPageInfo gift_info;
  public String gift_entrance;
  public String bbs_entrance;
  public ArrayList<GameInfo> rec_list;
  public boolean has_new_gift;
  public boolean has_rank_dim;
  
  public GetGameInfoRsp()
  {
    // The true defaults for has_new_gift and has_rank_dim act as fallbacks: an optional boolean
    // missing from the stream keeps its current value, so a fresh instance reads has_new_gift as
    // true when tag 11 is absent.
    Zygote.class.getName();this.gameinfo = null;this.installed = true;this.play_frd = null;this.rank_dim = null;this.filt_result = 0;this.ident_info = null;this.summary_info = null;this.gift_info = null;this.gift_entrance = "";this.bbs_entrance = "";this.rec_list = null;this.has_new_gift = true;this.has_rank_dim = true;
  }
  
  public void writeTo(JceOutputStream outputStream) { outputStream.write(this.gameinfo, 0);
    outputStream.write(this.installed, 1);
    if (this.play_frd != null) {
      outputStream.write(this.play_frd, 2);
    }
    if (this.rank_dim != null) {
      outputStream.write(this.rank_dim, 3);
    }
    outputStream.write(this.filt_result, 4);
    if (this.ident_info != null) {
      outputStream.write(this.ident_info, 5);
    }
    if (this.summary_info != null) {
      outputStream.write(this.summary_info, 6);
    }
    if (this.gift_info != null) {
      outputStream.write(this.gift_info, 7);
    }
    if (this.gift_entrance != null) {
      outputStream.write(this.gift_entrance, 8);
    }
    if (this.bbs_entrance != null) {
      outputStream.write(this.bbs_entrance, 9);
    }
    if (this.rec_list != null) {
      outputStream.write(this.rec_list, 10);
    }
    outputStream.write(this.has_new_gift, 11);
    outputStream.write(this.has_rank_dim, 12);
  }

  /**
   * Seven templates, one for each nested struct or list field, created lazily on the first
   * readFrom and shared by all instances; they tell the stream which types to build.
   */
  static GameInfo cache_gameinfo;
  static ArrayList<Long> cache_play_frd;
  static ArrayList<RankDimInfo> cache_rank_dim;
  static AppIdentInfo cache_ident_info;
  static AppSummaryInfo cache_summary_info;
  static GiftPageInfo cache_gift_info;
  static ArrayList<GameInfo> cache_rec_list;

  public void readFrom(JceInputStream inputStream) {
    if (cache_gameinfo == null)
    {
      cache_gameinfo = new GameInfo();
    }
    // gameinfo is required, so a stream without tag 0 fails to decode here, before any later tag
    // is read.
    this.gameinfo = ((GameInfo)inputStream.read(cache_gameinfo, 0, true));
    this.installed = inputStream.read(this.installed, 1, true);
    if (cache_play_frd == null)
    {
      // The sample list holds a Long so that tag 2 decodes as a list of Long values; the 0 only
      // marks the element type.
      cache_play_frd = new ArrayList();
      Long friendUin = Long.valueOf(0L);
      cache_play_frd.add(friendUin);
    }
    this.play_frd = ((ArrayList)inputStream.read(cache_play_frd, 2, false));
    if (cache_rank_dim == null)
    {
      cache_rank_dim = new ArrayList();
      RankDimInfo rankDim = new RankDimInfo();
      cache_rank_dim.add(rankDim);
    }
    this.rank_dim = ((ArrayList)inputStream.read(cache_rank_dim, 3, false));
    // filt_result is an optional int and keeps its current value, 0 on a fresh instance, when tag
    // 4 is absent.
    this.filt_result = inputStream.read(this.filt_result, 4, false);
    if (cache_ident_info == null)
    {
      cache_ident_info = new AppIdentInfo();
    }
    this.ident_info = ((AppIdentInfo)inputStream.read(cache_ident_info, 5, false));
    if (cache_summary_info == null)
    {
      cache_summary_info = new AppSummaryInfo();
    }
    this.summary_info = ((AppSummaryInfo)inputStream.read(cache_summary_info, 6, false));
    if (cache_gift_info == null)
    {
      cache_gift_info = new GiftPageInfo();
    }
    this.gift_info = ((GiftPageInfo)inputStream.read(cache_gift_info, 7, false));
    this.gift_entrance = inputStream.readString(8, false);
    this.bbs_entrance = inputStream.readString(9, false);
    if (cache_rec_list == null)
    {
      // Each recommended entry at tag 10 is decoded through this one-element GameInfo template,
      // using the same layout as the main game at tag 0.
      cache_rec_list = new ArrayList();
      GameInfo recGame = new GameInfo();
      cache_rec_list.add(recGame);
    }
    this.rec_list = ((ArrayList)inputStream.read(cache_rec_list, 10, false));
    this.has_new_gift = inputStream.read(this.has_new_gift, 11, false);
    this.has_rank_dim = inputStream.read(this.has_rank_dim, 12, false);
  }
}
