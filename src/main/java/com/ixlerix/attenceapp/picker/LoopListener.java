/*
 * Callback that receives the index of the item the picker settled on.
 */
package com.ixlerix.attenceapp.picker;

public interface LoopListener {
    /**
     * 获取当前的选择item的item值
     *
     * @param item
     */
    void onItemSelect(int item);
}
