/*
 * Configures a pull-to-refresh list control and manages the empty views shown over its list, and
 * also supplies a footer view that shows load-more progress. An instance first wraps the control
 * in an EmptyContainer through attachEmptyView. The visibility setters and getters then read and
 * change that shared container, so they must not be called before attachEmptyView. applyPullStyle
 * works on its own: it sets scrolling, indicator, background, icon, text style and label options
 * from resources. The nested LoadLayout is a self-contained footer whose spinner and text follow
 * an integer state, which changes only through a fixed table of allowed transitions.
 */
package com.jalnovik.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.widget.empty.DefaultEmptyView;
import com.jalnovik.widget.empty.EmptyContainer;
import com.jalnovik.widget.empty.NoDataEmptyView;
import com.tencent.component.widget.PullToRefreshAdapterViewBase;
import com.tencent.component.widget.PullToRefreshBase;

public class QZonePullToRefreshView {
   /**
    * Created once by attachEmptyView and shared by every empty-view method below; it stays null
    * until then.
    */
   private  EmptyContainer emptyContainer;
    /**
     * Last requested visibility of the default empty view; the setter compares against it, so
     * repeated calls with the same flag do nothing.
     */
    private  boolean defaultEmptyShown;
    private boolean noDataEmptyShown;

    /**
     * Drawable resource that applyPullStyle uses only when the fixed layered background does not
     * inflate to a LayerDrawable.
     */
    private  final int backgroundResId;

    /**
     * Defaults to the same layered resource that applyPullStyle tries first, so both background
     * paths start from one drawable.
     */
    public QZonePullToRefreshView() {
        this(R.drawable.qz_layer_bg_pull_to_refresh);
    }

