/*
 * Holds one game page response and converts it to and from the JCE tagged binary format. writeTo
 * emits each field under a fixed tag from 0 to 11, and readFrom reads the same tags back, so the
 * tag numbers must stay matched between the two methods and with the peer producing the bytes.
 * Tags 0 to 5 are always written and read as required. Tags 6 to 11 are optional: they are skipped
 * on write when null and tolerated when absent on read. Nested list and struct fields decode
 * through class-wide prototype objects built lazily on the first read.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class GetGamePageRsp extends JceStruct
{
  /**
   * Static prototypes shared by every instance: the JCE reader takes a sample object per field to
   * learn what type to decode, and each list prototype holds one element whose class sets the
   * element type. They are created on the first readFrom and reused after that.
   */
  static ArrayList<RecAdPage> cache_ads;
  static GameItemList cache_played_list;
  static GameItemList cache_rec_list;
  static TabPageInfo cache_msg_tab;
  static ArrayList<TabPageInfo> cache_entrance_tabs;
  static ArrayList<GameItemInfo> cache_native_games;
  static ArrayList<GameItemList> cache_rec_list_more;
  static ArrayList<RecAdPage> cache_bottom_ads;
  static RecNativeGameList cache_rec_native_games;
  static FrdPlayGameList cache_frd_played_games;
  static ArrayList<FeedsInfo> cache_feeds_list;
  public ArrayList<RecAdPage> ads = null;
  public GameItemList played_list = null;
  public GameItemList rec_list = null;
  public TabPageInfo msg_tab = null;
  public ArrayList<TabPageInfo> entrance_tabs = null;
  public ArrayList<GameItemInfo> native_games = null;
  public ArrayList<GameItemList> rec_list_more = null;
  public ArrayList<RecAdPage> bottom_ads = null;
  public RecNativeGameList rec_native_games = null;
  public FrdPlayGameList frd_played_games = null;
  public ArrayList<FeedsInfo> feeds_list = null;
  public String total_game_url = "";

  public GetGamePageRsp()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream output)
  {
    // Tags 0 to 5 are written without a null check, matching their required reads in readFrom.
    output.write(this.ads, 0);
    output.write(this.played_list, 1);
    output.write(this.rec_list, 2);
    output.write(this.msg_tab, 3);
    output.write(this.entrance_tabs, 4);
    output.write(this.native_games, 5);
    // From tag 6 on, a null field produces no tag at all rather than an empty one, so a decoded
    // object with absent optional fields can be written again.
    if (this.rec_list_more != null)
      output.write(this.rec_list_more, 6);
    if (this.bottom_ads != null)
      output.write(this.bottom_ads, 7);
    if (this.rec_native_games != null)
      output.write(this.rec_native_games, 8);
    if (this.frd_played_games != null)
      output.write(this.frd_played_games, 9);
    if (this.feeds_list != null)
      output.write(this.feeds_list, 10);
    if (this.total_game_url != null)
      output.write(this.total_game_url, 11);
  }

  public void readFrom(JceInputStream input)
  {
    // Each prototype is built only while its cache is still null, so only the first call
    // allocates. The third argument true marks tags 0 to 5 as mandatory.
    if (cache_ads == null)
    {
      cache_ads = new ArrayList();
      RecAdPage adPage = new RecAdPage();
      cache_ads.add(adPage);
    }
    this.ads = ((ArrayList)input.read(cache_ads, 0, true));
    if (cache_played_list == null)
      cache_played_list = new GameItemList();
    this.played_list = ((GameItemList)input.read(cache_played_list, 1, true));
    if (cache_rec_list == null)
      cache_rec_list = new GameItemList();
    this.rec_list = ((GameItemList)input.read(cache_rec_list, 2, true));
    if (cache_msg_tab == null)
      cache_msg_tab = new TabPageInfo();
    this.msg_tab = ((TabPageInfo)input.read(cache_msg_tab, 3, true));
    if (cache_entrance_tabs == null)
    {
      cache_entrance_tabs = new ArrayList();
      TabPageInfo tabInfo = new TabPageInfo();
      cache_entrance_tabs.add(tabInfo);
    }
    this.entrance_tabs = ((ArrayList)input.read(cache_entrance_tabs, 4, true));
    if (cache_native_games == null)
    {
      cache_native_games = new ArrayList();
      GameItemInfo gameInfo = new GameItemInfo();
      cache_native_games.add(gameInfo);
    }
    this.native_games = ((ArrayList)input.read(cache_native_games, 5, true));
    if (cache_rec_list_more == null)
    {
      cache_rec_list_more = new ArrayList();
      GameItemList gameList = new GameItemList();
      cache_rec_list_more.add(gameList);
    }
    // Reads from tag 6 on pass false, so a response that omits these tags still decodes, and each
    // field takes whatever the reader returns for a missing tag.
    this.rec_list_more = ((ArrayList)input.read(cache_rec_list_more, 6, false));
    if (cache_bottom_ads == null)
    {
      cache_bottom_ads = new ArrayList();
      RecAdPage bottomAdPage = new RecAdPage();
      cache_bottom_ads.add(bottomAdPage);
    }
    this.bottom_ads = ((ArrayList)input.read(cache_bottom_ads, 7, false));
    if (cache_rec_native_games == null)
      cache_rec_native_games = new RecNativeGameList();
    this.rec_native_games = ((RecNativeGameList)input.read(cache_rec_native_games, 8, false));
    if (cache_frd_played_games == null)
      cache_frd_played_games = new FrdPlayGameList();
    this.frd_played_games = ((FrdPlayGameList)input.read(cache_frd_played_games, 9, false));
    if (cache_feeds_list == null)
    {
      cache_feeds_list = new ArrayList();
      FeedsInfo feedsInfo = new FeedsInfo();
      cache_feeds_list.add(feedsInfo);
    }
    this.feeds_list = ((ArrayList)input.read(cache_feeds_list, 10, false));
    this.total_game_url = input.readString(11, false);
  }
}
