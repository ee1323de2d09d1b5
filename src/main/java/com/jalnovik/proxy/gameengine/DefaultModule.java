/*
 * Supplies a minimal game engine module whose UI interface answers every getLaunchIntent call with
 * an Intent for QzoneDefualtActivity4ModuleDeletion, and whose service interface implements
 * nothing. The constructor creates both interfaces once, and the getters return them unchanged, so
 * all callers of one instance share the same pair.
 */
package com.jalnovik.proxy.gameengine;

import android.content.Context;
import android.content.Intent;

import com.syteria.module.Module;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;

import dalvik.system.Zygote;

public class DefaultModule extends Module<IGameEngineUI, IGameEngineService> {
    IGameEngineUI iUi;
    IGameEngineService iService;

    public DefaultModule() {
        Zygote.class.getName();
        this.iUi = new IGameEngineUI() {
            {
                Zygote.class.getName();
            }

            @Override
            public Intent getLaunchIntent(Context context) {
                // The Intent holds only the target activity class and carries no game data.
                return new Intent(context, QzoneDefualtActivity4ModuleDeletion.class);
            }
        };
        this.iService = new IGameEngineService() {
            {
                Zygote.class.getName();
            }
        };
    }

    public IGameEngineUI getUiInterface() {
        return this.iUi;
    }

    public IGameEngineService getServiceInterface() {
        return this.iService;
    }

    public String getName() {
        return "DefaultModule";
    }

    public int getVersion() {
        return 0;
    }
}
