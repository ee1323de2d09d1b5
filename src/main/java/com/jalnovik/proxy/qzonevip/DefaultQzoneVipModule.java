/*
 * Supplies a built-in implementation of the VIP UI and service pair. Its UI part sends every
 * request to open an activity to one fixed placeholder activity, and its service part has no
 * methods. Both parts are created once in the constructor, and the getters return those same two
 * objects.
 */
package com.jalnovik.proxy.qzonevip;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;

import dalvik.system.Zygote;

public class DefaultQzoneVipModule extends com.syteria.module.Module<IQzoneVipUI, IQzoneVipService> {
    IQzoneVipUI IQzoneVipUI;
    IQzoneVipService IQzoneVipService;

    public DefaultQzoneVipModule() {
        Zygote.class.getName();
        this.IQzoneVipUI = new IQzoneVipUI() {
            {
                Zygote.class.getName();
            }

            // A null intent is replaced by a new explicit one. Otherwise setClass overwrites the
            // caller's target in place: the intent's extras, flags and data stay, but the
            // destination is always the placeholder.
            public void openVipActivity(Context context, Intent i) {
                if (i == null) {
                    i = new Intent(context, QzoneDefualtActivity4ModuleDeletion.class);
                } else {
                    i.setClass(context, QzoneDefualtActivity4ModuleDeletion.class);
                }
                context.startActivity(i);
            }
        };
        this.IQzoneVipService = new IQzoneVipService() {
            {
                Zygote.class.getName();
            }
        };
    }

    public String getName() {
        return "DefaultQzoneVipModule";
    }

    public int getVersion() {
        return 0;
    }

    public IQzoneVipUI getUiInterface() {
        return this.IQzoneVipUI;
    }

    public IQzoneVipService getServiceInterface() {
        return this.IQzoneVipService;
    }
}
