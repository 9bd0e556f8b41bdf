/*
 * A text field that draws an underline beneath each text line, using a color and stroke width set
 * through the constructor or setters; the paint is rebuilt on each draw, so a change shows at the
 * next redraw.
 */
package com.ixlerix.attenceapp.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.EditText;

public class MyEditText extends EditText {

	// 下划线的颜色
	private int lineColor = 0xff0000ff;
	// 下划线的宽度
	private float lineWidth = 0.5f;

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, int lineColor, float lineWidth) {
		super(context);
		this.lineColor = lineColor;
		this.lineWidth = lineWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint = new Paint();
		mPaint.setStrokeWidth(lineWidth); // 下划线宽度
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(lineColor); // 下划线颜色

		int padL = getPaddingLeft();
		int padR = getPaddingRight();
		int padT = getPaddingTop();
		int lines = getLineCount();

		float size = getTextSize();
		// 这里是为了调整下划线的出现更加贴近EditText
		float baseTop = padT + size / 6;// 默认到真实距离的1/6
		float gap = getLineHeight();
		for (int i = 1; i <= lines; i++)// 绘制
			canvas.drawLine(padL, baseTop + i * gap, this.getWidth() - padR,
					baseTop + i * gap, mPaint);

	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}
}
