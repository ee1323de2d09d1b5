package com.jalnovik.widget.empty;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the empty-state views of a content view, one per class, and shows the current one. With
 * auto switch on, the content view is hidden while the container is shown and shown again when it
 * is hidden.
 */
public class EmptyContainer extends FrameLayout {
    private final Map<Class<?>, View> emptyViews = new HashMap<Class<?>, View>();
    private View contentView;
    private boolean autoSwitch;

    public EmptyContainer(Context context) {
        super(context);
    }

    /**
     * A container for view; with attachToParent it is added after view in view's parent (null if
     * view has no parent group) and view becomes its content view.
     */
    public static EmptyContainer wrap(View view, boolean attachToParent) {
        if (view == null) {
            return null;
        }
        EmptyContainer container = new EmptyContainer(view.getContext());
        if (attachToParent) {
            ViewParent parent = view.getParent();
            if (!(parent instanceof ViewGroup)) {
                return null;
            }
            ((ViewGroup) parent).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.contentView = view;
        }
        return container;
    }

    public void setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    /** Sets the view kept for key; null drops it. */
    public void addEmptyView(Class<?> key, View view) {
        View old = emptyViews.remove(key);
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            emptyViews.put(key, view);
            view.setVisibility(GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getEmptyView(Class<T> key) {
        return (T) emptyViews.get(key);
    }

    /** Shows the view kept for key and hides the others. */
    public void setCurrentEmptyView(Class<?> key) {
        for (Map.Entry<Class<?>, View> entry : emptyViews.entrySet()) {
            entry.getValue().setVisibility(entry.getKey() == key ? VISIBLE : GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (autoSwitch && contentView != null) {
            contentView.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
        }
    }
}
