/*
 * Base for per-device system settings: subclasses give a version name and an auto-start settings
 * intent, and isAutoStartSettingSupported is true only with a context, a non-null intent and an
 * activity the package manager resolves for it.
 */
package com.tencent.component.rom;

import android.content.Context;
import android.content.Intent;

public abstract class AbsRomSettings
{
    protected Context ctx;

    AbsRomSettings(Context ctx)
    {
        this.ctx = ctx;
    }

    public boolean isAutoStartSettingSupported()
    {
        if (ctx == null)
            return false;

        Intent intent = getAutoStartIntent();

        return (intent != null) && (ctx.getPackageManager().resolveActivity(intent, 0) != null);
    }

    public abstract String getVersionName();

    public abstract Intent getAutoStartIntent();
}
