package com.tencent.component.widget.dynamicgridview;

import android.widget.BaseAdapter;

import java.util.HashMap;

/**
 * Adapter of a dynamic (reorderable) grid: every entry gets a stable id that follows it when the
 * entries are reordered. Entries are keyed by the object getInnerItem returns.
 */
public abstract class AbstractDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {
    public static final int INVALID_ID = -1;

    private final HashMap<Object, Integer> mIdMap = new HashMap<Object, Integer>();
    private int mNextStableId = 0;

    /** The entry at the position whose stable id is kept, or null. */
    public abstract Object getInnerItem(int position);

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        Integer id = mIdMap.get(getInnerItem(position));
        return id != null ? id : INVALID_ID;
    }

    protected void addStableId(Object item) {
        mIdMap.put(item, mNextStableId++);
    }

    protected void removeStableID(Object item) {
        mIdMap.remove(item);
    }

    protected void clearStableIdMap() {
        mIdMap.clear();
    }
}
