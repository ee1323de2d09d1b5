package com.syteria.module.vipcomponent;

import NS_MOBILE_COMM.combine_diamond_info;
import NS_MOBILE_COMM.star_info;

import com.syteria.module.Module;
import com.syteria.proxy.vipcomponent.IVipComponentService;
import com.syteria.proxy.vipcomponent.IVipComponentUI;
import com.syteria.proxy.vipcomponent.adapter.VipEnv;
import com.syteria.proxy.vipcomponent.model.QzoneVipInfo;

import java.util.HashMap;

/**
 * Keeps the vip info of each uin in memory. getVipInfo hands out the stored object, so callers
 * that change it change the stored info.
 */
public class VipcomponentModule extends Module<IVipComponentUI, IVipComponentService> {
    private final IVipComponentUI mUi = new IVipComponentUI() {
    };

    private final IVipComponentService mService = new IVipComponentService() {
        private final HashMap<String, QzoneVipInfo> mInfos = new HashMap<String, QzoneVipInfo>();

        @Override
        public QzoneVipInfo getCurrentVipInfo() {
            return getVipInfo(String.valueOf(VipEnv.getLoginUin()));
        }

        @Override
        public int getVipLevel() {
            return getCurrentVipInfo().getVipLevel();
        }

        @Override
        public synchronized QzoneVipInfo getVipInfo(String uin) {
            QzoneVipInfo info = mInfos.get(uin);
            if (info == null) {
                info = new QzoneVipInfo();
                mInfos.put(uin, info);
            }
            return info;
        }

        @Override
        public int getVipStatus() {
            return getCurrentVipInfo().getVipType();
        }

        @Override
        public boolean isVip() {
            return getVipStatus() != 0;
        }

        @Override
        public void requestVipInfo(String uin, int vipType, int vipLevel, boolean autoRenew, star_info starInfo, combine_diamond_info diamondInfo, String token, boolean isLion) {
            QzoneVipInfo info = getVipInfo(uin);
            info.setVipType(vipType);
            info.setVipLevel(vipLevel);
            info.setAutoRenew(autoRenew);
            info.setToken(token);
        }

        @Override
        public synchronized void setVipInfo(String uin, QzoneVipInfo info) {
            mInfos.put(uin, info);
        }
    };

    @Override
    public String getName() {
        return "VipcomponentModule";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public IVipComponentUI getUiInterface() {
        return mUi;
    }

    @Override
    public IVipComponentService getServiceInterface() {
        return mService;
    }
}
