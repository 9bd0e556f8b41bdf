/*
 * Lists GPS attendance places, each a map holding an address, a detail address and a
 * "gpsAttendState" of "off" or another value. A tap on a row's state icon flips both the icon and
 * the map entry. The change is stored in the caller's map, so it survives scrolling and rebinding.
 * The divider line is hidden under the last row.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GpsAttendAdapter extends BaseAdapter{

	/**
	 * Held by reference, so toggles write straight into the caller's maps.
	 */
	private List<Map<String, Object>> list; 
	private LayoutInflater mInflater;
	private Context context;
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=null;
		final Map<String, Object> mMap = list.get(position);
		if (getCount() == 0) {
			return  view;
		}
		ViewHolder holder;
		if (convertView == null) {
			holder =new ViewHolder();
			convertView=mInflater.inflate(R.layout.mine_device_gps_attend_item, parent, false);
			holder.tvGpsAddress=(TextView) convertView.findViewById(R.id.tv_gps_address);
			holder.tvGpsDetailAddress=(TextView) convertView.findViewById(R.id.tv_gps_detail_address);
			holder.ivGpsAttendState=(ImageView) convertView.findViewById(R.id.iv_gps_attend_state);
			holder.tvBottomLine=(TextView) convertView.findViewById(R.id.tv_bottom_line);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
			
		}
		holder.tvGpsAddress.setText(String.valueOf(mMap.get("gpsAttendAddress")));
		holder.tvGpsDetailAddress.setText(String.valueOf(mMap.get("gpsAttendDetailAddress")));
		// Only "off" shows the off icon; any other value, including a missing key, shows the on
		// icon.
		if("off".equals(mMap.get("gpsAttendState"))){
			holder.ivGpsAttendState.setImageResource(R.drawable.w_sbgl_guan);
		}else{
			holder.ivGpsAttendState.setImageResource(R.drawable.w_sbgl_kai);
		}
		// A new listener is set on every bind, replacing the one a recycled view carried for its
		// previous row. It captures this row's map.
		holder.ivGpsAttendState.setOnClickListener(new View.OnClickListener() {
			   
			@Override
			public void onClick(View v) {
				  // v is the clicked icon itself, and View.findViewById returns the view when its
				  // own id matches.
				  ImageView ivGps=(ImageView) v.findViewById(R.id.iv_gps_attend_state);
				  // The icon and the row's state in the map are flipped together, so the next tap
				  // and the next bind see the new state.
				  if("off".equals(mMap.get("gpsAttendState"))){
					   ivGps.setImageResource(R.drawable.w_sbgl_kai);
					   mMap.put("gpsAttendState", "on");
				  }else{
				   ivGps.setImageResource(R.drawable.w_sbgl_guan);
				   mMap.put("gpsAttendState", "off");
				  }
			}
		});
		// The last row hides its divider, e.g. with 4 rows position 3 hides it. Other rows show it
		// again after recycling.
		if(this.getCount()==position+1){
			holder.tvBottomLine.setVisibility(View.GONE);
		}
		else{
			holder.tvBottomLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	 public GpsAttendAdapter(Context context,List<Map<String, Object>> list) {
		   this.context=context;
		   this.list=list;
		   mInflater = LayoutInflater.from(context);
			// A null list is replaced by an empty one so getCount returns 0.
			if (list != null) {
				this.list = list;
			} else {
				this.list = new ArrayList<Map<String, Object>>();
			}
	 }
	 
   private static class ViewHolder {
	   private TextView tvGpsAddress;
	   private TextView tvGpsDetailAddress;	
	   private ImageView ivGpsAttendState;
	   private TextView tvBottomLine;
   }
}
