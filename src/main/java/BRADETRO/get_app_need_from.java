/*
 * Holds two named integer constants, 1 and 2, and carries no instance state.
 */
package BRADETRO;

import dalvik.system.Zygote;

import java.io.Serializable;

public final class get_app_need_from implements Serializable
{
    public static final int _ENUM_GET_VEKY = 1;
    public static final int _ENUM_GET_YELLOW = 2;

    public get_app_need_from()
    {
        Zygote.class.getName();
    }
}
