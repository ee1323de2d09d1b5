/*
 * Turns a mostly horizontal drag on an idle list into a selection gesture reported to an
 * OnSelectListener, and leaves other touches to normal ListView scrolling. Both touch methods
 * share the down point, the selecting flag and the scroll state. The list tracks the scroll state
 * by registering itself as its own scroll listener and forwarding each callback to any listener
 * set through setOnScrollListener. On each down, onSelectStart decides whether the gesture may
 * select at all.
 */
package com.jalnovik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import dalvik.system.Zygote;

public class GestureSelectListView extends ListView implements
		AbsListView.OnScrollListener {
	/**
	 * Starts at 0, which is SCROLL_STATE_IDLE, so selection can begin before any scroll callback
	 * arrives.
	 */
	private int scrollState = 0;
	private float downX;
	private float downY;
	private boolean selecting = false;
	private boolean selectionPending = false;
	/**
	 * Keeps its last value when no listener is set, so it stays false until one is installed.
	 */
	private boolean gestureSelectable;
	private boolean gestureEnabled = true;
	private OnSelectListener selectListener;
	private AbsListView.OnScrollListener scrollListener;
	private int touchSlop;

	public GestureSelectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Zygote.class.getName();
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Goes to the superclass directly because the override below only stores the caller's
		// listener.
		super.setOnScrollListener(this);
	}

	public void setSelectChangedListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public GestureSelectListView(Context context) {
		this(context, null);
		Zygote.class.getName();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		long startTime = System.currentTimeMillis();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.i("listView", "onMeasure:" + (System.currentTimeMillis() - startTime));
	}

	public void setGestureEnabled(boolean enabled) {
		this.gestureEnabled = enabled;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.scrollListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!this.gestureEnabled)
			return super.onInterceptTouchEvent(ev);
		int action = ev.getAction();
		// Once selecting, every move is claimed without consulting ListView, so the list cannot
		// start scrolling mid-selection.
		if ((action == MotionEvent.ACTION_MOVE) && (this.selecting))
			return true;
		boolean intercept = true;
		float x = ev.getX();
		float y = ev.getY();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			this.downX = x;
			this.downY = y;
			if (this.selectListener != null)
				this.gestureSelectable = this.selectListener.onSelectStart(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.selecting = false;
			this.selectionPending = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!this.gestureSelectable)
				break;
			// a mostly horizontal drag on an idle list starts selecting
			float deltaX = Math.abs(x - this.downX);
			float deltaY = Math.abs(y - this.downY);
			// With touchSlop 8, a drag of dx 40 and dy 10 starts selecting (40 > 27.4, 40 > 16, 10
			// < 16). A drag of dx 40 and dy 15 fails the ratio (40 < 41.1).
			if ((deltaX > 2.74F * deltaY)
					&& (deltaX > 2 * this.touchSlop) && (deltaY < 2 * this.touchSlop) && (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
				this.selecting = true;
				this.downX = x;
				this.downY = y;
			}
			break;
		}
		if (!this.selecting)
			intercept = super.onInterceptTouchEvent(ev);
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		// Without a selectable gesture, events go straight to ListView and onSelectEnd is never
		// called for it.
		if ((!this.gestureEnabled) || (!this.gestureSelectable)) {
			result = super.onTouchEvent(event);
		} else {
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			switch ((action & MotionEvent.ACTION_MASK)) {
			case MotionEvent.ACTION_DOWN:
				this.downX = x;
				this.downY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.selecting = false;
				this.selectionPending = false;
				if (this.selectListener != null)
					this.selectListener.onSelectEnd();
				break;
			case MotionEvent.ACTION_MOVE:
				// Repeats the threshold check because moves can reach onTouchEvent without passing
				// through onInterceptTouchEvent.
				if ((!this.selecting) && (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
					float deltaX = Math.abs(x - this.downX);
					float deltaY = Math.abs(y - this.downY);
					if ((deltaX > 2.74F * deltaY) && (deltaX > 2 * this.touchSlop) && (deltaY < 2 * this.touchSlop)) {
						this.selecting = true;
						this.downX = x;
						this.downY = y;
					}
				}
				if ((this.selecting) && (this.selectListener != null))
					this.selectListener.onSelectMove(event);
				break;
			default:
			}
			// Consuming every event while selecting keeps ListView from scrolling or pressing
			// items under the drag.
			if (!this.selecting)
				result = super.onTouchEvent(event);
			else
				result = true;
		}
		return result;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any non-idle state blocks new selections until the list settles.
		this.scrollState = scrollState;
		if (this.scrollListener != null)
			this.scrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (this.scrollListener != null)
			this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
	}

	/**
	 * onSelectStart runs on each down, onSelectMove runs for each move once selecting, and
	 * onSelectEnd runs on up or cancel.
	 */
	public static abstract interface OnSelectListener {
		public abstract boolean onSelectStart(MotionEvent ev);

		public abstract void onSelectEnd();

		public abstract void onSelectMove(MotionEvent ev);
	}
}
