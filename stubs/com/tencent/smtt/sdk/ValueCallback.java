/* Stand-in for the outside web kernel's com.tencent.smtt.sdk.ValueCallback. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
