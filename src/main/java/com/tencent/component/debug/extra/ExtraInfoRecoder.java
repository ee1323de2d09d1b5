package com.tencent.component.debug.extra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.component.utils.Singleton;

/**
 * Process-wide recorder. Before init, mManager is null, messages are ignored and getMessageString
 * returns "".
 */
public class ExtraInfoRecoder
{
    /**
     * These values match the literals passed to addQueue in init.
     */
    private static final int QUEUE_CAPACITY_ACTIVITY = 20;
    private static final int QUEUE_CAPACITY_CLICK = 20;
    private static final int QUEUE_CAPACITY_ENTER_BACK = 10;
    private static final int QUEUE_CAPACITY_WNS_MESSAGE = 30;
    public static final int RECODE_TYPE_ACTIVITY = 0;
    public static final int RECODE_TYPE_CLICK = 1;
    public static final int RECODE_TYPE_ENTER_BACK = 2;
    public static final int RECODE_TYPE_WNS_MESSAGE = 3;
    private static final Singleton<ExtraInfoRecoder, Void> sSingleton = new Singleton<ExtraInfoRecoder, Void>() {
        protected ExtraInfoRecoder create(Void paramAnonymousVoid) {
            return new ExtraInfoRecoder();
        }
    };
    private ExtraInfoQueueManager mManager;

    private ExtraInfoRecoder() {
    }

    public static ExtraInfoRecoder getInstance() {
        return (ExtraInfoRecoder) sSingleton.get(null);
    }

    public void addMessage(String paramString, int paramInt) {
        if (this.mManager != null) {
            // A negative type throws here; a type with no queue is silently dropped.
            ExtraInfo localExtraInfo = new ExtraInfo(paramInt, paramString);
            this.mManager.put(localExtraInfo);
        }

    }

    public void addMessage(String paramString, int paramInt1, int paramInt2) {
        // Always recorded under type 1 as "tag index", e.g. "click_tab 2"; null or empty tags are
        // skipped.
        if (!TextUtils.isEmpty(paramString))
            addMessage(paramString + " " + paramInt1, 1);
    }

    public String getMessageString() {
        String str = "";
        if (this.mManager != null)
            str = this.mManager.getExtraInfoString();
        return str;
    }

    public void init(Context paramContext) {
        // Each call builds a fresh array, so calling init again discards everything recorded.
        this.mManager = ExtraInfoQueueManager.getInstance();
        this.mManager.init(paramContext);
        // Keys 0 to 3 with no gaps, as getExtraInfoString reads queues by key from 0.
        this.mManager.addQueue(1, 20);
        this.mManager.addQueue(0, 20);
        this.mManager.addQueue(2, 10);
        this.mManager.addQueue(3, 30);
    }

    public static abstract class OnRecordableClickListener
            implements View.OnClickListener {
        public abstract void onClickView(View paramView);

        public abstract String getTagName(View paramView);

        public int getIndex(View paramView) {
            return 0;
        }

        /**
         * Final so the click is always recorded before the subclass handler runs.
         */
        public final void onClick(View paramView) {
            String str = getTagName(paramView);
            ExtraInfoRecoder.getInstance().addMessage(str, getIndex(paramView), 1);
            onClickView(paramView);
        }
    }
}
