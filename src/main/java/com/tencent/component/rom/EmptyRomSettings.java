/*
 * Fallback settings with no auto-start intent and an empty version name, so
 * isAutoStartSettingSupported always returns false for it.
 */
package com.tencent.component.rom;

import android.content.Context;
import android.content.Intent;

public class EmptyRomSettings extends AbsRomSettings
{
    EmptyRomSettings(Context ctx)
    {
        super(ctx);
    }

    @Override
    public Intent getAutoStartIntent() {
        return null;
    }

    @Override
    public String getVersionName() {
        return "";
    }
}
