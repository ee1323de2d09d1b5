package com.tencent.component.rom;

import android.content.Context;
import android.content.Intent;

import com.tencent.base.os.PropertyUtils;

/** MIUI: its security centre's auto-start page; the version is ro.miui.ui.version.name (e.g. "V8"). */
public class XiaomiRomSettings extends AbsRomSettings
{
    private String versionName;

    XiaomiRomSettings(Context ctx)
    {
        super(ctx);
    }

    public Intent getAutoStartIntent()
    {
        Intent intent = new Intent("miui.intent.action.OP_AUTO_START");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    public String getVersionName()
    {
        if (this.versionName == null)
        {
            this.versionName = PropertyUtils.get("ro.miui.ui.version.name", "", 1500L);
        }
        return this.versionName;
    }
}
