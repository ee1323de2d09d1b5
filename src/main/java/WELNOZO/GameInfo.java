/*
 * Encodes a game's full record under JCE tags 0 to 23: identity and text fields, a screenshot
 * list, friend count and rank with their display strings, flags, a display value, developer name,
 * install state and several numeric ids. writeTo emits the tags in ascending order, and readFrom
 * must keep that order because the stream only moves forward while it looks for a tag. Only tags 0
 * to 4 are required. GetGameInfoRsp uses this type both for its main game and for each entry in
 * its recommended list.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class GameInfo extends JceStruct
{
  public long appid;
  public String app_icon;
  public String app_name;
  public String app_alias;
  public String app_callback;
  public String app_intro;
  public ArrayList<String> app_snap;
  public int frd_cnt;
  public String frd_cnt_content;
  public int rank;
  public String rank_content;
  public byte new_game;
  public byte rec_game;
  public long app_display;
  public String button_text;
  public String developer_name;
  public boolean full_screen;
  public boolean has_install;
  public long fid;
  public long lover_playid;
  public long lover_playtype;
  public int run_type;
  public String ext_info;
  public String from_source;
  
  public GameInfo() {
    // Constructor values double as fallbacks: an optional primitive that is absent from the stream
    // keeps the current field value, so a fresh instance reads full_screen as true and has_install
    // as false when tags 16 and 17 are missing.
    Zygote.class.getName();this.appid = 0L;this.app_icon = "";this.app_name = "";this.app_alias = "";this.app_callback = "";this.app_intro = "";this.app_snap = null;this.frd_cnt = 0;this.frd_cnt_content = "";this.rank = 0;this.rank_content = "";this.new_game = 0;this.rec_game = 0;this.app_display = 0L;this.button_text = "";this.developer_name = "";this.full_screen = true;this.has_install = false;this.fid = 0L;this.lover_playid = 0L;this.lover_playtype = 0L;this.run_type = 0;this.ext_info = "";this.from_source = ""; }
  
  /**
   * Every primitive is written unconditionally, and so are the strings at tags 1 to 4, so those
   * strings must not be null; from tag 5 on, strings and the snapshot list are written only when
   * non-null.
   */
  public void writeTo(JceOutputStream outputStream) { outputStream.write(this.appid, 0);
    outputStream.write(this.app_icon, 1);
    outputStream.write(this.app_name, 2);
    outputStream.write(this.app_alias, 3);
    outputStream.write(this.app_callback, 4);
    if (this.app_intro != null) {
      outputStream.write(this.app_intro, 5);
    }
    if (this.app_snap != null) {
      outputStream.write(this.app_snap, 6);
    }
    outputStream.write(this.frd_cnt, 7);
    if (this.frd_cnt_content != null) {
      outputStream.write(this.frd_cnt_content, 8);
    }
    outputStream.write(this.rank, 9);
    if (this.rank_content != null) {
      outputStream.write(this.rank_content, 10);
    }
    outputStream.write(this.new_game, 11);
    outputStream.write(this.rec_game, 12);
    outputStream.write(this.app_display, 13);
    if (this.button_text != null) {
      outputStream.write(this.button_text, 14);
    }
    if (this.developer_name != null) {
      outputStream.write(this.developer_name, 15);
    }
    outputStream.write(this.full_screen, 16);
    outputStream.write(this.has_install, 17);
    outputStream.write(this.fid, 18);
    outputStream.write(this.lover_playid, 19);
    outputStream.write(this.lover_playtype, 20);
    outputStream.write(this.run_type, 21);
    if (this.ext_info != null) {
      outputStream.write(this.ext_info, 22);
    }
    if (this.from_source != null) {
      outputStream.write(this.from_source, 23);
    }
  }

  /**
   * Shared sample list holding one empty string, created on the first read; it tells the stream to
   * decode tag 6 as a list of strings.
   */
  static ArrayList<String> cache_app_snap;
  public void readFrom(JceInputStream inputStream) {
    // Tags 0 to 4 are required, so a stream that lacks the appid or any of the first four strings
    // fails to decode.
    this.appid = inputStream.read(this.appid, 0, true);
    this.app_icon = inputStream.readString(1, true);
    this.app_name = inputStream.readString(2, true);
    this.app_alias = inputStream.readString(3, true);
    this.app_callback = inputStream.readString(4, true);
    this.app_intro = inputStream.readString(5, false);
    if (cache_app_snap == null)
    {
      cache_app_snap = new ArrayList();
      cache_app_snap.add("");
    }
    this.app_snap = ((ArrayList)inputStream.read(cache_app_snap, 6, false));
    this.frd_cnt = inputStream.read(this.frd_cnt, 7, false);
    this.frd_cnt_content = inputStream.readString(8, false);
    this.rank = inputStream.read(this.rank, 9, false);
    this.rank_content = inputStream.readString(10, false);
    // new_game and rec_game travel as single bytes rather than booleans, unlike the boolean flags
    // at tags 16 and 17.
    this.new_game = inputStream.read(this.new_game, 11, false);
    this.rec_game = inputStream.read(this.rec_game, 12, false);
    this.app_display = inputStream.read(this.app_display, 13, false);
    this.button_text = inputStream.readString(14, false);
    this.developer_name = inputStream.readString(15, false);
    this.full_screen = inputStream.read(this.full_screen, 16, false);
    this.has_install = inputStream.read(this.has_install, 17, false);
    this.fid = inputStream.read(this.fid, 18, false);
    this.lover_playid = inputStream.read(this.lover_playid, 19, false);
    this.lover_playtype = inputStream.read(this.lover_playtype, 20, false);
    this.run_type = inputStream.read(this.run_type, 21, false);
    this.ext_info = inputStream.readString(22, false);
    this.from_source = inputStream.readString(23, false);
  }
}
