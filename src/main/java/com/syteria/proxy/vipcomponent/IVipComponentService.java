/*
 * The contract for VIP data. It has getters for a current QzoneVipInfo, a level, a status and a
 * VIP flag, and a get and set of QzoneVipInfo keyed by a string. It also has a request method that
 * takes star_info and combine_diamond_info messages along with strings, ints and booleans.
 */
package com.syteria.proxy.vipcomponent;

import NS_MOBILE_COMM.combine_diamond_info;
import NS_MOBILE_COMM.star_info;

import com.syteria.proxy.vipcomponent.model.QzoneVipInfo;

public  interface IVipComponentService
{
  public abstract QzoneVipInfo getCurrentVipInfo();

  public abstract int getVipLevel();

  public abstract QzoneVipInfo getVipInfo(String paramString);

  public abstract int getVipStatus();

  public abstract boolean isVip();

  public abstract void requestVipInfo(String paramString1, int paramInt1, int paramInt2, boolean paramBoolean1, star_info paramStar_info, combine_diamond_info paramCombine_diamond_info, String paramString2, boolean paramBoolean2);

  public abstract void setVipInfo(String paramString, QzoneVipInfo paramQzoneVipInfo);
}
