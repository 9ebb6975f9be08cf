/*
 * Searches the locally stored device list and lets the user pick a device to track. The login type
 * and ID read from the "globalvariable" preferences form a key that, with the trimmed search text,
 * is passed to DeviceSQLiteDAL.searchDevice on a background task. The results replace
 * searchResultList and refresh the adapter, which renders each row with a status icon and colour.
 * Tapping a result writes that device's fields into the same preferences and opens
 * TrackingTabhostActivity.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2014_Baidu_xza.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchActivity extends Activity {
	private TextView tittleText;
	
	private SharedPreferences globalvariablesp;
	private AppData appData;
	private ImageView searchBtn,searchBackBtn;
	private EditText searchCondition_Edit;
	private ListView searchResultListView;
	private List<DeviceStatusModel> searchResultList;
	private SearchListAdapter searchListAdapter;
	private CaseData caseData;
	private Resources res;
	private String searchStr;
	/**
	 * ID is the logged-in user or device and typeId the login type (0 user, 1 device); imageId is
	 * scratch space reused by getView.
	 */
	private int ID,typeId,imageId;
	private String userStr;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.searchlayout);
		
		globalvariablesp=getSharedPreferences("globalvariable",MODE_PRIVATE);
		appData = (AppData) getApplicationContext();
		caseData = new CaseData();
		deviceSQLiteDAL=new DeviceSQLiteDAL();
		// For any login type other than 0 or 1, ID stays 0.
		typeId=globalvariablesp.getInt("LoginType",0);
		if(typeId==0){
			ID=globalvariablesp.getInt("UserID", 0);
		}else if(typeId==1){
			ID=globalvariablesp.getInt("DeviceID", 0);
		}
		// Joins ID and type with no separator, e.g. user 57 with type 0 gives "570".
		userStr=ID+""+typeId;
		getView();
		
		searchBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so that input of only spaces counts as empty.
				searchStr=searchCondition_Edit.getText().toString().trim();
				if(searchStr.length()==0){
					// Any duration other than LENGTH_LONG, 5000 included, shows as a short toast.
					Toast.makeText(SearchActivity.this, R.string.search_condition_null, 5000).show();
				}
				else
				{
					// Each tap starts a new task; when searches overlap, the one that finishes
					// last decides what the list shows.
					new AsyncSearchData().execute(searchStr,userStr);
				}
			}
		});
		
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A user login stores the whole chosen device as current; a device login keeps its
				// stored DeviceID and updates only the type.
				if (typeId == 0) {
					globalvariablesp
							.edit()
							.putInt("DeviceID",
									searchResultList.get(position).id)
							.putString("DeviceName",
									searchResultList.get(position).name)
							.putString("DeviceType",
									searchResultList.get(position).type)
							.putInt("DeviceStatus",
									searchResultList.get(position).status)
							.commit();
				} else if (typeId == 1) {
					globalvariablesp
					.edit()
					.putString("DeviceType",
							searchResultList.get(position).type)
					.commit();
				}
				
				// Both login types store the IsGT08 and IsShowAcc flags before the tracking screen
				// opens.
				globalvariablesp
				.edit()
				.putInt("IsGT08", searchResultList.get(position).isGT08)
				.putInt("IsShowAcc", searchResultList.get(position).isShowAcc)
				.commit();
				
				// position indexes searchResultList directly because the adapter shows that list
				// in the same order.
				Intent intent = new Intent(SearchActivity.this,TrackingTabhostActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void getView(){
		tittleText = (TextView)findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_search);
		tittleText.setVisibility(View.VISIBLE);
		
		searchResultListView = (ListView)findViewById(R.id.searchList_ListView);
		searchResultList = new LinkedList<DeviceStatusModel>();
		searchListAdapter = new SearchListAdapter(this) ;
		searchResultListView.setAdapter(searchListAdapter);
		
		searchBackBtn = (ImageView)findViewById(R.id.main_title_button_left);
		searchBackBtn.setImageResource(R.drawable.backbaijiantou);
		searchBackBtn.setVisibility(View.VISIBLE);
		
		searchBtn  = (ImageView)findViewById(R.id.main_title_button_right);
		searchBtn.setImageResource(R.drawable.title_search);
		searchBtn.setVisibility(View.VISIBLE);
		searchCondition_Edit  = (EditText)findViewById(R.id.searchEdit);
	}
	
	class AsyncSearchData extends AsyncTask<String, Integer, ArrayList<DeviceStatusModel>> {
					
		@Override
		protected ArrayList<DeviceStatusModel> doInBackground(String... params) {
			
			// A fresh list per run; if the query throws, the stack trace is printed and an empty
			// list is returned, which onPostExecute reports as no result.
			ArrayList<DeviceStatusModel> searchResultDataList=new ArrayList<DeviceStatusModel>();
			
			try {
				searchResultDataList.clear();
				searchResultDataList.addAll(deviceSQLiteDAL.searchDevice(SearchActivity.this,params[0], params[1]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchResultDataList;
		}

		@Override
		protected void onPostExecute(ArrayList<DeviceStatusModel> searchResultListData) {	
			try {
				// Replaces rather than appends, so each search shows only its own results; this
				// runs on the UI thread, where the adapter reads the list.
				searchResultList.clear();
				searchResultList.addAll(searchResultListData);
				searchListAdapter.notifyDataSetChanged();
				if (searchResultList.size() == 0) {
					searchListAdapter.notifyDataSetChanged();
					Toast.makeText(SearchActivity.this, R.string.search_result_null, 5000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * View holder kept as the row's tag so that recycled rows skip the findViewById lookups.
	 */
	static class DevicesView {
		ImageView _deviceImage;
		TextView _deviceName;
		TextView _deviceCar;
		TextView _deviceStatus;
	};
	
	private class SearchListAdapter extends BaseAdapter {
		
		private Context mContext;
        public SearchListAdapter(Context context) {
            mContext = context;
        }

		@Override
		public int getCount() {
			return searchResultList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the model; the click handler reads searchResultList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			final DevicesView devicesView;
			// New rows are inflated and given a holder; recycled rows reuse the holder stored in
			// their tag.
			if (convertView == null) {

				LayoutInflater natInf = (LayoutInflater) SearchActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = natInf.inflate(R.layout.devicelist_item, null);				
				devicesView = new DevicesView();
				devicesView._deviceName = ((TextView) view
						.findViewById(R.id.deviceStatus_Name));
				devicesView._deviceCar = ((TextView) view
						.findViewById(R.id.deviceStatus_Car));
				devicesView._deviceStatus = ((TextView) view
						.findViewById(R.id.deviceStatus_Status));
				devicesView._deviceImage = ((ImageView) view
						.findViewById(R.id.deviceStatus_Image));
				view.setTag(devicesView);// bind the view
			} else {
				view = convertView;
				devicesView = (DevicesView) view.getTag();
			}
			
			res = getResources();
			
			// The icon resource is chosen by CaseData from the model's icon and status values.
			imageId = caseData.returnDeviceListIconInt(SearchActivity.this, "icon",
					"status", searchResultList.get(position).icon, searchResultList.get(position).status);
			
			String statusStr = caseData.returnStr(SearchActivity.this, "status",
					searchResultList.get(position).status);
			
			devicesView._deviceName.setText(searchResultList.get(position).name);
			String carStr = searchResultList.get(position).car;
			// An empty car number shows the app_nocarnumber string instead of a blank.
			if (carStr.length() == 0) {
				carStr = res.getString(R.string.app_nocarnumber);
			}
			devicesView._deviceCar.setText(carStr);
			devicesView._deviceStatus.setText(statusStr);
			devicesView._deviceImage
					.setBackgroundResource(imageId);
			// Car text colour follows status: 1 uses movingcolor, 2 uses staticcolor, and any
			// other value uses offonlinecolor.
			if (searchResultList.get(position).status == 1) {
				devicesView._deviceCar.setTextColor(res
						.getColor(R.color.movingcolor));
			} else if (searchResultList.get(position).status == 2) {
				devicesView._deviceCar.setTextColor(res
						.getColor(R.color.staticcolor));
			} else {
				devicesView._deviceCar.setTextColor(res
						.getColor(R.color.offonlinecolor));
			}		
			return view;
		}
	}
}
