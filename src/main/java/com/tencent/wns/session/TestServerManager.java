/*
 * Builds session server profiles from one configured address string. The string is either a single
 * host:port used for every network, or a JSON object with a Wi-Fi entry, one entry per mobile
 * provider and a default. reset picks the entry for the current network, parses it into one
 * profile and reloads a port list. getNext then walks that list on the same IP, one port per call.
 * isSupport uses the same selection to report whether an address is set.
 */
package com.tencent.wns.session;

import android.text.TextUtils;

import com.tencent.base.data.Convert;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.debug.WnsLog;

import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class TestServerManager extends IServerManager {

    private final static String TAG = "TestServerManager";
    /**
     * Wi-Fi address; the fields below hold one address per mobile provider and a default, each a
     * "host:port" string.
     */
    String mWifiServer;
    String mServerIP;
    int mServerPort;
    String mCmccServer;
    String mUnicomServer;
    String mTelecomServer;
    String mDefServer; // 默认IP

    /**
     * A string starting with "{" must carry wifi, a mobile object with cmcc, unicom and telecom,
     * and default; a missing key throws JSONException and leaves all five addresses null. Any
     * other string, null included, is used for every network.
     */
    public TestServerManager(String server) {
        if (server != null && server.startsWith("{")) {
            try {
                JSONObject ips = new JSONObject(server);
                String wifiIp = ips.getString("wifi");
                JSONObject mobileIps = ips.getJSONObject("mobile");
                String CMIp = mobileIps.getString("cmcc");
                String CUIp = mobileIps.getString("unicom");
                String CTIp = mobileIps.getString("telecom");
                String defIp = ips.getString("default");
                mWifiServer = wifiIp;
                mCmccServer = CMIp;
                mUnicomServer = CUIp;
                mTelecomServer = CTIp;
                mDefServer = defIp;
                // In JSON form try_port defaults to true; with a plain string tryPort keeps its
                // default false, so getNext returns nothing.
                tryPort = ips.has("try_port") ? ips.getBoolean("try_port") : true;
            } catch (JSONException e) {
                mWifiServer = null;
                mCmccServer = null;
                mUnicomServer = null;
                mTelecomServer = null;
                mDefServer = null;
                WnsLog.e(TAG, "Debug IP Format Error : ", e);
            } catch (Exception et) {
                WnsLog.e(TAG, "Debug IP Format Error : ", et);
            }
        } else {
            mWifiServer = server;
            mCmccServer = server;
            mUnicomServer = server;
            mTelecomServer = server;
            mDefServer = server;
        }
    }

    @Override
    public boolean save(ServerProfile profile) {
        // Accepts every profile and stores nothing.
        WnsLog.i(TAG, "save");
        return true;
    }
    
    private boolean tryPort;
    /**
     * Next entry of mPort that getNext hands out; each reset sets it back to 0.
     */
    private int portIndex;

    @Override
    public ServerProfile[] reset(boolean isFromBg) {
        // Reloads the ports and restarts their index, so getNext walks them from the first again.
        initPort();

        ServerProfile[] profiles = null;
        String ipPort = null;
        if (NetworkDash.isWifi()) {
            ipPort = mWifiServer;
        }  else {
            ServiceProvider provider = NetworkDash.getProvider();
            switch (provider) {
                case CHINA_MOBILE:
                    ipPort = mCmccServer;
                    break;
                case CHINA_UNICOM:
                    ipPort = mUnicomServer;
                    break;
                case CHINA_TELECOM:
                    ipPort = mTelecomServer;
                    break;
                default:
                    ipPort = mDefServer;
                    break;
            }
        }
        if (null != ipPort) {
            try {
                // Splits at colons and uses the first two parts: "host:8080" gives host "host" and
                // port 8080, with 0 passed as the fallback for an unparsable port.
                String[] temp = ipPort.split(":");
                if (temp != null && temp.length > 1) {
                    mServerIP = temp[0].trim();
                    mServerPort = Convert.strToInt(temp[1].trim(), 0);
                } else {
                    // A value with no colon still yields a profile below, with a null IP and port
                    // 0.
                    WnsLog.w(TAG, "Server Format Error, Change to Null Server");
                    mServerIP = null;
                    mServerPort = 0;
                }
            } catch (NullPointerException e) {
                WnsLog.w(TAG, "reset NullPointerException", e);
                return profiles;
            } catch (PatternSyntaxException e) {
                WnsLog.w(TAG, "reset NullPointerException", e);
                return profiles;
            }

            profiles = new ServerProfile[1];
            profiles[0] = new ServerProfile(mServerIP, mServerPort, 1, 7);
            WnsLog.i(TAG, "reset " + profiles[0]);
        }
        // null when no address is set for the current network.
        return profiles;
    }

    @Override
    public boolean isNeedReset() {
        return false;
    }

    private int[] mPort = null;
    private void initPort() {
        portIndex = 0;
        // accPort is a comma-separated list such as "80,443"; Integer.parseInt rejects spaces or
        // any non-number, and the whole list then falls back to the defaults.
        String ports = (String) ConfigManager.getInstance().getSetting().getObject("accPort", null);
        boolean error = true;
        if (ports != null) {
            String[] temp = null;
            try {
                temp = ports.split(",");
            } catch (PatternSyntaxException ex) {
                temp = null;
            }

            if (temp != null) {
                try {
                    mPort = new int[temp.length];
                    int index = 0;
                    for (String s : temp) {
                        mPort[index++] = Integer.parseInt(s);
                    }
                    error = false;
                } catch (NumberFormatException e) {
                    error = true;
                    mPort = null;
                }
            }
        } else {
            // no configured ports: keep the ones already loaded
            error = false;
        }
        // The defaults apply when parsing failed, or when the setting is absent and no list was
        // loaded before.
        if (mPort == null || mPort.length <= 0 || error) {
            mPort = new int[4];
            mPort[0] = 80;
            mPort[1] = 443;
            mPort[2] = 8080;
            mPort[3] = 14000;
        }
    }
    
    @Override
    public ServerProfile[] getNext(ServerProfile cur, int opret) {
    	WnsLog.i(TAG, "getNext");
    	ServerProfile[] profiles = null;
    	// Needs a prior reset to fill mPort. Each call returns the next port on the current IP
    	// with the same protocol and server type, ignoring opret, and returns null once all ports
    	// are used or port trying is off.
    	if (cur != null && tryPort && portIndex < mPort.length) {
    		profiles = new ServerProfile[1];
    		profiles[0] = new ServerProfile(cur.getServerIP(), mPort[portIndex++],
    				cur.getProtocol(), cur.getServerType());
    	}
    	return profiles;
    }

	@Override
	public boolean isSupport() {
		String ipPort = null;
		if (NetworkDash.isWifi()) {
			ipPort = mWifiServer;
		}  else {
			ServiceProvider provider = NetworkDash.getProvider();
			switch (provider) {
				case CHINA_MOBILE:
					ipPort = mCmccServer;
					break;
				case CHINA_UNICOM:
					ipPort = mUnicomServer;
					break;
				case CHINA_TELECOM:
					ipPort = mTelecomServer;
					break;
				default:
					ipPort = mDefServer;
					break;
			}
		}
		// Uses the same selection as reset; a null or empty entry means not supported.
		return !TextUtils.isEmpty(ipPort);
	}
}
