package com.tencent.base.util;

import java.security.SecureRandom;

public final class SecureRandomUtils {

    private SecureRandomUtils() {
    }

    public static SecureRandom createSecureRandom() {
        return new SecureRandom();
    }
}
