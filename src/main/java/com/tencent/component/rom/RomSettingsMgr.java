/*
 * Chooses one settings object for the device when built: init upper-cases Build.MANUFACTURER and
 * builds the subclass for either of two known names, otherwise EmptyRomSettings, so getRom never
 * returns null. Instances come from a Singleton helper whose create hook calls the private
 * constructor.
 */
package com.tencent.component.rom;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.component.utils.Singleton;

public class RomSettingsMgr
{
    private static final String MANU_XIAOMI = "XIAOMI";
    private static final String MANU_HWAWEI = "HUAWEI";
    private Context ctx;
    private AbsRomSettings rom;
    private static final Singleton<RomSettingsMgr, Context> singleton = new Singleton<RomSettingsMgr, Context>()
    {
        // Factory hook the Singleton helper calls with the context passed to getInstance.
        protected RomSettingsMgr create(Context context)
        {
            return new RomSettingsMgr(context);
        }
    };

    private RomSettingsMgr(Context ctx)
    {
        this.ctx = ctx;
        init();
    }

    public static RomSettingsMgr getInstance(Context ctx)
    {
        return singleton.get(ctx);
    }

    private void init() {
        String manufactuerName = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufactuerName))
        {
            // Upper-casing lets a manufacturer string in mixed case still equal the upper-case
            // names it is compared with.
            String tmp = manufactuerName.toUpperCase();
            if (tmp.equals("HUAWEI"))
            {
                this.rom = new HuaweiRomSettings(this.ctx);
            }
            else if (tmp.equals("XIAOMI"))
            {
                this.rom = new XiaomiRomSettings(this.ctx);
            }

        }

        if (this.rom == null)
            this.rom = new EmptyRomSettings(this.ctx);
    }

    public AbsRomSettings getRom()
    {
        return this.rom;
    }
}
