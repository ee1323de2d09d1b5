/*
 * Stand-in for the outside web kernel's ProxyWebViewClientExtension: the X5 core's extra client
 * hooks. Pages run in the system web view here, which calls none of them.
 */
package com.tencent.smtt.export.external.extension.proxy;

public class ProxyWebViewClientExtension {
}
