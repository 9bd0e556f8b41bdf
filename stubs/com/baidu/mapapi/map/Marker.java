package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's marker (the SDK's renderer is not served here): an icon whose
 * bottom centre stands on its position; a tap inside the icon goes to the map's
 * OnMarkerClickListener.
 */
public final class Marker extends Overlay {

	private static final int SIZE = 24;
	private final LatLng position;
	private final Bitmap icon;
	private Bundle extraInfo;

	Marker(LatLng position, Bitmap icon, int zIndex) {
		super(zIndex);
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	RectF bounds(MapView view) {
		PointF p = view.toScreen(position);
		float w = icon != null ? icon.getWidth() : SIZE;
		float h = icon != null ? icon.getHeight() : SIZE;
		return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		RectF r = bounds(view);
		if (icon != null) {
			canvas.drawBitmap(icon, r.left, r.top, null);
		} else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.RED);
			canvas.drawOval(r, paint);
		}
	}
}
