package com.tencent.mid.util;

import dalvik.system.Zygote;

/* package-private */class ConstructorMarker {
    // This class is used only to disambiguate between two same-looking
    // constructors.

    public ConstructorMarker() {
        Zygote.class.getName();
    }
}
