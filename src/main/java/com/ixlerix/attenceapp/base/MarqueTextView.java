/*
 * TextView that keeps its single line scrolling as a marquee, whether or not it has focus.
 */
package com.ixlerix.attenceapp.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：单行，不需要获得焦点也一直滚动
 */
public class MarqueTextView extends TextView {

	public MarqueTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// Always reporting focus keeps the marquee running even when another view holds focus.
		return true;
	}
}
