/*
 * Models a user profile as one JCE struct under tags 0 to 35: identity strings, counters, VIP and
 * anchor flags, location, and nested share, picture and family structs. writeTo and readFrom walk
 * the tags in the same order. The static cache_ objects act as type templates when the decoder
 * reads nested structs and the vRank list. Primitive fields are always written, while strings and
 * nested objects are skipped when null.
 */
package EVBEBEX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class User extends JceStruct
{
  /**
   * These four statics are shared by all instances and are ready before any readFrom runs.
   * cache_logoPic is set at its declaration and the rest in the static block at the end of the
   * class.
   */
  static OutShare cache_share;
  static ArrayList<Integer> cache_vRank;
  static LivingFamilyInfo cache_familyInfo;
  static Picture cache_logoPic = new Picture();

  public String anchorID = "";
  public int albumNum = 0;
  public int age = 0;
  public int anchorIdentity = 0;
  public String astro = "";
  public int birthday = 0;
  public String city = "";
  public int collectNum = 0;
  public String country = "";
  public int fansNum = 0;
  public int followNum = 0;
  public int growLevel = 0;
  public int idType = 0;
  public int isAnnualVip = 0;
  public int isBrand = 0;
  public byte isFollowed = 0;
  public String logo = "";
  public Picture logoPic = null;
  public int showNum = 0;
  public String sourceInfo = "";
  public int specialType = 0;
  public int timestamp = 0;
  public String province = "";
  public ArrayList<Integer> vRank;
  public String desc = "";
  /**
   * gender starts at -1 rather than 0. Because readFrom passes the current value as the default, a
   * record without tag 4 leaves a new User at -1.
   */
  public byte gender = -1;
  public byte enumType = 0;
  public byte level = 0;
  public int vipFlag = 0;
  public int vipLevel = 0;
  public String uid = "";

  public String nickname = "";
  public String musicUid = "";
  public String strImei = "";

  public User()
  {
    Zygote.class.getName();
  }

  public void writeTo(JceOutputStream out)
  {
    if (this.uid != null)
      out.write(this.uid, 0);
    if (this.nickname != null)
      out.write(this.nickname, 1);
    // Int and byte fields such as timestamp have no null check, so every encoding contains them,
    // even when they are zero.
    out.write(this.timestamp, 2);
    if (this.logo != null)
      out.write(this.logo, 3);
    out.write(this.gender, 4);
    if (this.desc != null)
      out.write(this.desc, 5);
    out.write(this.albumNum, 6);
    out.write(this.showNum, 7);
    out.write(this.fansNum, 8);
    out.write(this.followNum, 9);
    out.write(this.isFollowed, 10);
    out.write(this.enumType, 11);
    out.write(this.level, 12);
    if (this.share != null)
      out.write(this.share, 13);
    if (this.logoPic != null)
      out.write(this.logoPic, 14);
    if (this.sourceInfo != null)
      out.write(this.sourceInfo, 15);
    out.write(this.collectNum, 16);
    out.write(this.specialType, 17);
    out.write(this.age, 18);
    out.write(this.birthday, 19);
    if (this.astro != null)
      out.write(this.astro, 20);
    if (this.country != null)
      out.write(this.country, 21);
    if (this.province != null)
      out.write(this.province, 22);
    if (this.city != null)
      out.write(this.city, 23);
    out.write(this.vipFlag, 24);
    out.write(this.vipLevel, 25);
    out.write(this.isAnnualVip, 26);
    out.write(this.isBrand, 27);
    out.write(this.anchorIdentity, 28);
    if (this.anchorID != null)
      out.write(this.anchorID, 29);
    out.write(this.idType, 30);
    if (this.familyInfo != null)
      out.write(this.familyInfo, 31);
    out.write(this.growLevel, 32);
    if (this.musicUid != null)
      out.write(this.musicUid, 33);
    if (this.strImei != null)
      out.write(this.strImei, 34);

    // vRank is written last under tag 35. A null list is left out entirely.
    if (this.vRank != null)
      out.write(this.vRank, 35);
  }

  public void readFrom(JceInputStream in)
  {
    // Every tag here must match writeTo tag for tag, so changing a field's tag or type in one
    // method needs the same change in the other.
    this.uid = in.readString(0, false);
    this.nickname = in.readString(1, false);
    this.timestamp = in.read(this.timestamp, 2, false);
    this.logo = in.readString(3, false);
    this.gender = in.read(this.gender, 4, false);
    this.desc = in.readString(5, false);
    this.albumNum = in.read(this.albumNum, 6, false);
    this.showNum = in.read(this.showNum, 7, false);
    this.fansNum = in.read(this.fansNum, 8, false);
    this.followNum = in.read(this.followNum, 9, false);
    this.isFollowed = in.read(this.isFollowed, 10, false);
    this.enumType = in.read(this.enumType, 11, false);
    this.level = in.read(this.level, 12, false);
    this.share = ((OutShare)in.read(cache_share, 13, false));
    this.logoPic = ((Picture)in.read(cache_logoPic, 14, false));
    this.sourceInfo = in.readString(15, false);
    this.collectNum = in.read(this.collectNum, 16, false);
    this.specialType = in.read(this.specialType, 17, false);
    this.age = in.read(this.age, 18, false);
    this.birthday = in.read(this.birthday, 19, false);
    this.astro = in.readString(20, false);
    this.country = in.readString(21, false);
    this.province = in.readString(22, false);
    this.city = in.readString(23, false);
    this.vipFlag = in.read(this.vipFlag, 24, false);
    this.vipLevel = in.read(this.vipLevel, 25, false);
    this.isAnnualVip = in.read(this.isAnnualVip, 26, false);
    this.isBrand = in.read(this.isBrand, 27, false);
    this.anchorIdentity = in.read(this.anchorIdentity, 28, false);
    this.anchorID = in.readString(29, false);
    this.idType = in.read(this.idType, 30, false);
    this.familyInfo = ((LivingFamilyInfo)in.read(cache_familyInfo, 31, false));
    this.growLevel = in.read(this.growLevel, 32, false);
    this.musicUid = in.readString(33, false);
    this.strImei = in.readString(34, false);
    this.vRank = ((ArrayList)in.read(cache_vRank, 35, false));
  }

  /**
   * familyInfo and share are declared after the methods but are ordinary instance fields. Both
   * start null, so writeTo omits tags 31 and 13 until they are set.
   */
  public LivingFamilyInfo familyInfo;

  public OutShare share;

  /**
   * The one zero Integer in cache_vRank tells the decoder that tag 35 holds a list of Integer.
   */
  static
  {
    cache_share = new OutShare();
    cache_familyInfo = new LivingFamilyInfo();

    cache_vRank = new ArrayList<>();
    Integer element = 0;
    cache_vRank.add(element);
  }
}
