/*
 * Wraps a WnsRequest with retry bookkeeping: a total retry count against mMaxRetry, a per-wakeup
 * count against mMaxRetryPerWakeup, and a time window measured from creation or from start. A
 * ReportItem records one result code per attempt for statistics. Parcelling adds four longs and
 * ints after the superclass data, read back in the same order. The limits, the expiry range and
 * the report item are not written to the parcel.
 */
package com.jalnovik.component.requestengine.outbox;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.utils.log.QZLog;

import java.util.ArrayList;

public class InvisibleBoxWrapper extends RequestWrapper {

    private static final String TAG = InvisibleBoxWrapper.class.getSimpleName() + " :";

    /**
     * addData always appends one result code and one time of -1 together, so both lists stay as
     * long as tryCount, which the report formatter relies on.
     */
    public class ReportItem {

        public String cmd;
        public ArrayList<Integer> resultCodeList = new ArrayList<Integer>();
        public ArrayList<Long> timeCostList = new ArrayList<Long>();
        public int tryCount;

        public ReportItem() {

        }

        public void addData(int resultCode) {
            tryCount++;
            resultCodeList.add(resultCode);
            timeCostList.add((long) -1);
            QZLog.d(TAG, "addData. c : " + tryCount + "o : " + resultCode + "t : " + -1);
        }

        @Override
        public String toString() {
            return "ReportItem [cmd=" + cmd + ", resultCodeList=" + resultCodeList + ", timeCostList=" + timeCostList + ", tryCount=" + tryCount + "]";
        }
    }

    public long mCreateTime;
    public long mStartTime;
    public int mRetryExpiredRange;
    public int mRetryPerWakeup;
    public int mRetryCount;

    public int mMaxRetry;
    public int mMaxRetryPerWakeup;

    public ReportItem mReportItem;

    public InvisibleBoxWrapper(Request request) {
        super(request);
        if (!(request instanceof WnsRequest)) {
            throw new RuntimeException("sorry we only support wns request so far");
        }
        mCreateTime = System.currentTimeMillis();
        mReportItem = new ReportItem();
        String prefix = ((WnsRequest) request).getCommandPrefix();
        // An empty or null prefix falls back to the request class's default prefix.
        prefix = TextUtils.isEmpty(prefix) ? WnsRequest.DEFAULT_COMMAND_PREFIX : prefix;
        String cmd = prefix + ((WnsRequest) request).getRequestCmd();
        mReportItem.cmd = cmd;
    }

    /**
     * The wrapper can be tried if either the creation time or the start time is within range.
     * Example: with a 4-hour range, created 5 h ago but started 1 h ago, the method returns true.
     */
    public boolean canTry(long now, long range) {
        return now - mCreateTime < range || (now - mStartTime < range);
    }

    public void clearPeriodRetryCount() {
        mRetryPerWakeup = 0;
    }

    /**
     * Example: with mMaxRetryPerWakeup 1, one retry makes this false until clearPeriodRetryCount
     * resets the period.
     */
    public boolean canRetryThisPeriod() {
        return mRetryPerWakeup < mMaxRetryPerWakeup;
    }

    public void increaseRetryCountPerPeriod() {
        mRetryPerWakeup++;
    }

    /**
     * A counted retry uses up both the total and the per-period budget.
     */
    public void increaseRetryCount() {
        mRetryCount++;
        mRetryPerWakeup++;
    }

    /**
     * The total count is checked before the time window, so a wrapper at mMaxRetry is refused
     * whatever its age.
     */
    public boolean canRetry() {
        boolean ret = false;
        long now = System.currentTimeMillis();
        if (mRetryCount < mMaxRetry) {
            ret = canTry(now, mRetryExpiredRange);
        } else {
            ret = false;
        }
        return ret;
    }

	
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeLong(mCreateTime);
        out.writeLong(mStartTime);
        out.writeInt(mRetryCount);
        out.writeInt(mRetryPerWakeup);
    }

    /**
     * If reading fails, the wrapper is logged and removed from the invisible-box manager, but the
     * object is still returned to the Creator.
     */
    private InvisibleBoxWrapper(Parcel in) {
        super(in);
        try {
            mCreateTime = in.readLong();
            mStartTime = in.readLong();
            mRetryCount = in.readInt();
            mRetryPerWakeup = in.readInt();
        } catch (Exception ex) {
            QZLog.e("InvisibleOutboxRequestWrapper", "fail to init request, delete it", ex);
            InvisibleOutboxManager.getInstance().removeRequest(this);
        }
    }

    public static final Parcelable.Creator<InvisibleBoxWrapper> CREATOR = new Parcelable.Creator<InvisibleBoxWrapper>() {

        @Override
        public InvisibleBoxWrapper[] newArray(int size) {
            return new InvisibleBoxWrapper[size];
        }

        @Override
        public InvisibleBoxWrapper createFromParcel(Parcel in) {
            return new InvisibleBoxWrapper(in);
        }
    };
}
