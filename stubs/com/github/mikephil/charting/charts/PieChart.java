/*
 * Draws each slice as an arc from rotationAngle, sweeping its share of the values' sum (values 1
 * and 3 give 90° and 270°), stroked as a ring when the hole is on.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * Stand-in for MPAndroidChart 2.x's PieChart (a chart renderer, not rebuilt here): a plain View
 * that keeps its data and settings and draws the slices with Canvas.drawArc in the data set's
 * colours (a ring when the hole is on), and the centre text. No animation, touch or legend.
 */
public class PieChart extends View {

	private PieData data;
	private Legend legend = new Legend();
	private boolean holeTransparent;
	private float holeRadius = 50f;
	private String description;
	private boolean drawCenterText = true;
	private boolean drawHole = true;
	private float rotationAngle = 270f;
	private boolean rotationEnabled = true;
	private boolean usePercentValues;
	private boolean touchEnabled = true;
	private String centerText;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHoleColorTransparent(boolean transparent) {
		holeTransparent = transparent;
	}

	/** percent of the radius */
	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	/**
	 * The description is kept but never drawn, where MPAndroidChart draws it in a corner.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	/**
	 * Ignored, since this stub draws no slice values, which MPAndroidChart does.
	 */
	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public String getCenterText() {
		return centerText;
	}

	public void setCenterText(String text) {
		centerText = text;
	}

	public PieData getData() {
		return data;
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	/** no animation: the chart is drawn at once */
	public void animateXY(int durationX, int durationY) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		if (data == null || radius <= 0) {
			return;
		}
		PieDataSet set = data.getDataSet();
		float total = 0;
		for (Entry e : set.getEntries()) {
			total += e.getValue();
		}
		float ring = drawHole ? radius * (1 - holeRadius / 100f) : 0;
		RectF oval = new RectF(cx - radius + ring / 2, cy - radius + ring / 2, cx + radius - ring / 2, cy + radius - ring / 2);
		paint.setStyle(drawHole ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setStrokeWidth(ring);
		float angle = rotationAngle;
		for (int i = 0; i < set.getEntries().size() && total > 0; i++) {
			float sweep = set.getEntries().get(i).getValue() / total * 360f;
			paint.setColor(set.getColors().isEmpty() ? Color.GRAY : set.getColors().get(i % set.getColors().size()));
			canvas.drawArc(oval, angle, sweep, !drawHole, paint);
			angle += sweep;
		}
		paint.setStyle(Paint.Style.FILL);
		if (drawHole && !holeTransparent) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, radius - ring, paint);
		}
		if (drawCenterText && centerText != null) {
			paint.setColor(Color.rgb(51, 51, 51));
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(radius / 4);
			String[] lines = centerText.split("\n");
			float y = cy - (lines.length - 1) * paint.getTextSize() / 2 + paint.getTextSize() / 3;
			for (String line : lines) {
				canvas.drawText(line, cx, y, paint);
				y += paint.getTextSize();
			}
		}
	}
}
