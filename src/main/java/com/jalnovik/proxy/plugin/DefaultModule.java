/*
 * Supplies the fallback plugin module that PluginProxy returns from getDefaultModule. Its UI side
 * sends every detail screen to the module-deletion activity. Its service side ignores update calls
 * and reports no update list. When plugin data is requested, it opens the fallback page and hands
 * back an empty PluginData. Both interface objects are built once per module instance and returned
 * as they are by the two getters.
 */
package com.jalnovik.proxy.plugin;

import NS_MOBILE_CLIENT_UPDATE.UPDATE_INFO;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.jalnovik.proxy.plugin.model.PluginData;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Collection;

public class DefaultModule extends Module<IPluginUI, IPluginService> {
    IPluginUI iUi = new IPluginUI() {
        {
            Zygote.class.getName();
        }

        @Override
        public Class<?> getDetailActivityClass() {
            return QzoneDefualtActivity4ModuleDeletion.class;
        }
    };
    IPluginService iService = new IPluginService() {
        {
            Zygote.class.getName();
        }

        @Override
        public void handleUpdates(Collection<UPDATE_INFO> updateInfos) {
        }

        @Override
        public void updateInfos(ArrayList<UPDATE_INFO> updateInfos, boolean isCheck) {
        }

        @Override
        public PluginData getPluginData(String id, int action) {
            // The fallback page opens on every lookup, whatever id or action is passed, and the
            // caller still gets a non-null but empty item.
            QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            return new PluginData();
        }

        @Override
        public Collection<UPDATE_INFO> getUpdateInfos() {
            // Returns null rather than an empty collection.
            return null;
        }

        @Override
        public void initService() {
        }
    };

    public DefaultModule() {
        Zygote.class.getName();
    }

    @Override
    public String getName() {
        return "DefaultModule";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public IPluginUI getUiInterface() {
        return this.iUi;
    }

    @Override
    public IPluginService getServiceInterface() {
        return this.iService;
    }
}
