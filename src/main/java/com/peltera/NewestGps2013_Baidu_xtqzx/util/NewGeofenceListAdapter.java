/*
 * Binds a list of geofence models to list rows showing each fence's name, radius, address and
 * alarm type. Rows are reused through a view holder kept in the view tag. updateListView swaps in
 * a new list and redraws.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.XListView.XListView;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.GeofenceModel;
import com.peltera.NewestGps2014_Baidu_xza.R;

import java.util.List;

public class NewGeofenceListAdapter extends BaseAdapter {
	private List<GeofenceModel> list;
	private Context context;
	private XListView listView;

	/**
	 * The list is stored by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	public NewGeofenceListAdapter(Context mContext, XListView xListView,List<GeofenceModel> mList) {
		context = mContext;
		list = mList;
		listView = xListView;
	}
	
	/**
	 * Replaces the whole backing list; getCount and getView read from it afterwards.
	 */
	public void updateListView(List<GeofenceModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }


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
		// Ids are positions, so they change whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView itemView = null;

		// Inflates and looks up children only for new rows; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.geofence_list_item_view, null);

			itemView.GeoFenceMark = (ImageView) convertView
					.findViewById(R.id.GeoFenceMark);
			itemView.GeoFenceName = (TextView) convertView
					.findViewById(R.id.GeoFenceName);
			itemView.GeoFenceRadius = (TextView) convertView
					.findViewById(R.id.GeoFenceRadius);
			itemView.GeoFenceAddress = (TextView) convertView
					.findViewById(R.id.GeoFenceAddress);
			itemView.GeoFenceType = (TextView) convertView
					.findViewById(R.id.GeoFenceType);
			itemView.Switch_CheckBox = (CheckBox) convertView
					.findViewById(R.id.Switch_CheckBox);
			itemView.Delete = (TextView) convertView.findViewById(R.id.Delete);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		itemView.GeoFenceName.setText(list.get(position).name);
		// Visibility and every text are set on each call, so recycled rows never keep another
		// fence's values.
		itemView.GeoFenceRadius.setVisibility(View.VISIBLE);
		itemView.GeoFenceRadius.setText(context
				.getString(R.string.Geofence_Radius)
				+ (list.get(position).radius * 1)
				+ context.getString(R.string.Geofence_Meter));

		itemView.GeoFenceAddress.setText(list.get(position).Address);

		// Accepts both word and numeric codes: IN or 1, OUT or 2, ALL, All or 3. Any other value
		// leaves the type text empty. The comparison is case-sensitive, so "in" maps to nothing.
		String AlarmTypeStr = "";
		if(list.get(position).AlarmType.equals("IN") || list.get(position).AlarmType.equals("1")){
			AlarmTypeStr = context.getString(R.string.geofence_FencealarmType_In);
		}else if(list.get(position).AlarmType.equals("OUT") || list.get(position).AlarmType.equals("2")){
			AlarmTypeStr = context.getString(R.string.geofence_FencealarmType_Out);
		}else if(list.get(position).AlarmType.equals("ALL") || list.get(position).AlarmType.equals("All") || list.get(position).AlarmType.equals("3")){
			AlarmTypeStr = context.getString(R.string.geofence_FencealarmType_All);
		}
		
		itemView.GeoFenceType.setText(AlarmTypeStr);

		// INVISIBLE keeps the switch's space in the layout, so rows line up with layouts that show
		// it.
		itemView.Switch_CheckBox.setVisibility(View.INVISIBLE);
		itemView.Delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	/**
	 * Holder cached in each row's tag so getView skips repeated findViewById lookups.
	 */
	static final class ItemView {

		ImageView GeoFenceMark;
		TextView GeoFenceName, GeoFenceRadius, GeoFenceAddress, GeoFenceType;
		CheckBox Switch_CheckBox;
		TextView Delete;
	}

}
