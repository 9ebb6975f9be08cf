/*
 * Builds the "more" screen, where onCreate wires the views, the progress dialog and the listeners,
 * and the methods that take a View open other activities, run an update check, toggle the
 * add-device form or log out. Adding a device starts at AddDeviceButton, runs a fresh
 * AsyncAddDeviceToUser off the UI thread, and ends in onPostExecute with a toast and the spinner
 * closed. The scanner screen fills the IMEI field through onActivityResult with request code 0.
 * The "globalvariable" preferences supply LoginType and UserID and are changed on logout.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.AddDeviceToUserDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.UpdateManager;
import com.peltera.NewestGps2014_Baidu_xza.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MoreActivity extends Activity {
	// 用户名密码部分
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	private SharedPreferences sp;
	/**
	 * Shared "globalvariable" preferences: read for LoginType in onCreate and for UserID in the
	 * background task, and given LoginSuccess false on logout.
	 */
	private SharedPreferences globalvariablesp;
	private Context context;
	private Resources res;
	
	// 线程池
	private ExecutorService executorService;
	private static int THREADPOOL_SIZE = 5;
	private ProgressDialog mProgressDialogSend;
	private ProgressDialog mProgressDialogCheck;
	private ImageView erweima;
	
	private  TextView addDeviceText;

	private RelativeLayout AddDeviceRelativeLayout,deviceIMEIRelativeLayout;
	private TextView tittleText;
	private EditText DeviceIMEI;
	private Button AddDeviceButton;
	/**
	 * Holds the latest task so the dialog's cancel listener cancels the one now running; it is
	 * replaced on every button press because an AsyncTask instance can execute only once.
	 */
	private AsyncAddDeviceToUser asyncAddDeviceToUser;
	private AddDeviceToUserDAL addDeviceToUserDAL;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmore);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable",
				Activity.MODE_PRIVATE);
		res = this.getResources();
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		
		// Created with the no-argument constructor on the main thread, so its handleMessage runs
		// on the UI thread even when the message comes from a worker thread.
		CheckVersionHandler = new CheckVersionHandler();
		
		tittleText = (TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_more);
		tittleText.setVisibility(View.VISIBLE);
		
		addDeviceText = (TextView) findViewById(R.id.addDeviceText);
		
		asyncAddDeviceToUser = new AsyncAddDeviceToUser();
		addDeviceToUserDAL = new AddDeviceToUserDAL();
		
		// 设置ProgressDialog显示内容
		mProgressDialogSend = new ProgressDialog(MoreActivity.this);
		mProgressDialogSend.setMessage((String) res
				.getText(R.string.app_dialog_logining));
		// Cancelable, so back or a touch outside fires the cancel listener below and stops the
		// running task.
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// With the task cancelled, AsyncTask skips onPostExecute, so no result toast
				// appears for that request.
				asyncAddDeviceToUser.cancel(true);
			}
		});
		
		DeviceIMEI = (EditText) findViewById(R.id.DeviceIMEI);
		
		AddDeviceButton = (Button) findViewById(R.id.AddDeviceButton);
		
		AddDeviceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mProgressDialogSend.show();
				// A new task is built for each press; the argument 0 is passed to doInBackground,
				// which does not read it.
				asyncAddDeviceToUser = new AsyncAddDeviceToUser();
				asyncAddDeviceToUser.execute(0);
			}
		});
		
		AddDeviceRelativeLayout = (RelativeLayout) findViewById(R.id.AddDeviceRelativeLayout);
		deviceIMEIRelativeLayout = (RelativeLayout) findViewById(R.id.deviceIMEIRelativeLayout);
		
		erweima = (ImageView) findViewById(R.id.erweima);
		erweima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, SaomiaoActivity.class);
				// Request code 0 is the one onActivityResult matches to copy the scanned value
				// into the IMEI field.
				startActivityForResult(intent, 0);
			}
		});
		
		// A LoginType of 1 hides the add-device row. Any other value, including the default 0 when
		// the key is absent, shows it.
		int LoginType = globalvariablesp.getInt("LoginType", 0);
		if(LoginType==1){////是否显示
			AddDeviceRelativeLayout.setVisibility(View.GONE);
		}else{
			AddDeviceRelativeLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// Only RESULT_OK is handled. For request 0 the returned Intent is expected to carry
		// extras, and its "Result" string replaces the IMEI text.
		if (resultCode == Activity.RESULT_OK){  
			switch (requestCode) {  
				case 0:  
	                Bundle b = data.getExtras(); //data为B中回传的Intent  
	                String resultStr = b.getString("Result");//resultStr即为回传的值  
	                DeviceIMEI.setText(resultStr);
	            default:  
	                break;  
			}
		}
	}   

	public void change_password(View v) {
		Intent intent = new Intent(MoreActivity.this,ChangePasswordActivity.class);
		startActivity(intent);
	}
	
	public void Help(View v) {
		Intent intent = new Intent(MoreActivity.this,HelpActivity.class);
		startActivity(intent);
	}
	
	public void about(View v) {
		Intent intent = new Intent(MoreActivity.this,AboutActivity.class);
		startActivity(intent);
	}
	
	public void version(View v) {
	///百度版本更新
		BDAutoUpdateSDK.cpUpdateCheck(MoreActivity.this,new MyCPCheckUpdateCallback());
		BDAutoUpdateSDK.uiUpdateAction(MoreActivity.this,new UICheckUpdateCallback(){
    		public void onCheckComplete(){
    		}
    	});
	}
	
	public void naviGation(View v) {
		Intent intent = new Intent(MoreActivity.this,NavigationActivity.class);
		startActivity(intent);
	}
	
	public void myServiceProvider(View v) {
		Intent intent = new Intent(MoreActivity.this,MyServiceProviderActivity.class);
		startActivity(intent);
	}
	
	public void informationPush(View v) {
		Intent intent = new Intent(MoreActivity.this,InformationPushNewActivity.class);
		startActivity(intent);
	}
	
	public void addDevice(View v) {
		// Toggles the IMEI form. If the row is GONE, the row and the button are shown and the
		// label switches. Pressing again hides both and restores the label.
		if(deviceIMEIRelativeLayout.getVisibility() == View.GONE){
			deviceIMEIRelativeLayout.setVisibility(View.VISIBLE);
			AddDeviceButton.setVisibility(View.VISIBLE);
			addDeviceText.setText("取消添加设备");
		}else{
			deviceIMEIRelativeLayout.setVisibility(View.GONE);
			AddDeviceButton.setVisibility(View.GONE);
			addDeviceText.setText("添加设备");
		}
	}
	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

		@Override
		public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
			// Both infos null is taken as "already up to date". In every other case this callback
			// shows nothing.
			if(info == null && infoForInstall == null){
				Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	public void sign_out(View v) {
		dialog();
	}

	/**
	 * 退出登录提示框
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
		builder.setMessage((String) res.getText(R.string.app_suretologout));
		builder.setTitle((String) res.getText(R.string.app_prompt));
		builder.setPositiveButton((String) res.getText(R.string.app_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {	
						
						//停止推送,清空别名和tags
						if(!JPushInterface.isPushStopped(getApplicationContext()))
						{
							JPushInterface.setAliasAndTags(getApplicationContext(), "", null);
							JPushInterface.stopPush(getApplicationContext());
							Log.i("JPush", "dialog()"+"停止极光推送");
						}
						dialog.dismiss();
						// Each flag is written with its own commit, so all three are saved
						// synchronously before the login screen starts.
						sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
						sp.edit().putBoolean("isAuto", false).commit();
						sp.edit().putBoolean("isSave", false).commit();
						globalvariablesp.edit().putBoolean("LoginSuccess", false).commit();
						Intent intent = new Intent(MoreActivity.this,
								LoginActivity.class);
						// finish() comes before starting LoginActivity, so back from the login
						// screen does not return to this screen.
						finish();
						startActivity(intent);
					}
				});

		builder.setNegativeButton((String) res.getText(R.string.app_cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	
	/**
	 * Runs the add-device request on a background thread and turns the returned state code into a
	 * toast on the UI thread.
	 */
	class AsyncAddDeviceToUser extends AsyncTask<Integer, Integer, Integer>{
		@Override
		protected Integer doInBackground(Integer... params) {
			addDeviceToUserDAL = new AddDeviceToUserDAL();
			// A new DAL is built for each run. UserID falls back to 0 when it is missing, and the
			// IMEI is trimmed. returnState is read only after the request call returns.
			addDeviceToUserDAL.getAddDeviceToUserData(MoreActivity.this,globalvariablesp.getInt("UserID", 0),DeviceIMEI.getText().toString().trim());
			return addDeviceToUserDAL.returnState();
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Each listed code gets its own toast message, and any other value gets the generic
			// failure toast.
			if(result == 3001){
				Toast.makeText(MoreActivity.this, "添加设备成功...", Toast.LENGTH_SHORT).show();
			}else if(result == 100){
				Toast.makeText(MoreActivity.this, "网络连接超时...", Toast.LENGTH_SHORT).show();
			}else if(result == 2001){
				Toast.makeText(MoreActivity.this, "IMEI格式无效...", Toast.LENGTH_SHORT).show();
			}else if(result == 2002){
				Toast.makeText(MoreActivity.this, "IMEI不存在...", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(MoreActivity.this, "添加设备失败...", Toast.LENGTH_SHORT).show();
			}
			
			// The spinner is closed after every result, whichever toast was shown.
			mProgressDialogSend.dismiss();
		}
	}
	
	// 获得当前版本号
	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Reads versionName from this app's own PackageInfo. A lookup failure propagates as the
		// declared Exception.
		return packInfo.versionName;
	}

	/**
	 * Worker for the version check. Looper.prepare lets this thread build dialogs and handlers. If
	 * checkUpdate returns true, a message goes to CheckVersionHandler. Otherwise the check spinner
	 * closes and a "no new version" dialog is shown.
	 */
	class CheckVersionThread implements Runnable {
		public void run() {
			Looper.prepare();
			try {
				UpdateManager update = new UpdateManager(MoreActivity.this);
				if (update.checkUpdate(versionNumber)) {
					Message msg = CheckVersionHandler.obtainMessage();
					CheckVersionHandler.sendMessage(msg);
				} else {
					mProgressDialogCheck.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
					builder.setTitle((String) res.getText(R.string.app_update_version));
					builder.setMessage("没有新版本！");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					noticeDialog = builder.create();
					noticeDialog.show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				mProgressDialogCheck.dismiss();
			}
			// loop() keeps this thread serving its message queue, so run() does not return after
			// this call.
			Looper.loop();
		}
	}

	class CheckVersionHandler extends Handler {
		public void handleMessage(Message msg) {
			// The saved APK is deleted before the check spinner is dismissed.
			deleteApk();
			mProgressDialogCheck.dismiss();
		}
	}

	private Handler CheckVersionHandler;
	private Dialog noticeDialog;
	private String versionNumber;
	private final String savePath = "/sdcard/NewGps2014_android_Baidu/";
	/**
	 * Full APK path, made by appending the file name to savePath.
	 */
	private final String saveFileName = savePath + "NewGps2014_Baidu.apk";

	// 删除APK包
	private void deleteApk() {
		try {
			File apkFile = new File(saveFileName);
			// Only a regular file is deleted. Any exception is printed and not rethrown, so a
			// failed delete leaves the caller unaffected.
			if (apkFile.exists() && apkFile.isFile()) {
				apkFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
