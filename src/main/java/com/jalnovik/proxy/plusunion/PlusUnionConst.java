/*
 * Holds plus-union settings: a mutable enabled flag, the key under which app info is stored, and
 * nested holders, of which only Event defines a constant.
 */
package com.jalnovik.proxy.plusunion;

import dalvik.system.Zygote;

public class PlusUnionConst {

    public static boolean enabled = false;
    /**
     * 存储appinfo的key
     */
    public static String appInfoKey = "appinfokey";

    public PlusUnionConst() {
        Zygote.class.getName();
    }

    public static class AppType {
        public AppType() {
            Zygote.class.getName();
        }
    }

    public static class RequestCode {
        public RequestCode() {
            Zygote.class.getName();
        }
    }

    public static class Event {
        /**
         * Resolved once, when Event is first loaded, by asking the proxy's service interface.
         * Later changes to the module never reach this value.
         */
        public static final String eventName = PlusUnionProxy.INSTANCE.getServiceInterface().getEventName();

        public Event() {
            Zygote.class.getName();
        }
    }
}
