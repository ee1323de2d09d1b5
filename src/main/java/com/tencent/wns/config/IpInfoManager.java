package com.tencent.wns.config;

import com.tencent.wns.data.Option;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_SERVICE.WnsIpInfo;
import com.tencent.wns.session.IServerManager;
import com.tencent.wns.session.ServerProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The configured access servers: every address of the setting "accIp" (comma separated, by
 * default this machine) on every port of "accPort" (default 80, 443, 8080, 14000), over TCP.
 */
public class IpInfoManager extends IServerManager {

    private static final String TAG = "IpInfoManager";
    private static final int TYPE_BACKUP = 5;

    private volatile int operator = Operator.Unknown.operatorCode();
    private volatile ServerProfile lastGood;

    public static IpInfo toIpInfo(WnsIpInfo info, int operator) {
        int ip = info.ip;
        String addr = (ip >>> 24 & 0xFF) + "." + (ip >>> 16 & 0xFF) + "." + (ip >>> 8 & 0xFF) + "." + (ip & 0xFF);
        return new IpInfo(addr, info.port & 0xFFFF, operator, info.remark);
    }

    /** The configured servers, for the speed test, as servers of this client's operator. */
    public List<IpInfo> getOptimumIPList() {
        List<IpInfo> list = new ArrayList<IpInfo>();
        for (ServerProfile p : configured()) {
            list.add(new IpInfo(p.getServerIP(), p.getServerPort(), operator, "accIp"));
        }
        return list;
    }

    /** The operator the access server told for this client's address (3 CMCT, 5 Unicom, 8 CMCC). */
    public void setOperator(int serverOperator) {
        Operator op = serverOperator == 3 ? Operator.CMCT : serverOperator == 5 ? Operator.Unicom
                : serverOperator == 8 ? Operator.CMCC : Operator.Unknown;
        operator = op.operatorCode();
        Option.putString(ExtraConfig.OPERATOR, op.name()).commit();
    }

    @Override
    public ServerProfile[] reset(boolean isFromBg) {
        List<ServerProfile> list = configured();
        ServerProfile good = lastGood;
        if (good != null) {
            list.add(0, good);
        }
        return list.toArray(new ServerProfile[0]);
    }

    private List<ServerProfile> configured() {
        Settings s = ConfigManager.getInstance().getSetting();
        List<ServerProfile> list = new ArrayList<ServerProfile>();
        for (String ip : String.valueOf(s.getObject("accIp", "127.0.0.1")).split(",")) {
            for (String port : String.valueOf(s.getObject("accPort", "80,443,8080,14000")).split(",")) {
                try {
                    list.add(new ServerProfile(ip.trim(), Integer.parseInt(port.trim()), 1, TYPE_BACKUP));
                } catch (NumberFormatException e) {
                    WnsLog.w(TAG, "bad port " + port);
                }
            }
        }
        return list;
    }

    @Override
    public ServerProfile[] getNext(ServerProfile cur, int opret) {
        return null;
    }

    @Override
    public boolean save(ServerProfile profile) {
        lastGood = profile;
        return true;
    }

    @Override
    public boolean isNeedReset() {
        return false;
    }

    @Override
    public boolean isSupport() {
        return true;
    }
}
