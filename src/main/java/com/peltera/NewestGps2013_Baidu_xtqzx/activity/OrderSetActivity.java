/*
 * Shows a list of device commands for one device model and sends the chosen command through the
 * logic-layer DAL classes. The device ID and model come from shared preferences. Tapping a row
 * either starts another settings activity or opens a popup from EditTextpopoFilterMenu or
 * NormalpopoFilterMenu, whose widgets write parameters into activity fields such as typIDInt,
 * kaiguanIDInt and shangbfsIDInt. The popup's confirm handler checks those fields and starts
 * AsyncSendOrder with an integer code that picks the DAL call. The send result is either shown at
 * once or used as a key for AsyncGetResponse, which polls for the device's reply; for GT700, GT710
 * and GT350 a one-second Timer and the handler delay that poll. The row order built by getData
 * must match the index switch in the item click listener.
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
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DefenseModeDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DefenseSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DuanOrHuiDianSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.MoneyQueryDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.ParamSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.PulloutSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.RelayDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.ResetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SOSGetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SenSorSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SpeedSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.VibrationSetDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.VibrationSetNewDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.WeiYiBaoJingDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ShowTimeDialog;
import com.peltera.NewestGps2014_Baidu_xza.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity fields carry values from the UI thread to the background tasks. Popup listeners write
 * them on the main thread, and AsyncSendOrder.doInBackground reads them on a worker thread when
 * the send runs.
 */
public class OrderSetActivity extends Activity {
	/**** 指令列表的图标 ****/
	private static int[] listIcon = { R.drawable.sos_old, R.drawable.vibration_old, R.drawable.location_old,
			R.drawable.restart_old, R.drawable.cutoil_old, R.drawable.restoreoil_old, R.drawable.parametersearch_old,
			R.drawable.momey_old, R.drawable.family_old, R.drawable.fortified_old, R.drawable.removal_old,
			R.drawable.sossynchronous_old, R.drawable.vibrationwarm_old, R.drawable.shenfangmoshi,
			R.drawable.removal_old, R.drawable.speedwarm, R.drawable.pulloutwarm, R.drawable.qieduandianyuan,
			R.drawable.huifudianyuan, R.drawable.duandian, R.drawable.didian, R.drawable.acc_dianya,
			R.drawable.zhendongyanshi, R.drawable.zidongshefang, R.drawable.zhongxinhaoma, R.drawable.remote_listening,
			R.drawable.conner_white };

	/**
	 * getData picks these labels by index for each model, and the click listener switches on the
	 * resulting row positions. Inserting or reordering an entry here shifts every model's menu,
	 * and each switch in onItemClick would then point at the wrong command.
	 */
	private static String[] listText = {
		"SOS号码设置", "震动灵敏度设置", "位移报警设置", "重启", "断油电", "恢复油电", "查询参数设置", "余额查询",
		"亲情号码设置", "远程设防", "远程撤防", "SOS号码同步", "震动报警", "设防模式", "远程设防/撤防", "超速报警", "拔出报警",
		"切断电源", "恢复电源", "断电报警", "低电报警", "ACC电压设置", "震动检测时间", "延时设防设置", "中心号码设置",
		"远程聆听", "白名单设置", "铃声模式设置", "工作模式设置", "解除拆卸报警", "SOS报警设置", "SIM卡号码", "设备手机卡余额",
		"自定义指令下发", "盲区报警提醒", "追踪模式", "省电模式" };

	private Dialog dialog;
	private List<String> data;// 列表数组
	private List<Integer> icon;
	private Context context;
	private ImageView trackingBackBtn;
	private TextView tittleCenterTxt;
	private TextView huanxingTimeText;
	private ListView checkingListView;
	/**
	 * Read in init from the DeviceID preference, or -1 when it is absent. It is passed unchanged
	 * to every DAL call in AsyncSendOrder.
	 */
	private int deviceIDInt;
	private SharedPreferences globalvariablesp;	//全局变量文件
	private CheckingListAdapter checkingListAdapter;
	private PopupWindow popupWindow;

	/**** 解析指令的数据库访问层 ****/
	private GetResponseDAL getResponseDAL;
	private SOSGetDAL sosGetDAL;
	private ParamSetDAL paramSetDAL;
	private WeiYiBaoJingDAL weiYiBaoJingDAL;
	private VibrationSetDAL vibrationSetDAL;
	private VibrationSetNewDAL vibrationSetNewDAL;
	private SenSorSetDAL senSorSetDAL;
	private SpeedSetDAL speedSetDAL;
	private PulloutSetDAL pulloutSetDAL;
	private RelayDAL relayDAL;
	private ResetDAL resetDAL;
	private DuanOrHuiDianSetDAL duanOrHuiDianSetDAL;
	private MoneyQueryDAL moneyQueryDAL;
	private DefenseSetDAL defenseSetDAL;
	private DefenseModeDAL defenseModeDAL;
	private String deviceType;//车辆厂家型号
	private ProgressDialog mProgressDialogSend; //发送指令进度条控件
	/**
	 * Sensitivity sent by code 1. EditTextpopoFilterMenu sets it to 0 each time it opens and the
	 * level radio group sets 3 to 6, so the starting 10 lasts only until the first popup.
	 */
	private int levelId = 10;// 等级ID
	private int oilswitch = 10;
	/**
	 * Holds "ON", "OFF" or "". Marks 13 and 910 reset it to "" so that confirm can tell no choice
	 * was made; code 13 sends it as is to DefenseModeDAL.
	 */
	private String Switch = "";// 开(ON)关(OFF)设防模式设置
	/**
	 * On/off flag kept as the text "0" or "1". Each alarm section resets it to "0" when the popup
	 * opens, and its radio listener changes it afterwards.
	 */
	private String kaiguanIDInt = "0";// 开关ID
	/**
	 * Report-method choice "0", "1" or "2" from the alarm sections. Unlike kaiguanIDInt it is not
	 * reset when a popup opens, so it keeps the last choice made in any earlier popup and starts
	 * as "10".
	 */
	private String shangbfsIDInt = "10";// 上报方式ID
	/**
	 * Command type id that each popup section sets for its mark: for example 24 for mark 2, 20 for
	 * 12, 14 for 15 and 45 for 27. AsyncSendOrder passes it to the DALs. Its onPostExecute and
	 * AsyncGetResponse also test it for 45.
	 */
	private int typIDInt = 0;//指令id
	private String zhendongyanshi;// 延时时间
	private Resources res;
	// 电压设置参数
	private String dianhuodianya;//点火电压
	private String xihuodianya;//熄火电压
	/**
	 * Set only by the speed section's time dialog. Until then it is null, and code 15 builds
	 * "null," plus the speed through string concatenation.
	 */
	private String time; // 传递的时间
	/**
	 * Result of a successful send, passed to AsyncGetResponse as the key it polls with.
	 */
	private String commandID;// 指令id
	private DisplayMetrics dm;
	/**
	 * Set only by the speed section's speed dialog, with the same null-to-text rule as time when
	 * code 15 joins them.
	 */
	private String kilometer; // 传递的公里数
	private EditText kilometerdialogEditText;
	private EditText timedialogEditText;
	// 震动报警设置
	private String zhendongjianceshijian;// 检测时间
	private String zhendongjingmoshijian;// 静默时间
	private String zidongshefangshijian;//自动设防时间
	private String zhongxinhaoma;//中心号码
	// 位移报警设置
	private String weiyifanwei;
	private AppData appData;

	/**
	 * Tick counter for the delayed poll. The Timer thread increments it, while handler reads it
	 * and resets it to 1 on the main thread.
	 */
	private int inCont = 1;
	private TimerTask task;
	private Timer timer;
	/**
	 * Send result saved for the AsyncGetResponse that handler starts once the tick count reaches
	 * its limit.
	 */
	private String Gt350resultStr = "";
	private String orderStr;
	/**
	 * The Handler is created while the activity object is built, on the main thread, so messages
	 * sent from the Timer thread are handled here on the UI thread. Only the arrival of a message
	 * counts; its what value and content are never read.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("handlerinCont", "inCont=" + inCont);
			// Polling stops once the counter has reached 30 (the timer thread may bump it past 30
			// before a message is handled here): both the timer and its task are cancelled, the
			// counter goes back to 1, and a fresh AsyncGetResponse is started with Gt350resultStr.
			// A repeating timer keeps posting here, so without the cancel it would stay alive.
			if (inCont >= 30) {
				// 取消定时
				timer.cancel();
				task.cancel();
				inCont = 1;
				// 在此处再次请求获取通知的内容
				asyncGetResponse = new AsyncGetResponse();
				asyncGetResponse.execute(Gt350resultStr);
			}

			super.handleMessage(msg);
		}
	};

	/**** 异步发送指令,然后反馈 ****/
	private AsyncSendOrder asyncSendOrder;

	/**** 异步通过收到的Result,到服务器获取反馈 ****/
	private AsyncGetResponse asyncGetResponse;// 获取指令

	/**
	 * Working-mode choice, "1" for tracking or "2" for power saving. The model radio group flips
	 * it, and code 26 sends it as its first value.
	 */
	private String whichModelValue = "2";//工作模式
	/**
	 * ShowTimeDialog calls this with the chosen wake time. It shows the time in the current
	 * popup's huanxingTimeText and stores it as secondValue, which mark 26 requires before it
	 * sends in power-saving mode.
	 */
	private ShowTimeDialog.GetTimeDialogValueListener getTimeDialogValueListener = new ShowTimeDialog.GetTimeDialogValueListener() {

		@Override
		public void onGetTimeDialogValue(String timeValue, String whichChoose) {
			huanxingTimeText.setText(timeValue);
			secondValue = timeValue;

		}
	};

	/**
	 * secondValue and thirdValue are the second and third parameters of code 26. The time picker
	 * writes secondValue and the spinner writes thirdValue; in tracking mode confirm overwrites
	 * both with the typed interval and duration.
	 */
	private String secondValue = "";
	private String thirdValue = "";

	//初始化控件列表
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters from here on. The preferences must be loaded before init reads DeviceID
		// and DeviceType, init must run before getData branches on deviceType, and init must also
		// run before setListener uses the back button it finds.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersetview);
		// Private preference file shared with the rest of the app; it supplies the device ID, the
		// model and, later, the command password.
		globalvariablesp=getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = OrderSetActivity.this;
		checkingListAdapter = new CheckingListAdapter();
		senSorSetDAL = new SenSorSetDAL();
		resetDAL = new ResetDAL();
		relayDAL = new RelayDAL();
		paramSetDAL=new ParamSetDAL();
		moneyQueryDAL = new MoneyQueryDAL();
		getResponseDAL = new GetResponseDAL();
		defenseSetDAL = new DefenseSetDAL();
		sosGetDAL = new SOSGetDAL();
		vibrationSetDAL = new VibrationSetDAL();
		defenseModeDAL=new DefenseModeDAL();
		pulloutSetDAL=new PulloutSetDAL();
		speedSetDAL = new SpeedSetDAL();
		duanOrHuiDianSetDAL = new DuanOrHuiDianSetDAL();
		weiYiBaoJingDAL = new WeiYiBaoJingDAL();
		// Both tasks are created before any command is sent, so that onPause and the progress
		// dialog's cancel listener always have an object to cancel. Each real send creates a fresh
		// instance, because an AsyncTask can run only once.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		init();
		setListener();
		getData();
		// The adapter is attached after getData, so data is already filled when getCount first
		// runs.
		checkingListView.setAdapter(checkingListAdapter);
		
