/*
 * Builds a share_outsite_req for the Operation.shareOutsite command from the caller's ids and
 * attaches it with setJceStruct. Both constructors fill the same fields, and the longer one also
 * sets uHostUin and iIsShareTo, which the shorter leaves at the struct's defaults. The item
 * argument never enters the struct; it is only kept on the object for getItem.
 */
package com.jalnovik.component.protocol.request.operation;

import NS_MOBILE_OPERATION.share_outsite_req;

import com.jalnovik.component.requestengine.request.WnsRequest;

import dalvik.system.Zygote;

public class QZoneShareOutsiteRequest extends WnsRequest
{
  private static final String CMD_STRING = "Operation.shareOutsite";
  private int item;

  public QZoneShareOutsiteRequest(int item, int appid, String cellid, int ugc_type, String albumid, String lloc, String batchid)
  {
    super("Operation.shareOutsite");
    Zygote.class.getName();
    this.item = item;
    share_outsite_req req = new share_outsite_req();
    req.appid = appid;
    req.cellid = cellid;
    req.ugc_type = ugc_type;
    req.albumid = albumid;
    req.lloc = lloc;
    req.batchid = batchid;
    setJceStruct(req);
  }

  public QZoneShareOutsiteRequest(int item, int appid, String cellid, int ugc_type, String albumid, String lloc, String batchid, long uHostUin, int iIsShareTo)
  {
    super("Operation.shareOutsite");
    Zygote.class.getName();
    this.item = item;
    share_outsite_req req = new share_outsite_req();
    req.appid = appid;
    req.cellid = cellid;
    req.ugc_type = ugc_type;
    req.albumid = albumid;
    req.lloc = lloc;
    req.batchid = batchid;
    req.uHostUin = uHostUin;
    req.iIsShareTo = iIsShareTo;
    setJceStruct(req);
  }

  /**
   * Returns the item given to the constructor unchanged; the request payload does not carry it.
   */
  public int getItem()
  {
    return this.item;
  }
}
