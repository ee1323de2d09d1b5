package com.tencent.component.commonadapter.manager;

import android.content.Context;

/**
 * Which host app the shared components run in, named at start-up: "env_qz" for this app,
 * "env_mq" inside the mobile QQ client.
 */
public class CommonAdapterManager {
    private static final String ENV_QZ = "env_qz";
    private static final String ENV_MQ = "env_mq";
    private static volatile String env;

    public static void init(Context context, String envName) {
        env = envName;
    }

    public static boolean isQZ() {
        return ENV_QZ.equals(env);
    }

    public static boolean isMQ() {
        return ENV_MQ.equals(env);
    }
}
