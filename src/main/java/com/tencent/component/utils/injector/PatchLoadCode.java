/*
 * Integer result codes for patch loading: success is 0, and class failure, resource failure,
 * duplicate and forbidden loads are 1 to 4.
 */
package com.tencent.component.utils.injector;

import dalvik.system.Zygote;

public class PatchLoadCode {
    public static final int PATCH_LOAD_CODE_SUCC = 0;
    public static final int PATCH_LOAD_CODE_CLASS_FAIL = 1;
    public static final int PATCH_LOAD_CODE_RES_FAIL = 2;
    public static final int PATCH_LOAD_CODE_DUP = 3;
    public static final int PATCH_LOAD_CODE_FORBIDDEN = 4;

    public PatchLoadCode() {
        Zygote.class.getName();
    }
}
