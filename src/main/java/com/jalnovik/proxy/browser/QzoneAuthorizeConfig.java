package com.jalnovik.proxy.browser;

import com.tencent.mobileqq.webviewplugin.AuthorizeConfig;

/** The app's authorization settings for the web plugin framework; it keeps the framework's own rules. */
public class QzoneAuthorizeConfig extends AuthorizeConfig {
}
