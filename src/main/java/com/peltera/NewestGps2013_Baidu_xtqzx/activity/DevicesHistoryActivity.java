/*
 * Plays back a device's recorded track on a Baidu map as a timed animation. Starting playback or
 * picking a time range submits getDataThread to a thread pool. It fills DeviceHistoryDAL and posts
 * to getDataHandler on the main thread, which draws the whole route, sets up the seek bar and
 * starts the tick loop. Each tick, dongRunnable re-posts itself on handler every TimeGreed ms and
 * messages UIChangedHandler. That handler places the next point, records long stops and advances
 * the seek bar until the points run out. Playback state is shared through the fields timeCount,
 * isplay, STOP, seekBarZhi and the two history lists, so each path changes them together.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeviceHistoryDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.StopHistoryModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CustomItemizedOverlay;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.DeviceHistorySpeedPopWondow;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.DeviceHistoryTimeChose;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ScreenListener;
import com.peltera.NewestGps2014_Baidu_xza.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DevicesHistoryActivity extends Activity {
	
	private int deviceIDInt;
	private String startTimeStr;
	private String endTimeStr;
	private String timeZoneStr;
	private int showLBSInt;
	private String mapTypeStr;

	/**
	 * Points from the last load. UIChangedHandler empties this list on every tick, so after the
	 * first tick only deviceHistoryListBackUp still holds them.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	/**
	 * The copy that playback walks through. timeCount indexes into it, and it is refilled from
	 * deviceHistoryList only when it is empty or fully consumed.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryListBackUp;
	private DeviceHistoryModel deviceHistoryM;
	private DeviceHistoryDAL devicehistoryDal;
	private ExecutorService executorService;

	private Context context;
	
	private CaseData caseData;
	private AppData appData;
	/**
	 * Result code of the last load: 0 means data arrived, 100 means the network timed out, and any
	 * other value is treated as no history.
	 */
	private int state;
	/**
	 * Index of the next point to play in deviceHistoryListBackUp. It is reset to 0 before each
	 * fresh load, and getDataHandler starts the timer only while it is 0.
	 */
	private int timeCount= 0;
	private String toastStr;
	private ProgressDialog mProgressDialogSend;
	/**
	 * Points already placed during playback. Once it holds two or more points, each tick advances
	 * the seek bar.
	 */
	private List<GeoPoint> geoPointList;
	
	/**
	 * Long stops found so far, in the same order as the items added to stoOverlay.
	 * StopItemizedOverlay.onTap uses the tap index to read this list.
	 */
	private ArrayList<StopHistoryModel> stopHistoryModelList;
	
	private Resources res;
	private GraphicsOverlay graphicsOverlay;
	private CustomItemizedOverlay overlay;
	private CustomItemizedOverlay startOverlay;
	private GeoPoint geoPoint;
	private GeoPoint stopPoint;
	private MapView mapView;
	private MapController mapController;
	private ImageView fangda;
	private ImageView suoxiao;
	private int latitude;
	private int longitude;
	
	private View mPopupW;
	private TextView stop_jiange;
	private TextView stop_stardate;
	private TextView stop_enddate;

	
	private ImageView deviceHistoryBackBtn;
	private ImageView deviceHistoryRightBtn;
	private ImageView deviceHistoryRightBtn1;
	private TextView deviceHistoryTittleTxt;
	private TextView deviceHistoryRightText;
	private TextView deviceHistoryLocationTimeTxt;
	private TextView deviceHistoryLatTxt;
	private TextView deviceHistoryLonTxt;
	private TextView deviceHistorySpeedTxt;
	
	private RelativeLayout seekbarRelativeLayout;
	private ScreenListener screenListener;
	private RelativeLayout historyBar;
	
	private SeekBar radiusSeekBar;
	private SeekBar geofenceSeekBar;//进度条
	private TextView radiusTxt;
	private PopupWindow popupWindow;
	private boolean isplay = false;
	private boolean isshowpopupWindow = true;
	private boolean isstope = false;
	/**
	 * Zoom counter kept in step with the map. The zoom buttons clamp it to the range 4..18 after
	 * they apply 3 or 19.
	 */
	private int zoomlevel = 18;
	private String startTime;
	/**
	 * True when the next press of play must reload data rather than resume. It is set again when
	 * playback ends or a load fails.
	 */
	private boolean STOP = true;
	/**
	 * Every point of the loaded route, in microdegrees, used to draw the full polyline before
	 * playback starts.
	 */
	private ArrayList<GeoPoint> firstGeoPointsList;
 	/**
 	 * Delay in milliseconds between playback ticks. It starts from the saved
 	 * "DeviceHistorySpeedValue" (default 600) and is changed by the speed seek bar and the speed
 	 * popup.
 	 */
 	private int TimeGreed = 600;
 	private int isStopStrId = -1;
 	private int isStopEndId = -1;
 	private int IconId;
 	private boolean isShow = true;
 	/**
 	 * Seek bar progress. It goes up by one per tick once two points are placed, so it stays one
 	 * behind the count of placed points.
 	 */
 	private int seekBarZhi =0;
 	
	private DeviceHistoryTimeChose deviceHistoryTimeChose;//时间
 	private int size;
	private SharedPreferences globalvariablesp;
	/**
	 * Main-thread handler. Message 512 copies seekBarZhi into the seek bar, reading the field
	 * rather than msg.obj. Message 513 opens the time chooser. Message 100 forwards a tick to
	 * UIChangedHandler. It also carries dongRunnable, so cancelTimer stops playback by removing
	 * that runnable here.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				Log.i("task", "更新UI");
				Message msg1 = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(msg1);
				break;
			case 512:
				geofenceSeekBar.setProgress(seekBarZhi);
				break;
			case 513:
				deviceHistoryTimeChose.showTimeChose(findViewById(R.id.device_history_title), onGetChoseTimeValueListener);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private Timer timer;
	private TimerTask task;
	private Handler getDataHandler;
	private Handler UIChangedHandler;
	/**
	 * Becomes false after the first load has run. Later time choices then clear the previous route
	 * from the map before loading again.
	 */
	private boolean isFirst = true;
	private PowerManager powerManager = null;
	/**
	 * Screen wake lock held between onResume and onPause.
	 */
	private PowerManager.WakeLock wakeLock = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Trackinglift", "DevicesHistoryActivityonCreate()");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		appData = (AppData) getApplicationContext();
		// The map manager lives on the application object and is created only once. It is built
		// here so that it exists before setContentView inflates the layout that holds the MapView.
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		setContentView(R.layout.devicehistory);
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		
		// The query range is the one chosen on the time picker tab, or else today from 0:00 to
		// 23:59. It is stored so the time chooser and play button read the same values.
		startTimeStr = formatter.format(curDate)+" 0:00";
		endTimeStr = formatter.format(curDate)+" 23:59";
		if (appData.getStartTime() != null) {
			startTimeStr = appData.getStartTime();
			endTimeStr = appData.getEndTime();
		}
		// Saves the range to shared preferences. The play button and the time chooser callback
		// read it back from there, not from the fields.
		globalvariablesp.edit().putString("StartTimeStr", startTimeStr).putString("EndTimeStr", endTimeStr).commit();
		TimeGreed = globalvariablesp.getInt("DeviceHistorySpeedValue", 600);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"My Lock");
		// With reference counting off, the single release in onPause undoes any number of acquires
		// from repeated onResume calls.
		wakeLock.setReferenceCounted(false);
		seekbarRelativeLayout = (RelativeLayout) findViewById(R.id.maplayout);
		seekbarRelativeLayout.setVisibility(RelativeLayout.VISIBLE);
		historyBar = (RelativeLayout) findViewById(R.id.historybar);
		context = this;
		caseData = new CaseData();
		screenListener = new ScreenListener(context);
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		timeZoneStr = globalvariablesp.getString("TimeZone", "时区获取失败");
		showLBSInt = 1;
		mapTypeStr = "Baidu";
		// 实例化数组
		geoPointList = new ArrayList<GeoPoint>();
		deviceHistoryListBackUp = new ArrayList<DeviceHistoryModel>();
		deviceHistoryList = new ArrayList<DeviceHistoryModel>();
		stopHistoryModelList = new ArrayList<StopHistoryModel>();
		res = getResources();
		// 设置地图
		mapView = (MapView) findViewById(R.id.deviceHistoryMapview_baidu);
		// The stop-detail bubble is added to the map once and hidden. StopItemizedOverlay later
		// moves it to a tapped stop and shows it.
		mPopupW = LayoutInflater.from(DevicesHistoryActivity.this).inflate(R.layout.popwindowlayout_stop, null);
		mapView.addView(mPopupW, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		mPopupW.setVisibility(View.GONE);
		// Must run after mPopupW is inflated, because it looks up the bubble's text views. It must
		// also run before the listeners below, which use the buttons it assigns.
		getView();
		mapController = mapView.getController();
		// Overlays are added in this order: moving point, stop marks, start and end marks, then
		// route lines.
		overlay = new CustomItemizedOverlay(getResources().getDrawable(R.drawable.historymark_new), mapView);
		mapView.getOverlays().add(overlay);
		stoOverlay = new StopItemizedOverlay(getResources().getDrawable(R.drawable.history_stopmark2), mapView);
		mapView.getOverlays().add(stoOverlay);
		startOverlay = new CustomItemizedOverlay(getResources().getDrawable(R.drawable.device_history_start_mark),
				mapView);
		mapView.getOverlays().add(startOverlay);
		graphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(graphicsOverlay);
		mapController.setZoom(zoomlevel);
		executorService = Executors.newCachedThreadPool();
		devicehistoryDal = new DeviceHistoryDAL();
		getDataHandler = new getDataHandler();
		UIChangedHandler = new UIChangedHandler();
		radiusTxt = (TextView) findViewById(R.id.SeekBar_CurrentTxt);
		radiusTxt.setText("2");
		radiusSeekBar = (SeekBar) findViewById(R.id.SeekBar);
		// The progress is set before the listener is attached, so this does not overwrite the
		// saved TimeGreed. The bar shows 2 even when the saved delay differs.
		radiusSeekBar.setProgress(2);
		radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			// Higher progress means a shorter delay: 0 gives 1200 ms and 4 gives 400 ms. A running
			// playback is restarted at the new speed; a paused one takes it when play is pressed.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				radiusTxt.setText(progress+"");
				switch (progress) {
				case 0:
					TimeGreed = 1200;
					break;
				case 1:
					TimeGreed = 1000;
					break;
				case 2:
					TimeGreed = 800;
					break;
				case 3:
					TimeGreed = 600;
					break;
				case 4:
					TimeGreed = 400;
					break;
				default:
					break;
				}
				if (isplay) {
					cancelTimer();
					startTimer();
				}
			}
		});
		// Play/pause toggle. Pausing only cancels the timer and keeps timeCount, so a later play
		// resumes from the same point. Playing reloads data when STOP is true and otherwise just
		// restarts the timer.
		deviceHistoryRightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isplay) {
					Log.i("Test", "进入暂停");
					isplay = !isplay;
					isstope = true;
					deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.playbtn_old));
					cancelTimer();
				} else {
					isplay = !isplay;
					isstope = false;
					deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.pausebtn_old));
					Log.i("Test", "进入播放");
					try {
						if (mPopupW != null) {
							mPopupW.setVisibility(View.GONE);
						}
						// Fresh start: clear every overlay and list, then load in the background.
						// The progress dialog is dismissed by getDataHandler when the load reports
						// back.
						if (STOP) {
							Log.i("Test", "进入stop");
							STOP = false;
							timeCount = 0;
							
							startTimeStr = globalvariablesp.getString("StartTimeStr", "开始时间");
							endTimeStr = globalvariablesp.getString("EndTimeStr", "结束时间");
							graphicsOverlay.removeAll();
							overlay.removeAll();
							stoOverlay.removeAll();
							startOverlay.removeAll();
							mapView.refresh();
							geoPointList.clear();
							try {
								deviceHistoryList.clear();
								deviceHistoryListBackUp.clear();
							} catch (Exception e) {
							}
							executorService.submit(new getDataThread());
							mProgressDialogSend = new ProgressDialog(DevicesHistoryActivity.this);
							mProgressDialogSend.setMessage((String) res.getText(R.string.app_dialog_loading));
							mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDialogSend.show();
						} else {
							startTimer();
							Log.i("task", "timer.schedule(task,0,1000)");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		fangda = (ImageView) findViewById(R.id.fangda);
		// Zoom in. For example, at 18 a press sets the map to 19 and puts the counter back to 18,
		// so each further press sets 19 again and shows the "maximum" toast.
		fangda.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zoomlevel++;
				if (zoomlevel==19) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 18;
					Toast.makeText(context, "已放大到最大级别", Toast.LENGTH_SHORT).show();
				}else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		suoxiao = (ImageView) findViewById(R.id.suoxiao);
		// Zoom out, mirroring zoom in: at 4 a press sets the map to 3 and restores the counter to
		// 4.
		suoxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zoomlevel--;
				if (zoomlevel==3) {
					mapController.setZoom(zoomlevel);
					zoomlevel = 4;
					Toast.makeText(context, "已缩小到最小级别", Toast.LENGTH_SHORT).show();
				}else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		deviceHistoryBackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		geofenceSeekBar = (SeekBar) findViewById(R.id.geoFenceSeekBar);
		// Opens the speed popup; its chosen value arrives in onGetSpeedValueListener.
		deviceHistoryRightBtn1.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                DeviceHistorySpeedPopWondow deviceHistorySpeedPopWondow=new DeviceHistorySpeedPopWondow(context);
	                deviceHistorySpeedPopWondow.showHistoryPopWindow(v, onGetSpeedValueListener);
	            }
	        });
			deviceHistoryTimeChose = new DeviceHistoryTimeChose(context, findViewById(R.id.device_history_title));
			// Pauses any running playback before showing the time chooser, so no ticks arrive
			// while a new range is picked.
			deviceHistoryRightText.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (isplay) {
						Log.i("Test", "进入暂停");
						isplay = !isplay;
						isstope = true;
						deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.playbtn_old));
						cancelTimer();
					}
					deviceHistoryTimeChose.showTimeChose(findViewById(R.id.device_history_title), onGetChoseTimeValueListener);
				}
			});
		
	}

	/**
	 * Looks up the title-bar and info-panel views and the stop bubble's text views, and sets their
	 * initial visibility and images.
	 */
	private void getView() {
		deviceHistoryLocationTimeTxt = (TextView) findViewById(R.id.deviceHistoryLocationTime);
		deviceHistoryLatTxt = (TextView) findViewById(R.id.deviceHistoryLat);
		deviceHistoryLonTxt = (TextView) findViewById(R.id.deviceHistoryLon);
		deviceHistorySpeedTxt = (TextView) findViewById(R.id.deviceHistorySpeed);
		deviceHistoryTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
        deviceHistoryTittleTxt.setVisibility(View.VISIBLE);
		deviceHistoryTittleTxt.setText("轨迹回放");
		deviceHistoryBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		deviceHistoryBackBtn.setVisibility(ImageView.VISIBLE);
		deviceHistoryBackBtn.setImageResource(R.drawable.backbaijiantou);
		
		deviceHistoryRightBtn = (ImageView) findViewById(R.id.play_pause_btn);
		deviceHistoryRightBtn.setVisibility(ImageView.VISIBLE);
		deviceHistoryRightBtn.setImageResource(R.drawable.playbtn_old);
		deviceHistoryRightBtn1 = (ImageView) findViewById(R.id.main_title_button_right1);
		deviceHistoryRightBtn1.setVisibility(ImageView.VISIBLE);
		deviceHistoryRightBtn1.setImageResource(R.drawable.device_speed);
		
		deviceHistoryRightText = (TextView)findViewById(R.id.main_title_text_right);
        deviceHistoryRightText.setVisibility(TextView.VISIBLE);
        deviceHistoryRightText.setBackgroundResource(R.drawable.device_time);
		
        //停留点弹出框中的文本控件
		stop_jiange = (TextView) mPopupW.findViewById(R.id.stop_jiange);
		stop_stardate = (TextView) mPopupW.findViewById(R.id.stop_strdate);
		stop_enddate = (TextView) mPopupW.findViewById(R.id.stop_enddate);
		
		firstGeoPointsList  = new ArrayList<GeoPoint>();
	}

	/**
	 * Shows the current point's time, latitude, longitude and speed from deviceHistoryM, which
	 * UIChangedHandler sets before calling this.
	 */
	private void setView() {
		deviceHistoryLocationTimeTxt.setText(deviceHistoryM.date);
		deviceHistoryLatTxt.setText(res.getString(R.string.popcarstatus_la) + deviceHistoryM.lat);
		deviceHistoryLonTxt.setText(res.getString(R.string.popcarstatus_lo) + deviceHistoryM.lng);
		deviceHistorySpeedTxt.setText(res.getString(R.string.popcarstatus_speed) + deviceHistoryM.s
				+ res.getString(R.string.app_unit));
	}
	/**
	 * Fills the stop bubble with a stop's duration, start and end. Both dates are parsed first in
	 * yyyy-MM-dd HH:mm:ss form, so a date that fails to parse leaves the bubble showing its
	 * previous text.
	 */
	private void getStopView(StopHistoryModel shm){
		try {
			Log.i("Test", shm.startDate+"  "+shm.endDate);
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date mystrdate = inputFormat.parse(shm.startDate);
			Date myenddate = inputFormat.parse(shm.endDate);
			long strlime = mystrdate.getTime();
			long endtime = myenddate.getTime();
			stop_jiange.setText("停留时间:"+shm.jianGeString);
			stop_stardate.setText("停留开始:"+shm.startDate);
			stop_enddate.setText("停留结束:"+shm.endDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 在地图上绘制线路
	 * 
	 * @param geoPointList
	 *            地理坐标点列表
	 */
	public void showLine(List<GeoPoint> geoPointList) {
		// Draws one two-point segment per consecutive pair, so n points give n-1 segments. The
		// caller passes at least two points, and get(0) below needs the list to be non-empty.
		for (int i = 0; i < geoPointList.size()-1 ; i++) {
			graphicsOverlay.setData(drawLine(geoPointList.get(i), geoPointList.get(i + 1)));
			mapView.refresh();
		}
		Drawable startIconDrawable = getResources().getDrawable(
				R.drawable.device_history_start_mark);
		OverlayItem startOverlayItem = new OverlayItem(
				geoPointList.get(0), "", "");
		startOverlayItem.setMarker(startIconDrawable);
		startOverlay.addItem(startOverlayItem);

		Drawable endIconDrawable = getResources().getDrawable(
				R.drawable.device_history_end_mark);
		OverlayItem endOverlayItem = new OverlayItem(
				geoPointList.get(geoPointList.size() - 1), "", "");
		endOverlayItem.setMarker(endIconDrawable);
		startOverlay.addItem(endOverlayItem);
	}
	
	  /**
	   * Builds a five-pixel polyline graphic from b to e with RGB 84, 179, 49 and alpha 180 of
	   * 255.
	   */
	  public Graphic drawLine(GeoPoint b, GeoPoint e) {
	        Geometry geom = new Geometry();
	        GeoPoint[] tp = new GeoPoint[2];
	        tp[0] = b;
	        tp[1] = e;
	        geom.setPolyLine(tp);
	        Symbol symbol = new Symbol();
	        Symbol.Color color = symbol.new Color();
	        color.red = 84;
	        color.green = 179;
	        color.blue = 49;
	        color.alpha = 180;
	        symbol.setLineSymbol(color, 5);      
	        return new Graphic(geom, symbol);
	    }
	
	/**
	 * Overlay for stop marks. Item i is read as entry i of stopHistoryModelList, since
	 * UIChangedHandler appends to both at the same time.
	 */
	public class StopItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		public StopItemizedOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}
		/**
		 * Hides the bubble, moves it to the tapped stop, shows it and centres the map there.
		 * Returning true marks the tap as handled.
		 */
		protected boolean onTap(int i) {
			Log.i("StopItemizedOverlay", "开始时间:"+stopHistoryModelList.get(i).startDate+",结束时间:"+stopHistoryModelList.get(i).endDate+",停留时长:"+stopHistoryModelList.get(i).jianGeString);
			try {
				getStopView(stopHistoryModelList.get(i));
				if (mPopupW != null) {
					mPopupW.setVisibility(View.GONE);
				}
				// 更新弹出框的位置
				MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW.getLayoutParams();
				geoLp.x = 0;
				geoLp.y = 0;
				geoLp.point = stopHistoryModelList.get(i).point;
				// 按停留标记图标的高度偏移弹出框
				geoLp.y -= getResources().getDrawable(R.drawable.history_stopmark2).getIntrinsicHeight();
				// 重新更新弹出框以显示新位置
				mapView.updateViewLayout(mPopupW, geoLp);
				mPopupW.setVisibility(View.VISIBLE);
				isShow = true;
				mapController.animateTo(stopHistoryModelList.get(i).point);
				mapView.refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		/**
		 * A tap on the map hides the bubble; returning false leaves the tap to other handlers.
		 */
		public boolean onTap(GeoPoint pt, MapView mapView) {
			mPopupW.setVisibility(View.GONE);
			isShow = false;
			return false;
		}
	}
	
	private StopItemizedOverlay stoOverlay;
	
	/**
	 * Shows a focusable message popup centred over the title bar. MSG 2 or 3 hides the text field,
	 * and MSG 100 also hides the cancel button, leaving only confirm.
	 */
	private void popoFilterMenu(String textxt,int MSG) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.setlocationwarmdialog, null, true);
		TextView title = (TextView)menuView.findViewById(R.id.dialog_title);
		EditText edittext = (EditText)menuView.findViewById(R.id.locationwarmEdi);
		Button queding = (Button)menuView.findViewById(R.id.confirm);
		Button cancel = (Button)menuView.findViewById(R.id.cancle);
		
		if (MSG==2 || MSG==3) {
			edittext.setVisibility(View.GONE);
		}
		if (MSG==100) {
			edittext.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
		}
		title.setText(textxt);
		queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Confirm sets isshowpopupWindow back to true. This lets the end-of-playback
				// message and the auto-opened time chooser in onResume appear again.
				popupWindow.dismiss();
				isshowpopupWindow = true;
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(menuView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation((View) findViewById(R.id.device_history_title), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	
	@Override
	protected void onResume() {
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		
		Log.i("Test", deviceHistoryList.size()+"");
		// Opens the time chooser automatically when nothing has played yet. sendEmptyMessageAtTime
		// takes an absolute uptime, and 500 ms after boot has already passed, so the message is
		// handled as soon as the queue reaches it.
		if (seekBarZhi==0 && isshowpopupWindow) {
			handler.sendEmptyMessageAtTime(513, 500);
		}
		wakeLock.acquire();
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Pauses in the same way as the pause button, so ticks stop while the screen is hidden and
		// play resumes from timeCount.
		if (isplay) {
			Log.i("Test", "进入暂停");
			isplay = !isplay;
			isstope = true;
			deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.playbtn_old));
			cancelTimer();
		}
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();
		wakeLock.release();
		super.onPause();
	}
    @Override
    protected void onDestroy() {
    	cancelTimer();
    	mapView.destroy();
    	super.onDestroy();
    }
	/**
	 * Runs on the main thread after getDataThread finishes. It reads the result from
	 * devicehistoryDal, closes the progress dialog, and either prepares playback or shows an error
	 * popup.
	 */
	class getDataHandler extends Handler {

		public void handleMessage(Message msg) {

			state = devicehistoryDal.returnState();
			mProgressDialogSend.dismiss();
			
			if (state == 0) {
				historyBar.setVisibility(View.VISIBLE);
				deviceHistoryList = devicehistoryDal.returnDeviceHistoryList();
				// The route is drawn only with two or more points. Coordinates become
				// microdegrees: for example, "22.5" times 1E6 gives 22500000.
				if (deviceHistoryList.size()>=2) {
					if (firstGeoPointsList.size()>0) {
						firstGeoPointsList.clear();
					}
					for (int i = 0; i < deviceHistoryList.size(); i++) {
						
						GeoPoint geoPoint = new GeoPoint(
								(int) (Double
										.parseDouble(deviceHistoryList.get(i).lat) * 1E6),
								(int) (Double
										.parseDouble(deviceHistoryList.get(i).lng) * 1E6));
						firstGeoPointsList.add(geoPoint);
					}
					Log.i("Test", "deviceHistoryList="+deviceHistoryList.size());
					Log.i("Test", "firstGeoPointsList="+firstGeoPointsList.size());
					showLine(firstGeoPointsList);
				}
				// The seek bar maximum is the point count. Since progress starts counting from the
				// second placed point, it ends one short of the maximum.
				geofenceSeekBar.setMax(deviceHistoryList.size());
				seekBarZhi = 0;
				geofenceSeekBar.setProgress(seekBarZhi);
				if (stopHistoryModelList.size()!=0) {
					stopHistoryModelList.clear();
				}
				// Starts ticking only for a fresh run, where timeCount was reset to 0.
				if (timeCount == 0) {
					startTimer();
				}
				
			} else if (state == 100) {
				try {
					deviceHistoryList.clear();
				} catch (Exception e) {
				}
				popoFilterMenu("网络连接超时...", 100);
				
				
			} else {
				try {
					deviceHistoryList.clear();
				} catch (Exception e) {
				}
				popoFilterMenu("无历史轨迹数据...", 100);
			}
			// After any failure, return to the stopped state so that the next play press triggers
			// a new load.
			if (state != 0) {

				isplay = false;
				STOP = true;
				seekBarZhi = 0;
				geofenceSeekBar.setProgress(seekBarZhi);
				deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.playbtn_old));
			}
		}
	}

	/**
	 * Background load. It replaces devicehistoryDal with a new instance before fetching, and
	 * getDataHandler then reads state and points from that same instance. No message is sent if
	 * getDeviceData throws.
	 */
	class getDataThread implements Runnable {

		public void run() {
			try {
				devicehistoryDal = new DeviceHistoryDAL();
				devicehistoryDal.getDeviceData(DevicesHistoryActivity.this, deviceIDInt,
						startTimeStr, endTimeStr, timeZoneStr, showLBSInt,
						mapTypeStr);
				Message msg = getDataHandler.obtainMessage();
				getDataHandler.sendMessage(msg);
				isFirst = false;
            } 
			catch (Exception ex) 
			{
				ex.printStackTrace();
            }

		}
	}
	
	
	/**
	 * One playback step per message.
	 */
	class UIChangedHandler extends Handler {
		public void handleMessage(Message msg) {
			try {
				// Refills the working copy when it is empty or fully played. The copy is taken
				// only if deviceHistoryList has more than two points, so a two-point route draws
				// its line but goes straight to the end message.
				if (deviceHistoryListBackUp.size() ==0 || timeCount==deviceHistoryListBackUp.size()) {
					Log.i("Test", deviceHistoryListBackUp.size()+"");
					
					deviceHistoryListBackUp.clear();
					if (deviceHistoryList.size()>2) {
						deviceHistoryListBackUp.addAll(deviceHistoryList);
					}
					
					timeCount = 0;
					Log.i("task", "进入");
				}
				// 避免循环历史数据记录序号超出
				int n = deviceHistoryListBackUp.size();
				Log.i("task","timeCount="+timeCount+",n="+n+"size="+deviceHistoryList.size());
				if (timeCount < n) 
				{
					deviceHistoryM = deviceHistoryListBackUp.get(timeCount);
					Drawable iconDrawable=null;
					// The final point gets no explicit marker; every other point uses
					// historymark_new.
					if (timeCount != n - 1)
					{
						iconDrawable = getResources().getDrawable(R.drawable.historymark_new);
					}
					
					latitude = (int) (Double.parseDouble(deviceHistoryM.lat) * 1E6);
					longitude = (int) (Double.parseDouble(deviceHistoryM.lng) * 1E6);
					// geoPoint is set back to null at the end of this block, so every tick enters
					// it.
					if (geoPoint == null) {
						overlay.removeAll();
						geoPoint = new GeoPoint(latitude, longitude);
						int latSpan = mapView.getLatitudeSpan();
						int lonSpan = mapView.getLongitudeSpan();
						 Log.e("Span", latitude - latSpan / 2 + " <=====> "+(latitude - lonSpan / 2));
						setView();
						mapController.animateTo(geoPoint);
						OverlayItem overlayItem = new OverlayItem(geoPoint, "", "");
						overlayItem.setMarker(iconDrawable);
						overlay.addItem(overlayItem);
						
						
						// A point counts as a recorded stop only when stop is "1" and stm is at
						// least 9. It is marked as the start or end when it is the first or last
						// point, and as a stop mark otherwise.
						if ("1".equals(deviceHistoryM.stop)) {
							 if(Integer.parseInt(deviceHistoryM.stm)>=9)
							 {
								 isStopStrId = timeCount;
								 stopPoint = new GeoPoint(latitude,longitude);
								 Drawable dr=null;
								 if (timeCount==0) {
					        		 dr=getResources().getDrawable(R.drawable.device_history_start_mark);
								}else if(timeCount==(n-1)){
									 dr=getResources().getDrawable(R.drawable.device_history_end_mark);
								}else {
									 dr=getResources().getDrawable(R.drawable.history_stopmark2);
								}
								 
								 OverlayItem overlayItem1 = new OverlayItem(stopPoint, "", "");
								 overlayItem1.setMarker(dr);
								 stoOverlay.addItem(overlayItem1);
								 StopHistoryModel stm = new StopHistoryModel();
								 stm.icon = isStopStrId;
								 stm.startDate = deviceHistoryM.date;
								 stm.endDate= deviceHistoryM.serverTime;
								 stm.jianGeString = deviceHistoryM.stmString;
								 stm.point = stopPoint;
								 stopHistoryModelList.add(stm);
								 Log.i("Test", deviceHistoryM.date+"  ," + deviceHistoryM.serverTime+"  ,"+ deviceHistoryM.stmString);
							 }
							
						}
						
						geoPointList.add(geoPoint);
						mapView.refresh();
						
						geoPoint = null;
					}
					size = geoPointList.size();
					// Progress starts moving from the second placed point. For example, after 3
					// ticks geoPointList holds 3 points and seekBarZhi is 2. Message 512 applies
					// it on the main handler.
					if (size>=2) {
						seekBarZhi++;
						Message mesg = new Message();
						mesg.what = 512;
						mesg.obj = seekBarZhi;
						handler.sendMessage(mesg);
						mapView.refresh();
					}
					
				}
				
				else  {
					
					// End of playback. isshowpopupWindow makes this run only once until the
					// popup's confirm button sets it again. STOP is set so that the next play
					// reloads the data.
					if(isshowpopupWindow)
					{
						isshowpopupWindow = false;
						seekBarZhi=0;
						geofenceSeekBar.setProgress(seekBarZhi);
						popoFilterMenu("历史轨迹播放结束!", 100);
						try {
							cancelTimer();
							STOP = true;
							isplay = false;
							deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.playbtn_old));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
						  					
				}
				
				// Both branches empty deviceHistoryList, so after this tick only the backup copy
				// still holds the points.
				if (deviceHistoryListBackUp.size()<200) {
					deviceHistoryList.clear();
				}else {
					deviceHistoryList.clear();
				}
				Log.i("WebServiceObject", timeCount+"");
				// Advances on every tick, including the end branch.
				timeCount++;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Removes any pending tick from handler; it is harmless when none is queued.
	 */
	private void cancelTimer() {
		handler.removeCallbacks(dongRunnable);
	}
	/**
	 * Queues the first tick after TimeGreed ms, and dongRunnable keeps re-queueing itself from
	 * there. Calling this twice without cancelTimer would run two tick loops.
	 */
	private void startTimer() {
		handler.postDelayed(dongRunnable, TimeGreed);
	};
	/**
	 * Sends a tick to UIChangedHandler and re-posts itself, so a new TimeGreed takes effect only
	 * after cancelTimer and startTimer.
	 */
	private Runnable dongRunnable = new Runnable() {
		
		@Override
		public void run() {
			Log.i("task", "更新UI");
			Message msg1 = UIChangedHandler.obtainMessage();
			UIChangedHandler.sendMessage(msg1);
			handler.postDelayed(dongRunnable, TimeGreed);
		}
	};
	/**
	 * Uses the popup's value directly as the delay in milliseconds, and restarts the loop if it is
	 * playing so the new speed applies now.
	 */
	private DeviceHistorySpeedPopWondow.OnGetSpeedValueListener onGetSpeedValueListener =new DeviceHistorySpeedPopWondow.OnGetSpeedValueListener() {
		@Override
		public void getSpeedValueListener(int value) {
			TimeGreed = value;
			if (isplay) {
				cancelTimer();
				startTimer();
			}
		}
	};
	private DeviceHistoryTimeChose.OnGetChoseTimeValueListener onGetChoseTimeValueListener = new DeviceHistoryTimeChose.OnGetChoseTimeValueListener() {
		
		@Override
		public void onPopWindowDimiss() {
			
		}

		@Override
		public void onGetChoseTimeValueListener() {
			startTimeStr = globalvariablesp.getString("StartTimeStr", "开始时间");
			endTimeStr = globalvariablesp.getString("EndTimeStr", "结束时间");
			deviceHistoryRightBtn.setImageResource(R.drawable.pausebtn_old);
			if (!isFirst) {
				timeCount = 0;
				graphicsOverlay.removeAll();
				overlay.removeAll();
				stoOverlay.removeAll();
				startOverlay.removeAll();
				mapView.refresh();
				geoPointList.clear();
				try {
					deviceHistoryList.clear();
					deviceHistoryListBackUp.clear();
				} catch (Exception e) {
				}
			}
			if (!isplay) {
				deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.pausebtn_old));
				isplay = !isplay;
			}else {
				isplay = true;
			}
			isstope = true;
			STOP = false;
			Log.i("Test", "isplay="+isplay+"isstope="+isstope+"STOP="+STOP);
			deviceHistoryTimeChose.dismissPopWindow();
			// Starts the load, and getDataHandler starts the ticks because timeCount is 0. The
			// first time, timeCount is already 0 from its initial value.
			executorService.submit(new getDataThread());
			mProgressDialogSend = new ProgressDialog(DevicesHistoryActivity.this);
			mProgressDialogSend.setMessage((String) res.getText(R.string.app_dialog_loading));
			mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialogSend.show();
			
		}
	};
}
