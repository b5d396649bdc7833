/*
 * Callbacks for moving an item between positions and hiding one position.
 */
package com.jaltenor.trade.mall.ui.widget;

public interface DragGridBaseAdapter {
    public void reorderItems(int originalPosition, int newPosition);

    public void setHideItem(int hidePosition);
}
