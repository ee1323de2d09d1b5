/*
 * Gives app code one singleton entry point for recording short debug messages by type and reading
 * them back as text. init must be called first: it initializes the shared ExtraInfoQueueManager
 * and registers four typed queues. Until then, addMessage does nothing and getMessageString
 * returns an empty string. The nested click listener records a tag and index for each click before
 * running the subclass's own handler.
 */
package com.tencent.component.debug.extra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.component.utils.Singleton;

public class ExtraInfoRecoder
{
    /**
     * These are the capacities passed to addQueue in init.
     */
    private static final int QUEUE_CAPACITY_ACTIVITY = 20;
    private static final int QUEUE_CAPACITY_CLICK = 20;
    private static final int QUEUE_CAPACITY_ENTER_BACK = 10;
    private static final int QUEUE_CAPACITY_WNS_MESSAGE = 30;
    /**
     * These type values become SparseArray keys in the manager, and ExtraInfo rejects negative
     * values.
     */
    public static final int RECODE_TYPE_ACTIVITY = 0;
    public static final int RECODE_TYPE_CLICK = 1;
    public static final int RECODE_TYPE_ENTER_BACK = 2;
    public static final int RECODE_TYPE_WNS_MESSAGE = 3;
    private static final Singleton<ExtraInfoRecoder, Void> sSingleton = new Singleton<ExtraInfoRecoder, Void>() {
        protected ExtraInfoRecoder create(Void param) {
            return new ExtraInfoRecoder();
        }
    };
    private ExtraInfoQueueManager mManager;

    private ExtraInfoRecoder() {
    }

    public static ExtraInfoRecoder getInstance() {
        return sSingleton.get(null);
    }

    public void addMessage(String message, int type) {
        // Before init there is no manager, so messages are ignored; a negative type makes the
        // ExtraInfo constructor throw.
        if (this.mManager != null) {
            ExtraInfo info = new ExtraInfo(type, message);
            this.mManager.put(info);
        }

    }

    /**
     * The stored text is the tag, a space and the index, for example "click_tab 2". The type
     * argument is not read, so the entry always goes to the click queue. Null or empty tags are
     * skipped.
     */
    public void addMessage(String tag, int index, int type) {
        if (!TextUtils.isEmpty(tag))
            addMessage(tag + " " + index, RECODE_TYPE_CLICK);
    }

    public String getMessageString() {
        String message = "";
        if (this.mManager != null)
            message = this.mManager.getExtraInfoString();
        return message;
    }

    /**
     * Calling init again re-creates every queue and loses entries recorded so far.
     */
    public void init(Context context) {
        this.mManager = ExtraInfoQueueManager.getInstance();
        this.mManager.init(context);
        this.mManager.addQueue(RECODE_TYPE_CLICK, QUEUE_CAPACITY_CLICK);
        this.mManager.addQueue(RECODE_TYPE_ACTIVITY, QUEUE_CAPACITY_ACTIVITY);
        this.mManager.addQueue(RECODE_TYPE_ENTER_BACK, QUEUE_CAPACITY_ENTER_BACK);
        this.mManager.addQueue(RECODE_TYPE_WNS_MESSAGE, QUEUE_CAPACITY_WNS_MESSAGE);
    }

    public static abstract class OnRecordableClickListener
            implements View.OnClickListener {
        public abstract void onClickView(View view);

        public abstract String getTagName(View view);

        public int getIndex(View view) {
            return 0;
        }

        /**
         * Final so subclasses cannot bypass recording; the click is logged before onClickView
         * runs, with index 0 unless getIndex is overridden.
         */
        public final void onClick(View view) {
            String tag = getTagName(view);
            ExtraInfoRecoder.getInstance().addMessage(tag, getIndex(view), RECODE_TYPE_CLICK);
            onClickView(view);
        }
    }
}
