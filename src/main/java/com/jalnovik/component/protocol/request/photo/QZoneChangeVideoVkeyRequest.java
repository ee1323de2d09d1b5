package com.jalnovik.component.protocol.request.photo;

import NS_MOBILE_VIDEO.change_vkey_req;

import com.jalnovik.component.requestengine.request.WnsRequest;

import java.util.ArrayList;

/**
 * Asks for a fresh play key of a video URL; the old URL travels as the "url" parameter, the key of
 * the reply's map.
 */
public class QZoneChangeVideoVkeyRequest extends WnsRequest {
    private static final String CMD_STRING = "asy_photo.changeVideoVkey";

    public QZoneChangeVideoVkeyRequest(String videoUrl) {
        super(CMD_STRING);
        change_vkey_req req = new change_vkey_req();
        req.video_urls = new ArrayList<String>();
        req.video_urls.add(videoUrl);
        setJceStruct(req);
        addParameter("url", videoUrl);
    }
}
