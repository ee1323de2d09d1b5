package com.tencent.component.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * Menu dialog at the bottom of the screen whose items (an id and a title) stand in a
 * CustomGridLayout; a click hands the item's id to the OnItemClickListener.
 */
public class GridMenu extends SafeDialog {

    public interface OnItemClickListener {
        boolean onItemClick(GridMenu menu, int itemId);
    }

    private final CustomGridLayout mGrid;
    private OnItemClickListener mListener;

    public GridMenu(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mGrid = new CustomGridLayout(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        mGrid.setPadding(padding, padding, padding, padding);
        mGrid.setBackgroundColor(0xffffffff);
        setContentView(mGrid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected CustomGridLayout findGridLayout() {
        return mGrid;
    }

    public void add(final int itemId, CharSequence title) {
        TextView item = new TextView(getContext());
        item.setId(itemId);
        item.setText(title);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(GridMenu.this, itemId);
                }
            }
        });
        mGrid.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setVisible(int itemId, boolean visible) {
        View item = mGrid.findViewById(itemId);
        if (item != null) {
            item.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
