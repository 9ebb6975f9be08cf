/*
 * Shows the logged-in user's cars as markers on a Baidu map. A popup describes one selected car,
 * and buttons step through the cars, change the zoom, switch to satellite view and open detail
 * screens. onCreate reads cached car locations from SQLite under a user key and draws them.
 * drawPoint fills two index-aligned lists, points and car models, which mCount, the popup, the
 * step buttons and marker taps all index. While resumed, a Timer posts a message every 7.5 seconds
 * to the main-thread handler, which starts a download that rewrites the SQLite cache and then
 * redraws from it.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GroupDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GroupSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CustomItemizedOverlay;
import com.peltera.NewestGps2014_Baidu_xza.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MapLocationActivity extends Activity{
	
	private SharedPreferences globalvariablesp;
	private AppData appData;
	private Resources res;
	private CaseData caseData;
	private Context context;
	private View mPopupW;
	private TextView nameTxt,accTxt,statusTxt,stopTimeText;
	private ImageView detailBtn,carDetailesBtn;
	private ImageView fangda,suoxiao,forwardBtn,backwardBtn;
	/**
	 * Map points of the drawn cars, in the same order and size as inLocationList, so one index
	 * picks both a point and its car model.
	 */
	private List<GeoPoint> geoPointList;
	private List<Overlay> overlays;
	/**
	 * IconId keeps the icon of the last car drawn by drawPoint; showPopW uses that icon's height
	 * to lift the popup above the marker.
	 */
	private int latitude,longitude,IconId;
	private TextView carsMonitor_tittleTxt;
	private ImageView refreshBtn;
	private TimerTask task;
    private Timer timer;
    private ProgressDialog mProgressDialogDownload;
	private AsyncGetDeviceListGetGroupByUserID asyncGetDeviceListGetGroupByUserID;
	/**
	 * inLocationList holds only the cars that passed drawPoint's filter, so its indexes match
	 * geoPointList and the overlay items rather than locationList.
	 */
	private ArrayList<DeviceStatusModel> locationList,inLocationList;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	private GroupSQLiteDAL groupSQLiteDAL;
	private DeviceDAL deviceDAL;
	private GroupDAL groupDAL;
	private int typeIdInt,userIdInt;
	private String userStr;
	private boolean isAll = true;
	LocationListener mLocationListener = null;
	private MapView mapView = null;
	private MapController mapController = null;
	/**
	 * Index of the car shown in the popup, shared by the step buttons, marker taps, the detail
	 * buttons and the refresh that reopens the popup.
	 */
	private int mCount = 0;
	private MyOverlay itemOverlay;
	private ImageView maptypechangeImageView;
	private GeoPoint geoPoint;
	private TextView satellitemaptypeText,maptypeText;
	private RelativeLayout maptypechangerelativeLayout;
	private boolean setSatellite = false;
	private boolean changeMaptype = false;
	private CustomItemizedOverlay overlay;
	/**
	 * Zoom level the zoom buttons step from; their handlers keep it between 4 and 18 after each
	 * press.
	 */
	private int zoomlevel = 15;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Shared preferences carry the login type, user and device ids between this screen and the
		// screens it opens.
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		appData = (AppData)MapLocationActivity.this.getApplication();
		// The map manager lives on the application object and is created and initialised only
		// once, before the layout with the MapView is inflated.
		if(null==appData.mBMapMan){
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		this.setContentView(R.layout.map);
		timer = new Timer();  
        task = new TimerTask() {  
            public void run() {  
                Message message = new Message();  
                message.what = 1;  
                handler.sendMessage(message);  
            }  
        };  
		context = this;
		caseData = new CaseData();
		res = getResources();
		geoPointList = new ArrayList<GeoPoint>();
		inLocationList=new ArrayList<DeviceStatusModel>();
		groupSQLiteDAL = new GroupSQLiteDAL();
		groupDAL = new GroupDAL();
		asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
		// The dialog is built on the parent activity, and dismissing it, by the user or after a
		// download, cancels the running download task.
		mProgressDialogDownload = new ProgressDialog(getParent());
		mProgressDialogDownload.setMessage((String) res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);
		mProgressDialogDownload.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog){
				asyncGetDeviceListGetGroupByUserID.cancel(true);
			}
		});
		typeIdInt = globalvariablesp.getInt("LoginType", 0);
		mapView = (MapView) findViewById(R.id.mapview_baidu);
		mapController = mapView.getController();
		overlays = mapView.getOverlays();
		overlay = new CustomItemizedOverlay(getResources().getDrawable(R.drawable.car_27), mapView);
		mapController.enableClick(false);
		mapController.setZoom(zoomlevel);
		// The popup view is added to the map once and hidden; showPopW later moves it by changing
		// its layout params rather than adding it again.
		mPopupW = LayoutInflater.from(context).inflate(R.layout.popwindowlayout_maplocation, null);
		mapView.addView(mPopupW, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT,
				null, MapView.LayoutParams.BOTTOM_CENTER));
		mPopupW.setVisibility(View.GONE);
		// getView must run before the detail button listeners below are set, because it looks up
		// those buttons inside the popup.
		getView();
		mapView.setSatellite(false);
		fangda = (ImageView)findViewById(R.id.fangda);
		fangda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: at 18 a press gives 19; the map is set to 19, the field goes back to 18
				// and a toast is shown, so each later press repeats this.
				zoomlevel++;
				if(zoomlevel == 19){
					mapController.setZoom(zoomlevel);
					zoomlevel = 18;
					Toast.makeText(context, "已放大到最大级别", Toast.LENGTH_SHORT).show();
				}else{
					mapController.setZoom(zoomlevel);
				}
			}
		});
		
		suoxiao = (ImageView)findViewById(R.id.suoxiao);
		suoxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: at 4 a press gives 3; the map is set to 3, the field goes back to 4 and
				// a toast is shown.
				zoomlevel--;
				if(zoomlevel == 3){
					mapController.setZoom(zoomlevel);
					zoomlevel = 4;
					Toast.makeText(context, "已缩小到最小级别", Toast.LENGTH_SHORT).show();
				}else{
					mapController.setZoom(zoomlevel);
				}
			}
		});
		
		forwardBtn = (ImageView)findViewById(R.id.forwardBtn);
		forwardBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Steps to the previous car, wrapping from index 0 to the last one; with 3
					// cars and mCount 0 it becomes 2. An empty list makes get throw, which is
					// caught and printed.
					if (mCount != 0){
						mCount--;
					} else {
						if (geoPointList.size() > 1)
							mCount = geoPointList.size() - 1;
						else
							mCount = 0;
					}
					try{
						showPopW(geoPointList.get(mCount));
					}catch(Exception e){
						e.printStackTrace();
					}
					try {
						setView(mCount);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
				}
			}
		});
		backwardBtn = (ImageView)findViewById(R.id.backwardBtn);
		backwardBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Steps to the next car, wrapping from the last index to 0; with 3 cars and
					// mCount 2 it becomes 0, and with one or no cars it stays 0.
					if (geoPointList.size() > 1) {
						if (mCount == geoPointList.size() - 1) {
							mCount = 0;
						} else {
							mCount++;
						}
					} else {
						mCount = 0;
					}
					try{
						showPopW(geoPointList.get(mCount));
					}catch(Exception e){
						e.printStackTrace();
					}
					try {
						setView(mCount);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
				}
			}
		});
		detailBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With login type 0 the selected car's id, name and type are stored; with type 1
				// only its type, as the device id was already stored at login. Failures are
				// caught, so the tracking screen opens even with no car.
				if(typeIdInt == 0){
					try {
						globalvariablesp.edit().putInt("DeviceID", inLocationList.get(mCount).id)
								.putString("DeviceName", inLocationList.get(mCount).name)
								.putString("DeviceType", inLocationList.get(mCount).type).commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(typeIdInt == 1){
					try{
						globalvariablesp.edit().putString("DeviceType", inLocationList.get(mCount).type).commit();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				try {
					globalvariablesp.edit().putInt("IsShowAcc", inLocationList.get(mCount).isShowAcc).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(MapLocationActivity.this, TrackingTabhostActivity.class);
				startActivity(intent);
			}
		});
		carDetailesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the selected car for the detail screen; the id and name are written only
				// for login type 0.
				if(typeIdInt == 0){
					try {
						globalvariablesp.edit().putInt("DeviceID", inLocationList.get(mCount).id)
								.putString("DeviceName", inLocationList.get(mCount).name).commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					globalvariablesp.edit().putInt("IsShowAcc", inLocationList.get(mCount).isShowAcc).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(MapLocationActivity.this, DeviceDetailActivity.class);
				startActivity(intent);
			}
		});
		
		maptypechangeImageView = (ImageView)findViewById(R.id.maptypechangeImageView);
		maptypechangeImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon is picked from the value before the toggle, and changeMaptype and
				// setSatellite flip together on each click.
				if(changeMaptype){
					maptypechangeImageView.setImageResource(R.drawable.map_icon_layer_pressed2);
				}else{
					maptypechangeImageView.setImageResource(R.drawable.map_icon_layer_normal2);
				}
				changeMaptype = !changeMaptype;
				if(!setSatellite){
					setSatellite = true;
				}else{
					setSatellite = false;
				}
				mapView.setSatellite(setSatellite);
			}
		});
		refreshBtn = (ImageView) findViewById(R.id.main_title_button_right);
		refreshBtn.setImageResource(R.drawable.title_refresh);
		refreshBtn.setVisibility(View.GONE);
		refreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressDialogDownload.show();
				// An AsyncTask runs only once, so each refresh cancels the old task and starts a
				// new instance.
				asyncGetDeviceListGetGroupByUserID.cancel(true);
				asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
				asyncGetDeviceListGetGroupByUserID.execute(0);
			}
		});
		try {
			deviceSQLiteDAL = new DeviceSQLiteDAL();
			if (typeIdInt == 0) {
				userIdInt = globalvariablesp.getInt("UserID", -1);
			} else {
				userIdInt = globalvariablesp.getInt("DeviceID", -1);
			}
			// The cache key joins the id and the login type as text, so UserID 42 with type 0
			// gives "420".
			userStr = new StringBuilder(String.valueOf(userIdInt)).append(typeIdInt).toString();
			drawPoint(getLocationList(userStr));
			// Opens the popup on the first car at start; with no drawable cars the get throws and
			// is caught, leaving the popup hidden.
			showPopW(geoPointList.get(mCount));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the cached rows for the key; if the query throws, the new empty list is returned
	 * unless the query had already replaced it.
	 */
	private ArrayList<DeviceStatusModel> getLocationList(String userStr){
		try {
			locationList = new ArrayList<DeviceStatusModel>();
			locationList = deviceSQLiteDAL.getDeviceLocation(context, userStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locationList;
	}
	
	private void drawPoint(ArrayList<DeviceStatusModel> locationList) {
		// Old markers and both index lists are cleared first, so a redraw after refresh does not
		// keep cars from the last download.
		overlays.clear();
		geoPointList.clear();
		inLocationList.clear();
		itemOverlay = new MyOverlay(getResources().getDrawable(R.drawable.onlinegeneralcar2), mapView);
		int count = locationList.size();
		for (int i = 0; i < count; i++) {
			//状态为0或4、或经纬度为0或-1时跳过，否则执行下方操作
			if(locationList.get(i).status == 0 ||locationList.get(i).status == 4 || locationList.get(i).lat.equals("0.0") || locationList.get(i).lng.equals("0.0") || locationList.get(i).lat.equals("-1.0") || locationList.get(i).lng.equals("-1.0")) {
				continue;
			} else {
				IconId = caseData.returnManyCarIconInt(context, "icon", "status", locationList.get(i).icon,locationList.get(i).status,locationList.get(i).course);
				Drawable drawable = getResources().getDrawable(IconId);  //得到资源图片
				// Bounds 20 pixels wider and taller than the image enlarge the drawn marker.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + 20, drawable.getIntrinsicHeight() + 20);
				BitmapFactory.decodeResource(context.getResources(), IconId);   //得到图片
				// The map uses microdegrees, so the text "22.5" becomes 22500000; the cast drops
				// any fraction below one microdegree.
				latitude = (int) (Double.parseDouble(locationList.get(i).lat) * 1000000);
				longitude = (int) (Double.parseDouble(locationList.get(i).lng) * 1000000);
				
				Log.i("status", new StringBuilder(String.valueOf(locationList.get(i).status)).toString());
				
				geoPoint = new GeoPoint(latitude, longitude);
				geoPointList.add(geoPoint);
				
				inLocationList.add(locationList.get(i));
				// Items are added in the same order as the lists, so the index passed to
				// MyOverlay.onTap matches mCount.
				OverlayItem overlayItem = new OverlayItem(geoPoint,"覆盖物" + i, "");
				overlayItem.setMarker(drawable);
				itemOverlay.addItem(overlayItem);
			}
		}
		overlays.add(itemOverlay);
		this.mapView.refresh();
	}
	
	private void showPopW(GeoPoint geoPoint) {
		if (mPopupW != null)
			mPopupW.setVisibility(View.GONE);
		// The popup is anchored at the point with y moved up by the icon height, so it sits above
		// the marker rather than over it.
		MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW.getLayoutParams();
		Drawable drawable = getResources().getDrawable(IconId);  //得到资源图片
		geoLp.x = 0;
		geoLp.y = 0;
		geoLp.point = geoPoint;
		geoLp.y -= drawable.getIntrinsicHeight();
		geoLp.x += 0;
		// The popup text is filled from the current mCount, so callers set mCount before passing
		// the matching point.
		setView(mCount);
		mapView.updateViewLayout(mPopupW, geoLp);
		mPopupW.setVisibility(View.VISIBLE);
		mapController.setCenter(geoPoint);
	}
	
	private void setView(int mCount) {
		nameTxt.setText(inLocationList.get(mCount).name);
		// ACC is shown only when the car's isShowAcc flag is 1 and is always hidden for types
		// GT300 and GT300+.
		if (inLocationList.get(mCount).isShowAcc == 1) {
			accTxt.setVisibility(View.VISIBLE);
			accTxt.setText("ACC状态: " + caseData.returnStr(context, "acc",inLocationList.get(mCount).acc));
		} else
			accTxt.setVisibility(View.GONE);
		if (inLocationList.get(mCount).type.equals("GT300")||inLocationList.get(mCount).type.equals("GT300+")) {
			accTxt.setVisibility(View.GONE);
		}
		String statusStr = caseData.returnStr(context, "status", inLocationList.get(mCount).status);
		statusTxt.setText(statusStr);
		// Stop time is shown only when it is not empty and the car type is none of GT700, GT710,
		// GT350, GT400 or GT410.
		if (!inLocationList.get(mCount).stopTimeString.equals("")&&!inLocationList.get(mCount).type.equals("GT700")&&!inLocationList.get(mCount).type.equals("GT710")&&!inLocationList.get(mCount).type.equals("GT350")&&!inLocationList.get(mCount).type.equals("GT400")&&!inLocationList.get(mCount).type.equals("GT410")) {
			stopTimeText.setVisibility(View.VISIBLE);
			stopTimeText.setText("停留时间:" + inLocationList.get(mCount).stopTimeString);
		} else {
			stopTimeText.setVisibility(View.GONE);
		}
	}
	
	private void getView(){
		carsMonitor_tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		carsMonitor_tittleTxt.setVisibility(View.VISIBLE);
		carsMonitor_tittleTxt.setText(R.string.app_carsmonitorTittle);
		nameTxt = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_name);
		accTxt = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_acc);
		statusTxt = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_status);
		stopTimeText = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_StopTime);
		detailBtn = (ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
		carDetailesBtn = (ImageView) mPopupW.findViewById(R.id.maploc_popcardetail_btn);
	}
	
	private void checkGroupDefaultAdd(){
		try {
			// Adds the default group when the count for this key is 0, so the cache keeps one
			// default group after its groups are deleted.
			if(groupSQLiteDAL.selDefaultGroupByUserIdRInt(context, userStr)==0){
				groupSQLiteDAL.addGroupDefault(context, userStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class AsyncGetDeviceListGetGroupByUserID extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... param) {
			// Runs off the main thread: both downloads finish before either result is checked, and
			// the cache for a kind of data is rewritten only when its state is 0.
			deviceDAL = new DeviceDAL();
			deviceDAL.getDeviceData(context, userIdInt, typeIdInt, isAll);
			groupDAL = new GroupDAL();
			groupDAL.getGroupData(context, userIdInt);
			int stateDevice = deviceDAL.returnState();
			int stateGroup = groupDAL.returnState();
			try {
				// On device success the user's cached rows are deleted first and the new list is
				// added, so removed cars do not stay in the cache.
				if (stateDevice == 0) {
					deviceSQLiteDAL.delDeviceByUserStr(context, userStr);
					ArrayList<DeviceStatusModel> devicelist = deviceDAL.returnDeviceList();
					for(int i = 0;i < devicelist.size();i++){
						deviceSQLiteDAL.addDevices(context, devicelist.get(i),userStr);
					}
				}
				if (stateGroup == 0) {
					groupSQLiteDAL.delGroupByUserId(context,userStr);
					checkGroupDefaultAdd();
					ArrayList<UserGroupModel> grouplist = groupDAL.returnGroupList();
					for(int i = 0;i < grouplist.size();i++){
						groupSQLiteDAL.addGroup(context, grouplist.get(i), userStr);
					}
				}else{
					groupSQLiteDAL.delGroupByUserId(context,userStr);
					checkGroupDefaultAdd();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Result codes: 0 both downloads succeeded, 1 only devices, 2 only groups, 3 neither.
			return (stateDevice == 0 && stateGroup == 0) ? 0 : ((stateDevice == 0 && stateGroup != 0) ? 1 : ((stateDevice != 0 && stateGroup == 0) ? 2 : ((stateDevice != 0 && stateGroup != 0) ? 3 : (-1))));
		}
		
		@Override
		protected void onPostExecute(Integer result_state) {
			if (mProgressDialogDownload.isShowing())
				mProgressDialogDownload.dismiss();
			try {
				drawPoint(getLocationList(userStr));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				showPopW(geoPointList.get(mCount));
			}catch(Exception e){
				// A refresh that lists fewer cars than mCount hides the popup of the car gone.
				mPopupW.setVisibility(View.GONE);
				e.printStackTrace();
			}
			super.onPostExecute(result_state);
		}
	}
	
	/**
	 * Marker overlay whose item taps select the tapped car for the popup.
	 */
	private class MyOverlay extends ItemizedOverlay<OverlayItem> {
		public MyOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}
		
		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			return super.onTap(pt, mapView);
		}
		
		@Override
		protected boolean onTap(int index) {
			Log.v("你点击了标记", "你点击了第" + index + "个标记");
			// The tap index equals the list index because drawPoint adds items in list order.
			mCount = index;
			showPopW(geoPointList.get(mCount));
			return true;
		}
	}
	@Override
	protected void onDestroy() {
		try {
			// Stops the periodic refresh and any running download before the map is destroyed.
			timer.cancel();
			task.cancel();
			asyncGetDeviceListGetGroupByUserID.cancel(true);
		} catch (Exception e) {
		}
		mapView.destroy();
		super.onDestroy();
		Log.i("Trackinglift", "MapLocationActivityonDestroy");
	}
	
	@Override
	protected void onPause() {
		try {
			// The timer is cancelled while paused and a new one is made in onResume, as a
			// cancelled Timer cannot be scheduled again.
			timer.cancel();
			task.cancel();
			asyncGetDeviceListGetGroupByUserID.cancel(true);
		} catch (Exception e) {
		}
		mapView.onPause();
		super.onPause();
		Log.i("Trackinglift", "MapLocationActivityonPause");
	}
	
	@Override
	protected void onResume() {
		// The Timer from onCreate or from the last pause is cancelled before it is replaced.
		timer.cancel();
		timer = new Timer();
        task = new TimerTask() {  
            public void run() {  
                Message message = new Message();  
                message.what = 100;  
                handler.sendMessage(message);  
            }  
        };  
        // First refresh after 7.5 seconds, then every 7.5 seconds until the next pause.
        timer.schedule(task, 7500, 7500);  
        mapView.onResume();
		super.onResume();
		Log.i("Trackinglift", "MapLocationActivityonResume");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		Log.i("Trackinglift", "MapLocationActivityonSaveInstanceState");
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
		Log.i("Trackinglift", "MapLocationActivityonRestoreInstanceState");
	}
	
	/**
	 * Created with the activity on the main thread, so its messages are handled there and the
	 * AsyncTask is started from the main thread.
	 */
	Handler handler = new Handler() {
       @Override
       public void handleMessage(Message msg) {
        switch (msg.what) {
        // Only message 100, posted by the timer from onResume, starts a download; other codes are
        // ignored.
        case 100:
			asyncGetDeviceListGetGroupByUserID.cancel(true);
			asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
			asyncGetDeviceListGetGroupByUserID.execute(0);
        	break;
        }
        super.handleMessage(msg);
       }
    };
}
