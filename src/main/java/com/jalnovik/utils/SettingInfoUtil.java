/*
 * Returns the phone label saved in the private "QZ_setting" preferences. Its key is
 * SettingConst.phoneLabelKey joined to the logged-in uin by an underscore, and
 * SettingConst.blankValue is returned when nothing is stored.
 */
package com.jalnovik.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.proxy.setting.SettingConst;

public class SettingInfoUtil {

    public static String getSavedSetting() {
        SharedPreferences phoneLabelSharedPreferences = Qzone.getContext().getSharedPreferences("QZ_setting", Context.MODE_PRIVATE);
        String phoneLabel = phoneLabelSharedPreferences.getString(SettingConst.phoneLabelKey + "_" + LoginManager.getInstance().getUin(), SettingConst.blankValue);

        return phoneLabel;
    }
}