		//====显示请稍后
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格
		// The back key cannot cancel this dialog, so the cancel listener below runs only when
		// cancel() is called on it.
		mProgressDialogSend.setCancelable(false); //设置不可取消
		// Stops both tasks and the delayed-poll timer. The try/catch covers timer and task still
		// being null, since only a GT700/GT710/GT350 send creates them.
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() { 		
	        @Override
	        public void onCancel(DialogInterface dialog) { 
	        	asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
				try {
					timer.cancel();
					task.cancel();
				} catch (Exception e) {
				}

	        } 
	    }); 
		

		// Dispatches first on model, then on row position. Each case number is a position in the
		// list getData built for that model. For example, ET100 row 3 is listText[7], the balance
		// query, so it opens the two-button popup with mark 7.
		checkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
                  // The position of the tapped row.
                  int index=arg2;
				  // Taps outside the built list are ignored, so a case number at or beyond the
				  // model's list length never runs.
				  if(index>data.size()-1){
					  return;
				  }
				Intent  intent = new Intent();
				// deviceType is trimmed before each comparison. A model that no branch names gets
				// no action, and its list from getData is empty anyway.
				if (deviceType.trim().equals("ET100")||deviceType.trim().equals("PA100")) {
					switch (index) {
					case 0:// SOS号码设置
						intent.setClass(OrderSetActivity.this,
								SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:// 设置灵敏度
						EditTextpopoFilterMenu("请选择震动灵敏度", 1);
						break;
					case 2:// 设置位移
						EditTextpopoFilterMenu("设置位移报警", 2);
						break;
					case 3:// 查询余额
						NormalpopoFilterMenu("您确定要下发查询余额指令吗", 7);
						break;
					case 4:// 重启
						EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
						break;
					case 5:
						EditTextpopoFilterMenu("设置震动报警", 12);
						break;
					case 6:// 设置超速报警
						EditTextpopoFilterMenu("设置超速报警", 15);
						break;
					case 7:
						EditTextpopoFilterMenu("设置断电报警", 20);
						break;
					case 8:
						EditTextpopoFilterMenu("设置低电报警", 21);
						break;
					case 9:
						EditTextpopoFilterMenu("震动检测时间", 23);
						break;
					case 10:
						EditTextpopoFilterMenu("延时设防设置", 24);
						break;
					case 11:// 中心号码设置
						EditTextpopoFilterMenu("中心号码设置", 25);
						break;
					}
				} else if (deviceType.trim().equals("GT07")||deviceType.trim().equals("GT06A")||deviceType.trim().equals("GT06B")||deviceType.trim().equals("GT06N")||deviceType.trim().equals("GT06M")||deviceType.trim().equals("TR06B")) {
					// GT07, GT06A/B/N/M and TR06B share one four-row menu: SOS, fuel cut (mark 4),
					// fuel restore (mark 5) and restart (mark 3). The last three ask for the
					// command password.
					switch (index) {
					case 0:// SOS号码设置
						intent.setClass(OrderSetActivity.this,
								SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:// 断油断电
						EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
						break; 
					case 2:// 恢复油电
						EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
						break; 
					case 3:// 重启
						EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
						break; 
					}
				} else if (deviceType.trim().equals("GT06")||deviceType.trim().equals("TR06")) {
					switch (index) {
					case 0:// SOS号码设置
						intent.setClass(OrderSetActivity.this,
								SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:// 断油断电
						EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
						break; 
					case 2:// 恢复油电
						EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
						break; 
					case 3:// 重启
						EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
						break; 
					case 4:// 设置位移报警
						EditTextpopoFilterMenu("设置位移报警", 2);
						break;
					case 5:// 设置超速报警
						EditTextpopoFilterMenu("设置超速报警", 15);
						break;
					case 6:// 中心号码
						EditTextpopoFilterMenu("中心号码设置", 25);
						break;
					}
				} else if (deviceType.trim().equals("GT600")) {
					switch (index) {
					case 0:// SOS号码设置
						intent.setClass(OrderSetActivity.this,
								SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:// 断油电
						EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
						break; 
					case 2:// 恢复油电
						EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
						break; 
					case 3:// 重启
						EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
						break; 
					case 4:// 设置震动报警
						EditTextpopoFilterMenu("设置震动报警", 12);
						break; 
					case 5:// 震动检测时间
						EditTextpopoFilterMenu("震动检测时间", 23);
						break; 
					case 6:// 延时设防设置
						EditTextpopoFilterMenu("延时设防设置", 24);
						break; 
					case 7:// 设置位移报警
						EditTextpopoFilterMenu("设置位移报警", 2);
						break; 
					case 8:// 设置超速报警
						EditTextpopoFilterMenu("设置超速报警", 15);
						break; 
					case 9:// 中心号码
						EditTextpopoFilterMenu("中心号码设置", 25);
						break; 
					case 10:// 设置断电报警
						EditTextpopoFilterMenu("设置断电报警", 20);
						break; 
					case 11:// 设置低电报警
						EditTextpopoFilterMenu("设置低电报警", 21);
						break; 
					}
				} else if (deviceType.trim().equals("GSP007")  || deviceType.trim().equals("GT03A") || deviceType.trim().equals("GT03B") || deviceType.trim().equals("TR03A") || deviceType.trim().equals("TR03B") ) {
					switch (index) {
					case 0:// SOS号码设置
						intent.setClass(OrderSetActivity.this,
								SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					}
				} else if (deviceType.trim().equals("GT05")) {
					switch (index) {
					case 0:// SOS号码设置
						intent.setClass(OrderSetActivity.this,
								SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:
						intent.setClass(OrderSetActivity.this,
								SetLocationWarningActivity.class);
						startActivity(intent);
						break;
					case 2:// 重启
						EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
						break;
					}
				} else if (deviceType.trim().equals("GT100") || deviceType.trim().equals("PA200")) {
					
					switch (index) {
					case 0:// SOS号码设置
						intent.setClass(OrderSetActivity.this,
								SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:// 设置位移报警
						EditTextpopoFilterMenu("设置位移报警", 2);
						break;
					case 2:// 设置灵敏度
						EditTextpopoFilterMenu("请选择震动灵敏度", 1);
						break;
					case 3:// 断油断电
						EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
						break;
					case 4:// 恢复油电
						EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
						break;
					case 5:// 查询余额
						NormalpopoFilterMenu("您确定要下发查询余额指令吗", 7);
						break;
					case 6:// 重启
						EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
						break;
					case 7:// 设置震动报警
						EditTextpopoFilterMenu("设置震动报警", 12);
						break;
					case 8:// 震动检测时间
						EditTextpopoFilterMenu("震动检测时间", 23);
						break;
					case 9:// 延时设防设置
						EditTextpopoFilterMenu("延时设防设置", 24);
						break;
					case 10:// 设置超速报警
						EditTextpopoFilterMenu("设置超速报警", 15);
						break;
					case 11:// 中心号码
						EditTextpopoFilterMenu("中心号码设置", 25);
						break;
					}
				}else if (deviceType.trim().equals("GT300")) {
                           
					// GT300 rows mostly open activities, passing the title and model as extras.
					// Only row 2, arm/disarm (910), and row 6, vibration (12), use the popup.
					switch(index){
					case 0:
						intent.setClass(OrderSetActivity.this, JiMiSOSNumberSettingActivity.class);
						intent.putExtra("TitleText", "SOS号码设置");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 1:
						intent.setClass(OrderSetActivity.this, JiMiFamilyNumberSettingActivity.class);
						intent.putExtra("TitleText", "亲情号码设置");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 2:
						EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
						break;
					case 3:
						intent.setClass(OrderSetActivity.this, JiMiWhiteListActivity.class);
						intent.putExtra("TitleText", "白名单设置");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 4:
						intent.setClass(OrderSetActivity.this, JiMiRingModeSettingActivity.class);
						intent.putExtra("TitleText", "铃声模式设置");
						startActivity(intent);
						break;
					case 5:
						intent.setClass(OrderSetActivity.this, JiMiSpeedAlarmActivity.class);
						intent.putExtra("TitleText", "超速报警设置");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 6:
						EditTextpopoFilterMenu("设置震动报警", 12);
						break;
					case 7:
						intent.setClass(OrderSetActivity.this, SimNumberActivity.class);
						intent.putExtra("TitleText", "SIM卡号码");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 8:
						intent.setClass(OrderSetActivity.this, SimCardBalanceActivity.class);
						intent.putExtra("TitleText", "设备手机卡余额");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 9:
						intent.setClass(OrderSetActivity.this, CustomCommandActivity.class);
						intent.putExtra("TitleText", "自定义指令下发");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					}
				}else if (deviceType.trim().equals("TR300")) {
					// TR300 shares its first two rows with GT300 in getData, but the rows here
					// open the non-JiMi SOS and family number activities.
					switch(index){
					case 0:
						intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:
						intent.setClass(OrderSetActivity.this, SetFamilyNumberActivity.class);
						startActivity(intent);
						break;
					case 2:
						EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
						break;
					case 3:// 重启
						EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
						break;
					case 4:
						EditTextpopoFilterMenu("设置震动报警", 12);
						break;
					}
				}else if (deviceType.trim().equals("GT03D")) {
					switch(index){
					case 0:
						intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:// SOS号码同步
						NormalpopoFilterMenu("您确定要下发SOS号码同步指令吗", 11);
						break;
					case 2:
						EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
						break;
					case 3:// 重启
						EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
						break;
					}
				}else if (deviceType.trim().equals("TR03D")) {
					switch(index){
					case 0:
						intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:// SOS号码同步
						NormalpopoFilterMenu("您确定要下发SOS号码同步指令吗", 11);
						break;
					case 2:
						EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
						break;
					case 3:// 重启
						EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
						break;
					case 4:
						EditTextpopoFilterMenu("设置震动报警", 12);
						break;
					}
				}else if (deviceType.trim().equals("GT12")) {
					switch(index){
					case 0:
						intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:// 断油断电
						EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
						break; 
					case 2:// 恢复油电
						EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
						break; 
					case 3:// 重启
						EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
						break;
					}
				} else if (deviceType.trim().equals("GT500")) {
			           
					switch(index){
					case 0:
						intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:
						EditTextpopoFilterMenu("设置设防模式", 13);
						break;
					case 2:
						EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
						break;
					case 3:
						EditTextpopoFilterMenu("设置震动报警", 12);
						break;
					case 4:
						EditTextpopoFilterMenu("设置位移报警", 2);
						break;
					case 5:// 重启
						EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
						break;
					case 6:
						EditTextpopoFilterMenu("请选择震动灵敏度", 1);
						break;
					case 7:
						EditTextpopoFilterMenu("设置超速报警", 15);
						break;
					case 8:
						EditTextpopoFilterMenu("设置拔出报警", 16);
						break;
					case 9:
						EditTextpopoFilterMenu("ACC电压设置", 22);
						break;
					case 10:
						EditTextpopoFilterMenu("震动检测时间", 23);
						break;
					case 11:
						EditTextpopoFilterMenu("延时设防设置", 24);
						break;
					}
				} else if (deviceType.trim().equals("GT06C")) {
					switch (index) {
					case 0:// SOS号码设置
						intent.setClass(OrderSetActivity.this,
								SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:// 断油电
						EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
						break; 
					case 2:// 恢复油电
						EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
						break; 
					}
				}else if(deviceType.trim().equals("ET130")||deviceType.trim().equals("ET150")||deviceType.trim().equals("ET200")||deviceType.trim().equals("ET110")){
					switch (index) {
					case 0:// SOS号码设置
						intent.setClass(OrderSetActivity.this,
								SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:
						EditTextpopoFilterMenu("设置设防模式", 13);
						break;
					case 2:
						EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
						break;
					case 3:
						EditTextpopoFilterMenu("设置位移报警", 2);
						break;
					case 4:
						EditTextpopoFilterMenu("设置震动报警", 12);
						break;
					case 5:// 切断电源
						EditTextpopoFilterMenu("您确定要下发切断电源指令吗", 17);
						break;
					case 6:// 恢复电源
						EditTextpopoFilterMenu("您确定要下发恢复电源指令吗", 18);
						break;
					case 7:
						EditTextpopoFilterMenu("设置超速报警", 15);
						break;
					case 8:
						EditTextpopoFilterMenu("设置断电报警", 20);
						break;
					case 9:
						EditTextpopoFilterMenu("设置低电报警", 21);
						break;
					case 10:
						EditTextpopoFilterMenu("请选择震动灵敏度", 1);
						break;
					case 11:
						EditTextpopoFilterMenu("震动检测时间", 23);
						break;
					case 12:
						EditTextpopoFilterMenu("延时设防设置", 24);
						break;
					case 13:
						EditTextpopoFilterMenu("中心号码设置", 25);
						break;
					}
				}else if (deviceType.trim().equals("GT250")) {
					switch(index){
					case 0: // SOS号码设置
						intent.setClass(OrderSetActivity.this,
								SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:
						EditTextpopoFilterMenu("设置设防模式", 13);
						break;
					case 2:
						EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
						break;
					case 3:
						EditTextpopoFilterMenu("设置位移报警", 2);
						break;
					case 4:
						EditTextpopoFilterMenu("设置震动报警", 12);
						break;
					case 5:
						EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
						break;
					case 6:
						EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
						break;
					case 7:
						EditTextpopoFilterMenu("设置超速报警", 15);
						break;
					}
				}
				else if (deviceType.trim().equals("PA06")) {
					switch(index){
					case 0: // SOS号码设置
						intent.setClass(OrderSetActivity.this,
								SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:
						EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
						break; 
					case 2:
						EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
						break; 
					case 3:
						EditTextpopoFilterMenu("设置位移报警", 2);
						break;
					case 4:
						EditTextpopoFilterMenu("设置超速报警", 15);
						break;
					case 5:
						EditTextpopoFilterMenu("中心号码设置", 25);
						break;
					
					}
				}else if (deviceType.trim().equals("K100B")) {
					switch(index){
					case 0: // SOS号码设置
						intent.setClass(OrderSetActivity.this,
								SetSOSNumberActivity.class);
						startActivity(intent);
						break;
					case 1:
						EditTextpopoFilterMenu("请选择震动灵敏度", 1);
						break;
					case 2:
						EditTextpopoFilterMenu("设置位移报警", 2);
						break;
					case 3:
						NormalpopoFilterMenu("您确定要下发查询余额指令吗", 7) ;
						break;
					case 4:
						EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
						break;
					case 5:
						EditTextpopoFilterMenu("设置震动报警",12);
						break;
					case 6:
						EditTextpopoFilterMenu("设置超速报警", 15);
						break;
					case 7:
						EditTextpopoFilterMenu("设置断电报警", 20);
						break;
					case 8:
						EditTextpopoFilterMenu("设置低电报警", 21);
						break;
					}
				}else if (deviceType.trim().equals("GT220") || deviceType.trim().equals("V10") ) {
					switch(index){
					case 0: // SOS号码设置
						intent.setClass(OrderSetActivity.this,
								SetSOSNumberActivity.class);
						startActivity(intent);
						break;
				
					case 1:
						EditTextpopoFilterMenu("设置位移报警", 2);
						break;
					case 2:
						EditTextpopoFilterMenu("请选择震动灵敏度", 1);
						break;
					case 3:
						EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
						break;
					case 4:
						EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
						break;
					case 5:
						NormalpopoFilterMenu("您确定要下发查询余额指令吗", 7);
						break;
					case 6:
						EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
						break;
					case 7:
						EditTextpopoFilterMenu("设置震动报警", 12);
						break;
					case 8:
						EditTextpopoFilterMenu("震动检测时间", 23);
						break;
					case 9:
						EditTextpopoFilterMenu("延时设防设置", 24);
						break;
					case 10:
						EditTextpopoFilterMenu("设置超速报警", 15);
						break;
					case 11:
						EditTextpopoFilterMenu("中心号码设置", 25);
						break;
					case 12:
						EditTextpopoFilterMenu("设置断电报警", 20);
						break;
					case 13:
						EditTextpopoFilterMenu("设置低电报警", 21);
						break;
					}
				}else if (deviceType.trim().equals("GT500S")) {
					switch(index){
					case 0: // SOS号码设置
						intent.setClass(OrderSetActivity.this,
								SetSOSNumberActivity.class);
						startActivity(intent);
						break;
				
					case 1:
						EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
						break;
					case 2:
						intent.setClass(OrderSetActivity.this, RemoteListeningActivity.class); 
						startActivity(intent);
						break;	
					case 3:
						EditTextpopoFilterMenu("设置震动报警",12);
						break;
					case 4:
						EditTextpopoFilterMenu("设置位移报警", 2);
						break;
					case 5:
						EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
						break;
					case 6:
						EditTextpopoFilterMenu("请选择震动灵敏度", 1);
						break;
					case 7:
						EditTextpopoFilterMenu("设置超速报警", 15);
						break;
					case 8:
						EditTextpopoFilterMenu("设置断电报警", 16);
						break;
					case 9:
						EditTextpopoFilterMenu("震动检测时间", 23);
						break;
					case 10:
						EditTextpopoFilterMenu("延时设防设置", 24);
						break;
					}
				}
				else if(deviceType.trim().equals("GT700")){
					// Both GT700 rows open mode activities; no popup and no DAL call start here.
					switch (index){
					case 0:
						intent.setClass(OrderSetActivity.this, ZuiZhongModelActivity.class);
						intent.putExtra("TitleText", "追踪模式");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 1:
						intent.setClass(OrderSetActivity.this, ShengDianModelActivity.class);
						intent.putExtra("TitleText", "省电模式");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					}
				}else if (deviceType.trim().equals("GT300+")) {
					switch(index){
					case 0: // SOS号码设置
						intent.setClass(OrderSetActivity.this, JiMiSOSNumberSettingActivity.class);
						intent.putExtra("TitleText", "SOS号码设置");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 1:
						intent.setClass(OrderSetActivity.this, JiMiSOSAlarmSettingActivity.class);
						intent.putExtra("TitleText", "SOS报警设置");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 2:
						intent.setClass(OrderSetActivity.this, JiMiSpeedAlarmActivity.class);
						intent.putExtra("TitleText", "超速报警设置");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 3:
						EditTextpopoFilterMenu("设置震动报警", 12);
						break;
					case 4:
						EditTextpopoFilterMenu("设置低电报警", 21);
						break;
					case 5:
						EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
						break;
					case 6:
						intent.setClass(OrderSetActivity.this, CustomCommandActivity.class);
						intent.putExtra("TitleText", "自定义指令下发");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					}
				}else if (deviceType.trim().equals("GT710")) {
					switch (index){
					case 0:
						intent.setClass(OrderSetActivity.this, ZuiZhongModelActivity.class);
						intent.putExtra("TitleText", "追踪模式");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 1:
						intent.setClass(OrderSetActivity.this, ShengDianModelActivity.class);
						intent.putExtra("TitleText", "省电模式");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 2:
						EditTextpopoFilterMenu("确定要解除拆卸报警?", 27);
						break;
					}
				}else if (deviceType.trim().equals("GT350")) {
					// GT350 rows open activities except row 1, low battery (mark 21), and row 7,
					// arm/disarm (910). The typIDInt value left by the last popup decides whether
					// a GT350 send is polled at once or through the timer.
					switch (index){
					case 0:
						intent.setClass(OrderSetActivity.this, NewSetSOSNumberActivity.class);
						intent.putExtra("TitleText", "SOS号码设置");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 1:
						EditTextpopoFilterMenu("设置低电报警", 21);
						break;
					case 2:
						intent.setClass(OrderSetActivity.this, JiMiMangQuTiXingSettingActivity.class);
						intent.putExtra("TitleText", "盲区提醒设置");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 3:
						intent.setClass(OrderSetActivity.this, JiMiSpeedAlarmActivity.class);
						intent.putExtra("TitleText", "超速报警设置");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 4:
						intent.setClass(OrderSetActivity.this, JiMiSOSAlarmSettingActivity.class);
						intent.putExtra("TitleText", "SOS报警设置");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 5:
						intent.setClass(OrderSetActivity.this, JiMiVibrationAlarmActivity.class);
						intent.putExtra("TitleText", "震动报警设置");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 6:
						intent.setClass(OrderSetActivity.this, JiMiOperatingModeActivity.class);
						intent.putExtra("TitleText", "工作模式设置");
						intent.putExtra("DeviceType", deviceType);
						startActivity(intent);
						break;
					case 7:
						EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
						break;
					}
				}
				
			}
		});
	}


	/**
	 * Builds one shared dialog layout and shows only the section for mark. The marks with sections
	 * are 1, 2, 12, 13, 910, 15, 16, 20, 21, 22, 23, 24, 25, 26 and 27. Marks 3, 4, 5, 17 and 18
	 * keep the visible password box. Listeners write the chosen values into activity fields, and
	 * the confirm button sends the matching AsyncSendOrder code.
	 */
	private void EditTextpopoFilterMenu(String titleText, final int mark) {
		// Setting levelId to 0 lets mark 1's confirm detect that no level was chosen in this
		// popup.
		levelId = 0;

		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.dialog_editor, null,
				true);
		RelativeLayout dialog_editor_RelativeLayout = (RelativeLayout) menuView
				.findViewById(R.id.dialog_editor_RelativeLayout);
		TextView titleTxt = (TextView) menuView
				.findViewById(R.id.dialog_title);
		final EditText edittext = (EditText) menuView
				.findViewById(R.id.passwordEdi);
		LinearLayout dialog_bottom_btn = (LinearLayout)menuView.findViewById(R.id.dialog_bottom_btn);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);

		Button cancle = (Button) menuView.findViewById(R.id.cancle);

		final TextView timeTextView = (TextView) menuView
				.findViewById(R.id.timeTextView);

		final TextView kilometerTextView = (TextView) menuView
				.findViewById(R.id.kilometerTextView);

		RadioGroup level = (RadioGroup) menuView.findViewById(R.id.level);
		final RadioButton one = (RadioButton) menuView.findViewById(R.id.one);
		RadioButton two = (RadioButton) menuView.findViewById(R.id.two);
		RadioButton three = (RadioButton) menuView.findViewById(R.id.three);
		RadioButton four = (RadioButton) menuView.findViewById(R.id.four);


		RadioGroup zhendong = (RadioGroup) menuView.findViewById(R.id.zhendong);
		final RadioButton OFF = (RadioButton) menuView.findViewById(R.id.OFF);
		final RadioButton ON = (RadioButton) menuView.findViewById(R.id.ON);

		// 震动报警
		final LinearLayout zhendonglayout = (LinearLayout) menuView
				.findViewById(R.id.zhendonglayout);
		final RadioGroup zhendong2 = (RadioGroup) menuView.findViewById(R.id.zhendong2);
		final RadioButton zhendongOFF = (RadioButton) menuView.findViewById(R.id.zhendongOFF);
		final RadioButton zhendongON = (RadioButton) menuView.findViewById(R.id.zhendongON);
		final RadioGroup zhendongfangshi = (RadioGroup) menuView.findViewById(R.id.zhendongfangshi);
		final RadioButton zhendongone = (RadioButton) menuView.findViewById(R.id.zhendongone);
		final RadioButton zhendongtwo = (RadioButton) menuView.findViewById(R.id.zhendongtwo);
		final RadioButton zhendongthree = (RadioButton) menuView.findViewById(R.id.zhendongthree);

		// 拔出报警
		final LinearLayout bachulayout = (LinearLayout) menuView
				.findViewById(R.id.bachulayout);
		final RadioGroup bachu = (RadioGroup) menuView.findViewById(R.id.bachu);
		final RadioButton bON = (RadioButton) menuView.findViewById(R.id.bON);
		final RadioButton bOFF = (RadioButton) menuView.findViewById(R.id.bOFF);
		final RadioGroup sbfs = (RadioGroup) menuView.findViewById(R.id.sbfs);
		final RadioButton sone = (RadioButton) menuView.findViewById(R.id.sone);
		final RadioButton stwo = (RadioButton) menuView.findViewById(R.id.stwo);
		final RadioButton sthree = (RadioButton) menuView.findViewById(R.id.sthree);

		// 超速报警
		final LinearLayout chaosulayout = (LinearLayout) menuView
				.findViewById(R.id.chaosulayout);
		final RadioGroup chaosu = (RadioGroup) menuView.findViewById(R.id.chaosu);
		final RadioButton cON = (RadioButton) menuView.findViewById(R.id.cON);
		final RadioButton cOFF = (RadioButton) menuView.findViewById(R.id.cOFF);
		final RadioGroup csbfs = (RadioGroup) menuView.findViewById(R.id.csbfs);
		final RadioButton cone = (RadioButton) menuView.findViewById(R.id.cone);
		final RadioButton ctwo = (RadioButton) menuView.findViewById(R.id.ctwo);

		// 断电报警
		final LinearLayout duandianlayout = (LinearLayout) menuView
				.findViewById(R.id.duandianlayout);
		final RadioGroup duandian = (RadioGroup) menuView.findViewById(R.id.duandiankaiguan);
		final RadioButton duandianON = (RadioButton) menuView.findViewById(R.id.duandianON);
		final RadioButton duandianOFF = (RadioButton) menuView.findViewById(R.id.duandianOFF);
		final RadioGroup duandianfangshi = (RadioGroup) menuView.findViewById(R.id.duandianfangshi);
		final RadioButton duandianone = (RadioButton) menuView.findViewById(R.id.duandianone);
		final RadioButton duandiantwo = (RadioButton) menuView.findViewById(R.id.duandiantwo);
		final RadioButton duandianthree = (RadioButton) menuView.findViewById(R.id.duandianthree);

		// 低电报警
		final LinearLayout didianlayout = (LinearLayout) menuView
				.findViewById(R.id.didianlayout);
		final RadioGroup didian = (RadioGroup) menuView.findViewById(R.id.didian);
		final RadioButton didianON = (RadioButton) menuView.findViewById(R.id.didianON);
		final RadioButton didianOFF = (RadioButton) menuView.findViewById(R.id.didianOFF);
		final RadioGroup didianfangshi = (RadioGroup) menuView.findViewById(R.id.didianfangshi);
		final RadioButton didianone = (RadioButton) menuView.findViewById(R.id.didianone);
		final RadioButton didiantwo = (RadioButton) menuView.findViewById(R.id.didiantwo);

		// 位移报警
		final LinearLayout weiyilayout = (LinearLayout) menuView
				.findViewById(R.id.weiyilayout);
		final EditText weiyibanjing = (EditText) menuView
				.findViewById(R.id.locationwarmEdi);
		final RadioGroup weiyi = (RadioGroup) menuView.findViewById(R.id.weiyi);
		final RadioButton weiyiON = (RadioButton) menuView.findViewById(R.id.weiyiON);
		final RadioButton weiyiOFF = (RadioButton) menuView.findViewById(R.id.weiyiOFF);
		final RadioGroup weiyifangshi = (RadioGroup) menuView.findViewById(R.id.weiyifangshi);
		final RadioButton weiyione = (RadioButton) menuView.findViewById(R.id.weiyione);
		final RadioButton weiyitwo = (RadioButton) menuView.findViewById(R.id.weiyitwo);
		final RadioButton weiyithree = (RadioButton) menuView.findViewById(R.id.weiyithree);


		//电压设置
		final LinearLayout dianyaSettinglayout = (LinearLayout) menuView.findViewById(R.id.dianyaSettinglayout);
		final EditText xihuodianya_EditText = (EditText) menuView
				.findViewById(R.id.xihuodianya_EditText);
		final EditText dianhuodianya_EditText = (EditText) menuView
				.findViewById(R.id.dianhuodianya_EditText);
		Button dianyaSetting_confirm = (Button) menuView
				.findViewById(R.id.dianyaSetting_confirm);
		Button dianyaSetting_huifu = (Button) menuView
				.findViewById(R.id.dianyaSetting_huifu);

		Button dianyaSetting_cancle =(Button) menuView.findViewById(R.id.dianyaSetting_cancle);

		//振动时间设置
		final LinearLayout zhendongyanshi_LinearLayout  =(LinearLayout) menuView.findViewById(R.id.zhendongyanshi_LinearLayout);
		final EditText zhendongjianceshijian_EditText = (EditText) menuView
				.findViewById(R.id.zhendongjianceshijian_EditText);
		final EditText zhendongyanshi_EditText = (EditText) menuView
				.findViewById(R.id.zhendongyanshi_EditText);
		final EditText zhendongjingmoshijian_EditText = (EditText) menuView
				.findViewById(R.id.zhendongjingmoshijian_EditText);
		Button zhendongjingmoshijian_huifumoren = (Button) menuView
				.findViewById(R.id.zhendongjingmoshijian_huifumoren);

		//自动设防的时间
		final LinearLayout zidongshefangshijian_LinearLayout = (LinearLayout)menuView.findViewById(R.id.zidongshefangshijian_LinearLayout);
		final EditText zidongshefangshijian_EditText = (EditText)menuView.findViewById(R.id.zidongshefangshijian_EditText);
		Button zidongshefangshijian_huifumoren = (Button)menuView.
				findViewById(R.id.zidongshefangshijian_huifumoren);

		//中心号码
		final LinearLayout zhongxinhaoma_LinearLayout = (LinearLayout)menuView.findViewById(R.id.zhongxinhaoma_LinearLayout);
		final EditText zhongxinhaoma_EditText = (EditText)menuView
				.findViewById(R.id.zhongxinhaoma_EditText);
		//追踪间隔与发送次数设置
		LinearLayout workingmodel_LinearLayout = (LinearLayout)menuView.findViewById(R.id.working_model_LinearLayout);
		RadioGroup modelGroup = (RadioGroup)menuView.findViewById(R.id.model);
		RadioButton button = (RadioButton)menuView.findViewById(R.id.zhuizhong_model);
		RadioButton button1 = (RadioButton)menuView.findViewById(R.id.shengdian_model);
		final LinearLayout zuizhong_LinearLayout = (LinearLayout)menuView.findViewById(R.id.zuizhong_LinearLayout);
		// 省电模式的
		final LinearLayout shengdian_LinearLayout = (LinearLayout)menuView.findViewById(R.id.shengdian_LinearLayout);
		final EditText shangchuanEditText = (EditText)menuView.findViewById(R.id.zuizhong_TimeEdit);
		final EditText chixuEditText = (EditText)menuView.findViewById(R.id.chixu_TimeEdit);
		// This field is replaced every time the popup opens, so the time-picker listener always
		// writes into the view of the popup that is showing.
		huanxingTimeText = (TextView)menuView.findViewById(R.id.huanxing_TimeText);
		final Spinner huanxingjiangeSpinner = (Spinner)menuView.findViewById(R.id.huanxing_jiange_Spinner);

		// 缺省的功能
		RelativeLayout default_RelativeLayout = (RelativeLayout)menuView.findViewById(R.id.default_LinearLayout);
		TextView defaultTextView = (TextView)menuView.findViewById(R.id.default_text);
		// The preset link is offered only for the five alarm sections that have a one-tap default.
		if(mark==2||mark==12||mark==15||mark==20||mark==21){
			default_RelativeLayout.setVisibility(View.VISIBLE);
		}
		// A preset checks radio buttons, and checking them fires the section listeners registered
		// below. For example, with mark 2 the preset checks weiyiON and weiyione, which set
		// kaiguanIDInt to "1" and shangbfsIDInt to "0", and it fills a 300 radius. Confirm then
		// sends code 2 with those values.
		defaultTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mark==2){
					typIDInt=24;
					weiyiON.setChecked(true);
					weiyione.setChecked(true);
					weiyibanjing.setText("300");
				}else	if(mark==12){
					typIDInt=20;
					zhendongON.setChecked(true);
					zhendongone.setChecked(true);
				}else	if(mark==15){
					typIDInt=14;
					// The speed preset only turns the alarm off; the report method, time and speed
					// stay as they were.
					cOFF.setChecked(true);
				}else	if(mark==20){
					typIDInt=23;
					duandianON.setChecked(true);
					duandianthree.setChecked(true);
				}else	if(mark==21){
					typIDInt=22;
					didianON.setChecked(true);
					didianone.setChecked(true);
				}
			}
		});

		// Only the sensitivity section uses the level radio group. Every other section hides it
		// together with the password box.
		if (mark == 1) {
			level.setVisibility(View.VISIBLE);
			edittext.setVisibility(View.GONE);
		}

		// Displacement section. typIDInt 24 goes with code 2 to WeiYiBaoJingDAL. kaiguanIDInt
		// restarts at "0", so a popup opened after an earlier ON choice starts out off.
		if (mark == 2) {
			weiyilayout.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			kaiguanIDInt="0";
			typIDInt=24;
			// weiyiOFF maps to "0" and weiyiON to "1". The three method buttons below map to "0",
			// "1" and "2".
			weiyi.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (weiyiOFF.getId() == checkedId) {
						kaiguanIDInt = "0";
					} else if (weiyiON.getId() == checkedId) {
						kaiguanIDInt = "1";
					}
				}
			});

			weiyifangshi.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (weiyione.getId() == checkedId) {
						shangbfsIDInt = "0";
					} else if (weiyitwo.getId() == checkedId) {
						shangbfsIDInt = "1";
					}else if (weiyithree.getId() == checkedId) {
						shangbfsIDInt = "2";
					}
				}
			});



		}

		// Vibration section, typIDInt 20, sent as code 12 to VibrationSetNewDAL with the same
		// on/off and method mapping as displacement.
		if (mark == 12) {
			zhendonglayout.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			kaiguanIDInt="0";
			typIDInt=20;
			zhendong2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (zhendongOFF.getId() == checkedId) {
						kaiguanIDInt = "0";
					} else if (zhendongON.getId() == checkedId) {
						kaiguanIDInt = "1";
					}
				}
			});

			zhendongfangshi.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (zhendongone.getId() == checkedId) {
						shangbfsIDInt = "0";
					} else if (zhendongtwo.getId() == checkedId) {
						shangbfsIDInt = "1";
					}else if (zhendongthree.getId() == checkedId) {
						shangbfsIDInt = "2";
					}
				}
			});


		}

		// 手动/自动设防
		if (mark == 13) {
			if(mark==13){
				// Reuses the radio group from mark 910 with new labels. OFF stores "OFF" and ON
				// stores "ON" in Switch, which code 13 passes to DefenseModeDAL.
				OFF.setText("手动设防/撤防");
				ON.setText("自动设防/撤防");
			}
			Switch = "";
			zhendong.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			zhendong.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (OFF.getId() == checkedId) {
						Switch = "OFF";
					} else if (ON.getId() == checkedId) {
						Switch = "ON";
					}
				}
			});

		}


		// 设防和撤防
		if (mark == 910) {
			// Here the OFF radio is labelled arm and the ON radio disarm. Confirm turns "OFF" into
			// code 9, which is defenseSet 1, and "ON" into code 10, which is defenseSet 2.
			OFF.setText("设防");
			ON.setText("撤防");
			Switch = "";
			zhendong.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			zhendong.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (OFF.getId() == checkedId) {
						Switch = "OFF";
					} else if (ON.getId() == checkedId) {
						Switch = "ON";
					}
				}
			});

		}
		// Speed section, typIDInt 14. Besides on/off and a two-way method, it collects a time and
		// a speed through small input dialogs. Code 15 joins them as "time,speed".
		if (mark == 15) {
			chaosulayout.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			kaiguanIDInt="0";
			typIDInt = 14;//指令id
			chaosu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (cOFF.getId() == checkedId) {
						kaiguanIDInt = "0";
					} else if (cON.getId() == checkedId) {
						kaiguanIDInt = "1";
					}
				}
			});


			csbfs.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (cone.getId() == checkedId) {
						shangbfsIDInt = "0";
					} else if (ctwo.getId() == checkedId) {
						shangbfsIDInt = "1";
					}
				}
			});
			// 时间选择器
			timeTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					View view = LayoutInflater.from(context).inflate(
							R.layout.morelayoutdialog, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("设置时间(5-600秒)");
					builder.setView(view);

					// Kept in a field so the positive-button listener reads the edit box of this
					// dialog.
					timedialogEditText = (EditText) view
							.findViewById(R.id.dialogEditText);

					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							String value = timedialogEditText.getText().toString()
									.trim();
							// Accepts 5 to 600 seconds: "700" gives a toast and "30" is stored and
							// shown. Non-numeric text throws NumberFormatException, which is
							// caught, so time keeps its earlier value.
							try {
								if (Integer.parseInt(value) < 5 || Integer.parseInt(value) > 600) {
									Toast.makeText(context, "请填写正确的时间", Toast.LENGTH_SHORT).show();
								} else {
									time = value;
									timeTextView.setText(time);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
								}
							});
					builder.create().show();
				}
			});

			// 速度选择器
			kilometerTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					View view = LayoutInflater.from(context).inflate(
							R.layout.morelayoutdialog, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("速度设置(1-255km/h)");
					builder.setView(view);

					kilometerdialogEditText = (EditText) view
							.findViewById(R.id.dialogEditText);

					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							String value = kilometerdialogEditText.getText()
									.toString().trim();
							// Accepts 1 to 255: "0" gives a toast and "80" is stored. Text that
							// does not parse is caught and leaves kilometer unchanged.
							try {
								if (Integer.parseInt(value) < 1
										|| Integer.parseInt(value) > 255) {
									Toast.makeText(context, "请填写正确的速度",
											Toast.LENGTH_SHORT).show();
								} else {
									kilometer = value;
									kilometerTextView.setText(kilometer);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
								}
							});
					builder.create().show();
				}
			});

		}



		// Pull-out section, typIDInt 12, sent as code 16 to PulloutSetDAL with on/off and a
		// three-way method.
		if (mark == 16) {
			bachulayout.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			kaiguanIDInt="0";
			typIDInt=12;
			bachu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (bOFF.getId() == checkedId) {
						kaiguanIDInt = "0";
					} else if (bON.getId() == checkedId) {
						kaiguanIDInt = "1";
					}
				}
			});

			sbfs.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (sone.getId() == checkedId) {
						shangbfsIDInt = "0";
					} else if (stwo.getId() == checkedId) {
						shangbfsIDInt = "1";
					}else if (sthree.getId() == checkedId) {
						shangbfsIDInt = "2";
					}
				}
			});

		}

		// 断电报警
		if (mark == 20) {
			// Power-cut section, typIDInt 23. Code 20 goes through PulloutSetDAL with the same
			// three-way method mapping.
			duandianlayout.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			kaiguanIDInt="0";
			typIDInt=23;
			duandian.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (duandianOFF.getId() == checkedId) {
						kaiguanIDInt = "0";
					} else if (duandianON.getId() == checkedId) {
						kaiguanIDInt = "1";
					}
				}
			});

			duandianfangshi.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (duandianone.getId() == checkedId) {
						shangbfsIDInt = "0";
					} else if (duandiantwo.getId() == checkedId) {
						shangbfsIDInt = "1";
					}else if (duandianthree.getId() == checkedId) {
						shangbfsIDInt = "2";
					}
				}
			});

		}

		// 低电报警
		if (mark == 21) {
			// Low-battery section, typIDInt 22. It offers only two methods, "0" and "1", and
			// confirm sends code 21.
			didianlayout.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			kaiguanIDInt="0";
			typIDInt=22;
			didian.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (didianOFF.getId() == checkedId) {
						kaiguanIDInt = "0";
					} else if (didianON.getId() == checkedId) {
						kaiguanIDInt = "1";
					}
				}
			});

			didianfangshi.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (didianone.getId() == checkedId) {
						shangbfsIDInt = "0";
					} else if (didiantwo.getId() == checkedId) {
						shangbfsIDInt = "1";
					}
				}
			});

		}


		// The voltage section hides the shared confirm/cancel bar. Its own buttons, wired below,
		// send code 22 with typIDInt 29.
		if (mark==22) {
			dianyaSettinglayout.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			dialog_bottom_btn.setVisibility(View.GONE);
			typIDInt=29;
		}

		// Registered for every mark, though the button sits in the voltage section. Its defaults
		// pass the confirm checks: 13.2 off and 13.5 ignition are both inside 9 to 80, and
		// ignition is higher.
		dianyaSetting_huifu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				xihuodianya_EditText.setText("13.2");
				dianhuodianya_EditText.setText("13.5");
			}
		});

		// 震动检测时间
		if(mark==23){
			// Vibration timing section, typIDInt 30. The restore button's 10, 180 and 30 each fall
			// inside the ranges that confirm checks.
			zhendongyanshi_LinearLayout.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			typIDInt=30;
		}
		zhendongjingmoshijian_huifumoren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zhendongjianceshijian_EditText.setText("10");
				zhendongyanshi_EditText.setText("180");
				zhendongjingmoshijian_EditText.setText("30");
			}
		});

		//自动设防的时间
		if(mark==24){
			// Delayed-arming section, typIDInt 31. The default of 10 lies inside the 1 to 60 range
			// that confirm accepts.
			zidongshefangshijian_LinearLayout.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			typIDInt = 31;
		}
		zidongshefangshijian_huifumoren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zidongshefangshijian_EditText.setText("10");
			}
		});

		//中心号码
		if(mark==25){
			// Center-number section, typIDInt 32. Confirm only checks that the number is not
			// empty.
			zhongxinhaoma_LinearLayout.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			typIDInt = 32;
		}


		titleTxt.setText(titleText);
		// Tapping the dialog background hides the soft keyboard. The listener is attached only to
		// that view, so the id switch always matches.
		dialog_editor_RelativeLayout
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {

							case R.id.dialog_editor_RelativeLayout:
								InputMethodManager imm = (InputMethodManager) OrderSetActivity.this
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								break;
							default:
								break;
						}
					}
				});



		// The four buttons map to sensitivity levels 3, 4, 5 and 6. Any choice leaves levelId
		// above 0, which lets mark 1 send.
		level.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (one.getId() == checkedId) {
					levelId = 3;
				} else if (two.getId() == checkedId) {
					levelId = 4;
				} else if (three.getId() == checkedId) {
					levelId = 5;
				} else if (four.getId() == checkedId) {
					levelId = 6;
				}
			}
		});

		// Switching mode shows either the tracking inputs or the power-saving inputs and records
		// "1" or "2" in whichModelValue.
		modelGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.zhuizhong_model:
						whichModelValue = "1";
						zuizhong_LinearLayout.setVisibility(View.VISIBLE);
						shengdian_LinearLayout.setVisibility(View.GONE);
						break;
					case R.id.shengdian_model:
						whichModelValue = "2";
						zuizhong_LinearLayout.setVisibility(View.GONE);
						shengdian_LinearLayout.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
		});

		// Wake-interval choices for power-saving mode. setSelection makes the last item, "24", the
		// initial choice, and every selection copies the item text into thirdValue.
		final String[] Items = {"1","2","3","4","6","8","12","24"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.array_items,Items);
		huanxingjiangeSpinner.setAdapter(adapter);
		huanxingjiangeSpinner.setSelection(Items.length-1);
		huanxingjiangeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {
				thirdValue = Items[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Opens ShowTimeDialog under the tag "huanxingTimeText". The chosen time comes back
		// through getTimeDialogValueListener.
		huanxingTimeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowTimeDialog showTimeDialog = new ShowTimeDialog(context);
				showTimeDialog.showTimeDialog("huanxingTimeText", getTimeDialogValueListener);

			}
		});

		// Working-mode section, typIDInt 44, sent by code 26.
		if(mark==26){
			workingmodel_LinearLayout.setVisibility(View.VISIBLE);
			edittext.setVisibility(View.GONE);
			typIDInt = 44;
		}
		// Mark 27 needs no input and confirm sends it directly. Its typIDInt of 45 also makes a
		// GT700/GT710/GT350 result go straight to polling instead of through the timer.
		if(mark==27){
			edittext.setVisibility(View.GONE);
			typIDInt = 45;
		}


		// 命令下发输入密码框的设置密码按钮
		confirm.setOnClickListener(new OnClickListener() {
			// Each branch checks its section, creates a new AsyncSendOrder with the code for the
			// mark, dismisses the popup and shows the progress dialog. Mark 910 becomes code 9 or
			// 10. When a check fails, a toast appears and the popup stays open.
			@Override
			public void onClick(View v) {
				// 灵敏度
				if (mark == 1) {
					// A levelId of 0 means no sensitivity button was chosen since this popup
					// opened.
					if(levelId==0){
						Toast.makeText(context,"请选择灵敏度等级！",3000).show();
					}else{

						switch (v.getId()) {
							case R.id.confirm:
								InputMethodManager imm = (InputMethodManager)OrderSetActivity.this.
										getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								break;
							default:
								break;
						}
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(1);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}

				}else if (mark == 2) {
					// With the alarm on, a radius is required. With it off, code 2 is sent with
					// whatever radius text is present, which may be empty.
					if("0".equals(kaiguanIDInt) || "1".equals(kaiguanIDInt)){
						if("1".equals(kaiguanIDInt)){
							if("".equals(weiyibanjing.getText().toString().trim())){
								Toast.makeText(context, "请设置移动报警半径范围！", Toast.LENGTH_SHORT).show();
							}else{
								switch (v.getId()) {
									case R.id.confirm:
										InputMethodManager imm = (InputMethodManager)OrderSetActivity.this.
												getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
										break;
									default:
										break;
								}
								weiyifanwei = weiyibanjing.getText().toString().trim();
								asyncSendOrder = new AsyncSendOrder();
								asyncSendOrder.execute(2);
								popupWindow.dismiss();
								mProgressDialogSend.show();
							}
						}else{
							weiyifanwei = weiyibanjing.getText().toString().trim();
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(2);
							popupWindow.dismiss();
							mProgressDialogSend.show();
						}
					}else{
						Toast.makeText(context, "请设置移动报警！", Toast.LENGTH_SHORT).show();
					}


				} // 震动报警
				else if (mark == 12) {
					// Sends code 12 with the current flag and method. shangbfsIDInt may still hold
					// a value chosen in an earlier popup if no method button was touched here.
					if("0".equals(kaiguanIDInt) || "1".equals(kaiguanIDInt)){
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(12);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}else{
						Toast.makeText(context, "请设置震动报警！", Toast.LENGTH_SHORT).show();
					}


				} else if (mark == 13) {
					// Code 13 is sent only after one of the two mode buttons has set Switch.
					if (Switch.equals("")) {
						Toast.makeText(context, "请设置设防模式！", Toast.LENGTH_SHORT).show();
					}else {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(13);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}
				}
				// 设防和撤防
				else if (mark == 910) {
					// With no button chosen, Switch is still "", neither branch matches, and the
					// popup stays open with no message.
					if (Switch.equals("OFF")) {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(9);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}else if (Switch.equals("ON")){
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(10);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}
				}
				// 拔出报警
				else if (mark == 16) {
					if("0".equals(kaiguanIDInt) || "1".equals(kaiguanIDInt)){
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(16);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}else{
						Toast.makeText(context, "请设置是否拔出报警！", Toast.LENGTH_SHORT).show();
					}
				}
				// 超速报警
				else if (mark == 15) {
					if("0".equals(kaiguanIDInt) || "1".equals(kaiguanIDInt)){
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(15);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}else{
						Toast.makeText(context, "请设置是否开启超速报警！", Toast.LENGTH_SHORT).show();
					}
				}
				// 断电报警
				else if (mark == 20) {
					if("0".equals(kaiguanIDInt) || "1".equals(kaiguanIDInt)){
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(20);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}else{
						Toast.makeText(context, "请设置是否开启断电报警！", Toast.LENGTH_SHORT).show();
					}
				}
				// 低电报警
				else if (mark == 21) {
					if("0".equals(kaiguanIDInt) || "1".equals(kaiguanIDInt)){
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(21);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}else{
						Toast.makeText(context, "请设置是否开启低电报警！", Toast.LENGTH_SHORT).show();
					}
				}

				else if(mark == 23){
					// All three timings must be filled in. Detection and delay must be 10 to 300
					// and silence 1 to 3000; a detection time of 5, for instance, stops at the
					// first toast.
					if("".equals(zhendongjianceshijian_EditText.getText().toString().trim()) ||
							"".equals(zhendongyanshi_EditText.getText().toString().trim()) ||
							"".equals(zhendongjingmoshijian_EditText.getText().toString().trim()) ){
						Toast.makeText(context, "请填写完整数据", Toast.LENGTH_SHORT).show();
					}else{
						zhendongjianceshijian = zhendongjianceshijian_EditText.getText().toString().trim();
						zhendongyanshi = zhendongyanshi_EditText.getText().toString().trim();
						zhendongjingmoshijian = zhendongjingmoshijian_EditText.getText().toString().trim();
						try {
							// If any text fails to parse, the catch closes the popup without
							// sending.
							if(Integer.parseInt(zhendongjianceshijian)>300||Integer.parseInt(zhendongjianceshijian)<10){
								Toast.makeText(context, "震动检测时间不正确", Toast.LENGTH_SHORT).show();
							}else if(Integer.parseInt(zhendongyanshi)>300||Integer.parseInt(zhendongyanshi)<10){
								Toast.makeText(context, "震动延时时间不正确", Toast.LENGTH_SHORT).show();
							}else if(Integer.parseInt(zhendongjingmoshijian)>3000||Integer.parseInt(zhendongjingmoshijian)<1){
								Toast.makeText(context, "震动静默时间不正确", Toast.LENGTH_SHORT).show();
							}else{
								switch (v.getId()) {
									case R.id.confirm:
										InputMethodManager imm = (InputMethodManager)OrderSetActivity.this.
												getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
										break;
									default:
										break;
								}
								asyncSendOrder = new AsyncSendOrder();
								asyncSendOrder.execute(23);
								popupWindow.dismiss();
								mProgressDialogSend.show();
							}
						} catch (Exception e) {
							popupWindow.dismiss();
						}

					}
				}else if(mark == 24){
					// Accepts 1 to 60. Text that does not parse is caught and ignored, so the
					// popup stays open without a message.
					if( "".equals(zidongshefangshijian_EditText.getText().toString().trim())){
						Toast.makeText(context, "请填写时间", Toast.LENGTH_SHORT).show();
					} else{
						zidongshefangshijian = zidongshefangshijian_EditText.getText().toString().trim();
						try {
							if(Integer.parseInt(zidongshefangshijian)>60 || Integer.parseInt
									(zidongshefangshijian)<1){
								Toast.makeText(context, "填入的时间不正确", Toast.LENGTH_SHORT).show();
							} else{
								switch (v.getId()) {
									case R.id.confirm:
										InputMethodManager imm = (InputMethodManager)OrderSetActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
										break;
									default:
										break;
								}
								asyncSendOrder = new AsyncSendOrder();
								asyncSendOrder.execute(24);
								popupWindow.dismiss();
								mProgressDialogSend.show();
							}
						}catch (Exception e){
							//do nothing
						}
					}
				}else if(mark == 25){
					if( "".equals(zhongxinhaoma_EditText.getText().toString().trim())){
						Toast.makeText(context, "请填写号码", Toast.LENGTH_SHORT).show();
					}else{
						try {
							switch (v.getId()) {
								case R.id.confirm:
									InputMethodManager imm = (InputMethodManager)OrderSetActivity.this.
											getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
									break;
								default:
									break;
							}
						}catch (Exception e){
							e.printStackTrace();
						}

						// The number is sent exactly as typed, apart from trimming, with code 25.
						zhongxinhaoma = zhongxinhaoma_EditText.getText().toString().trim();
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(25);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}
				}else if(mark == 26){
					// Tracking mode requires an upload interval of 10..1800 and a duration of
					// 5..43200. A value that is not up to nine digits gets the same toast as one
					// out of range, so Integer.parseInt only sees digits that fit an int.
					if(whichModelValue.equals("1")){
						String shangchuangValue = shangchuanEditText.getText().toString().trim();
						String chixuValue = chixuEditText.getText().toString().trim();
						if(shangchuangValue.equals("")||chixuValue.equals("")){
							Toast.makeText(context, "输入上传间隔或持续时间", Toast.LENGTH_SHORT).show();
						}else{
							if(!shangchuangValue.matches("\\d{1,9}")||Integer.parseInt(shangchuangValue)<10||Integer.parseInt(shangchuangValue)>1800){
								Toast.makeText(context, "请输入正确的上传间隔时间", Toast.LENGTH_SHORT).show();
							}else if(!chixuValue.matches("\\d{1,9}")||Integer.parseInt(chixuValue)<5||Integer.parseInt(chixuValue)>43200){
								Toast.makeText(context, "请输入正确的持续时间", Toast.LENGTH_SHORT).show();
							}else{
								// Tracking mode sends the typed interval and duration as the
								// second and third values. After the task starts, the mode and
								// both values go back to "2", "" and "".
								secondValue = shangchuangValue;
								thirdValue = chixuValue;
								asyncSendOrder = new AsyncSendOrder();
								asyncSendOrder.execute(26);
								popupWindow.dismiss();
								mProgressDialogSend.show();
								whichModelValue = "2";
								secondValue = "";
								thirdValue = "";
							}
						}
					}else if(whichModelValue.equals("2")){
						// Power-saving mode needs a wake time from the time picker. The interval
						// comes from the spinner, which set thirdValue when the popup opened.
						if(secondValue.equals("")){
							Toast.makeText(context, "请选择唤醒时间", Toast.LENGTH_SHORT).show();
						}else{
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(26);
							popupWindow.dismiss();
							mProgressDialogSend.show();
							whichModelValue = "2";
							secondValue = "";
							thirdValue = "";
						}
					}
				}else if(mark==27){
					// No checks: code 27 goes out with typIDInt 45 and three empty values.
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(27);
					popupWindow.dismiss();
					mProgressDialogSend.show();
				}
				else {
					// The remaining marks, 3, 4, 5, 17 and 18, need the command password, which
					// must equal the stored Password preference or its built-in default when none
					// is stored.
					if (edittext.getText().toString().trim().length() == 0) {
						Toast.makeText(context, "下发指令密码不能为空!", Toast.LENGTH_SHORT)
								.show();
					}
					else if (!edittext.getText().toString().trim().equals(globalvariablesp.getString("Password","123456")))
					{
						Toast.makeText(context, "您输入的下发指令密码与登录密码不相等!",
								Toast.LENGTH_SHORT).show();
					}
					else {
						// Code 3 is reset, 4 and 5 are relay on and off, and 17 and 18 cut and
						// restore power through DuanOrHuiDianSetDAL.
						if (mark == 3) {
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(3);
						} else if (mark == 4) {
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(4);
						} else if (mark == 5) {
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(5);
						} else if (mark == 17) {
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(17);
						}else if (mark == 18) {
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(18);
						}
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}
				}

			}
		});

		// 命令下发输入密码框的取消按钮
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes without sending. Values that listeners already wrote into the shared
				// fields stay as they were set.
				switch (v.getId()) {
					case R.id.cancle:
						InputMethodManager imm = (InputMethodManager)OrderSetActivity.this.
								getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						break;
					default:
						break;
				}
				popupWindow.dismiss();
			}
		});

		dianyaSetting_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both voltages are required. Each must be 9 to 80, and the ignition value must
				// exceed the off value; 13.5 over 13.2 passes, and 13.2 over 13.5 gets the
				// ignition-voltage toast.
				if( "".equals(xihuodianya_EditText.getText().toString().trim()) ||
						"".equals(dianhuodianya_EditText.getText().toString().trim())  ){
					Toast.makeText(context, "请输入熄火和点火电压参数", Toast.LENGTH_SHORT).show();
				}else{
					Log.i("acc电压提交","0000000");
					try {
						// A value that does not parse is caught and printed, and the popup stays
						// open.
						if(Double.parseDouble(xihuodianya_EditText.getText().toString().trim())<9||
								Double.parseDouble(xihuodianya_EditText.getText().toString().trim())>80)
						{
							Toast.makeText(context, "输入的电压范围有误", Toast.LENGTH_SHORT).show();
						}else if( Double.parseDouble(dianhuodianya_EditText.getText().toString().trim())<9 ||
								Double.parseDouble(dianhuodianya_EditText.getText().toString().trim())>80){
							Toast.makeText(context, "输入的电压范围有误", Toast.LENGTH_SHORT).show();
						}else if(Double.parseDouble(dianhuodianya_EditText.getText().toString().trim())<=Double
								.parseDouble(xihuodianya_EditText.getText().toString().trim()) ){
							Toast.makeText(context, "点火电压要大于熄火电压", Toast.LENGTH_SHORT).show();
						}else{
							switch (v.getId()) {
								case R.id.dianyaSetting_confirm:
									InputMethodManager imm = (InputMethodManager)OrderSetActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
									break;
								default:
									break;
							}
							xihuodianya = xihuodianya_EditText.getText().toString().trim();
							dianhuodianya = dianhuodianya_EditText.getText().toString().trim();
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(22);
							popupWindow.dismiss();
							mProgressDialogSend.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		dianyaSetting_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// The last argument makes the popup focusable, so its edit boxes can take keyboard input.
		// Replacing the popupWindow field means every later dismiss call acts on this newest
		// popup.
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		// Anchored to the title view for its window and centered on the screen.
		popupWindow.showAtLocation((View) findViewById(R.id.checkingTittle),
				Gravity.CENTER, 0, 0);
		popupWindow.update();

	}
	/**
	 * Short confirmation popup. Confirm sends codes 6, 7, 9, 10 or 11 for the matching mark. Mark
	 * 7 adds a second send button for code 8. Mark 100 is used to display results, so confirm only
	 * dismisses it.
	 */
	private void NormalpopoFilterMenu(String tittle,final int mark) 
	{        
        //使用系统服务，创建一个LayoutInflater
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);   
        // 获取自定义布局文件的视图
        final View popupWindow_view = inflater.inflate(R.layout.dialog_nomal, null,true);  
        //获得控件的引用
        TextView tittlePop=(TextView)popupWindow_view.findViewById(R.id.dialog_title);
        final Button RefuelBtn=(Button)popupWindow_view.findViewById(R.id.confirm);
        final Button CloseBtn=(Button)popupWindow_view.findViewById(R.id.close);
		final Button CancleBtn = (Button) popupWindow_view.findViewById(R.id.cancle);
		// For the balance query the two buttons pick the SIM's carrier. Confirm sends code 7,
		// which calls moneyQuery with "1", and the second button sends code 8, which calls it with
		// "2".
		if(mark==7)
		{
			RefuelBtn.setText("移动卡");
			CloseBtn.setText("联通卡");
			CloseBtn.setVisibility(View.VISIBLE);
		}
			  
        // A result popup has no Cancel button; confirm closes it.
        if(mark==100)
        	{
        	CancleBtn.setVisibility(View.GONE);
        	}      
        tittlePop.setText(tittle);
          
        RefuelBtn.setOnClickListener(new View.OnClickListener() 
        {          
            @Override  
            public void onClick(View v) 
            {  
                // Unlike EditTextpopoFilterMenu, this starts the task first and dismisses
                // afterwards. Marks with no branch, such as 100, only dismiss.
                if(mark==6)
                	{
                	asyncSendOrder= new AsyncSendOrder();           
       				asyncSendOrder.execute(6);
       				mProgressDialogSend.show();
                	}
                else if(mark==7)
                {
                	asyncSendOrder= new AsyncSendOrder();           
       				asyncSendOrder.execute(7);
       				mProgressDialogSend.show();
                }
                else if(mark==9)
                {
                	asyncSendOrder= new AsyncSendOrder();           
       				asyncSendOrder.execute(9);
       				mProgressDialogSend.show();
                }
                else if(mark==10)
                {
                	asyncSendOrder= new AsyncSendOrder();           
       				asyncSendOrder.execute(10);
       				mProgressDialogSend.show();
                }
                else if(mark==11)
                {
                	asyncSendOrder= new AsyncSendOrder();           
       				asyncSendOrder.execute(11);
       				mProgressDialogSend.show();
                }
                popupWindow.dismiss();
            }  
        });  
        
        CloseBtn.setOnClickListener(new View.OnClickListener() 
        {          
            @Override  
            public void onClick(View v) 
            {
           		// Only the balance query sends from this button; for other marks it just closes
           		// the popup.
           		if(mark==7)
           			{
                	asyncSendOrder= new AsyncSendOrder();           
       				asyncSendOrder.execute(8);
       				mProgressDialogSend.show();
           			}           		
       			popupWindow.dismiss();
            }  
        });  
        
        CancleBtn.setOnClickListener(new View.OnClickListener() {          
            @Override  
            public void onClick(View v) {  
                popupWindow.dismiss(); 
            }  
        });  
          
        //创建PopupWindow实例   
        popupWindow = new PopupWindow(popupWindow_view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);  
          
        popupWindow.showAtLocation((View) findViewById(R.id.checkingTittle), Gravity.CENTER,0,0);         
        popupWindow.update();  
    }  
	/**
	 * Reads the device identity that every later step depends on.
	 */
	private void init() 
	{
		res = getResources();
		appData = ((AppData) getApplication());
		// DeviceID defaults to -1 when absent.
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		// The default "DeviceType" matches no model, so getData leaves the list empty and taps do
		// nothing.
		deviceType=globalvariablesp.getString("DeviceType", "DeviceType");
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("下发指令集:" + deviceType);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		
		checkingListView=(ListView)findViewById(R.id.checkingListView);
	}	
	
	private void setListener() 
	{
		// The back arrow in the title bar closes the activity.
		trackingBackBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}	

	/**
	 * Takes the send result as its only argument and asks GetResponseDAL for the device's reply.
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String>{

		// Polls the device response up to 12 times, 5 seconds apart, except for
		// GT700/GT710/GT350 devices which poll only when typIDInt is 45.
		@Override
		protected String doInBackground(String... orderStr) {
			// strReturn stays "" when no poll gets a reply. onPostExecute then shows the
			// nodevicereturn resource string.
			String tempStrReturn = "";
			String strReturn ="";
			String encryptStr =orderStr[0];
						
			if ("GT700".equals(deviceType.trim()) || "GT710".equals(deviceType.trim()) || "GT350".equals(deviceType.trim()) ){
				if (typIDInt == 45)
					{
						int i;
						// Each pass uses a new GetResponseDAL. "Error" becomes the timeout message
						// and ends the loop, and any non-blank reply ends it too. Otherwise the
						// task sleeps 5 seconds, so twelve blank polls take about 60 seconds plus
						// request time.
						for(i=1;i<=12;i++)
						{
							getResponseDAL = new GetResponseDAL();
							getResponseDAL.getResponse(context, encryptStr);
							tempStrReturn = getResponseDAL.returnStateStr(context);
							if (tempStrReturn.trim().equals("Error"))
								{
								strReturn = "网络连接超时....";
								break;
								}
							if (tempStrReturn.trim().length()  > 0)
								{
									strReturn = tempStrReturn;
									break;
								}
							// An interrupt from cancel(true) only cuts the current sleep short;
							// the loop goes on to the next poll.
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
					}else
					{
						// GT700/GT710/GT350 commands other than type 45 make a single request with
						// no retry. A blank reply then leads to the no-reply message.
						getResponseDAL = new GetResponseDAL();
						getResponseDAL.getResponse(context, encryptStr);
						tempStrReturn = getResponseDAL.returnStateStr(context);
						if (tempStrReturn.trim().equals("Error"))
							strReturn = "网络连接超时....";
						else
							strReturn = tempStrReturn;
					}
			}else{
				int i;
				for(i=1;i<=12;i++)
				{
					getResponseDAL = new GetResponseDAL();
					getResponseDAL.getResponse(context, encryptStr);
					tempStrReturn = getResponseDAL.returnStateStr(context);
					
					if (tempStrReturn.trim().equals("Error"))
						{
						strReturn = "网络连接超时....";						
						break;
						}
					if (tempStrReturn.trim().length() > 0)
						{
							strReturn = tempStrReturn;
							break;
						}
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
			return strReturn;
		}
		@Override
		protected void onPostExecute(String orderStr) {
			try{
				// Shows the reply or the no-reply text in a result popup (mark 100), then
				// dismisses the progress dialog. The catch still dismisses the dialog if the popup
				// fails.
				if (orderStr.trim().length() > 0)
				{
					NormalpopoFilterMenu(orderStr,100);
					mProgressDialogSend.dismiss();
				}else
				{
					NormalpopoFilterMenu(res.getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			}catch(Exception ex)
			{
				mProgressDialogSend.dismiss();
			}
			
		}		
	}
	
	@Override
	protected void onPause() {
		try
		{	
			// The timer calls are last because timer and task are null until a delayed poll
			// starts. The NullPointerException then skips only those calls, after both tasks and
			// the dialog have been handled.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
			mProgressDialogSend.dismiss();
			
			timer.cancel();
			task.cancel();
		}catch(Exception ex)
		{
		}
		super.onPause();
	}
    
			
	/**
	 * Builds data, and icon alongside it, for the current model. Row order here must match the
	 * case numbers in onItemClick for the same model.
	 */
	private List<String> getData(){
			data=new ArrayList<String>();
			icon =new ArrayList<Integer>();
			
			// ET100/PA100 rows are labels 0, 1, 2, 7, 3, 12, 15, 19, 20, 22, 23 and 24. Row 3 is
			// therefore label 7, which the click switch sends to the balance query popup.
			if (deviceType.trim().equals("ET100") || deviceType.trim().equals("PA100")){
					data.add(listText[0]);					
					data.add(listText[1]);
					data.add(listText[2]);
					data.add(listText[7]);					
					data.add(listText[3]);
					data.add(listText[12]);
					
					data.add(listText[15]);
					data.add(listText[19]);
					data.add(listText[20]);
					data.add(listText[22]);
					data.add(listText[23]);
					data.add(listText[24]);
					

					icon.add(listIcon[0]);					
					icon.add(listIcon[1]);
					icon.add(listIcon[2]);
					icon.add(listIcon[7]);					
					icon.add(listIcon[3]);
					icon.add(listIcon[12]);
					
					icon.add(listIcon[15]);
					icon.add(listIcon[19]);
					icon.add(listIcon[20]);
					icon.add(listIcon[22]);
					icon.add(listIcon[23]);
					icon.add(listIcon[24]);
					
					
			}
			else if (deviceType.trim().equals("GT07") || deviceType.trim().equals("GT06A") || deviceType.trim().equals("GT06B")
						|| deviceType.trim().equals("GT06N") || deviceType.trim().equals("GT06M") || deviceType.trim().equals("TR06B")					
					){					
					data.add(listText[0]);					
					data.add(listText[4]);
					data.add(listText[5]);
					data.add(listText[3]);
					
					icon.add(listIcon[0]);
					icon.add(listIcon[4]);
					icon.add(listIcon[5]);
					icon.add(listIcon[3]);
					
			}
			else if (deviceType.trim().equals("GT06") || deviceType.trim().equals("TR06")){
				data.add(listText[0]);					
				data.add(listText[4]);
				data.add(listText[5]);
				data.add(listText[3]);
				data.add(listText[2]);					
				data.add(listText[15]);
				data.add(listText[24]);

				
				icon.add(listIcon[0]);
				icon.add(listIcon[4]);
				icon.add(listIcon[5]);
				icon.add(listIcon[3]);
				icon.add(listIcon[2]);				
				icon.add(listIcon[15]);
				icon.add(listIcon[24]);

				
			}
			else if (deviceType.trim().equals("GT600")){
				data.add(listText[0]);					
				data.add(listText[4]);
				data.add(listText[5]);
				data.add(listText[3]);
				data.add(listText[12]);
				data.add(listText[22]);
				data.add(listText[23]);
				data.add(listText[2]);					
				data.add(listText[15]);
				data.add(listText[24]);
				data.add(listText[19]);
				data.add(listText[20]);
				
				icon.add(listIcon[0]);
				icon.add(listIcon[4]);
				icon.add(listIcon[5]);
				icon.add(listIcon[3]);
				icon.add(listIcon[12]);
				icon.add(listIcon[22]);
				icon.add(listIcon[23]);
				icon.add(listIcon[2]);				
				icon.add(listIcon[15]);
				icon.add(listIcon[24]);
				icon.add(listIcon[19]);
				icon.add(listIcon[20]);
			}			
			else if (deviceType.trim().equals("GSP007") || deviceType.trim().equals("GT03A") || deviceType.trim().equals("GT03B")
					 || deviceType.trim().equals("TR03A") || deviceType.trim().equals("TR03B")
					
					 ){
		 			data.add(listText[0]);				
					icon.add(listIcon[0]);			
			}
			else if (deviceType.trim().equals("GT05")){
					data.add(listText[0]);											
					data.add(listText[2]);
					data.add(listText[3]);  
					
					icon.add(listIcon[0]);									
					icon.add(listIcon[2]);
					icon.add(listIcon[3]); 
						
			}
			
			else if (deviceType.trim().equals("GT100") || deviceType.trim().equals("PA200")){
				data.add(listText[0]);					
				data.add(listText[2]);
				data.add(listText[1]);
				data.add(listText[4]);
				data.add(listText[5]);
				data.add(listText[7]);
				data.add(listText[3]);
				data.add(listText[12]);
				data.add(listText[22]);
				data.add(listText[23]);
				data.add(listText[15]);
				data.add(listText[24]);
				
				
				icon.add(listIcon[0]);									
				icon.add(listIcon[2]);
				icon.add(listIcon[1]);
				icon.add(listIcon[4]);
				icon.add(listIcon[5]);
				icon.add(listIcon[7]);
				icon.add(listIcon[3]);
				icon.add(listIcon[12]);
				icon.add(listIcon[22]);
				icon.add(listIcon[23]);
				icon.add(listIcon[15]);
				icon.add(listIcon[24]);

					
			}			
			else if (deviceType.trim().equals("GT300") || deviceType.trim().equals("TR300")){
				// GT300 and TR300 share the first two rows, then each adds its own. TR300 ends up
				// with four rows and GT300 with ten.
				data.add(listText[0]);
	 			data.add(listText[8]);
				
		 		icon.add(listIcon[0]);
		 		icon.add(listIcon[8]);
			
				// TR300 rows 2 and 3 become arm/disarm and restart in its click switch.
				if (deviceType.trim().equals("TR300")){
					data.add(listText[14]);					
		 			data.add(listText[3]);
		 							
					icon.add(listIcon[14]);
					icon.add(listIcon[3]);
					
				}
				
				if (deviceType.trim().equals("GT300")){
					data.add(listText[14]);					
	    			data.add(listText[26]);
	    			data.add(listText[27]);
	    			data.add(listText[15]);
	    			data.add(listText[12]);
	    			data.add(listText[31]);
	    			data.add(listText[32]);
	    			data.add(listText[33]);
					
					icon.add(listIcon[14]);
					icon.add(listIcon[3]);
					icon.add(listIcon[3]);
					icon.add(listIcon[15]);
				}
				
				    
			}
			else if (deviceType.trim().equals("GT03D")){
				data.add(listText[0]);					
	 			data.add(listText[11]);
	 			data.add(listText[14]);					
	 			data.add(listText[3]);
				
				icon.add(listIcon[0]);
				icon.add(listIcon[11]);
				icon.add(listIcon[14]);
				icon.add(listIcon[3]);
					
			}			
			else if (deviceType.trim().equals("TR03D")){
				data.add(listText[0]);					
	 			data.add(listText[11]);
	 			data.add(listText[14]);					
	 			data.add(listText[3]);
	 			data.add(listText[12]);
				
				icon.add(listIcon[0]);
				icon.add(listIcon[11]);
				icon.add(listIcon[14]);
				icon.add(listIcon[3]);
				icon.add(listIcon[12]);
					
			}			
			else if (deviceType.trim().equals("GT12")){
				data.add(listText[0]);					
				data.add(listText[4]);
				data.add(listText[5]);
				data.add(listText[3]);
				
				icon.add(listIcon[0]);
				icon.add(listIcon[4]);
				icon.add(listIcon[5]);
				icon.add(listIcon[3]);
					
			}
			else if (deviceType.trim().equals("GT500")){
				data.add(listText[0]);					
				data.add(listText[13]);
				data.add(listText[14]);
				data.add(listText[12]);
				data.add(listText[2]);
				data.add(listText[3]);
				data.add(listText[1]);
				data.add(listText[15]);
				data.add(listText[16]);
				data.add(listText[21]);
				data.add(listText[22]);
				data.add(listText[23]);
				
				icon.add(listIcon[0]);
				icon.add(listIcon[13]);
				icon.add(listIcon[14]);
				icon.add(listIcon[12]);
				icon.add(listIcon[2]);
				icon.add(listIcon[3]);
				icon.add(listIcon[1]);
				icon.add(listIcon[15]);
				icon.add(listIcon[16]);
				icon.add(listIcon[21]);
				icon.add(listIcon[22]);
				icon.add(listIcon[23]);
					
			}
			
			else if (deviceType.trim().equals("GT06C")){
				data.add(listText[0]);					
				data.add(listText[4]);
				data.add(listText[5]);
				
				icon.add(listIcon[0]);
				icon.add(listIcon[4]);
				icon.add(listIcon[5]);
				
			}
			
			else if (deviceType.trim().equals("ET130") || deviceType.trim().equals("ET150") || deviceType.trim().equals("ET200")
					 || deviceType.trim().equals("ET110")){
				data.add(listText[0]);					
				data.add(listText[13]);
				data.add(listText[14]);
				data.add(listText[2]);
				data.add(listText[12]);
				data.add(listText[17]);
				data.add(listText[18]);
				data.add(listText[15]);
				data.add(listText[19]);
				data.add(listText[20]);
				data.add(listText[1]);
				data.add(listText[22]);
				data.add(listText[23]);
				data.add(listText[24]);
				
				icon.add(listIcon[0]);					
				icon.add(listIcon[13]);
				icon.add(listIcon[14]);
				icon.add(listIcon[2]);
				icon.add(listIcon[12]);
				icon.add(listIcon[17]);
				icon.add(listIcon[18]);
				icon.add(listIcon[15]);
				icon.add(listIcon[19]);
				icon.add(listIcon[20]);
				icon.add(listIcon[1]);
				icon.add(listIcon[22]);
				icon.add(listIcon[23]);
				icon.add(listIcon[24]);
									
			}
			else if (deviceType.trim().equals("GT250")){
				data.add(listText[0]);					
				data.add(listText[13]);
				data.add(listText[14]);
				data.add(listText[2]);
				data.add(listText[12]);
				data.add(listText[4]);
				data.add(listText[5]);
				data.add(listText[15]);
				
				icon.add(listIcon[0]);					
				icon.add(listIcon[13]);
				icon.add(listIcon[14]);
				icon.add(listIcon[2]);
				icon.add(listIcon[12]);
				icon.add(listIcon[4]);
				icon.add(listIcon[5]);
				icon.add(listIcon[15]);
									
			}
			else if (deviceType.trim().equals("PA06")){
				data.add(listText[0]);					
				data.add(listText[4]);
				data.add(listText[5]);
				data.add(listText[2]);					
				data.add(listText[15]);
				data.add(listText[24]);
				
				icon.add(listIcon[0]);					
				icon.add(listIcon[4]);
				icon.add(listIcon[5]);
				icon.add(listIcon[2]);				
				icon.add(listIcon[15]);
				icon.add(listIcon[24]);
									
			}
			else if (deviceType.trim().equals("K100B")){
				data.add(listText[0]);					
				data.add(listText[1]);
				data.add(listText[2]);
				data.add(listText[7]);
				data.add(listText[3]);
				data.add(listText[12]);				
				data.add(listText[15]);
				data.add(listText[19]);
				data.add(listText[20]);				
				
				icon.add(listIcon[0]);					
				icon.add(listIcon[1]);
				icon.add(listIcon[2]);
				icon.add(listIcon[7]);
				icon.add(listIcon[3]);
				icon.add(listIcon[12]);
				icon.add(listIcon[15]);
				icon.add(listIcon[19]);
				icon.add(listIcon[20]);			
			}
			
			else if (deviceType.trim().equals("GT220") || deviceType.trim().equals("V10") ){
				data.add(listText[0]);					
				data.add(listText[2]);
				data.add(listText[1]);
				data.add(listText[4]);
				data.add(listText[5]);
				data.add(listText[7]);
				data.add(listText[3]);
				data.add(listText[12]);
				data.add(listText[22]);
				data.add(listText[23]);
				data.add(listText[15]);	
				data.add(listText[24]);
				data.add(listText[19]);
				data.add(listText[20]);
				
				icon.add(listIcon[0]);									
				icon.add(listIcon[2]);
				icon.add(listIcon[1]);
				icon.add(listIcon[4]);
				icon.add(listIcon[5]);
				icon.add(listIcon[7]);
				icon.add(listIcon[3]);
				icon.add(listIcon[12]);
				icon.add(listIcon[22]);
				icon.add(listIcon[23]);
				icon.add(listIcon[15]);
				icon.add(listIcon[24]);
				icon.add(listIcon[19]);
				icon.add(listIcon[20]);
				
			}
			
			else if (deviceType.trim().equals("GT500S")){
				data.add(listText[0]);					
				data.add(listText[14]);
				data.add(listText[25]);
				data.add(listText[12]);
				data.add(listText[2]);
				data.add(listText[3]);
				data.add(listText[1]);
				data.add(listText[15]);
				data.add(listText[19]);
				data.add(listText[22]);
				data.add(listText[23]);
								
				icon.add(listIcon[0]);
				icon.add(listIcon[14]);
				icon.add(listIcon[25]);
				icon.add(listIcon[12]);
				icon.add(listIcon[2]);
				icon.add(listIcon[3]);
				icon.add(listIcon[1]);
				icon.add(listIcon[15]);
				icon.add(listIcon[16]);
				icon.add(listIcon[22]);
				icon.add(listIcon[23]);
					
			}			
			else if (deviceType.trim().equals("GT700")){
				// Two rows, tracking mode and power saving, both opening activities.
				data.add(listText[35]);					
				data.add(listText[36]);
				
				icon.add(listIcon[26]);	
				
			}
			else if (deviceType.trim().equals("GT300+")){
				data.add(listText[0]);		
       			data.add(listText[30]);
       			data.add(listText[15]);
       			data.add(listText[12]);
       			data.add(listText[20]);
				data.add(listText[14]);
				data.add(listText[33]);
				
				icon.add(listIcon[0]);
				icon.add(listIcon[14]);
				icon.add(listIcon[15]);
				
			}
			else if (deviceType.trim().equals("GT710")){
				data.add(listText[35]);					
				data.add(listText[36]);
				data.add(listText[29]);
			
				icon.add(listIcon[26]);
				icon.add(listIcon[26]);
				
			}
			else if (deviceType.trim().equals("GT350")) {
				// GT350 fills only data, with eight rows matching click cases 0 to 7. The adapter
				// never shows icons, so the empty icon list has no effect.
				data.add(listText[0]);
				data.add(listText[20]);
				data.add(listText[34]);
				data.add(listText[15]);
				data.add(listText[30]);
				data.add(listText[12]);
				data.add(listText[28]);
				data.add(listText[14]);
				
			}
			return data;
	}
	
	/**
	 * Row views for the command list, built from data alone.
	 */
	private class CheckingListAdapter extends BaseAdapter {
		private Map<Integer, View> checkingViews;
		private String  itemStr;
		
		public CheckingListAdapter() {
			checkingViews = new HashMap<Integer,View>();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are cached by position and convertView is not used, so each row is inflated
			// once and then reused. data is built once in onCreate, so the cache stays in step
			// with it.
			View view = checkingViews.get(position);
			if (view == null) {
				LayoutInflater li = LayoutInflater.from(OrderSetActivity.this);
				view = li.inflate(R.layout.orderlistitemview, null);
				ImageView itemImage = (ImageView) view.findViewById(R.id.itemImage);
				itemImage.setVisibility(View.GONE);
				TextView nameTxt = (TextView) view.findViewById(R.id.nameTxt);
				itemStr = data.get(position).trim();
				nameTxt.setText(itemStr);
			}
			return view;
		}

	}
	
	/**
	 * Runs the DAL call chosen by the integer code and returns its state string. onPostExecute
	 * then shows an error or moves on to fetching the device's reply.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		

		@Override
		protected String doInBackground(Integer... params) {
			// Stays null when no branch matches the code, for example 14 or 19. onPostExecute's
			// trim then throws, and the catch only dismisses the progress dialog.
			String result = null;

			if (params[0] == 1) {
				senSorSetDAL = new SenSorSetDAL();
				senSorSetDAL.sendSorSet(context, deviceIDInt, levelId);
				result = senSorSetDAL.returnStateStr(context);
			} else if (params[0] == 2) {
				weiYiBaoJingDAL = new WeiYiBaoJingDAL();
				weiYiBaoJingDAL.WeiYiBaoJingDAL(context, deviceIDInt,typIDInt, kaiguanIDInt, shangbfsIDInt, weiyifanwei);
				result = weiYiBaoJingDAL.returnStateStr(context);

			} else if (params[0] == 3) {
				resetDAL = new ResetDAL();
				resetDAL.reset(context, deviceIDInt);
				result = resetDAL.returnStateStr(context);

			} else if (params[0] == 4) {
				// Codes 4 and 5 both go to RelayDAL, with 1 and 0 as the relay value.
				relayDAL = new RelayDAL();
				relayDAL.relay(context, deviceIDInt, 1);
				result = relayDAL.returnStateStr(context);

			} else if (params[0] == 5) {
				relayDAL = new RelayDAL();
				relayDAL.relay(context, deviceIDInt, 0);
				result = relayDAL.returnStateStr(context);

			} else if (params[0] == 6) {
				paramSetDAL = new ParamSetDAL();
				paramSetDAL.paramSet(context, deviceIDInt);
				result = paramSetDAL.returnStateStr(context);

			}
			// 余额查询
			else if (params[0] == 7||params[0] == 8) {
				// Codes 7 and 8 differ only in the carrier flag, "1" or "2", that moneyQuery
				// receives.
				orderStr = "余额查询指令";
				moneyQueryDAL = new MoneyQueryDAL();
				if(params[0] == 7){
					moneyQueryDAL.moneyQuery(context, deviceIDInt, "1");
				}else{
					moneyQueryDAL.moneyQuery(context, deviceIDInt, "2");
				}
				result = moneyQueryDAL.returnStateStr(context);
			} else if (params[0] == 9) {
				// Codes 9 and 10 both call defenseSet, with 1 and 2.
				defenseSetDAL = new DefenseSetDAL();
				defenseSetDAL.defenseSet(context, deviceIDInt, 1);
				result = defenseSetDAL.returnStateStr(context);

			} else if (params[0] == 10) {
				defenseSetDAL = new DefenseSetDAL();
				defenseSetDAL.defenseSet(context, deviceIDInt, 2);
				result = defenseSetDAL.returnStateStr(context);

			} else if (params[0] == 11) {
				sosGetDAL = new SOSGetDAL();
				sosGetDAL.sosGet(context, deviceIDInt);
				result = sosGetDAL.returnStateStr(context);

			} else if (params[0] == 12) {
				vibrationSetNewDAL = new VibrationSetNewDAL();
				vibrationSetNewDAL.vibrationSet(context, deviceIDInt,typIDInt, kaiguanIDInt, shangbfsIDInt);
				result = vibrationSetNewDAL.returnStateStr(context);

			} else if (params[0] == 13) {
				defenseModeDAL = new DefenseModeDAL();
				defenseModeDAL.getDefenseModeData(context, deviceIDInt, Switch);
				result = defenseModeDAL.returnStateStr(context);

			} else if (params[0] == 16) {
				pulloutSetDAL = new PulloutSetDAL();
				pulloutSetDAL.pulloutSet(context, deviceIDInt,typIDInt, kaiguanIDInt, shangbfsIDInt);
				result = pulloutSetDAL.returnStateStr(context);
			}
			//速度 时间 公里数
			else if (params[0] == 15) {
				// The speed alarm sends time and speed as one "time,speed" text: 30 seconds and 80
				// give "30,80".
				String timeandkilometer = "";
				timeandkilometer = time + "," + kilometer;
				speedSetDAL = new SpeedSetDAL();
				speedSetDAL.SpeedSet(context, deviceIDInt, typIDInt, kaiguanIDInt, shangbfsIDInt, timeandkilometer);
				result = speedSetDAL.returnStateStr(context);
			}
			// 发送断油指令
			else if (params[0] == 17) {
				// Codes 17 and 18 use a fixed type 21, not typIDInt, with "1" to cut power and "0"
				// to restore it.
				duanOrHuiDianSetDAL = new DuanOrHuiDianSetDAL();
				duanOrHuiDianSetDAL.pulloutSet(context, deviceIDInt,21,"1");
				result = duanOrHuiDianSetDAL.returnStateStr(context);
			}
			// 发送恢复电油指令
			else if (params[0] == 18) {
				duanOrHuiDianSetDAL = new DuanOrHuiDianSetDAL();
				duanOrHuiDianSetDAL.pulloutSet(context, deviceIDInt, 21,"0");
				result = duanOrHuiDianSetDAL.returnStateStr(context);
			}
			else if(params[0] == 20){
				// Codes 16, 20 and 21 share PulloutSetDAL. The command is told apart by typIDInt,
				// which the popup set to 12, 23 or 22.
				pulloutSetDAL = new PulloutSetDAL();
				pulloutSetDAL.pulloutSet(context, deviceIDInt,typIDInt, kaiguanIDInt, shangbfsIDInt);
				result = pulloutSetDAL.returnStateStr(context);
			}else if(params[0] == 21){
				pulloutSetDAL = new PulloutSetDAL();
				pulloutSetDAL.pulloutSet(context, deviceIDInt,typIDInt, kaiguanIDInt, shangbfsIDInt);
				result = pulloutSetDAL.returnStateStr(context);
			}else if(params[0] == 22){
				// Code 22 reuses pulloutSet, passing the off and ignition voltages where the other
				// codes pass the flag and the method.
				pulloutSetDAL = new PulloutSetDAL();
				pulloutSetDAL.pulloutSet(context, deviceIDInt,typIDInt, xihuodianya, dianhuodianya);
				result = pulloutSetDAL.returnStateStr(context);
			}else if(params[0] == 23){
				// Code 23 reuses SpeedSet with the three vibration timings in place of the speed
				// parameters.
				speedSetDAL = new SpeedSetDAL();
				speedSetDAL.SpeedSet(context, deviceIDInt,typIDInt, zhendongjianceshijian,zhendongyanshi,zhendongjingmoshijian);
				result = speedSetDAL.returnStateStr(context);
			}
			else if(params[0] == 24){
				// Codes 24 and 25 both pass one string, the arming delay or the center number,
				// under typIDInt 31 or 32.
				duanOrHuiDianSetDAL = new DuanOrHuiDianSetDAL();
				duanOrHuiDianSetDAL.pulloutSet(context, deviceIDInt,typIDInt, zidongshefangshijian);
				result = duanOrHuiDianSetDAL.returnStateStr(context);
			}else if (params[0] == 25) {
				duanOrHuiDianSetDAL = new DuanOrHuiDianSetDAL();
				duanOrHuiDianSetDAL.pulloutSet(context, deviceIDInt,typIDInt, zhongxinhaoma);
				result = duanOrHuiDianSetDAL.returnStateStr(context);
			}
			else if (params[0] == 26) {
				// Code 26 sends the mode and its two values: for example "1", "60", "3600" for
				// tracking, or "2" with a wake time and a spinner interval.
				Log.i("Test", typIDInt+"   "+whichModelValue+","+secondValue+","+thirdValue);
				speedSetDAL = new SpeedSetDAL();
				speedSetDAL.SpeedSet(context, deviceIDInt, typIDInt, whichModelValue,secondValue,thirdValue);
				result = speedSetDAL.returnStateStr(context);
			}
			else if (params[0] == 27) {
				// Code 27 sends type 45 with three empty values.
				speedSetDAL = new SpeedSetDAL();
				speedSetDAL.SpeedSet(context, deviceIDInt,typIDInt, "","","");
				result = speedSetDAL.returnStateStr(context);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Known failure strings end the flow with a result popup. "Error" becomes the timeout
			// text, "1009" the device-offline text and "1999" the queued text, and the other known
			// strings are shown as they are. Any other result counts as a command key.
			try {
				if (result.trim().equals("设备不在线!") ||
					result.trim().equals("DeviceID无效")||
					result.trim().equals("设备无返回")||
					result.trim().equals("Error")||
					result.trim().equals("1009")||
					result.trim().equals("1999")) {
					// The text of "1009" matches one of the strings that are shown as they are.
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else if (result.trim().equals("1009")) {
						NormalpopoFilterMenu("设备不在线!", 100);
						mProgressDialogSend.dismiss();
					} else if (result.trim().equals("1999")) {
						NormalpopoFilterMenu("指令已经存入下发队列中", 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}

				} else {
					// GT700, GT710 and GT350 poll for the reply at once only for type 45. Their
					// other commands go through the one-second timer, and all other models poll at
					// once.
					if ("GT700".equals(deviceType.trim())
							|| "GT710".equals(deviceType.trim())
							|| "GT350".equals(deviceType.trim())) {
						// typIDInt still holds whatever the last popup set, so a mark-27 send
						// polls immediately.
						if (typIDInt==45) {
							commandID = result;
							asyncGetResponse = new AsyncGetResponse();
							asyncGetResponse.execute(commandID);
						}else {
							// The handler uses this saved result when the tick count reaches its
							// limit. Ticks come once a second starting at once, so the count goes
							// from 1 to 30 after 29 ticks, about 28 seconds after the send.
							Gt350resultStr = result;
							if (timer != null) timer.cancel();
							inCont = 1;
							timer = new Timer();
							task = new TimerTask() {
								@Override
								public void run() {
									// Runs on the Timer's own thread. Only the counter update and
									// the message cross threads; the handler does the rest on the
									// main thread.
									inCont = inCont + 1;
									Message message = new Message();
									message.what = 100;
									handler.sendMessage(message);
									Log.i("inCont", "inCont="+inCont);
								}
							};
							// Fires immediately, then every 1000 ms; each tick bumps inCont and
							// posts what=100 to the handler. A new Timer is created on every send,
							// after an earlier one, if any, is cancelled and the count restarted.
							timer.schedule(task, 0, 1000);
						
						}
						
					} else {
						commandID = result;
						asyncGetResponse = new AsyncGetResponse();
						asyncGetResponse.execute(commandID);
					}
				}

			} catch (Exception e) {
				mProgressDialogSend.dismiss();

			}
		
		}
	}
}
