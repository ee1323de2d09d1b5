/*
 * Holds one ranking entry as JCE tags 0 to 8: rank, score and top score, a friend's uin, nickname
 * and portrait, a VIP level byte, a senior-VIP flag and a type. writeTo emits every tag, while
 * readFrom requires tags 0 to 5 and treats tags 6 to 8 as optional.
 */
package WELNOZO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class SRankInfo extends JceStruct
{
  public int rank = 0;
  public int score = 0;
  public int top_score = 0;
  public long frd_uin = 0L;
  public String frd_nick = "";
  public String frd_portrait = "";
  public byte qzone_vip = 0;
  public boolean senior_vip = true;
  public int type = 0;

  public SRankInfo()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream output)
  {
    output.write(this.rank, 0);
    output.write(this.score, 1);
    output.write(this.top_score, 2);
    output.write(this.frd_uin, 3);
    output.write(this.frd_nick, 4);
    output.write(this.frd_portrait, 5);
    output.write(this.qzone_vip, 6);
    output.write(this.senior_vip, 7);
    output.write(this.type, 8);
  }

  public void readFrom(JceInputStream input)
  {
    this.rank = input.read(this.rank, 0, true);
    this.score = input.read(this.score, 1, true);
    this.top_score = input.read(this.top_score, 2, true);
    this.frd_uin = input.read(this.frd_uin, 3, true);
    this.frd_nick = input.readString(4, true);
    this.frd_portrait = input.readString(5, true);
    // Optional reads default to the current field value. A fresh entry without tag 7 therefore
    // reads senior_vip as true, while missing tags 6 and 8 leave 0.
    this.qzone_vip = input.read(this.qzone_vip, 6, false);
    this.senior_vip = input.read(this.senior_vip, 7, false);
    this.type = input.read(this.type, 8, false);
  }
}
