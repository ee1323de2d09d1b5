/*
 * Presents several child adapters as one list adapter by laying their items end to end. Each
 * position-based method walks the children in order, subtracting each child's count from the
 * position until it falls inside one child, then delegates with that local position. View types
 * are shifted by the type counts of earlier children so that types from different children never
 * collide. Child changes and removals produce a notification that is always delivered on the main
 * thread.
 */
package com.tencent.component.widget;

import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.tencent.component.utils.handler.BaseHandler;

import java.util.ArrayList;

public class MergeListAdapter extends BaseAdapter {
    private final ArrayList<Adapter> adapterList = new ArrayList<Adapter>();
    private BaseHandler mUIHandler = new BaseHandler(Looper.getMainLooper());
    /**
     * One observer instance is registered on every added child, so a change in any child is
     * re-announced as a change of the merged adapter.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public void add(BaseAdapter adapter) {
        adapterList.add(adapter);
        registerDataSetObserverForAdapter(adapter);
    }

    /**
     * The index counts children, not items, so inserting here shifts the merged positions of all
     * items from later children.
     */
    public void add(final int i, BaseAdapter adapter) {
        adapterList.add(i, adapter);
        registerDataSetObserverForAdapter(adapter);
    }

    protected void registerDataSetObserverForAdapter(BaseAdapter adapter) {
        adapter.registerDataSetObserver(mDataSetObserver);
    }

    public void remove(BaseAdapter adapter) {
        adapterList.remove(adapter);
        notifyDataSetChanged();
    }

    private void notifyDataSetChangedInternal() {
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Always notify observers on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChangedInternal();
        } else {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChangedInternal();
                }
            });
        }
    }

    @Override
    public int getCount() {
        return getCount(adapterList);
    }

    @Override
    public Object getItem(int i) {
        int size = adapterList.size();
        for (int position = 0; position < size; position++) {
            Adapter adapter = adapterList.get(position);
            // Example with children of 3 and 5 items and position 4: 4-3=1 is not negative, so i
            // becomes 1; then 1-5<0, so item 1 of the second child is returned. Positions past the
            // total fall through to null.
            int localPosition = i - adapter.getCount();
            if (localPosition < 0) {
                return adapter.getItem(i);
            }
            i = localPosition;
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The merged position itself serves as the id, which is why hasStableIds reports false.
        return i;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getItemViewType(int i) {
        int typeOffset = 0;
        int size = adapterList.size();
        for (int position = 0; position < size; position++) {
            Adapter adapter = adapterList.get(position);
            int localPosition = i - adapter.getCount();
            if (localPosition < 0) {
                // Example: if the first child has 2 view types, the second child's type 0 becomes
                // 2, so ListView never recycles a view from one child into another.
                return typeOffset + adapter.getItemViewType(i);
            }
            i = localPosition;
            typeOffset += adapter.getViewTypeCount();
        }
        // Returned only when the position lies beyond all children.
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // The floor of 1 keeps a valid type count when there are no children, since ListView
        // rejects a count below 1.
        return Math.max(getViewTypeCount(adapterList), 1);
    }

    @Override
    public boolean isEnabled(int i) {
        int size = adapterList.size();
        for (int position = 0; position < size; position++) {
            // The cast relies on children being BaseAdapter, which both add methods enforce.
            BaseAdapter adapter = (BaseAdapter) adapterList.get(position);
            int localPosition = i - adapter.getCount();
            if (localPosition < 0) {
                return adapter.isEnabled(i);
            }
            i = localPosition;
        }
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        int size = adapterList.size();
        for (int position = 0; position < size; position++) {
            Adapter adapter = adapterList.get(position);
            int localPosition = i - adapter.getCount();
            if (localPosition < 0) {
                return adapter.getView(i, view, viewgroup);
            }
            i = localPosition;
        }
        return null;
    }

    public static int getCount(ArrayList<Adapter> adapterList) {
        int count = 0;
        // The sum is built in the loop header; an empty list gives 0.
        for (int i = 0, size = adapterList.size(); i < size; count += adapterList.get(i).getCount(), i++)
            ;
        return count;
    }

    public static int getViewTypeCount(ArrayList<Adapter> adapterList) {
        int count = 0;
        for (int i = 0, size = adapterList.size(); i < size; count += adapterList.get(i).getViewTypeCount(), i++)
            ;
        return count;
    }

    public ArrayList<Adapter> getAdapterList() {
        // The live list is returned, so edits made through it skip observer registration and
        // notification.
        return adapterList;
    }
}
