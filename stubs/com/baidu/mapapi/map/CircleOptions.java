package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's circle options (the SDK is not served here): a filled circle of a
 * radius in metres, with an optional outline.
 */
public final class CircleOptions extends OverlayOptions {

	private int fillColor;
	private LatLng center;
	private Stroke stroke;
	private int radius;

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	@Override
	Overlay newOverlay() {
		final int fill = fillColor;
		final LatLng c = center;
		final Stroke s = stroke;
		final int r = radius;
		// Drawn on the plain MapView's Canvas under every marker, zIndex fixed at 0; metres become
		// pixels at the centre's latitude.
		return new Overlay(0) {
			@Override
			void draw(Canvas canvas, MapView view) {
				PointF p = view.toScreen(c);
				float px = r * view.pixelsPerMeter(c.latitude);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(fill);
				canvas.drawCircle(p.x, p.y, px, paint);
				if (s != null) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(s.strokeWidth);
					paint.setColor(s.color);
					canvas.drawCircle(p.x, p.y, px, paint);
				}
			}
		};
	}
}
