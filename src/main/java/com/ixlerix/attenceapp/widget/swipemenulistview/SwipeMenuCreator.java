/*
 * Callback that fills in a SwipeMenu its caller passes in.
 */
package com.ixlerix.attenceapp.widget.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
