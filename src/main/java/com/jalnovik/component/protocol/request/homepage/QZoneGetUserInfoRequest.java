/*
 * Declares a request named by the getMainPage command whose constructor accepts user, refresh and
 * detail arguments but keeps none of them.
 */
package com.jalnovik.component.protocol.request.homepage;

import com.qq.jce.wup.UniAttribute;
import com.jalnovik.component.requestengine.request.WnsRequest;

import dalvik.system.Zygote;

import java.util.HashMap;

public class QZoneGetUserInfoRequest extends WnsRequest
{
  public static final String CMD_STRING = "getMainPage";
  private boolean isFromMobileQQ = false;

  public QZoneGetUserInfoRequest(long uin, long hostUin, boolean isRefresh, boolean needDetail, String extraInfo, HashMap<Integer, Long> extraMap)
  {
    Zygote.class.getName();
  }

  @Override
  public void addUniAttribute(UniAttribute attribute)
  {
    // Sends the flag boxed as a Boolean; it starts false and nothing in this class assigns it.
    attribute.put("isFromMobileQQ", Boolean.valueOf(this.isFromMobileQQ));
  }
}
