/*
 * Sends command thirdgameurl with a GetGameUrlReq that holds the requested url, through
 * BaseRequest.
 */
package com.jalnovik.module.gamecenter.business.request;

import WELNOZO.GetGameUrlReq;

public class GetGameUrlRequest extends BaseRequest {

    private static final String CMD_STRING = "thirdgameurl";

    public GetGameUrlRequest(String req_url){
        super(CMD_STRING);
        GetGameUrlReq req = new GetGameUrlReq();
        req.req_url = req_url;
        this.req = req;
    }
}
