/*
 * Shows where a remote-listening recording was made on a Baidu map and plays it back through
 * NoticeVoiceService. The RemoteListeningModel from the intent supplies the marker position,
 * address and time. Checking the start box looks for a cached "<ID>.amr" file on a background
 * task, then a second task restarts the service with either that local path or the model's
 * FilePath. Start and end broadcasts from the service dismiss the wait dialog and start a
 * one-second ticker that moves the seek bar in steps of 10 up to 120, after which the box is
 * unchecked, which stops the service. The receiver only listens between onResume and onPause.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.RemoteListeningModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.service.NoticeVoiceService;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ToolClass;
import com.peltera.NewestGps2014_Baidu_xza.R;

import java.io.File;

public class RemoteListeningPlayActivity extends Activity{
	private TextView tittleCenterTxt;//标题
	private ImageView titleLeftImage;
	private ProgressDialog mProgressDialogSend;
	private NoticeVoiceServiceEnd_Receiver noticeVoiceServiceEnd_Receiver;
	private IntentFilter filter;
	private AsyncTaskGetAudionByName asyncTaskGetAudionByName;
	
	private TextView addressTextView;
	private SeekBar seekBar;
	private CheckBox start_CheckBox;
	private View mPopupW;
	private TextView popTime;
	private TextView popDeviceName;
	private TextView popType;
	
	private Context context;
	/**
	 * Playback progress shown on the seek bar; reset to 0 on each start and raised by 10 per tick,
	 * so a run ends when it reaches exactly 120.
	 */
	private int seekBarZhi=0;
	private MapView mapView=null;
	private MapController mapController=null;
	private GeoPoint CarLocationGeoPoint;
	private CarLocationOverlay carLocationOverlay;
	private SharedPreferences globalvariablesp;
	private RemoteListeningModel remoteListeningModel;
	/**
	 * Recording ID as text, set on the worker thread and read afterwards by
	 * AsyncNoticeVoiceService.
	 */
	private String fileAudioName="";
	/**
	 * 4 means the file was found locally, 3 means it is played from the model's FilePath; -1 until
	 * the first lookup finishes.
	 */
	private Integer VoiceType=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warm_location_view);

		// initViews assigns context, which initTitleMenu reads, so this order must be kept.
		initViews(); 
		initTitleMenu();
		filter = new IntentFilter();
		filter.addAction("com.PelteRa.BeiBeiAn_Baidu.NoticeVoiceService_End");
		filter.addAction("com.PelteRa.BeiBeiAn_Baidu.NoticeVoiceService_Start");
		// Created here but registered only in onResume, so the service's broadcasts are not
		// received while the screen is paused.
		noticeVoiceServiceEnd_Receiver=new NoticeVoiceServiceEnd_Receiver();
	}

	private void initTitleMenu() {
		tittleCenterTxt=(TextView)findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(context.getString(R.string.voice_recording));
		tittleCenterTxt.setVisibility(View.VISIBLE);
		titleLeftImage=(ImageView)findViewById(R.id.main_title_button_left);
		titleLeftImage.setVisibility(View.VISIBLE);
		titleLeftImage.setBackgroundResource(R.drawable.backbaijiantou);
		titleLeftImage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
			
		});
		//创建请等待
		mProgressDialogSend= new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_prepareing));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelling the dialog only hides it; the lookup task and the service keep running.
		mProgressDialogSend.setCancelable(true);		
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
			}
		});
	}

	private void initViews() {
		context=this;
		globalvariablesp=getSharedPreferences("globalvariable",MODE_PRIVATE);
		addressTextView=(TextView)findViewById(R.id.AddressText);
		seekBar=(SeekBar)findViewById(R.id.Start_SeekBar);
		start_CheckBox=(CheckBox)findViewById(R.id.Start_CheckBox);
		
		//地图 start
		mapView=(MapView)findViewById(R.id.WarmLocationBaiduMapView);
		mapController=mapView.getController();
		mapController.setZoom(14.0f);
		mPopupW=LayoutInflater.from(context).inflate(R.layout.popwindowlayout_warm_location, null);
		mapView.addView(mPopupW, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		popTime=(TextView)mPopupW.findViewById(R.id.popTime);
		popDeviceName=(TextView)mPopupW.findViewById(R.id.popDeviceName);
		popType=(TextView)mPopupW.findViewById(R.id.popType);
		//地图 end 
		
		//获取点对象 start
		try {
			// Each parse step has its own try, so a missing extra or a bad coordinate leaves
			// CarLocationGeoPoint null instead of stopping setup; the marker step below then fails
			// quietly as well.
			remoteListeningModel=(RemoteListeningModel)getIntent().getSerializableExtra("remoteListeningModel");
			addressTextView.setText(remoteListeningModel.Address);
		} catch (Exception e) {
		}
		try {
			// Baidu GeoPoint takes integer microdegrees, e.g. "22.5432" becomes 22543200.
			CarLocationGeoPoint=new GeoPoint(
					(int)(Double.parseDouble(remoteListeningModel.BaiduLat)*1e6),
					(int)(Double.parseDouble(remoteListeningModel.BaiduLng)*1e6));
		} catch (Exception e) {
		}
		try {
			// Overwrites the point using the fraction cut to six digits, e.g. "113.95012345" is
			// parsed as 113.950123, giving 113950123. If a fraction has fewer than six digits,
			// substring throws and the untruncated value from above is kept.
			CarLocationGeoPoint=new GeoPoint(
					(int)(Double.parseDouble(
							(remoteListeningModel.BaiduLat.split("\\."))[0]+"."+(remoteListeningModel.BaiduLat.split("\\.")[1]).substring(0, 6))*1e6),
					(int)(Double.parseDouble(
							(remoteListeningModel.BaiduLng.split("\\."))[0]+"."+(remoteListeningModel.BaiduLng.split("\\.")[1]).substring(0, 6))*1e6));
			// Throws when either string is shorter than 12 characters, but only after the point
			// has already been assigned.
			Log.i("CarLocationGeoPoint","baiduLat="+remoteListeningModel.BaiduLat.substring(0, 12) +",baiduLng="+remoteListeningModel.BaiduLng.substring(0, 12));
		} catch (Exception e) {
		}
		//获取点对象 end

		//开始添加覆盖物 start
		try {
			addCarLocationMark(CarLocationGeoPoint);
		} catch (Exception e) {
		}
		//开始添加覆盖物 end
		
		start_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Starting: reset progress, cancel any lookup still running, and show the wait
				// dialog until the service broadcasts.
				if(isChecked)
				{
					seekBarZhi=0;
					seekBar.setProgress(seekBarZhi);
					try {
						asyncTaskGetAudionByName.cancel(true);
					} catch (Exception e) {
					}
					mProgressDialogSend.show();
					asyncTaskGetAudionByName=new AsyncTaskGetAudionByName();
					asyncTaskGetAudionByName.execute();
				}
				else
				{
					// Unchecking, whether by the user or by the handler at 120, stops the ticker
					// and the service.
					handler.removeCallbacks(playRunnable);
					Intent intent = new Intent(context, NoticeVoiceService.class);
					try {
						context.stopService(intent);
					} catch (Exception e) {
					}
				}
			}
		});
	}
	/**
	 * 添加车辆位置覆盖物
	 * @param geoPoint
	 */
	private void addCarLocationMark(GeoPoint geoPoint)
	{
		//更新覆盖物
		int DrawableID=R.drawable.iconmarka_red;
		carLocationOverlay=new CarLocationOverlay(getResources().getDrawable(DrawableID), mapView);
		OverlayItem overlayItem=new OverlayItem(geoPoint, "", "");
		carLocationOverlay.addItem(overlayItem);
		mapView.getOverlays().add(carLocationOverlay);
		mapView.refresh();
		//更新气泡位置,并使之显示
		MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW.getLayoutParams();
		// Anchors the bubble at the point with no offset, then lifts it by the marker icon's
		// height so it sits above the pin; this relies on the MapView.LayoutParams given in
		// initViews.
		geoLp.x = 0;
		geoLp.y = 0;
		geoLp.point = geoPoint;
		//修改popwindow中的值
		geoLp.y -= getResources().getDrawable(DrawableID).getIntrinsicHeight();
		mapView.updateViewLayout(mPopupW, geoLp);
		popDeviceName.setText(globalvariablesp.getString("DeviceName", ""));
		popTime.setText(remoteListeningModel.VoiceTime);
		mapController.setCenter(geoPoint);
		mapController.animateTo(geoPoint);
	}
	
	Handler handler=new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			// The handler reads the seekBarZhi field directly rather than msg.obj.
			switch (msg.what) {
			case 0x200:
				seekBar.setProgress(seekBarZhi);
				// Twelve ticks of 10 reach 120, about twelve seconds after the first broadcast;
				// unchecking here fires the checkbox listener, which stops the service.
				if(seekBarZhi==120)
				{
					start_CheckBox.setChecked(false);
					seekBar.setProgress(0);
					handler.removeCallbacks(playRunnable);
				}
				else
				{
					// Reschedules the runnable, so the bar keeps advancing once per second until
					// 120.
					handler.postDelayed(playRunnable, 1000);
				}
				break;
			}
		}
		
	};
	private Runnable playRunnable=new Runnable() {
		
		@Override
		public void run() {
			// Runs on the main thread through the handler, so seekBarZhi is changed only on the UI
			// thread.
			seekBarZhi=seekBarZhi+10;
			Message msg=new Message();
			msg.what=0x200;
			msg.obj=seekBarZhi;
			handler.sendMessage(msg);
		}
	};
	/**
	 * 覆盖物
	 */
	private class CarLocationOverlay extends ItemizedOverlay<OverlayItem>
	{
		public CarLocationOverlay(Drawable mark,MapView mapView) {
			super(mark,mapView);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			super.onTap(p, mapView);
			// Returns false so a map tap is not reported as consumed by this overlay.
			return false;
		}

		@Override
		protected boolean onTap(int index) {
			// A tap on the marker is taken as handled, with no further action.
			return true;
		}
		
	}
	class AsyncTaskGetAudionByName extends AsyncTask<Integer, Integer, Boolean>
	{
		@Override
		protected Boolean doInBackground(Integer... params) {
			// Recordings are cached as "<ID>.amr" under the device's voice directory, so the ID is
			// the lookup name.
			fileAudioName=remoteListeningModel.ID+"";
			if(GetAudionByName(fileAudioName))
			{
				VoiceType=4;
			}
			else
			{
				VoiceType=3;
			}
			Log.i("WebServiceObject",""+VoiceType);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			AsyncNoticeVoiceService asyncNoticeVoiceService=new AsyncNoticeVoiceService();
			// The first argument is not read; params[1] carries the voice type.
			asyncNoticeVoiceService.execute(0,VoiceType);
		}
	}
	
	/**
	 * 异步调用service播放录音
	 *
	 */
	class AsyncNoticeVoiceService extends AsyncTask<Integer, Integer, String>
	{

		@Override
		protected String doInBackground(Integer... params) {
			Intent intent = new Intent(context, NoticeVoiceService.class);
			try {
				// Stops any playback already running before starting again with the new extras.
				context.stopService(intent);
			} catch (Exception e) {
			}
			intent.putExtra("IdentityID", fileAudioName);
			if (params[1]==4) {
				intent.putExtra("VoiceType", "LocalFile");
				// The local path is built from the stored DeviceID ("-1" if none) and the
				// recording ID.
				intent.putExtra("URL",new ToolClass().getVoiceFilePath(globalvariablesp.getInt("DeviceID", -1)+"", fileAudioName));
			} else
				if (params[1]==3) {
					intent.putExtra("VoiceType", "URL");
					intent.putExtra("URL",remoteListeningModel.FilePath);
				}
			context.startService(intent);
			return "";
		}
		
	}
	/**
	 * 判断是否存在该录音文件
	 */
	private Boolean GetAudionByName(String fileAudioName)
	{
		ToolClass toolClass=new ToolClass();
		// DeviceID defaults to -1, so with no stored device the "-1" directory is used.
		File destDir=new File(toolClass.getVoiceSecondDirectoryPath(globalvariablesp.getInt("DeviceID", -1)+""));
		try {
			if(!destDir.exists())
			{
				// mkdir creates only the last directory level; a failure is ignored, and the
				// listing below then finds nothing.
				destDir.mkdir();
			}
		} catch (Exception e) {
		}
		boolean isExist=false;
		
		try {
			// listFiles returns null if the path is not a readable directory; the loop then
			// throws, the exception is caught, and the result stays false.
			File [] childFile=destDir.listFiles();
			
			for (File f : childFile) {
				if(f.getName().equals(fileAudioName+".amr"))
				{
					//文件存在
					 Log.i("FileName",f.getName());
					 isExist=true;
					 break;
				}
			}
		} catch (Exception e) {
		}
		return isExist;
	}
	/**
	 * 播放广播
	 */
	public class NoticeVoiceServiceEnd_Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Either broadcast schedules a tick one second later and dismisses the wait dialog.
			String action = intent.getAction();
			if (action.equals("com.PelteRa.BeiBeiAn_Baidu.NoticeVoiceService_End")) {
				Log.i("mediaPlayer", "VoiceURL="+ intent.getStringExtra("VoiceURL"));
				handler.postDelayed(playRunnable,1000);
			}else if (action.equals("com.PelteRa.BeiBeiAn_Baidu.NoticeVoiceService_Start")) {
				Log.i("WebServiceObject","播放开始");
				handler.postDelayed(playRunnable,1000);
			}
			mProgressDialogSend.dismiss();
		}
	}
	@Override
	protected void onResume() {
		// Paired with the unregister in onPause; registering anywhere else would leave that
		// unregister unbalanced.
		registerReceiver(noticeVoiceServiceEnd_Receiver, filter);
		super.onResume();
	}
	@Override
	protected void onPause() {
		unregisterReceiver(noticeVoiceServiceEnd_Receiver);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Stops the service so playback does not continue after this screen closes.
		Intent intent = new Intent(context, NoticeVoiceService.class);
		try {
			context.stopService(intent);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
