/*
 * Keeps a grid adapter's items in a list of wrappers, each registered with addStableId and dropped
 * with removeStableID. Every mutation ends in notifyDataSetChanged. Removals and reorders also
 * record a dirty range of positions. canViewReuse reads that range while the grid rebinds:
 * positions outside it may keep their views, and querying the last position clears the range.
 * Reordering delegates to DynamicGridUtils.reorder, which consults canReorder for each position.
 */
package com.tencent.component.widget.dynamicgridview;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseDynamicGridAdapter<T> extends AbstractDynamicGridAdapter
{
    public final static int ITEM_VIEW_TYPE_CAN_NOT_MOVE = 99;
    private ArrayList<ClassWrapper<T>> mItems = new ArrayList<ClassWrapper<T>>();
    private Context mContext;
    /**
     * Refilled by every getItems call, so all callers get this same list instance, which the next
     * call clears.
     */
    private ArrayList<T> mRealItems = new ArrayList<T>();
    protected boolean mOptimizedMode = true;
    /**
     * Set by removals and reorders; cleared by init, and by canViewReuse once it reaches the last
     * position or sees an empty range.
     */
    private boolean mReUsedThisTurn = false;
    private int mDirtyStart;
    private int mDirtyEnd;

    protected BaseDynamicGridAdapter(Context context)
    {
        mContext = context;
    }

    public BaseDynamicGridAdapter(Context context, List<T> items)
    {
        mContext = context;
        set(items, false);
    }

    private void init(List<T> items, List<ClassWrapper<T>> swItems)
    {
        for (T t : items)
        {
            ClassWrapper<T> sw = new ClassWrapper<T>(t);
            swItems.add(sw);
            // Each insertion makes a new wrapper, so the same object added twice gets two wrappers
            // and two stable-ID registrations.
            addStableId(sw);
        }
        mReUsedThisTurn = false;
    }

    public void set(List<T> items)
    {
        set(items, true);
    }

    private void set(List<T> items, boolean notify)
    {
        // The stable-ID map is cleared together with the list, so no IDs of replaced wrappers
        // remain; addAll, by contrast, appends without clearing.
        clearStableIdMap();
        mItems.clear();
        init(items, mItems);
        if (notify)
        {
            notifyDataSetChanged();
        }
    }

    public void clear()
    {
        clearStableIdMap();
        mItems.clear();
        notifyDataSetChanged();
    }

    public void add(T item)
    {
        ClassWrapper<T> sw = new ClassWrapper<T>(item);
        addStableId(sw);
        mItems.add(sw);
        notifyDataSetChanged();
    }

    public void add(int index, T item)
    {
        ClassWrapper<T> sw = new ClassWrapper<T>(item);
        addStableId(sw);
        mItems.add(index, sw);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items)
    {
        init(items, mItems);
        notifyDataSetChanged();
    }

    public void removeAt(int position)
    {
        if (position >= 0 && position < mItems.size())
        {
            removeStableID(mItems.get(position));
            mItems.remove(position);
            mDirtyStart = position;
            // Taken after the removal: removing position 2 from 10 items gives a dirty range of 2
            // to 8.
            mDirtyEnd = getCount() - 1;
            mReUsedThisTurn = true;
            notifyDataSetChanged();
        }
    }

    public boolean remove(T item)
    {
        int index = 0;
        for (Iterator<ClassWrapper<T>> it = mItems.iterator(); it.hasNext(); )
        {
            ClassWrapper<T> w = it.next();
            // Matches by reference, not equals, and removes only the first match.
            if (w != null && w.object == item)
            {
                removeStableID(w);
                it.remove();
                mDirtyStart = index;
                mDirtyEnd = getCount() - 1;
                mReUsedThisTurn = true;
                notifyDataSetChanged();
                return true;
            }

            ++index;
        }

        return false;
    }

    @Override
    public T getItem(int position)
    {
        ClassWrapper<T> wrapper = getInnerItem(position);
        return wrapper == null ? null : wrapper.object;
    }

    @Override
    public int getCount()
    {
        return mItems.size();
    }

    @Override
    public ClassWrapper<T> getInnerItem(int position)
    {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition)
    {
        // Only newPosition is checked against the count; oldPosition is passed on as given.
        if (newPosition < getCount())
        {
            DynamicGridUtils.reorder(this, mItems, oldPosition, newPosition);
            mDirtyStart = Math.min(oldPosition, newPosition);
            mDirtyEnd = Math.max(oldPosition, newPosition);
            mReUsedThisTurn = true;
            notifyDataSetChanged();
        }
    }

    public boolean canReorder(int position)
    {
        return true;
    }

    public List<T> getItems()
    {
        //Since the mItems list uses ClassWrapper, we have to convert the types to original class type.
        mRealItems.clear();
        List<T> realItems = mRealItems;

        for (int i = 0; i < mItems.size(); i++)
        {
            T item = mItems.get(i).object;
            realItems.add(item);
        }

        return realItems;
    }

    @Override
    public int getColumnCount()
    {
        return 0;
    }

    protected Context getContext()
    {
        return mContext;
    }

    public boolean canViewReuse(int position)
    {
        if (position == 0)
            return false;
        if (!mReUsedThisTurn)
        {
            return false;
        }

        // Reaching the last position ends the turn: the range is reset, so this call returns
        // false, and so do later calls until the next change.
        if (position == getCount() - 1)
        {
            mReUsedThisTurn = false;
            mDirtyStart = -1;
            mDirtyEnd = -1;
        }
        if (mDirtyStart == -1 || mDirtyEnd == -1)
        {
            mReUsedThisTurn = false;
            return false;
        }

        // After reordering 3 to 6, positions 1, 2 and 7 up to the second-to-last may keep their
        // views, while 3 through 6 are rebound.
        return position < mDirtyStart || position > mDirtyEnd;
    }

    /**
     * Wraps an item's class.
     */
    private static class ClassWrapper<T>
    {
        public T object;

        public ClassWrapper(T o)
        {
            object = o;
        }
    }
}
