/*
 * Builds a line overlay that MapView strokes as one Canvas path through the projected points.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's line options (the SDK is not served here): a line through the
 * points, solid or dotted.
 */
public final class PolylineOptions extends OverlayOptions {

	private int width = 5;
	private int color = 0xFF000000;
	private List<LatLng> points = new ArrayList<LatLng>();
	private boolean dottedLine;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	/**
	 * Unlike the Baidu SDK, which throws for a null list or one of under two points, this stub
	 * checks nothing.
	 */
	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions dottedLine(boolean dottedLine) {
		this.dottedLine = dottedLine;
		return this;
	}

	@Override
	Overlay newOverlay() {
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setColor(color);
		if (dottedLine) {
			paint.setPathEffect(new DashPathEffect(new float[] { width * 2, width * 2 }, 0));
		}
		final List<LatLng> line = new ArrayList<LatLng>(points);
		return new Overlay(0) {
			@Override
			void draw(Canvas canvas, MapView view) {
				Path path = new Path();
				for (int i = 0; i < line.size(); i++) {
					PointF p = view.toScreen(line.get(i));
					if (i == 0) {
						path.moveTo(p.x, p.y);
					} else {
						path.lineTo(p.x, p.y);
					}
				}
				canvas.drawPath(path, paint);
			}
		};
	}
}
