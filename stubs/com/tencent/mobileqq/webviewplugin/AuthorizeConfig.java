/* Stand-in for the web view plugin framework's AuthorizeConfig: the app names its own subclass. */
package com.tencent.mobileqq.webviewplugin;

public class AuthorizeConfig {
    private static Class<? extends AuthorizeConfig> sClass = AuthorizeConfig.class;

    public static void setClass(Class<? extends AuthorizeConfig> type) {
        sClass = type;
    }
}
