package com.jalnovik.widget.empty;

import android.content.Context;

import com.syteria.R;

/**
 * The empty view of a list that loaded fine but has no items.
 */
public class NoDataEmptyView extends DefaultEmptyView {

    public NoDataEmptyView(Context context) {
        super(context);
        setDefaultMessage(R.string.no_content);
    }
}
