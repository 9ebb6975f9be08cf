/*
 * Shows a Baidu map with the phone's own position and a driving route from the phone to a tracked
 * device. A Baidu location client reports the phone's fix about once a second, and a background
 * service broadcasts the device's coordinates to a receiver that is registered only while the
 * screen is resumed. Both positions are kept in shared fields, so whichever update arrives while
 * the other is already known starts a driving search. The first route of the search result is
 * drawn on the route overlay. Zoom buttons step a level counter that is kept between 4 and 18.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2014_Baidu_xza.R;

import java.util.List;

/**
 * onCreate builds the views and starts location; onResume restarts location and registers the
 * receiver, and onPause stops location and unregisters it.
 */
public class NavigationActivityNew extends Activity {
	// 定义全局变量
	private ImageView titleLeftBtn, fangda, suoxiao; // 左按钮及放大缩小按钮
	private TextView tittleText; // 标题头
	private MapView mapView; // 百度地图对象
	private MapController mapController; // 地图控制
	private Bundle bundle; // Bundle对象
	private TrackingReceiver trackingRecever; // 实例化Receiver对象
	private Intent timerService; // 计时器服务Intent
	private List<Overlay> overlayList; // 叠加层数组
	private MyOverlay myOverlay; // 自定义的叠加层
	/**
	 * Created in getView, and then used by the back button, onResume and onPause, so getView must
	 * run before any of them; onCreate makes sure of this.
	 */
	private LocationClient mLocClient = null; // 定位-客户端对象
	/**
	 * Filled by the location listener and handed to mLocationOverlay whenever the phone's fix
	 * changes.
	 */
	private LocationData locData = null; // 定位-定位数据对象
	public MyLocationListenner myListener = new MyLocationListenner(); // 定位-定位监听器
	public MyLocationOverlay mLocationOverlay = null; // 定位-定位图层
	private RouteOverlay routeOverlay; // 路线层
	private MKSearch mkSearch = null; // 检索对象
	private MKSearchListener mkSearchListener; // 检索监听事件
	/**
	 * A value of 0 means the phone has no fix yet; both must be non-zero before a route is
	 * searched.
	 */
	private double peoplelatitude = 0, peoplelongitude = 0; // 人的经纬度
	/**
	 * Held in microdegrees; startPotint comes from the phone and endPoint from the tracked device.
	 */
	private GeoPoint startPotint = null, endPoint = null; // 经纬度
	/**
	 * An empty string means no device position has been received yet.
	 */
	private String trackinglatitude = "", trackinglongitude = ""; // 设备经纬度
	private String LanguageStr;
	/**
	 * Set from the broadcast: 0 means data arrived, 100 means a network timeout, and anything else
	 * means failure; 2002 is used when the extra is missing.
	 */
	private int state; // 返回标示
	/**
	 * Starts at 14 to match the setZoom(14) call in getView, and is changed only by the two zoom
	 * buttons.
	 */
	private int zoomlevel = 14; // 地图缩放级别
	private SharedPreferences globalvariablesp; // 持久化存取对象
	private AppData appData; // 获取系统对象
	private Context context; // 上下文对象
	private ProgressDialog mProgressDialog; // 定义一个进度显示框对象
	private TrackingModel trackingMod;// 实例化TrackingModel对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		appData = (AppData) this.getApplication();
		// The map manager is stored in the application object, so every screen shares one
		// instance, and it is initialised only on first use, before the layout holding the MapView
		// is inflated.
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		context = this;
		globalvariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		// 初始化布局
		this.setContentView(R.layout.navigation);
		// 初始化UI资源
		getView();
	}

	// 初始化UI资源
	public void getView() {
		// 设置进度条
		// 指定了ProgressDialog的显示样式STYLE_SPINNER（类一个旋转的轮子）和STYLE_HORIZONTAL
		// （类一个不停移动的条）
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage((String) this.getResources().getText(R.string.app_dialog_getdata));
		// 也可以换成ProgressDialog.STYLE_HORIZONTAL
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Lets the user dismiss the spinner with Back if no route or broadcast ever arrives.
		mProgressDialog.setCancelable(true);

		// 设置标题头
		tittleText = (TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_navigation);
		tittleText.setVisibility(View.VISIBLE);
		//左按钮
		titleLeftBtn = (ImageView) findViewById(R.id.main_title_button_left);
		titleLeftBtn.setImageResource(R.drawable.backbaijiantou);
		titleLeftBtn.setVisibility(View.VISIBLE);
		// finish() does not end this method, so the listener is still unregistered and location
		// stopped right after it.
		titleLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationActivityNew.this.finish();
				// 注销定位监听器
				mLocClient.unRegisterLocationListener(myListener);
				// 停止定位
				mLocClient.stop();
			}
		});
		
		// 地图视图
		mapView = (MapView) findViewById(R.id.navigation_MapView_baidu);
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapController = mapView.getController();
		mapController.setZoom(14);//视图级别
		
		// This is the map's own overlay list, so adding to it attaches the route, custom and
		// location layers to the map.
		overlayList = mapView.getOverlays();// 得到叠加层数组对象
		routeOverlay = new RouteOverlay(this, mapView);// 路线-叠加层对象
		overlayList.add(routeOverlay);
		
		// No default marker is given and no items are added; removeAll clears it after each route
		// is drawn.
		myOverlay = new MyOverlay(null, mapView);// 自定义的叠加层对象
		overlayList.add(myOverlay);
		

		// 定位-叠加层对象
		mLocationOverlay = new MyLocationOverlay(mapView);
		// 定位-设置定位数据
		mLocationOverlay.setData(locData);
		// 定位-叠加层数组添加定位层
		overlayList.add(mLocationOverlay);
		// 定位-初始化定位客户端对象
		mLocClient = new LocationClient(getApplicationContext());
		// 定位-初始化locData对象
		locData = new LocationData();
		// 定位-注册监听器
		mLocClient.registerLocationListener(myListener);
		// 定位-定位参数相关设置
		LocationClientOption option = new LocationClientOption();
		// bd09ll returns degrees in Baidu's coordinate system; the 1000 ms scan span makes the
		// listener fire about once a second.
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(LocationClientOption.NetWorkFirst); // 设置定位优先级
		option.setScanSpan(1000); // 设置发起定位请求时间间隔
		// 定位-给定位客户端对象设置定位参数
		mLocClient.setLocOption(option);
		// Location also restarts in onResume, because onPause stops it.
		mLocClient.start();

		// 实例化TrackingModel对象
		trackingMod = new TrackingModel();
		
		//显示进度显示
		mProgressDialog.show();

		// 放大缩小事件监听
		fangda = (ImageView) findViewById(R.id.navigation_fangda);
		// Trace: at 18, a press makes the counter 19, sets the map to 19, puts the counter back to
		// 18 and shows a toast, so every later press sets 19 again.
		fangda.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zoomlevel++;
				if (zoomlevel == 19) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 18;
					Toast.makeText(context, "已放大到最大级别", Toast.LENGTH_SHORT).show();
				} else {
					mapController.setZoom(zoomlevel);
				}
			}
		});

		suoxiao = (ImageView) findViewById(R.id.navigation_suoxiao);
		// Trace: at 4, a press makes the counter 3, sets the map to 3 and puts the counter back to
		// 4 with a toast.
		suoxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zoomlevel--;
				if (zoomlevel == 3) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 4;
					Toast.makeText(context, "已缩小到最小级别", Toast.LENGTH_SHORT).show();
				} else {
					mapController.setZoom(zoomlevel);
				}
			}
		});

		// Only the driving callback does any work, since getSearch issues only driving searches.
		mkSearchListener = new MKSearchListener() {

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int iError) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
				// On an error code or a null result, the previous route stays on the map and only
				// a toast is shown.
				if (iError != 0 || result == null) {
					Log.v("没找到路线", "没找到路线");
					Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				// Takes the first route of the first plan and pans the map to the search's start
				// point, which is the phone.
				routeOverlay.setData(result.getPlan(0).getRoute(0));
				mapController.animateTo(result.getStart().pt);
				// 关闭所有的气泡
				myOverlay.removeAll();
				mapView.refresh();

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}
		};
	}

	// 定义位置监听(百度)
	public class MyLocationListenner implements BDLocationListener {

		public void onReceivePoi(BDLocation arg0) {
		}

		// 当位置改变时的监听
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// 设置数据
			locData.latitude = location.getLatitude(); // 纬度
			locData.longitude = location.getLongitude(); // 经度

			Log.v("获取到了人的坐标", "经度：" + location.getLatitude() + "纬度：" + location.getLongitude());

			// Repeated identical fixes are ignored, so an unchanged position causes no new search
			// and no refresh.
			if (peoplelatitude != location.getLatitude() || peoplelongitude != location.getLongitude()) {
				peoplelatitude = location.getLatitude();
				peoplelongitude = location.getLongitude();

				// 如果地址经度及纬度都不为0值(0,0)的情况、则画线
				if (peoplelatitude != 0 && peoplelongitude != 0) {
					try {
						// Degrees become integer microdegrees, for example 39.915 × 1e6 =
						// 39915000.
						startPotint = new GeoPoint((int) (location.getLatitude() * 1e6),
								(int) (location.getLongitude() * 1e6));
					} catch (Exception e) {
					}
					// With no device position yet, nothing is searched here; the receiver starts
					// the search once coordinates arrive.
					if(trackinglatitude.equals("") || trackinglongitude.equals(""))
	                {
						
                }
	                else {
	                	Log.i("TrackingWatchActivityonReceiveLocation","onReceiveLocation画线");
	                    try {
                        	// 定义终点坐标点
                        	endPoint = new GeoPoint((int)(Double.parseDouble(trackinglatitude) * 1E6), (int)(Double.parseDouble(trackinglongitude) * 1E6));
	                    } catch (Exception e) {
                        }
	                    // Every change in the phone's position, once a device position is known,
	                    // sends a new driving search and closes the spinner.
	                    getSearch(startPotint, endPoint);
	                    mProgressDialog.dismiss();
	                }
				}

				// 更新定位数据
				mLocationOverlay.setData(locData);

				mapView.refresh();
			}
		}
	}

	// 自定义叠加层
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			return false;
		}

		@Override
		public boolean onTap(int arg0) {
			return true;
		}
	}

	// 查询路线
	public void getSearch(GeoPoint startPotint, GeoPoint endPoint) {
		// A new MKSearch is made on each call, bound to the shared map manager and to
		// mkSearchListener; the result comes back later in onGetDrivingRouteResult.
		mkSearch = new MKSearch();
		mkSearch.init(appData.mBMapMan, mkSearchListener);

		MKPlanNode start = new MKPlanNode();
		start.pt = startPotint;
		MKPlanNode end = new MKPlanNode();
		end.pt = endPoint;

		mkSearch.drivingSearch("开始", start, "结束", end);
	}

	private void startTimeService() {
		Log.i("MainActivity.startTimeService", "In");
		// The same action string starts the service and filters the receiver registered in
		// onResume.
		timerService = new Intent("com.peltera.NewestGps2014_Baidu_xza.service.action.Tracking");
		startService(timerService);
	}

	// 重写恢复
	@Override
	protected void onResume() {
		// The service is started on every resume; the receiver registered below is paired with
		// unregisterReceiver in onPause.
		startTimeService();
		mLocClient.start();

		// 注册计时器接收者
		trackingRecever = new TrackingReceiver();
		IntentFilter tfilter = new IntentFilter();
		tfilter.addAction("com.peltera.NewestGps2014_Baidu_xza.service.action.Tracking");
		registerReceiver(trackingRecever, tfilter);

		mapView.onResume();
		super.onResume();
	}

	// 重写暂停
	@Override
	protected void onPause() {
		// 停止定位
		mLocClient.stop();
		// 注销计时器接收者
		unregisterReceiver(trackingRecever);
		mapView.onPause();
		super.onPause();
	}

	// 计时器接收者
	public class TrackingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only this action, but the check is kept before the extras are
			// read.
			if (intent.getAction().equals("com.peltera.NewestGps2014_Baidu_xza.service.action.Tracking")) {

				// 获得返回标示
				state = intent.getIntExtra("state", 2002);
				// Only state 0 carries a TrackingModel; the other states only show a toast.
				if (state == 0) {
					// 获得返回值
					bundle = intent.getExtras();
					// 获得模型对象
					trackingMod = (TrackingModel) bundle.getSerializable("TrackingMod");

					// An unchanged device position sends no new search, but the spinner is still
					// dismissed below.
					if (trackinglatitude.equals(trackingMod.latitude) && trackinglongitude.equals(trackingMod.longitude)) {
					} else {
						// 更新纬度(设备经纬度)
						trackinglatitude = trackingMod.latitude;
						// 更新经度
						trackinglongitude = trackingMod.longitude;
						
						// Skipped only when both strings are empty; if just one is empty or not
						// numeric, parseDouble throws inside the try and endPoint keeps its
						// earlier value.
						if("".equals(trackinglatitude) && "".equals(trackinglongitude)){
							
						}else{
							try {
		                        // 定义终点坐标点
	                        	endPoint = new GeoPoint((int)(Double.parseDouble(trackingMod.latitude) * 1E6), (int)(Double.parseDouble(trackingMod.longitude) * 1E6));
		                    } catch (Exception e) {
	                        }
							
							// Before the phone has a fix, no search is sent here; the location
							// listener searches on its next changed fix, since the device
							// coordinates are now stored.
							if(peoplelatitude!=0&&peoplelongitude!=0){
								try {
			                        // 定义起点坐标点
		                        	startPotint = new GeoPoint((int)(peoplelatitude * 1E6), (int)(peoplelongitude * 1E6));
			                    } catch (Exception e) {
		                        }
								// 手机还没有定位时不查询路线，定位后由定位监听器查询
								getSearch(startPotint, endPoint);
							}
						}
					}
				} else if (state == 100) {
					// Whatever the state, the code that follows dismisses the progress dialog.
					Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "获取定位信息失败...", Toast.LENGTH_SHORT).show();
				}

				//关闭进度条
				mProgressDialog.dismiss();

			}
		}
	}

}
