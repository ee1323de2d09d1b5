/* Stand-in for the outside web kernel's com.tencent.smtt.utils.TbsLogClient: the kernel's log sink, which the app subclasses. */
package com.tencent.smtt.utils;

import android.content.Context;

public class TbsLogClient {
    public TbsLogClient(Context context) {
    }
}
