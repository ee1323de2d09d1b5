/*
 * Declares an empty listener interface for touch behaviors.
 */
package com.jalnovik.widget.textwidget.touchbehavior;

public interface TouchBehaviorListener {
}
