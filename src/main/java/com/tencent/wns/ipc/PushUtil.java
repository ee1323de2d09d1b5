/*
 * Filters incoming push intents against two stored high-water marks, passes the survivors to an
 * IPushClient and acks the wns server when the client accepts them or none survive. The
 * receive-time mark lives in Option under "last_push_time"+uin, and the add-time mark lives in
 * PushFilter under uin+"mainShare"; each mark only moves forward. Pushes with flag bit 0 set skip
 * both filters and are left out of the maxima. asyncProcessPushIntent queues the same work onto
 * the client's handler thread through one shared PushHandler.
 */
package com.tencent.wns.ipc;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.tencent.wns.client.WnsClientLog;
import com.tencent.wns.data.Option;
import com.tencent.wns.data.PushData;
import com.tencent.wns.data.push.PushFilter;
import com.tencent.wns.debug.WnsTracer;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.List;

public class PushUtil
{
    private static final String TAG = "PushUtil";
    private static final String LAST_PUSH_TIME = "last_push_time";
    private static final String MAIN_SHARE = "mainShare";

    private static final int MSG_ASYNC_PROC_PUSH = 0;

    /**
     * Created on the first asyncProcessPushIntent call and reused afterwards for every client,
     * since the client travels inside each message rather than in the handler.
     */
    private static volatile PushHandler handler;

    public PushUtil()
    {
        Zygote.class.getName();
    }

    /**
     * Tests only bit 0 of the flag, and a null push counts as not broadcast; for example flag 0x3
     * yields true and 0x2 yields false.
     */
    public static boolean isBroadcastPush(PushData push)
    {
        return push != null && ((push.getFlag() & 0x1) != 0);
    }

    /**
     * Returns -1 for an empty array or one holding only broadcast pushes, so callers can treat a
     * non-positive result as nothing to ack.
     */
    public static long getMaxTime(PushData[] pushes)
    {
        long max = -1;
        for (PushData push : pushes)
        {
            if (!isBroadcastPush(push) && max < push.getTime())
            {
                max = push.getTime();
            }
        }

        return max;
    }

    public static long getMaxAddTime(PushData[] pushes)
    {
        long max = -1;
        for (PushData push : pushes)
        {
            if (!isBroadcastPush(push) && max < push.getAddTime())
            {
                max = push.getAddTime();
            }
        }

        return max;
    }

    /**
     * Keeps broadcast pushes and those strictly newer than the stored mark: with lastTime 100,
     * times 100 and 101 leave only 101.
     */
    public static PushData[] filterByCacheTime(PushData[] pushes, long uin)
    {
        long lastTime = getLastPushTime(uin);
        List<PushData> filteredPushes = new ArrayList<PushData>();
        for (int i = 0; i < pushes.length; i++)
        {
            if (isBroadcastPush(pushes[i]) || pushes[i].getTime() > lastTime)
            {
                filteredPushes.add(pushes[i]);
            }
            else
            {
                WnsClientLog.i(TAG, "filterByCacheTime push.time =" + pushes[i].getTime() + ",lastTime=" + lastTime);
            }
        }

        return filteredPushes.toArray(new PushData[0]);
    }

    /**
     * Same rule as filterByCacheTime but on add time, compared against PushFilter's mark for
     * mainKey; each dropped push also sends a push.filter.addtime report through the client.
     */
    public static PushData[] filterByAddTime(PushData[] pushes, String mainKey, final IPushClient client)
    {
        long lastTime = PushFilter.getInstance().getPushTime(mainKey);
        List<PushData> filteredPushes = new ArrayList<PushData>();
        for (int i = 0; i < pushes.length; i++)
        {
            if (isBroadcastPush(pushes[i]) || pushes[i].getAddTime() > lastTime)
            {
                filteredPushes.add(pushes[i]);
            }
            else
            {
                WnsClientLog.i(TAG, "filterByAddTime push.time =" + pushes[i].getAddTime() + ",lastTime=" + lastTime);
                client.report("push.filter.addtime", "ret", "0");
            }
        }

        return filteredPushes.toArray(new PushData[0]);
    }

    /**
     * Writes only when time exceeds the stored value, so a late or replayed batch can never move
     * the mark back.
     */
    public static void updateLastPushTime(long time, long uin)
    {
        if (getLastPushTime(uin) < time)
        {
            setLastPushTime(uin, time);
        }
    }

    /**
     * Mirrors updateLastPushTime for the PushFilter add-time mark; a time of -1 from an empty
     * batch leaves a non-negative mark untouched.
     */
    public static void updateLastPushAddTime(long time, String mainKey)
    {
        if (PushFilter.getInstance().getPushTime(mainKey) < time)
        {
            PushFilter.getInstance().setPushTime(mainKey, time);
        }
    }

