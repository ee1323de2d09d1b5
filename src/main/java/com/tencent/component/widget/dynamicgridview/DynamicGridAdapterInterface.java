package com.tencent.component.widget.dynamicgridview;

/**
 * DynamicGridAdapterInterface
 */
public interface DynamicGridAdapterInterface
{
    /**
     * total column count.
     */
    public abstract int getColumnCount();

    /**
     * reorder items
     */
    public abstract void reorderItems(int originalPosition, int newPosition);

    /**
     * can this item on this position reorder?
     */
    public abstract boolean canReorder(int position);
}
