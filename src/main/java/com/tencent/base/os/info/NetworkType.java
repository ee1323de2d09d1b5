package com.tencent.base.os.info;

public enum NetworkType {
    NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, ETHERNET
}
