package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view (the SDK's map renderer is not served here): a plain
 * View that draws the overlays of its BaiduMap on a light ground, in a Web Mercator projection
 * around the map state's centre and zoom (256 px world at zoom 0). A tap (down and up without
 * moving) on a marker's icon goes to the map's OnMarkerClickListener. No tiles, panning or zoom
 * controls.
 */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private float downX, downY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** No zoom controls are drawn. */
	public void showZoomControls(boolean show) {
	}

	/** Nothing runs in the background to pause or resume. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	private double worldSize() {
		return 256 * Math.pow(2, map.getZoom());
	}

	private static double mercatorY(double latitude) {
		double rad = Math.toRadians(latitude);
		return Math.log(Math.tan(Math.PI / 4 + rad / 2)) / (2 * Math.PI);
	}

	/** Where a point stands on this view. */
	PointF toScreen(LatLng point) {
		LatLng center = map.getTarget();
		double size = worldSize();
		double dx = (point.longitude - center.longitude) / 360 * size;
		double dy = (mercatorY(center.latitude) - mercatorY(point.latitude)) * size;
		return new PointF((float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + dy));
	}

	float pixelsPerMeter(double latitude) {
		return (float) (worldSize() / (40075016.686 * Math.cos(Math.toRadians(latitude))));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEDEAE2);
		for (Overlay overlay : map.getOverlays()) {
			overlay.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				return map.onTap(event.getX(), event.getY());
			}
			return true;
		default:
			return true;
		}
	}
}
