/*
 * Sends command appinfo with a GetGameInfoReq that holds the host uin and app id, through
 * BaseRequest.
 */
package com.jalnovik.module.gamecenter.business.request;

import WELNOZO.GetGameInfoReq;

public class GetGameInfoRequest extends BaseRequest {

    private static final String CMD_STRING = "appinfo";

    public GetGameInfoRequest(long huin, long appid){
        super(CMD_STRING);
        GetGameInfoReq req = new GetGameInfoReq();
        req.huin = huin;
        req.appid = appid;
        this.req = req;
    }
}
