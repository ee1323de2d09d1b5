/*
 * Groups two nested holder classes, QusicOrigin and QusicState. Neither declares any member
 * besides its public no-argument constructor.
 */
package com.jalnovik.proxy.qqmusic;

import dalvik.system.Zygote;

public class QQMusicConst
{
    public QQMusicConst()
    {
        Zygote.class.getName();
    }

    public static final class QusicOrigin
    {
        public QusicOrigin()
        {
            Zygote.class.getName();
        }
    }

    public static final class QusicState
    {
        public QusicState()
        {
            Zygote.class.getName();
        }
    }
}
