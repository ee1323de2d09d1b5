/*
 * Groups the parts of one game item under JCE tags 0 to 5: base app info, a tag string, summary
 * text, identity info, gift page info and a new-game flag. The nested structs and the string are
 * written only when non-null and are read as optional, so any of them may be absent. new_game is
 * the only field that is always written.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class GameItemInfo
  extends JceStruct
{
  public AppBaseInfo base_info;
  public String tag_info;
  public AppSummaryInfo text_info;
  public AppIdentInfo ident_info;
  public GiftPageInfo gift_info;
  public boolean new_game;
  
  public GameItemInfo()
  {
    Zygote.class.getName();this.base_info = null;this.tag_info = "";this.text_info = null;this.ident_info = null;this.gift_info = null;this.new_game = false; }
  
  public void writeTo(JceOutputStream outputStream) { if (this.base_info != null) {
      outputStream.write(this.base_info, 0);
    }
    if (this.tag_info != null) {
      outputStream.write(this.tag_info, 1);
    }
    if (this.text_info != null) {
      outputStream.write(this.text_info, 2);
    }
    if (this.ident_info != null) {
      outputStream.write(this.ident_info, 3);
    }
    if (this.gift_info != null) {
      outputStream.write(this.gift_info, 4);
    }
    outputStream.write(this.new_game, 5);
  }
  
  /**
   * Four templates, one for each nested struct type, created lazily on the first read and shared
   * by all instances; the stream uses each one to learn which type to decode at tags 0, 2, 3 and
   * 4.
   */
  static AppBaseInfo cache_base_info;
  static AppSummaryInfo cache_text_info;
  static AppIdentInfo cache_ident_info;
  static GiftPageInfo cache_gift_info;
  public void readFrom(JceInputStream inputStream) {
    if (cache_base_info == null)
    {
      cache_base_info = new AppBaseInfo();
    }
    this.base_info = ((AppBaseInfo)inputStream.read(cache_base_info, 0, false));
    this.tag_info = inputStream.readString(1, false);
    if (cache_text_info == null)
    {
      cache_text_info = new AppSummaryInfo();
    }
    this.text_info = ((AppSummaryInfo)inputStream.read(cache_text_info, 2, false));
    if (cache_ident_info == null)
    {
      cache_ident_info = new AppIdentInfo();
    }
    this.ident_info = ((AppIdentInfo)inputStream.read(cache_ident_info, 3, false));
    if (cache_gift_info == null)
    {
      cache_gift_info = new GiftPageInfo();
    }
    this.gift_info = ((GiftPageInfo)inputStream.read(cache_gift_info, 4, false));
    // new_game is optional and keeps its current value when tag 5 is absent, which is false on a
    // fresh instance.
    this.new_game = inputStream.read(this.new_game, 5, false);
  }
}