    public QZonePullToRefreshView(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    /**
     * A later call reuses the existing container, even when a different pull-to-refresh control is
     * passed.
     */
    public void attachEmptyView(PullToRefreshAdapterViewBase<? extends AbsListView> pullToRefresh) {
        if (emptyContainer == null) {//已经有emptyView的不重新创建
            emptyContainer = EmptyContainer.wrap(pullToRefresh, false);
            // Copies the list's current background onto the container, so the empty state is drawn
            // over the same background as the list.
            emptyContainer.setBackgroundDrawable(pullToRefresh.getRefreshableView().getBackground());
            pullToRefresh.setEmptyView(emptyContainer);
        }
    }

    /**
     * Adds the DefaultEmptyView when shown and clears its slot when hidden. The view is created
     * from the given context only the first time it is needed.
     */
    public void setDefaultEmptyVisible(boolean visible, Context context) {
        if (defaultEmptyShown != visible) {
            defaultEmptyShown = visible;

            if (visible) {
                // Creates a view only when the slot is empty; a view already in the slot is kept.
                if (emptyContainer.getEmptyView(DefaultEmptyView.class) == null) {
                    emptyContainer.addEmptyView(DefaultEmptyView.class, new DefaultEmptyView(context));
                }
            } else {
                // Hides by putting null into the DefaultEmptyView slot; the context argument is
                // not used on this path.
                emptyContainer.addEmptyView(DefaultEmptyView.class, null);
            }
        }
    }

    /**
     * Can return null, which setDefaultEmptyVisible itself checks for, for example before the
     * first show.
     */
    public DefaultEmptyView getDefaultEmptyView() {
        return emptyContainer.getEmptyView(DefaultEmptyView.class);
    }

    /**
     * Same add-or-clear logic as setDefaultEmptyVisible, but for the NoDataEmptyView slot with its
     * own flag, so the two empty views are switched independently.
     */
    public void setNoDataEmptyVisible(boolean visable, Context context) {
        if (noDataEmptyShown != visable) {
            noDataEmptyShown = visable;

            if (visable) {
                if (emptyContainer.getEmptyView(NoDataEmptyView.class) == null) {
                    emptyContainer.addEmptyView(NoDataEmptyView.class, new NoDataEmptyView(context));
                }
            } else {
                emptyContainer.addEmptyView(NoDataEmptyView.class, null);
            }
        }
    }

    public NoDataEmptyView getNoDataEmptyView() {
        return emptyContainer.getEmptyView(NoDataEmptyView.class);
    }

    /**
     * Null until attachEmptyView has run.
     */
    public EmptyContainer getEmptyContainer() {
        return emptyContainer;
    }

    /**
     * Applies the pull style and uses the context only for its Resources. The background is the
     * layered resource when it inflates to a LayerDrawable; otherwise it is the drawable named by
     * backgroundResId.
     */
    public void applyPullStyle(PullToRefreshAdapterViewBase<? extends AbsListView> pullToRefresh, Context context) {
        //屏蔽listview的over scrolling
        if (Build.VERSION.SDK_INT >= 9) {
            // OVER_SCROLL_NEVER and setOverScrollMode exist from API 9, hence the version guard.
            pullToRefresh.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        //默认动画关闭
        pullToRefresh.setPullAnimationEnabled(false);

        //箭头指示器关闭
        pullToRefresh.setShowIndicator(false);

        //divider
        pullToRefresh.setPullDividerVisible(true);

        //hide label/image
        pullToRefresh.setShowViewWhileRefreshing(false);
        pullToRefresh.setShowViewWhilePull(false);

        Resources res = context.getResources();

        //load background
        Drawable dstBgDrawable = null;
        // The layer with id listview_bg_color is recoloured with colour b1, the same colour given
        // to the list below, so the pull area and the list rows match.
        Drawable bgDrawable = res.getDrawable(R.drawable.qz_layer_bg_pull_to_refresh);
        if(bgDrawable instanceof  LayerDrawable){
            LayerDrawable layerDrawable = (LayerDrawable) bgDrawable;
            dstBgDrawable = layerDrawable;
            Drawable dstBgDrawableLayer = layerDrawable.findDrawableByLayerId(R.id.listview_bg_color);
            // If that layer is missing or is not a GradientDrawable, the layered drawable is still
            // used with its original colour.
            if(dstBgDrawableLayer instanceof GradientDrawable){
                GradientDrawable layerShader = (GradientDrawable) dstBgDrawableLayer;
                layerShader.setColor(res.getColor(R.color.b1));
            }
        }

        // setBackground exists from API 16, and older versions need setBackgroundDrawable. Both
        // branches give the list the same solid colour.
        if (Build.VERSION.SDK_INT >= 16) {
            pullToRefresh.setBackground(dstBgDrawable == null ? res.getDrawable(backgroundResId) : dstBgDrawable);
            pullToRefresh.getRefreshableView().setBackgroundColor(res.getColor(R.color.b1));
        } else {
            pullToRefresh.setBackgroundDrawable(dstBgDrawable == null ? res.getDrawable(backgroundResId) : dstBgDrawable);
            pullToRefresh.getRefreshableView().setBackgroundColor(res.getColor(R.color.b1));

        }

        //load drawables
        Drawable downDrawable = res.getDrawable(R.drawable.qz_icon_refresh_down);
        Drawable upDrawable = res.getDrawable(R.drawable.qz_icon_refresh_up);
        Drawable refreshingDrawable = res.getDrawable(R.drawable.qz_icon_loading);

        //apply drawables
        pullToRefresh.setPullDrawable(downDrawable, PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // Pull-down shows the down icon while pulling and the up icon at release; pull-up swaps
        // the two icons.
        pullToRefresh.setReleaseDrawable(upDrawable, PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        pullToRefresh.setPullDrawable(upDrawable, PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullToRefresh.setReleaseDrawable(downDrawable, PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

        // One loading drawable serves both directions through Mode.BOTH.
        pullToRefresh.setLoadingDrawable(refreshingDrawable, PullToRefreshBase.Mode.BOTH);

        //load text
        float textMainSize = res.getInteger(R.integer.main_text_size);
        // getInteger returns an int, which is widened to float for setTextSize.
        ColorStateList textMainColor = res.getColorStateList(R.color.skin_color_content_second);
        pullToRefresh.setTextSize(textMainSize, PullToRefreshBase.TextType.MAIN);
        pullToRefresh.setTextColor(textMainColor, PullToRefreshBase.TextType.MAIN);

        float textSubSize = res.getInteger(R.integer.sub_text_size);
        ColorStateList textSubColor = res.getColorStateList(R.color.skin_color_hint);
        pullToRefresh.setTextSize(textSubSize, PullToRefreshBase.TextType.SUB);
        pullToRefresh.setTextColor(textSubColor, PullToRefreshBase.TextType.SUB);

        //load label
        String downLabel = res.getString(R.string.pull_refresh_pull_label);
        String upLabel = res.getString(R.string.pull_refresh_release_label);
        String refreshingLabel = res.getString(R.string.pull_refresh_refreshing_label);

        //apply label
        pullToRefresh.setPullLabel(downLabel, PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // Labels are set only for PULL_DOWN_TO_REFRESH; this method gives the pull-up mode no
        // labels.
        pullToRefresh.setReleaseLabel(upLabel, PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        pullToRefresh.setRefreshingLabel(refreshingLabel, PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    }

    /**
     * Footer view that inflates a progress bar, a text and a divider and maps an integer state
     * onto them. State 0 hides the content. UPGRADING and LOADING show the spinner with
     * loadingText or loadingMoreText. SHOW_MORE and NO_MORE_DATA hide the spinner and show their
     * own text. The state starts at UNKNOW, and the constructor moves it to 0.
     */
    public static class LoadLayout extends FrameLayout {

        /**
         * Changes state only if isTransitionAllowed permits it, then updates the views; otherwise
         * it returns false and leaves everything untouched. Example: from LOADING (2),
         * applyState(UPGRADING) is refused, while applyState(SHOW_MORE) hides the spinner and
         * shows loadMoreText. An allowed value outside 0 to 4 is stored but changes no view.
         */
        private boolean applyState(int newState) {
            boolean isChange = false;
            if (isTransitionAllowed(state, newState)) {
                state = newState;
                switch (state) {
                    // Only the content row is hidden; the spinner and text keep whatever they last
                    // showed.
                    case 0:
                        contentLayout.setVisibility(View.GONE);
                        break;
                    case UPGRADING:
                        progressBar.setVisibility(View.VISIBLE);
                        textView.setText(loadingText);
                        contentLayout.setVisibility(View.VISIBLE);
                        break;
                    case LOADING:
                        progressBar.setVisibility(View.VISIBLE);
                        textView.setText(loadingMoreText);
                        contentLayout.setVisibility(View.VISIBLE);
                        break;
                    case SHOW_MORE:
                        progressBar.setVisibility(View.GONE);
                        textView.setText(loadMoreText);
                        contentLayout.setVisibility(View.VISIBLE);
                        break;
                    case NO_MORE_DATA:
                        progressBar.setVisibility(View.GONE);
                        textView.setText(noMoreDataText);
                        contentLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                isChange = true;
            }
            return isChange;
        }

        /**
         * From UNKNOW, 0 or any other negative state, every target is allowed. From UPGRADING or
         * LOADING, only 0, SHOW_MORE or NO_MORE_DATA are allowed. From SHOW_MORE, any of 0 to 4
         * except itself is allowed, and from NO_MORE_DATA only 0 or UPGRADING. Any positive state
         * outside 1 to 4 allows nothing. A state from 1 to 4 never transitions to itself.
         */
        private boolean isTransitionAllowed(int fromState, int toState) {
            boolean isAllow = true;
            switch (fromState) {
                // Leaves isAllow at its initial true, so the first transition out of UNKNOW always
                // succeeds.
                case UNKNOW:
                    break;
                case 0:
                    isAllow = true;
                    break;
                case UPGRADING:
                    if (toState == 0
                            || toState == SHOW_MORE
                            || toState == NO_MORE_DATA) {
                        isAllow = true;
                    } else {
                        isAllow = false;
                    }
                    break;
                case LOADING:
                    if (toState == 0
                            || toState == SHOW_MORE
                            || toState == NO_MORE_DATA) {
                        isAllow = true;
                    } else {
                        isAllow = false;
                    }
                    break;
                case SHOW_MORE:
                    if (toState == 0
                            || toState == UPGRADING
                            || toState == LOADING
                            || toState == NO_MORE_DATA) {
                        isAllow = true;
                    } else {
                        isAllow = false;
                    }
                    break;
                case NO_MORE_DATA:
                    if (toState == 0
                            || toState == UPGRADING) {
                        isAllow = true;
                    } else {
                        isAllow = false;
                    }
                    break;
                default:
                    // any negative state counts as unknown
                    isAllow = fromState < 0;
                    break;
            }
            return isAllow;
        }

        /**
         * UPGRADING is 1 and LOADING is 2, although they are declared in the other order; the
         * hidden state 0 has no constant.
         */
        public static final int UNKNOW = -1;
        public static final int LOADING = 2;
        public static final int UPGRADING = 1;
        public static final int SHOW_MORE = 3;
        public static final int NO_MORE_DATA = 4;
        /**
         * Starts at UNKNOW so the constructor's applyState(0) passes the transition check.
         */
        private int state = UNKNOW;
        private Context context;
        private LinearLayout contentLayout;
        private ProgressBar progressBar;
        private TextView textView;
        private View divider;
        /**
         * These texts default from string resources in loadTexts. The setters replace them, but
         * the new text appears only when a state that shows it is next applied.
         */
        private String loadMoreText;
        private String loadingMoreText;
        private String noMoreDataText;
        private String loadingText;

        public LoadLayout(Context context) {
            super(context);
            this.context = context;
            loadTexts();
            initViews();
        }

        public void setLoadMoreText(String text) {
            loadMoreText = text;
        }

        public void setLoadingMoreText(String text) {
            loadingMoreText = text;
        }

        public void setNoMoreDataText(String text) {
            noMoreDataText = text;
        }

        public void setLoadingText(String text) {
            loadingText = text;
        }

        /*
         * “已经下拉，等待加载”
         * 加载更多”
         * “正在加载更多”
         * “已经无更多数据”
         */
        public boolean updateState(int newState) {
            // The result says whether the state actually changed. It is false for a refused
            // transition, including a repeat of the current state when that state is from 1 to 4.
            return applyState(newState);
        }

        public int getState() {
            return state;
        }

        /**
         * Checks the transition table without changing the state or any view.
         */
        public boolean canTransitionTo(int newState) {
            return isTransitionAllowed(state, newState);
        }

        /**
         * Shows or hides the content row directly without touching the state, so getState may not
         * match what is visible until the next updateState.
         */
        public void setVisible(boolean visible) {
            contentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setDividerVisible(boolean isVisible) {
            divider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        /**
         * contentLayout is set by the constructor, so this null check only matters for calls made
         * before initViews finishes.
         */
        public void setLoadLayoutBackground(Drawable drawable) {
            if (contentLayout != null) {
                contentLayout.setBackgroundDrawable(drawable);
            }
        }

        public void setLoadLayoutTextVisiblity(int visibility) {
            if (textView != null) {
                textView.setVisibility(visibility);
            }
        }

        public View getLoadLayout() {
            return contentLayout;
        }

        /**
         * Fills the four texts from string resources; called once, from the constructor.
         */
        private void loadTexts() {
            loadMoreText = getResources().getString(R.string.load_more);
            loadingMoreText = getResources().getString(R.string.loading_more);
            noMoreDataText = getResources().getString(R.string.load_more_no_data);
            loadingText = getResources().getString(R.string.loading);
        }


        private void initViews() {
            // Inflated with a null parent, so the root's XML layout params are not applied; the
            // MATCH_PARENT by WRAP_CONTENT params below are used instead.
            contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.qz_widget_comm_load_more, null);
            this.progressBar = (ProgressBar) contentLayout.findViewById(R.id.progress);
            this.textView = (TextView) contentLayout.findViewById(R.id.text);
            this.divider = contentLayout.findViewById(R.id.divider);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(contentLayout, layoutParams);
            // Moves from UNKNOW to 0, which hides the content until the first updateState.
            applyState(0);
        }
    }

}
