/*
 * Declares callbacks for the start, touch, release and end of an over-scroll, each given a state
 * and the view. The touch callback returns a boolean.
 */
package com.jalnovik.widget.view;

import android.view.View;

public interface OverScrollViewListener {

    void onOverScrollStart(int state, View view);

    void onOverScrollRelease(int state, View view);

    boolean onOverScrollTouch(int state, View view);

    void onOverScrollEnd(int state, View view);
}
