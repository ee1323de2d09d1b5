/*
 * Integer codes 1 to 6 that label where a server IP came from, such as a redirect, DNS, a preset
 * list or a CDN.
 */
package com.tencent.wns.data.protocol;

public class IPType {
    public static final int OPTI_IP = 1;

    /**
     * 重定向IP
     */
    public static final int REDIRECT_IP = 2;

    /**
     * 上次尝试成功的ip
     */
    public static final int RECENTLY_IP = 3;

    /**
     * 域名解析IP
     */
    public static final int DOMAIN_IP = 4;

    /**
     * 预置IP
     */
    public static final int BACKUP_IP = 5;

    /**
     * CDN IP
     */
    public static final int CDN_IP= 6;
}
