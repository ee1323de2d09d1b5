/*
 * Describes one ranking dimension as JCE tags 0 to 10: key, title and description strings, a
 * weekly-reset flag, several tip and history-title strings, and a list of ranking entries. Only
 * the key and title, tags 0 and 1, are required on read; every other field is optional. writeTo
 * drops null strings and a null list, so an object decoded from a sparse stream can be encoded
 * again.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class RankDimInfo extends JceStruct
{
  /**
   * Shared prototype list holding one SRankInfo, built on the first readFrom, that tells the
   * reader to decode tag 9 as a list of SRankInfo.
   */
  static ArrayList<SRankInfo> cache_rank_list;
  public String dim_key = "";
  public String dim_title = "";
  public String dim_desc = "";
  public boolean week_reset = false;
  public String rank_tips = "";
  public String rank_reset_tips = "";
  public String his_rank_reset_tips = "";
  public String his_rank_dimname = "";
  public String his_rank_title = "";
  public ArrayList<SRankInfo> rank_list = null;
  public String rank_title = "";

  public RankDimInfo()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream output)
  {
    output.write(this.dim_key, 0);
    output.write(this.dim_title, 1);
    if (this.dim_desc != null)
      output.write(this.dim_desc, 2);
    // week_reset is a primitive, so it is always written. On read, an absent tag 3 keeps the
    // current value, which is false on a new object.
    output.write(this.week_reset, 3);
    if (this.rank_tips != null)
      output.write(this.rank_tips, 4);
    if (this.rank_reset_tips != null)
      output.write(this.rank_reset_tips, 5);
    if (this.his_rank_reset_tips != null)
      output.write(this.his_rank_reset_tips, 6);
    if (this.his_rank_dimname != null)
      output.write(this.his_rank_dimname, 7);
    if (this.his_rank_title != null)
      output.write(this.his_rank_title, 8);
    if (this.rank_list != null)
      output.write(this.rank_list, 9);
    if (this.rank_title != null)
      output.write(this.rank_title, 10);
  }

  public void readFrom(JceInputStream input)
  {
    this.dim_key = input.readString(0, true);
    this.dim_title = input.readString(1, true);
    this.dim_desc = input.readString(2, false);
    this.week_reset = input.read(this.week_reset, 3, false);
    this.rank_tips = input.readString(4, false);
    this.rank_reset_tips = input.readString(5, false);
    this.his_rank_reset_tips = input.readString(6, false);
    this.his_rank_dimname = input.readString(7, false);
    this.his_rank_title = input.readString(8, false);
    if (cache_rank_list == null)
    {
      cache_rank_list = new ArrayList();
      SRankInfo rankInfo = new SRankInfo();
      cache_rank_list.add(rankInfo);
    }
    // An absent tag 9 is accepted because the read passes false, and writeTo skips tag 9 when
    // rank_list is null.
    this.rank_list = ((ArrayList)input.read(cache_rank_list, 9, false));
    this.rank_title = input.readString(10, false);
  }
}
