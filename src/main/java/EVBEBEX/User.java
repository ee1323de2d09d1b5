package EVBEBEX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

/**
 * User profile at tags 0 to 35. The tags follow the order in writeTo, not the declaration order,
 * so share and familyInfo sit at tags 13 and 31 even though they are declared near the end. A new
 * field needs an unused tag in both writeTo and readFrom.
 */
public final class User extends JceStruct
{
  /**
   * Type prototypes for readFrom. cache_logoPic is set here. The others are set in the static
   * block at the end of the class, which runs when the class is initialized, before any readFrom.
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
  /**
   * vRank has no initializer and starts null, so tag 35 is left out until it is set.
   */
  public ArrayList<Integer> vRank;
  public String desc = "";
  /**
   * gender starts at -1 rather than 0. readFrom keeps that -1 on a new instance when tag 4 is
   * missing.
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

  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    if (this.uid != null)
      paramJceOutputStream.write(this.uid, 0);
    if (this.nickname != null)
      paramJceOutputStream.write(this.nickname, 1);
    // Numeric and byte fields are always written. Only reference fields are skipped when null.
    paramJceOutputStream.write(this.timestamp, 2);
    if (this.logo != null)
      paramJceOutputStream.write(this.logo, 3);
    paramJceOutputStream.write(this.gender, 4);
    if (this.desc != null)
      paramJceOutputStream.write(this.desc, 5);
    paramJceOutputStream.write(this.albumNum, 6);
    paramJceOutputStream.write(this.showNum, 7);
    paramJceOutputStream.write(this.fansNum, 8);
    paramJceOutputStream.write(this.followNum, 9);
    paramJceOutputStream.write(this.isFollowed, 10);
    paramJceOutputStream.write(this.enumType, 11);
    paramJceOutputStream.write(this.level, 12);
    if (this.share != null)
      paramJceOutputStream.write(this.share, 13);
    if (this.logoPic != null)
      paramJceOutputStream.write(this.logoPic, 14);
    if (this.sourceInfo != null)
      paramJceOutputStream.write(this.sourceInfo, 15);
    paramJceOutputStream.write(this.collectNum, 16);
    paramJceOutputStream.write(this.specialType, 17);
    paramJceOutputStream.write(this.age, 18);
    paramJceOutputStream.write(this.birthday, 19);
    if (this.astro != null)
      paramJceOutputStream.write(this.astro, 20);
    if (this.country != null)
      paramJceOutputStream.write(this.country, 21);
    if (this.province != null)
      paramJceOutputStream.write(this.province, 22);
    if (this.city != null)
      paramJceOutputStream.write(this.city, 23);
    paramJceOutputStream.write(this.vipFlag, 24);
    paramJceOutputStream.write(this.vipLevel, 25);
    paramJceOutputStream.write(this.isAnnualVip, 26);
    paramJceOutputStream.write(this.isBrand, 27);
    paramJceOutputStream.write(this.anchorIdentity, 28);
    if (this.anchorID != null)
      paramJceOutputStream.write(this.anchorID, 29);
    paramJceOutputStream.write(this.idType, 30);
    if (this.familyInfo != null)
      paramJceOutputStream.write(this.familyInfo, 31);
    paramJceOutputStream.write(this.growLevel, 32);
    if (this.musicUid != null)
      paramJceOutputStream.write(this.musicUid, 33);
    if (this.strImei != null)
      paramJceOutputStream.write(this.strImei, 34);

    // Tag 35 is the highest tag, and readFrom reads it last in the same order.
    if (this.vRank != null)
      paramJceOutputStream.write(this.vRank, 35);
  }

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.uid = paramJceInputStream.readString(0, false);
    this.nickname = paramJceInputStream.readString(1, false);
    // Each numeric read passes the field's current value, and that value stays when the tag is
    // missing.
    this.timestamp = paramJceInputStream.read(this.timestamp, 2, false);
    this.logo = paramJceInputStream.readString(3, false);
    this.gender = paramJceInputStream.read(this.gender, 4, false);
    this.desc = paramJceInputStream.readString(5, false);
    this.albumNum = paramJceInputStream.read(this.albumNum, 6, false);
    this.showNum = paramJceInputStream.read(this.showNum, 7, false);
    this.fansNum = paramJceInputStream.read(this.fansNum, 8, false);
    this.followNum = paramJceInputStream.read(this.followNum, 9, false);
    this.isFollowed = paramJceInputStream.read(this.isFollowed, 10, false);
    this.enumType = paramJceInputStream.read(this.enumType, 11, false);
    this.level = paramJceInputStream.read(this.level, 12, false);
    // Nested structs are read through the shared prototypes, which supply only the type.
    this.share = ((OutShare)paramJceInputStream.read(cache_share, 13, false));
    this.logoPic = ((Picture)paramJceInputStream.read(cache_logoPic, 14, false));
    this.sourceInfo = paramJceInputStream.readString(15, false);
    this.collectNum = paramJceInputStream.read(this.collectNum, 16, false);
    this.specialType = paramJceInputStream.read(this.specialType, 17, false);
    this.age = paramJceInputStream.read(this.age, 18, false);
    this.birthday = paramJceInputStream.read(this.birthday, 19, false);
    this.astro = paramJceInputStream.readString(20, false);
    this.country = paramJceInputStream.readString(21, false);
    this.province = paramJceInputStream.readString(22, false);
    this.city = paramJceInputStream.readString(23, false);
    this.vipFlag = paramJceInputStream.read(this.vipFlag, 24, false);
    this.vipLevel = paramJceInputStream.read(this.vipLevel, 25, false);
    this.isAnnualVip = paramJceInputStream.read(this.isAnnualVip, 26, false);
    this.isBrand = paramJceInputStream.read(this.isBrand, 27, false);
    this.anchorIdentity = paramJceInputStream.read(this.anchorIdentity, 28, false);
    this.anchorID = paramJceInputStream.readString(29, false);
    this.idType = paramJceInputStream.read(this.idType, 30, false);
    this.familyInfo = ((LivingFamilyInfo)paramJceInputStream.read(cache_familyInfo, 31, false));
    this.growLevel = paramJceInputStream.read(this.growLevel, 32, false);
    this.musicUid = paramJceInputStream.readString(33, false);
    this.strImei = paramJceInputStream.readString(34, false);
    this.vRank = ((ArrayList)paramJceInputStream.read(cache_vRank, 35, false));
  }

  public LivingFamilyInfo familyInfo;

  public OutShare share;

  static
  {
    cache_share = new OutShare();
    cache_familyInfo = new LivingFamilyInfo();

    // The single 0 only marks the vRank elements as Integer for the reader.
    cache_vRank = new ArrayList<>();
    Integer localInteger = 0;
    cache_vRank.add(localInteger);
  }
}
