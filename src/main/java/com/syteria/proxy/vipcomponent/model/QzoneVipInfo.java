/*
 * Packs a set of membership attributes into fixed inclusive bit ranges of one int, flags,
 * alongside a free-form token string. Bits 0-1 hold the type, 2-5 the level, 6 auto-renew, 7-8 the
 * pay type, 9-12 the growth level, 13 expired, 14-16 the icon type, 17-20 the level rank, 21
 * blocked and 22 trial. Every accessor reads through getBits and every setter writes through
 * setBits. Only type, level and auto-renew have setters.
 */
package com.syteria.proxy.vipcomponent.model;

import dalvik.system.Zygote;

public class QzoneVipInfo
{
  private String token;
  private int flags;

  public QzoneVipInfo()
  {
    Zygote.class.getName();
  }

  public int getVipType()
  {
    return getBits(0, 1);
  }

  public void setVipType(int vipType) {
    // Values outside 0..2 are dropped silently and the stored type stays unchanged; 2 is the
    // largest value that fits the two-bit field.
    if ((vipType >= 0) && (vipType <= 2))
      setBits(vipType, 0, 1);
  }

  public int getVipLevel() {
    return getBits(2, 5);
  }

  public void setVipLevel(int vipLevel) {
    // Out-of-range levels are ignored without error; 8 fits easily in the four bits 2..5.
    if ((vipLevel >= 0) && (vipLevel <= 8))
      setBits(vipLevel, 2, 5);
  }

  public boolean isAutoRenew() {
    return getBits(6, 6) != 0;
  }

  public void setAutoRenew(boolean autoRenew) {
    setBits(autoRenew ? 1 : 0, 6, 6);
  }

  public int getPayType() {
    return getBits(7, 8);
  }

  public int getGrowthLevel() {
    return getBits(9, 12);
  }

  public boolean isExpired() {
    return getBits(13, 13) != 0;
  }

  public int getIconType() {
    return getBits(14, 16);
  }

  public int getLevelRank() {
    return getBits(17, 20);
  }

  public boolean isBlocked() {
    return getBits(21, 21) != 0;
  }

  public boolean isTrial() {
    return getBits(22, 22) != 0;
  }

  // Replaces the bits startIndex..endIndex (inclusive) of flags with value.
  private void setBits(int value, int startIndex, int endIndex)
  {
    // Keeps the bits above endIndex and below startIndex, then ORs value in at startIndex. For
    // example, setBits(5, 2, 5) on 0b1000011 keeps 0b1000000 and 0b11 and adds 0b10100, giving
    // 0b1010111. value is not masked, so callers must pass a value that fits the range.
    this.flags = (this.flags & -1 << endIndex + 1 | value << startIndex | this.flags & (1 << startIndex) - 1);
  }

  // Reads the bits startIndex..endIndex (inclusive) of flags; fields wider than 4 bits read as 0.
  private int getBits(int startIndex, int endIndex) {
    int mask = 0;

    switch (endIndex - startIndex + 1) {
    case 1:
      mask = 1;
      break;
    case 2:
      mask = 3;
      break;
    case 3:
      mask = 7;
      break;
    case 4:
      mask = 15;
    }

    // For example, the level range 2..5 has width 4 and mask 15, so flags 0b1010111 (87) gives (87
    // >> 2) & 15 = 21 & 15 = 5.
    return mask != 0 ? this.flags >> startIndex & mask : 0;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getToken() {
    return this.token;
  }

  public String toString() {
    // Joins the fields with & in a fixed order; booleans appear as true or false.
    return getVipType() + "&" + getVipLevel() + "&" + isAutoRenew() + "&" + getPayType() + "&" + getGrowthLevel() + "&" + isExpired() + "&" + getIconType() + "&" + getLevelRank() + "&" + isBlocked() + "&" + isTrial();
  }
}
