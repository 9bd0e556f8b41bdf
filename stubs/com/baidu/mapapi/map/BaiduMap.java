package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map controller (the SDK's renderer is not served here): it keeps
 * the overlays and the map state that the plain MapView draws, and hands a tap on a marker to the
 * OnMarkerClickListener. A test takes a marker from getMarkers() and calls
 * getOnMarkerClickListener().onMarkerClick(marker), or taps the MapView on the marker's icon.
 */
public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus.Builder().build();
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** The plain MapView draws only the normal map. */
	public void setMapType(int mapType) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		view.invalidate();
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	LatLng getTarget() {
		return status.target;
	}

	float getZoom() {
		return status.zoom;
	}

	/** The overlays in drawing order: shapes, then markers; lower zIndex first, then in the order added. */
	List<Overlay> getOverlays() {
		List<Overlay> sorted = new ArrayList<Overlay>(overlays);
		Collections.sort(sorted, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				int layer = (a instanceof Marker ? 1 : 0) - (b instanceof Marker ? 1 : 0);
				return layer != 0 ? layer : a.zIndex - b.zIndex;
			}
		});
		return sorted;
	}

	/** A tap at (x, y): the topmost marker whose icon holds the point goes to the listener. */
	boolean onTap(float x, float y) {
		List<Overlay> sorted = getOverlays();
		for (int i = sorted.size() - 1; i >= 0; i--) {
			Overlay overlay = sorted.get(i);
			if (overlay instanceof Marker && ((Marker) overlay).bounds(view).contains(x, y)) {
				return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick((Marker) overlay);
			}
		}
		return false;
	}
}
