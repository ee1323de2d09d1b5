/*
 * Holds only a constant X.500 principal for the subject CN=Android Debug, O=Android, C=US.
 */
package com.jalnovik.component.patchfix.security;

import dalvik.system.Zygote;

import javax.security.auth.x500.X500Principal;

public class SecurityChecker {
    private static final X500Principal debugPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");

    public SecurityChecker()
    {
        Zygote.class.getName();
    }

}
