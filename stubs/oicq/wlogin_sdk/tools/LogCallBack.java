/* Stands in for the sign-in SDK's log sink (oicq.wlogin_sdk.tools.LogCallBack). */
package oicq.wlogin_sdk.tools;

import org.json.JSONObject;

public interface LogCallBack {
    void OnLog(String log);

    void OnLog(String tag, String log);

    void OnLog(JSONObject log);
}
