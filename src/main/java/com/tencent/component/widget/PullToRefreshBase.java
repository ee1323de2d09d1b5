package com.tencent.component.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.syteria.widget.internal.LoadingLayout;

/**
 * Pull-to-refresh container: the refreshable view between a header (pull down) and a footer (pull
 * up). Pulling the view at its start (or end) shows the loading layout; released past its height
 * the container starts refreshing, until setRefreshComplete. States: 0 pull to refresh, 1 release
 * to refresh, 2 refreshing.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

        boolean canPullDown() {
            return this == PULL_DOWN_TO_REFRESH || this == BOTH;
        }

        boolean canPullUp() {
            return this == PULL_UP_TO_REFRESH || this == BOTH;
        }
    }

    public enum Direction {
        FROM_START, FROM_END
    }

    public enum TextType {
        MAIN, SUB
    }

    public interface OnPullEventListener<V extends View> {
        void onPullStart(PullToRefreshBase<V> refreshView, Direction direction);

        void onPullEnd(PullToRefreshBase<V> refreshView, Direction direction);

        void onPullChanged(PullToRefreshBase<V> refreshView, Direction direction, float progress);
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public static final int PULL_TO_REFRESH = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;

    private static final float FRICTION = 2f;
    private static final int RESET_DELAY = 600;

    private final Mode mMode;
    private T mRefreshableView;
    private LoadingLayout mHeader;
    private LoadingLayout mFooter;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private int mState = PULL_TO_REFRESH;
    private Direction mPulling;
    private float mInitialY;
    private float mLastY;
    private boolean mShowViewWhilePull = true;
    private boolean mShowViewWhileRefreshing = true;
    private OnPullEventListener<T> mPullEventListener;
    private OnRefreshListener<T> mRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_DOWN_TO_REFRESH);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_DOWN_TO_REFRESH);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMode = mode;
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        mHeader = new LoadingLayout(context);
        mFooter = new LoadingLayout(context);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullDown();

    /** Whether the refreshable view shows its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullUp();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public int getState() {
        return mState;
    }

    public int getHeaderHeight() {
        return mHeader.getHeight();
    }

    /** How far the content can be pulled: twice the header's height. */
    public int getPullDownLimit() {
        return getHeaderHeight() * 2;
    }

    public boolean getShowViewWhilePull() {
        return mShowViewWhilePull;
    }

    public void setShowViewWhilePull(boolean show) {
        mShowViewWhilePull = show;
    }

    public void setShowViewWhileRefreshing(boolean show) {
        mShowViewWhileRefreshing = show;
    }

    /** The stand-alone indicator is not part of this layout; the header shows the state. */
    public void setShowIndicator(boolean show) {
    }

    public void setPullDividerVisible(boolean visible) {
        mHeader.setDividerVisible(visible);
        mFooter.setDividerVisible(visible);
    }

    public void setPullAnimationEnabled(boolean enabled) {
        mHeader.setPullAnimationEnabled(enabled);
        mFooter.setPullAnimationEnabled(enabled);
    }

    public void setLastUpdatedLabel(String label) {
        mHeader.setSubHeaderText(label);
    }

    public void setPullDrawable(Drawable drawable, Mode mode) {
        if (mode.canPullDown()) mHeader.setPullDrawable(drawable);
        if (mode.canPullUp()) mFooter.setPullDrawable(drawable);
    }

    public void setReleaseDrawable(Drawable drawable, Mode mode) {
        if (mode.canPullDown()) mHeader.setReleaseDrawable(drawable);
        if (mode.canPullUp()) mFooter.setReleaseDrawable(drawable);
    }

    public void setLoadingDrawable(Drawable drawable, Mode mode) {
        if (mode.canPullDown()) mHeader.setLoadingDrawable(drawable);
        if (mode.canPullUp()) mFooter.setLoadingDrawable(drawable);
    }

    public void setPullLabel(String label, Mode mode) {
        if (mode.canPullDown()) mHeader.setPullLabel(label);
        if (mode.canPullUp()) mFooter.setPullLabel(label);
    }

    public void setReleaseLabel(String label, Mode mode) {
        if (mode.canPullDown()) mHeader.setReleaseLabel(label);
        if (mode.canPullUp()) mFooter.setReleaseLabel(label);
    }

    public void setRefreshingLabel(String label, Mode mode) {
        if (mode.canPullDown()) mHeader.setRefreshingLabel(label);
        if (mode.canPullUp()) mFooter.setRefreshingLabel(label);
    }

    public void setTextSize(float size, TextType type) {
        for (LoadingLayout l : new LoadingLayout[]{mHeader, mFooter}) {
            if (type == TextType.MAIN) l.setTextSize(size); else l.setSubTextSize(size);
        }
    }

    public void setTextColor(ColorStateList color, TextType type) {
        for (LoadingLayout l : new LoadingLayout[]{mHeader, mFooter}) {
            if (type == TextType.MAIN) l.setTextColor(color); else l.setSubTextColor(color);
        }
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mPullEventListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mRefreshListener = listener;
    }

    /** Starts refreshing from the code, scrolling the header in when asked. */
    public void setRefreshing(boolean doScroll) {
        if (mState != REFRESHING) {
            mPulling = Direction.FROM_START;
            startRefreshing(doScroll);
        }
    }

    /** Ends the refresh: the header shows the result for a moment, then scrolls away. */
    public void setRefreshComplete(boolean success) {
        if (mState != REFRESHING) {
            return;
        }
        onRefreshComplete(success);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = PULL_TO_REFRESH;
                mHeader.reset();
                mFooter.reset();
                smoothScrollTo(0);
            }
        }, RESET_DELAY);
    }

    protected void onPullStart() {
    }

    protected void onRefreshing() {
    }

    protected void onRefreshComplete(boolean success) {
        LoadingLayout layout = mPulling == Direction.FROM_END ? mFooter : mHeader;
        layout.showResult(success ? LoadingLayout.RES_TYPE_OK : LoadingLayout.RES_TYPE_ERROR, "");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The header and footer sit outside the visible area until pulled in.
        setPadding(getPaddingLeft(), -mHeader.getHeight(), getPaddingRight(), -mFooter.getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mState == REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (dy > mTouchSlop && mMode.canPullDown() && isReadyForPullDown()) {
                    mPulling = Direction.FROM_START;
                } else if (dy < -mTouchSlop && mMode.canPullUp() && isReadyForPullUp()) {
                    mPulling = Direction.FROM_END;
                }
                if (mPulling != null) {
                    mLastY = ev.getY();
                    onPullStart();
                    if (mPullEventListener != null) {
                        mPullEventListener.onPullStart(this, mPulling);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPulling == null || mState == REFRESHING) {
            return super.onTouchEvent(ev);
        }
        LoadingLayout layout = mPulling == Direction.FROM_START ? mHeader : mFooter;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float distance = (ev.getY() - mInitialY) / FRICTION;
                distance = mPulling == Direction.FROM_START ? Math.max(0, Math.min(getPullDownLimit(), distance))
                        : Math.max(-getPullDownLimit(), Math.min(0, distance));
                scrollTo(0, (int) -distance);
                float progress = layout.getHeight() > 0 ? Math.abs(distance) / layout.getHeight() : 0;
                layout.onPullY(progress);
                int state = progress >= 1f ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                if (state != mState) {
                    mState = state;
                    if (state == RELEASE_TO_REFRESH) layout.releaseToRefresh(); else layout.pullToRefresh();
                }
                if (mShowViewWhilePull) {
                    layout.setVisibility(VISIBLE);
                }
                if (mPullEventListener != null) {
                    mPullEventListener.onPullChanged(this, mPulling, progress);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullEventListener != null) {
                    mPullEventListener.onPullEnd(this, mPulling);
                }
                if (mState == RELEASE_TO_REFRESH) {
                    startRefreshing(true);
                } else {
                    mState = PULL_TO_REFRESH;
                    smoothScrollTo(0);
                    mPulling = null;
                }
                return true;
        }
        return true;
    }

    private void startRefreshing(boolean doScroll) {
        mState = REFRESHING;
        LoadingLayout layout = mPulling == Direction.FROM_END ? mFooter : mHeader;
        layout.refreshing();
        layout.setVisibility(mShowViewWhileRefreshing || mShowViewWhilePull ? VISIBLE : INVISIBLE);
        if (doScroll) {
            smoothScrollTo(mPulling == Direction.FROM_END ? mFooter.getHeight() : -mHeader.getHeight());
        }
        onRefreshing();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void smoothScrollTo(int y) {
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }
}