    /**
     * Acts only on intents whose action equals IPushClient.PUSH_ACTION and branches on the
     * push.type extra: 1 runs filtering and ack, 3 forwards push.data and push.expired to
     * onWnsTimer, 2 calls onRebornTime, and any other type is ignored. Every Throwable is caught
     * and traced, so a failing client callback does not escape.
     */
    public static void processPushIntent(final IPushClient client, Intent intent)
    {
        if (intent == null || !IPushClient.PUSH_ACTION.equals(intent.getAction()))
        {
            WnsTracer.autoTrace(4, TAG, "recv unknown intent = " + intent, null);
            return;
        }

        try
        {
            int pushType = intent.getIntExtra("push.type", 0);
            if (pushType == 1)
            {
                long uin = intent.getLongExtra("uin", 0);

                PushData[] pushes = PushData.fromIntent(intent);
                // Taken before filtering so the ack also covers duplicates that are about to be
                // dropped.
                long time = getMaxTime(pushes);

                int length = pushes.length;

                // 检查push过滤时间
                pushes = filterByCacheTime(pushes, uin);
                WnsTracer.autoTrace(4, TAG, "cache filterByCacheTime dupcount = " + length
                        + ", push count=" + (length - pushes.length), null);

                // The add-time filter runs on what the cache filter kept, so its logged count is
                // only the extra drops.
                length = pushes.length;

                // 检查push过滤时间
                pushes = filterByAddTime(pushes, uin + MAIN_SHARE, client);
                WnsTracer.autoTrace(4, TAG, "filterByAddTime push count=" + (length - pushes.length), null);

                // 通知推送被收到
                boolean ack = client.onPushReceived(pushes);

                // 如果有消息要ack并且(ack或推送消息被过光)，则ack
                if (time > 0 && (ack || pushes.length == 0))
                {
                    // 更新最后的ack推送时间
                    updateLastPushTime(time, uin);

                    // Runs on the filtered array, so when everything was filtered out
                    // getMaxAddTime returns -1 and the add-time mark stays as it was.
                    updateLastPushAddTime(getMaxAddTime(pushes), uin + MAIN_SHARE);

                    WnsTracer.autoTrace(4, TAG, "acking push time = " + time + ",uin=" + uin, null);

                    // ack推送给wns server
                    client.getWnsClient().ackPush(uin, time);
                }
                else
                {
                    WnsTracer.autoTrace(4, TAG,
                        "didn't send ack to wns, ack=" + ack + ",pushes.len=" + pushes.length + ", time = " + time,
                        null);
                }
            }
            else if (pushType == 3)
            {
                boolean isExpired = intent.getBooleanExtra("push.expired", false);
                client.onWnsTimer(intent.getStringExtra("push.data"), isExpired);
            }
            else if (pushType == 2)
            {
                client.onRebornTime();
            }
        }
        catch (Throwable e)
        {
            WnsTracer.autoTrace(16, TAG, "", e);
        }
    }

    /**
     * Missing keys read as 0, so for a new uin any push with a positive time passes
     * filterByCacheTime.
     */
    private static long getLastPushTime(long uin)
    {
        return Option.getLong(LAST_PUSH_TIME + uin, 0);
    }

    private static void setLastPushTime(long uin, long lastTime)
    {
        Option.putLong(LAST_PUSH_TIME + uin, lastTime).commit();
    }

    /**
     * The HandlerThread must be non-null and already started, since its looper backs the handler;
     * a null thread makes the first call throw. Client and intent are packed into a Pair and
     * processed later by PushHandler on that thread.
     */
    public static void asyncProcessPushIntent(final IPushClient client, Intent intent)
    {
        if (handler == null)
        {
            HandlerThread thread = client.getPushHandleThread();
            if (thread == null)
            {
                throw new IllegalArgumentException(
                    "please implement IPushClient.getPushHandleThread() with non-null return");
            }

            handler = new PushHandler(thread.getLooper());
        }

        Message m = handler.obtainMessage(MSG_ASYNC_PROC_PUSH);
        m.obj = new Pair(client, intent);
        m.sendToTarget();
    }

    private static final class PushHandler extends Handler
    {
        public PushHandler(Looper looper)
        {
            super(looper);
            Zygote.class.getName();
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_ASYNC_PROC_PUSH:
                    // The cast matches the Pair built in asyncProcessPushIntent for this message
                    // code.
                    Pair<IPushClient, Intent> in = (Pair<IPushClient, Intent>) msg.obj;
                    processPushIntent(in.first, in.second);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
