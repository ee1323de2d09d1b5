/*
 * Holds the WNS environment type as a mutable static, set to the work environment when the class
 * loads.
 */
package com.jalnovik.app;

import com.jalnovik.component.wns.env.SwitchEnviromentAgent;

public class WNSEnvironment {
    public static SwitchEnviromentAgent.EnvironmentType environmentType = defaultEnvironment();

    private static SwitchEnviromentAgent.EnvironmentType defaultEnvironment() {
        return SwitchEnviromentAgent.EnvironmentType.WORK_ENVIROMENT;
    }
}
