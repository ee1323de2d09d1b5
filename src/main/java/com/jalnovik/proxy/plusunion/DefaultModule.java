/*
 * Supplies the fallback module for the plus-union interfaces, which PlusUnionProxy returns from
 * getDefaultModule. Its UI side sends the main activity to the module-deletion activity and offers
 * no fallback activity. Its service side reports no event name.
 */
package com.jalnovik.proxy.plusunion;

import android.app.Activity;

import com.syteria.module.Module;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;

import dalvik.system.Zygote;

public class DefaultModule extends Module<IPlusUnionUI, IPlusUnionService> {
    IPlusUnionUI iUi = new IPlusUnionUI() {
        {
            Zygote.class.getName();
        }

        @Override
        public Class<? extends Activity> getActivityClass() {
            return QzoneDefualtActivity4ModuleDeletion.class;
        }

        @Override
        public Class<? extends Activity> getFallbackActivityClass() {
            // Returns null, meaning this module has no fallback activity class.
            return null;
        }
    };
    IPlusUnionService iService = new IPlusUnionService() {
        {
            Zygote.class.getName();
        }

        @Override
        public String getEventName() {
            // When the proxy's service interface is this one, this null becomes the value of
            // PlusUnionConst.Event.eventName.
            return null;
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
    public IPlusUnionUI getUiInterface() {
        return this.iUi;
    }

    @Override
    public IPlusUnionService getServiceInterface() {
        return this.iService;
    }

}
