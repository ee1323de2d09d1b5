package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Request for the configuration of an app, scene and cookie.
 */
public final class mobile_get_config_req extends JceStruct {
    public int appid;
    public int scene;
    public String cookies = "";

    public mobile_get_config_req() {
    }

    public mobile_get_config_req(int appid, int scene, String cookies) {
        this.appid = appid;
        this.scene = scene;
        this.cookies = cookies;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(appid, 0);
        out.write(scene, 1);
        if (cookies != null) {
            out.write(cookies, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        appid = in.read(appid, 0, false);
        scene = in.read(scene, 1, false);
        cookies = in.readString(2, false);
    }
}
