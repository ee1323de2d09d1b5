/*
 * Settings for one manufacturer: the auto-start intent is a fixed action with the default
 * category, and the version name is read from a system build property through PropertyUtils, cut
 * down by a regex and cached once a match is found.
 */
package com.tencent.component.rom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.base.os.PropertyUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HuaweiRomSettings extends AbsRomSettings
{
    /**
     * Greedy match up to the last underscore plus the digits right after it: for "ABC_12.3" it
     * yields "ABC_12", and a value with no underscore doesn't match.
     */
    private static Pattern versionNamePattern = Pattern.compile("(.*_\\d*)");

    private String versionName;

    HuaweiRomSettings(Context ctx)
    {
        super(ctx);
    }

    public Intent getAutoStartIntent()
    {
        Intent intent = new Intent();

        intent.setAction("huawei.intent.action.HSM_PROTECTED_APPS");

        intent.addCategory("android.intent.category.DEFAULT");

        return intent;
    }

    public String getVersionName()
    {
        // Only a non-null result is cached; when the property is empty or doesn't match, null is
        // returned and the next call reads the property again.
        if (this.versionName == null)
        {
            String buildName = PropertyUtils.get("ro.build.version.emui", "", 1500L);

            if (!TextUtils.isEmpty(buildName))
            {
                Matcher matcher = versionNamePattern.matcher(buildName);

                if (matcher.find())
                {
                    this.versionName = matcher.group();
                }

            }

        }

        return this.versionName;
    }
}
