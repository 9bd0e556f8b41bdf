/*
 * Clips the view's drawing to a circle centred in the view, then lets ImageView draw inside it.
 * The radius is half the shorter side, so a 100x60 view gives a circle of radius 30 at (50,30);
 * the one Path is reset and reused on each draw.
 */
package com.ixlerix.attenceapp.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：绘制时裁剪成以控件中心为圆心的圆
 */
public class RoundImageView extends ImageView {

	private final Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		path.reset();
		path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
