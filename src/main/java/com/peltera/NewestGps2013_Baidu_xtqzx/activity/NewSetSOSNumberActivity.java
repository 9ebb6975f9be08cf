/*
 * Shows a list of SOS-number actions for the device saved in preferences and sends each action's
 * command to the device on a background thread. Popups collect the input for each action. Add,
 * delete and query go through AsyncSendOrder, which stores the returned command ID in commandID.
 * AsyncGetResponse then fetches the device's reply by that ID, either right away or, for GT350,
 * after a one-second Timer has counted up through the Handler. Fields such as the number slots,
 * sosOne to sosThree, orderMark and delTouch carry state between the popups, the tasks and their
 * onPostExecute callbacks, and all of them are used on the UI thread except where a task sets them
 * in the background.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetDeviceCommandByNewAllDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SOSNumberDelDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SOSQueryForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2014_Baidu_xza.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewSetSOSNumberActivity extends Activity {
	private TextView tittleCenterTxt; //标题
	/**
	 * number1 to number4 hold the trimmed add-popup inputs. number11 to number44 hold the slot
	 * values sent by the delete path, where a checked slot is blank and an unchecked one keeps its
	 * current number.
	 */
	private String number1 = "",number2="",number3="",number4="",number11 = "",number22="",number33 = "", number44="";
	/**
	 * Loaded from preferences in init; -1 when no DeviceID has been stored.
	 */
	private int deviceIDInt;
	private String deviceType;
	private Resources res; 
	/**
	 * icon and data are parallel lists built by getData; the adapter reads both at the same
	 * position, so they must keep the same length and order.
	 */
	private List<Integer> icon ;     
	private List<String> data; 
	private ListView checkingListView;
	private AppData appData; //全局变量 
	private ImageView trackingBackBtn; //返回按钮
	private Dialog dialog;
	/**
	 * The same drawable is used three times so that each entry of listText has an icon at the
	 * matching index.
	 */
	private static int[] listIcon = {R.drawable.settingmark_btn,
		R.drawable.settingmark_btn,R.drawable.settingmark_btn}; //图标资源文件
	private SharedPreferences globalvariablesp;
	private static String[] listText = {"添加SOS号码","删除SOS号码","查询SOS号码"};
	private SOSNumberAddDAL sosNumberAddDAL;
	private SOSNumberDelDAL sosNumberDelDAL;
	private SOSQueryForJiMiDAL sosQueryForJiMiDAL;
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;
	private GetResponseDAL getResponseDAL;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetDeviceCommandByNewAll asyncGetDeviceCommandByNewAll;
	private Context context;
	private ProgressDialog mProgressDialogSend;
	/**
	 * Set by the onPostExecute of a send task and then read by AsyncGetResponse, so the response
	 * lookup must start only after a send has finished.
	 */
	private String commandID;
	private AsyncGetResponse asyncGetResponse;
	/**
	 * Most recently known SOS numbers, filled either from the device command fetch or from a
	 * parsed query reply. The delete and display popups read them.
	 */
	private String sosOne = "", sosTwo = "", sosThree = "";
	private PopupWindow popupWindow;
	private CheckingListAdapter checkingListAdapter;
	/**
	 * Set in the background by AsyncSendOrder to 1 (add), 2 (delete) or 3 (query).
	 * AsyncGetResponse reads it to choose how to show the reply; while it is -1 the reply is shown
	 * as plain text.
	 */
	private int orderMark = -1;
	/**
	 * True while the delete item's fetch is in flight, so that the fetch result opens the delete
	 * popup instead of the display popup. Cancelling the progress dialog clears it.
	 */
	private boolean delTouch = false;
	/**
	 * Track whether any delete checkbox is ticked; the delete confirm requires at least one. They
	 * are reset each time a popup opens.
	 */
	private boolean delChecknumber1 = false,delChecknumber2 = false,delChecknumber3 = false,delChecknumber4 = false;
	private Timer timer;
	private TimerTask task;
	/**
	 * Tick counter for the GT350 wait. The timer thread increments it and the Handler compares it
	 * to 30.
	 */
	private int inCont = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.ordersetview);
		context = this;
		// Private preferences file shared with other screens; DeviceID and DeviceType are read
		// from it in init and in the fetch task.
		globalvariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		checkingListAdapter = new CheckingListAdapter();
		sosNumberAddDAL = new SOSNumberAddDAL();
		sosNumberDelDAL = new SOSNumberDelDAL();
		sosQueryForJiMiDAL = new SOSQueryForJiMiDAL();
		getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
		getResponseDAL = new GetResponseDAL();
		asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
		res = getResources();
		// The order matters. init loads deviceType, which getData needs. setListener needs the
		// back button found in init. getData must fill data before setAdapter, because getCount
		// reads data.size().
		init();       //初始加载
		setListener(); //初始化listener
		this.getData();
		checkingListView.setAdapter(checkingListAdapter);
		// One spinner dialog is shared by every task; each task's onPostExecute, and each of its
		// error paths, dismisses it.
		mProgressDialogSend = new ProgressDialog(this.context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		// Cancelling with the back key stops only a running AsyncSendOrder. Cancelled AsyncTasks
		// get onCancelled instead of onPostExecute, so no reply popup follows.
		mProgressDialogSend.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				delTouch = false;
				if (asyncSendOrder != null) {
					asyncSendOrder.cancel(true);
				}
			}
		});	
		checkingListView.setOnItemClickListener(new OnItemClickListener() {
			@Override     
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Guards against a click beyond the built entries; with two entries, position 2
				// (query) is never handled.
				if (position<=data.size()-1)
				{
					switch(position) //判断点击了哪个选项
					{

						case 0:
						{
							// The add entry opens a separate settings screen instead of this
							// class's add popup. It passes a fixed title and this screen's own
							// DeviceType intent extra, and if reading that extra throws, the
							// activity is still started.
							Intent intent=new Intent();		        	 
							intent.setClass(NewSetSOSNumberActivity.this, JiMiSOSNumberSettingActivity.class);
			     	  			 intent.putExtra("TitleText", "SOS号码设置");
			     	  			 try {
			     	  				 intent.putExtra("DeviceType",NewSetSOSNumberActivity.this.getIntent().getStringExtra("DeviceType"));
			     	  			 } catch (Exception e) {
			     	  				 e.printStackTrace();
			     	  			 }
			     	  			 startActivity(intent); 
							break;
						}
						case 1:
						{
							// The delete entry first fetches the device's current SOS numbers, so
							// that the delete popup can label its checkboxes.
							// AsyncGetDeviceCommandByNewAll reads delTouch to pick that popup.
							delTouch = true;
							asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
							asyncGetDeviceCommandByNewAll.execute(0);
							mProgressDialogSend.show();
							break;	
						}
						case 2:
						{
							// Mark 3 opens a confirm-only popup; its confirm sends the query
							// order.
							popoFilterMenu("您确定要下发查询SOS号码指令吗",3);
							break;	
						}
						default:
							break;
					}
				}
			}
		});	
	}

	/**
	 * Builds one popup from the sosnumberview layout, shaped by mark: 1 for add inputs, 2 for
	 * delete checkboxes, 3 for query confirmation, 100 for a message with only a confirm button,
	 * and 200 for showing the three known numbers. Marks 1, 2 and 3 start AsyncSendOrder with the
	 * same number; the others only dismiss. deviceType must be non-null here, because every branch
	 * that tests it calls trim on it.
	 */
	private void popoFilterMenu(String titleText,int mark) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.sosnumberview, null, true);
		TextView titleTxt = (TextView) menuView.findViewById(R.id.dialog_title);
		final EditText edittext1 = (EditText) menuView.findViewById(R.id.sosnumber1);
		final EditText edittext2 = (EditText) menuView.findViewById(R.id.sosnumber2);
		final EditText edittext3 = (EditText) menuView.findViewById(R.id.sosnumber3);
		final EditText edittext4 = (EditText) menuView.findViewById(R.id.sosnumber4);

		CheckBox delectnumber1 = (CheckBox) menuView.findViewById(R.id.delnumber1);
		CheckBox delectnumber2 = (CheckBox) menuView.findViewById(R.id.delnumber2);
		CheckBox delectnumber3 = (CheckBox) menuView.findViewById(R.id.delnumber3);
		CheckBox delectnumber4 = (CheckBox) menuView.findViewById(R.id.delnumber4);
		LinearLayout Sos_Layout = (LinearLayout) menuView.findViewById(R.id.Sos_Layout);
		TextView SosOne = (TextView) menuView.findViewById(R.id.SosOne);
		TextView SosTwo = (TextView) menuView.findViewById(R.id.SosTwo);
		TextView SosThree = (TextView) menuView.findViewById(R.id.SosThree);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle); 

		titleTxt.setText(titleText);
		
		// For the listed device types the fourth number input is hidden, so at most three numbers
		// are entered.
		if (mark == 1) {
			if((deviceType.trim().equals("ET100")||deviceType.trim().equals("GT600")||deviceType.trim().equals("GT07")||deviceType.trim().equals("GT06")||deviceType.trim().equals("GT06A")||deviceType.trim().equals("GT06B")
     	  	 ||deviceType.trim().equals("GT06N")||deviceType.trim().equals("GT06M")||deviceType.trim().equals("TR06")||deviceType.trim().equals("TR06B")||deviceType.trim().equals("GT05")||deviceType.trim().equals("GT220")
     	  	 ||deviceType.trim().equals("GT100")||deviceType.trim().equals("GT300")||deviceType.trim().equals("GT12")||deviceType.trim().equals("GT500")||deviceType.trim().equals("GT350"))){
				edittext4.setVisibility(View.GONE);
			}
		} else if (mark == 3) {
			// Query needs no input, so all four number fields are hidden and only the title and
			// buttons remain.
			edittext1.setVisibility(View.GONE);
			edittext2.setVisibility(View.GONE);
			edittext3.setVisibility(View.GONE);
			edittext4.setVisibility(View.GONE);
		} else if (mark == 2) {
			// Delete uses checkboxes instead of inputs. Types outside the list get four unlabeled
			// checkboxes. Listed types get three, labelled with the numbers fetched into sosOne to
			// sosThree.
			edittext1.setVisibility(View.GONE);
			edittext2.setVisibility(View.GONE);
			edittext3.setVisibility(View.GONE);
			edittext4.setVisibility(View.GONE);
			if((!deviceType.trim().equals("ET100")&&!deviceType.trim().equals("GT600")&&!deviceType.trim().equals("GT07")&&!deviceType.trim().equals("GT06")&&!deviceType.trim().equals("GT06A")&&!deviceType.trim().equals("GT06B")
			  	 &&!deviceType.trim().equals("GT06N")&&!deviceType.trim().equals("GT06M")&&!deviceType.trim().equals("TR06")&&!deviceType.trim().equals("TR06B")&&!deviceType.trim().equals("GT05")&&!deviceType.trim().equals("GT220")
			  	 &&!deviceType.trim().equals("GT100")&&!deviceType.trim().equals("GT300")&&!deviceType.trim().equals("GT12")&&!deviceType.trim().equals("GT500")&&!deviceType.trim().equals("GT350"))){
				delectnumber1.setVisibility(View.VISIBLE);
				delectnumber2.setVisibility(View.VISIBLE);
				delectnumber3.setVisibility(View.VISIBLE);
				delectnumber4.setVisibility(View.VISIBLE);
			} else {
				delectnumber1.setVisibility(View.VISIBLE);
				delectnumber2.setVisibility(View.VISIBLE);
				delectnumber3.setVisibility(View.VISIBLE);
				try{
					delectnumber1.setText(sosOne);
					delectnumber2.setText(sosTwo);
					delectnumber3.setText(sosThree);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (mark == 100) {
			// A result message: the text arrives as titleText, and only confirm is left to close
			// it.
			edittext1.setVisibility(View.GONE);
			edittext2.setVisibility(View.GONE);
			edittext3.setVisibility(View.GONE);
			edittext4.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		} else if (mark == 200) {
			// Shows the fetched or queried numbers in Sos_Layout instead of a title.
			titleTxt.setVisibility(View.GONE);
			edittext1.setVisibility(View.GONE);
			edittext2.setVisibility(View.GONE);
			edittext3.setVisibility(View.GONE);
			edittext4.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
			Sos_Layout.setVisibility(View.VISIBLE);
			SosOne.setText(sosOne);
			SosTwo.setText(sosTwo);
			SosThree.setText(sosThree);
		}
		// Delete slots start as the current numbers with every box unchecked. Each tick then
		// blanks its slot, so a confirm sends the numbers that remain.
		number11 = sosOne;
		number22 = sosTwo;
		number33 = sosThree;
		number44 = "";
		delChecknumber1 = false; delChecknumber2 = false; delChecknumber3 = false; delChecknumber4 = false;
		// Checking box 1 blanks slot 1 and unchecking restores sosOne. For example, with
		// 111,222,333 and only box 2 checked, the slots become 111, "", 333, "".
		delectnumber1.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					delChecknumber1 = true;
					number11 = "";
				}else{
					delChecknumber1 = false;
					number11 = sosOne;
				}	  			
			}				
		});
		delectnumber2.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
				delChecknumber2 = true;
				number22 = "";
				}else{
				delChecknumber2 = false;
				number22 = sosTwo;
				}	  			
			}				
		});
		delectnumber3.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
				delChecknumber3 = true;
				number33 = "";
				}else{
				delChecknumber3 = false;
				number33 = sosThree;
				}	  			
			}				
		});
		// Slot 4 stays empty whether or not the box is checked; only the flag changes.
		delectnumber4.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
				delChecknumber4 = true;
				number44 = "";
				}else{
				delChecknumber4 = false;
				number44 = "";
				}	  			
			}				
		});
		// Copied into a final local so the anonymous confirm listener can read it.
		final int selectedMark = mark;
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    number1 = "";
			    number2 = "";
			    number3 = "";
			    number4 = "";
			    // All four inputs are read on every confirm. Hidden fields still return their
			    // text, which stays empty unless it was typed before being hidden.
			    number1 = edittext1.getText().toString().trim();
			    number2 = edittext2.getText().toString().trim();
			    number3 = edittext3.getText().toString().trim();
			    number4 = edittext4.getText().toString().trim();
			    if (selectedMark ==1){
					// Add needs at least one number, and any non-empty number needs at least three
					// characters. Because && binds tighter than ||, each slot is tested on its
					// own. For example, "110" with three empty slots passes, while "12" fails.
					if (edittext1.getText().toString().trim().length() == 0&&edittext2.getText().toString().trim().length() == 0&&
							edittext3.getText().toString().trim().length() == 0&&edittext4.getText().toString().trim().length() == 0){
					Toast.makeText(context, "SOS号码不能为空!", Toast.LENGTH_SHORT).show();
					} else if(number1.length()!=0&&number1.length()<3 || number2.length()!=0&&number2.length()<3 || number3.length()!=0&&number3.length()<3 || number4.length()!=0&&number4.length()<3){
						Toast.makeText(context, "号码输入不符合格式,请重新输入！", 3000).show();
					} else {
					// The task is started before the popup is dismissed and the spinner is shown;
					// the spinner stays up until a send or response onPostExecute dismisses it.
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(1);
					popupWindow.dismiss();
					mProgressDialogSend.show();
					}
			    } else if (selectedMark ==2) {
					// Delete sends the order only when at least one box is checked, even though
					// the slot values were set as the boxes changed.
					if (delChecknumber1||delChecknumber2||delChecknumber3||delChecknumber4){
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(2);
					popupWindow.dismiss();
					mProgressDialogSend.show();
					} else {
						Toast.makeText(context, "请选择要删除的SOS号码！", 3000).show();
					}
			    } else if (selectedMark ==3){
					    	asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(3);
							popupWindow.dismiss();
							mProgressDialogSend.show();
			    } else if (selectedMark == 100) {
			    	popupWindow.dismiss();
			    } else if (selectedMark == 200) {
			    	popupWindow.dismiss();
			    } 
			  }				
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();			  			
			}				
		});
			
		// Focusable popup sized to its content. Each call replaces the popupWindow field, which
		// the confirm and cancel listeners dismiss.
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
		// Centred on the screen, anchored to the title view in the activity's layout.
		popupWindow.showAtLocation((View) findViewById(R.id.checkingTittle), Gravity.CENTER, 0, 0);
		popupWindow.update(); 
		}
	
    private void AlertDialogAddSOSNumber(){
  	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
  	  View view = View.inflate(this,R.layout.addsosnumber,null);
  	  TextView textView4 = (TextView)view.findViewById(R.id.number4);
	  final EditText sosnumber1 = (EditText)view.findViewById(R.id.sosnumber1);
	  final EditText sosnumber2 = (EditText)view.findViewById(R.id.sosnumber2);
	  final EditText sosnumber3 = (EditText)view.findViewById(R.id.sosnumber3);
	  final EditText sosnumber4 = (EditText)view.findViewById(R.id.sosnumber4);
  	  if((deviceType.trim().equals("ET100")||deviceType.trim().equals("GT600")||deviceType.trim().equals("GT07")||deviceType.trim().equals("GT06")||deviceType.trim().equals("GT06A")||deviceType.trim().equals("GT06B")
  	 	 ||deviceType.trim().equals("GT06N")||deviceType.trim().equals("GT06M")||deviceType.trim().equals("TR06")||deviceType.trim().equals("TR06B")||deviceType.trim().equals("GT05")||deviceType.trim().equals("GT220")
  	 	 ||deviceType.trim().equals("GT100")||deviceType.trim().equals("GT300")||deviceType.trim().equals("GT12"))){
  			sosnumber4.setVisibility(View.GONE);
  			textView4.setVisibility(View.GONE);
  		} 
  	  builder.setView(view);
  	  builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
  		
  		public void onClick(DialogInterface didlog,int which){
  			number1 = "";
  			number2 = "";
  			number3 = "";
  			number4 = "";
  			number1 = sosnumber1.getText().toString().trim();
		    number2 = sosnumber2.getText().toString().trim();
		    number3 = sosnumber3.getText().toString().trim();
		    number4 = sosnumber4.getText().toString().trim();
		   if(number1.length()==0&&number2.length()==0&&number3.length()==0&&number4.length()==0){
			   Toast.makeText(NewSetSOSNumberActivity.this, "请输入您所要设置的SOS号码！", 3000).show();
		   } else if(number1.length()!=0&&number1.length()<4 || number2.length()!=0&&number2.length()<4 || number3.length()!=0&&number3.length()<4 || number4.length()!=0&&number4.length()<4){
			   Toast.makeText(NewSetSOSNumberActivity.this, "号码输入不符合格式,请重新输入！", 3000).show();
		   } else {
			   new AsyncAddSOS().execute(0);
			   didlog.cancel();
			   mProgressDialogSend.show();
		   }
  		}
  	});
  	    builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {	
  		public void onClick(DialogInterface dialog,int which){
  			dialog.cancel();		
  		}
  	});
  	final Dialog dialog = builder.create();
  	dialog.show();
  	}

    private void AlertDialogDelectSOSNumber(){
    	 number11 = "";
    	 number22 = "";
    	 number33 = "";
    	 number44 = "";
  	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
  	  View view = View.inflate(this,R.layout.delectsosnumber,null);
  	  CheckBox sosnumber1 = (CheckBox)view.findViewById(R.id.sosnumber1);
  	  CheckBox sosnumber2 = (CheckBox)view.findViewById(R.id.sosnumber2);
  	  CheckBox sosnumber3 = (CheckBox)view.findViewById(R.id.sosnumber3);
  	  CheckBox sosnumber4 = (CheckBox)view.findViewById(R.id.sosnumber4);	  
  	  sosnumber1.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					number11 = "1";
				}else{
					number11 = "";
				}	  			
			}				
		});
  	  sosnumber2.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					number22 = "2";
				}else{
					number22 = "";
				}	  			
			}				
		});
  	  sosnumber3.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					number33 = "3";
				}else{
					number33 = "";
				}	  			
			}				
		});
  	  sosnumber4.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					number44 = "4";
				}else{
					number44 = "";
				}	  			
			}				
		});
  	  if((deviceType.trim().equals("ET100")||deviceType.trim().equals("GT600")||deviceType.trim().equals("GT07")||deviceType.trim().equals("GT06")||deviceType.trim().equals("GT06A")||deviceType.trim().equals("GT06B")
     	  	 ||deviceType.trim().equals("GT06N")||deviceType.trim().equals("GT06M")||deviceType.trim().equals("TR06")||deviceType.trim().equals("TR06B")||deviceType.trim().equals("GT05")||deviceType.trim().equals("GT220")
     	  	 ||deviceType.trim().equals("GT100")||deviceType.trim().equals("GT300")||deviceType.trim().equals("GT12"))){
  			sosnumber4.setVisibility(View.GONE);
  			}
    	  builder.setView(view);
		  builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog,int which){
	          if(number11.equals("")&&number22.equals("")&&number33.equals("")&&number44.equals("")) {
	        	  Toast.makeText(NewSetSOSNumberActivity.this, "请选择要删除的SOS号码！", 3000).show();
	          } else {
	        	  new AsyncDelectSOS().execute(0);
	        	  dialog.cancel();
	        	  mProgressDialogSend.show();
	          }
			}
		 });
		  builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {	
			public void onClick(DialogInterface dialog,int which){
				dialog.cancel();		
			}
		});
		final Dialog dialog = builder.create();
		dialog.show();
  	}
    

    private void AlertDialogQuery(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("您确定要发送查询SOS号码指令吗？");
    	builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int which){
    			new AsyncSearchSOS().execute(0);
    			dialog.cancel();
    			mProgressDialogSend.show();
    		}
    	});
    	builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {	
		public void onClick(DialogInterface dialog,int which){
			dialog.cancel();		
		}
	});
	dialog = builder.create();
	dialog.show();	
    	}

    private void AlertDialogResponseContent(String content) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	builder.setMessage(content );
    	
    	builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {	
    		public void onClick(DialogInterface dialog,int which){
    			dialog.dismiss();
    		}
    	});
    	
    	dialog = builder.create();
    	dialog.show();
    	}
    
    private void init(){
		appData = (AppData)getApplication();
		// Both values come from the shared preferences. A missing DeviceType yields the literal
		// "DeviceType", which matches none of the type checks.
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		deviceType = globalvariablesp.getString("DeviceType", "DeviceType");
		tittleCenterTxt=(TextView)findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("SOS号码设置");
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn=(ImageView)findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		checkingListView = (ListView)findViewById(R.id.checkingListView);
    }   
    
    private void setListener(){
    	trackingBackBtn.setOnClickListener(new OnClickListener(){   		
			@Override
			public void onClick(View v) {
				NewSetSOSNumberActivity.this.finish();
			}		
    	});
	}
    /**
     * Only the four listed types get the third query entry; every other type gets add and delete.
     * It fills the data and icon fields as a side effect, and the return value is not used by
     * onCreate.
     */
    private List<String> getData() {         
        data = new ArrayList<String>();                      
        icon = new ArrayList<Integer>();
        if (deviceType.trim().equals("ET100")||deviceType.trim().equals("ET300")||deviceType.trim().equals("GT03D")||deviceType.trim().equals("GT300")){
		    data.add(listText[0]);
			data.add(listText[1]);
			data.add(listText[2]);
			icon.add(listIcon[0]);
			icon.add(listIcon[1]);
			icon.add(listIcon[2]);
		} else {
	        data.add(listText[0]);
			data.add(listText[1]);
			icon.add(listIcon[0]);
			icon.add(listIcon[1]);
		}
        return data;
    } 
  //取消后台任务,以及关闭倒计时线程
    @Override
	protected void onPause() {
		try 
		{
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
			mProgressDialogSend.dismiss();
			timer.cancel();
			task.cancel();
		} 
		catch(Exception ex){}
		super.onPause();
	}
    //关闭界面时关闭对话框和倒计时线程(onPause在回复任务建立前会跳过它们)
    @Override
	protected void onDestroy() {
		mProgressDialogSend.dismiss();
		if (timer != null) timer.cancel();
		super.onDestroy();
	}
    
	class AsyncAddSOS extends AsyncTask<Integer, Integer, String>
	{
		@Override
    	protected String doInBackground(Integer... params) 
    	{
			sosNumberAddDAL.sosNumberAdd(context,deviceIDInt, number1,number2,number3,number4);
			return sosNumberAddDAL.returnStateStr(context);
    	}
    	//处理线程后的UI界面    
        @Override
        protected void onPostExecute(String resultStr)
        { 
        	try 
        	{
	        	if(resultStr.trim().equals("设备不在线!")||resultStr.trim().equals("DeviceID无效")||resultStr.trim().equals("设备无返回"))
	        	{
	        		Toast.makeText(context,resultStr,5000).show();
	        		mProgressDialogSend.dismiss();	
	        	}
	        	else
	        	{
	        		commandID = resultStr;
	        		new AsyncGetResponse().execute(0);
	        	}
        	}
        	catch (Exception e) 
        	{
				mProgressDialogSend.dismiss();
			}
        }  
	 }
	
	class AsyncDelectSOS extends AsyncTask<Integer, Integer, String>
	{
		@Override
    	protected String doInBackground(Integer... params) 
    	{
			sosNumberDelDAL.sosNumberDel(context,deviceIDInt, number11,number22,number33,number44);
			return sosNumberDelDAL.returnStateStr(context);
    	}
    	//处理线程后的UI界面    
        @Override
        protected void onPostExecute(String resultStr)
        { 
        	try 
        	{
	        	if(resultStr.trim().equals("设备不在线!")||resultStr.trim().equals("DeviceID无效")||resultStr.trim().equals("设备无返回"))
	        	{
	        		Toast.makeText(context,resultStr,5000).show();
	        		mProgressDialogSend.dismiss();	
	        	}
	        	else
	        	{
	        		commandID = resultStr;
	        		new AsyncGetResponse().execute(0);
	        	}
        	}
        	catch (Exception e) 
        	{
				mProgressDialogSend.dismiss();
			}
        }  
	 }
	
	/**
	 * Fetches the device's latest stored command data for the delete popup. It reads DeviceID from
	 * preferences again in the background and returns the DAL's state code, where 100 means
	 * success.
	 */
	class AsyncGetDeviceCommandByNewAll extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Integer... params) {
			// A new DAL each run, so onPostExecute reads the state of this fetch and not of an
			// earlier one.
			getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
			getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context, globalvariablesp.getInt("DeviceID", -1), 1);
			return getDeviceCommandByNewAllDAL.returnState();
		}
		@Override
		protected void onPostExecute(Integer result) {
			if (result==100) {
				String sos = "";
				// Starts as an empty array so that a failed split still leaves an array to index;
				// indexing it then throws, and the catch below handles that.
				String[] sosStr = new String[] {};
				try {
					sos = getDeviceCommandByNewAllDAL.returnDeviceCommandBy306DInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Expects comma-separated numbers, for example "111,222,333" gives three
					// slots. If the info call threw, sos is still "" and the split yields one
					// empty slot.
					sosStr = sos.split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Slots are assigned in order until an index is missing. "111,222" sets sosOne and
				// sosTwo but leaves sosThree at its previous value, because these fields are not
				// cleared first.
				try {
					 sosOne = sosStr[0];
					 sosTwo = sosStr[1];
					 sosThree = sosStr[2];
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("delTouch", "delTouch="+delTouch);
				// If the spinner was cancelled while the fetch ran, delTouch is false, so the same
				// data is shown in the display popup instead of the delete popup.
				if (delTouch) {
					delTouch = false;
					popoFilterMenu("请选择删除的SOS号码",2);
					mProgressDialogSend.dismiss();
				} else {
					popoFilterMenu("",200);
					mProgressDialogSend.dismiss();
				}
			} else {
				// On a failed fetch only a timeout toast is shown; the dismiss below closes the
				// spinner on every path.
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			}
			mProgressDialogSend.dismiss();
		}
	}
	/**
	 * Looks up the device's reply for commandID and shows it according to orderMark. The
	 * background step returns null only if no lookup runs, and a null or failing result ends in
	 * the catch, which just dismisses the spinner.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String result = null;
			// The GT350 check reads the launch intent's DeviceType extra, not the preference
			// value. The GT350 wait has already happened in the timer, so only one lookup is made
			// here.
			if("GT350".equals(getIntent().getStringExtra("DeviceType"))){
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, commandID);
				result = getResponseDAL.returnStateStr(context);
				// "Error" from the DAL is replaced by a timeout message, which is then shown as
				// the reply text.
				if (result.trim().equals("Error")) {
					result = "网络连接超时....";
				} 
			} else{

				// Other types poll up to 12 times, sleeping 5 seconds after each empty reply, so
				// the task waits about 60 seconds at most. The first non-blank reply ends the
				// loop.
				for (int i = 1; i <= 12; i++) {
					getResponseDAL.getResponse(context, commandID);
					result = getResponseDAL.returnStateStr(context);
					if (result.trim().length() > 0) {
						break;
					} else {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

			return result;
		}
		@Override
		protected void onPostExecute(String resultStr) {
			// Known numbers are cleared before parsing, so any query part that is missing stays
			// empty instead of keeping an old value.
			sosOne = "";
			sosTwo = "";
			sosThree = "";
			try {
				if (resultStr.trim().length() > 0) {
					// For a delete, the reply text is shown as a message, the same as for an add.
					if (orderMark == 2) {
						popoFilterMenu(resultStr,100);
						mProgressDialogSend.dismiss();
					} else if (orderMark == 3) {
						// A query reply such as "SEESOS:111,222,333#" becomes sosOne "111", sosTwo
						// "222" and sosThree "333". If there are fewer parts, parsing stops at the
						// missing index.
						String[] sosParts = resultStr.split(",");
						try {
							 sosOne = sosParts[0].replace("SEESOS:", "");
							 sosTwo = sosParts[1];
							 sosThree = sosParts[2].replace("#", "");
						} catch (Exception e) {
						}
						Log.i("delTouch", "delTouch="+delTouch);
						// Only the Handler path and the send path start this task, and neither
						// sets delTouch, so the query normally ends in the display popup.
						if (delTouch) {
							delTouch = false;
							popoFilterMenu("请选择删除的SOS号码",2);
							mProgressDialogSend.dismiss();
						} else {
							popoFilterMenu("",200);
							mProgressDialogSend.dismiss();
						}
					} else {
						popoFilterMenu(resultStr,100);
						mProgressDialogSend.dismiss();
					}
						
					}
					 else {
					// A blank reply after all polls shows the resource text for no device return.
					popoFilterMenu(res.getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				mProgressDialogSend.dismiss();
			}
		}
	}
	 class AsyncSearchSOS extends AsyncTask<Integer, Integer, String>
	  {
			@Override
	    	protected String doInBackground(Integer... params) 
	    	{
				sosQueryForJiMiDAL.sosQueryForJiMi(context,deviceIDInt);
				return sosQueryForJiMiDAL.returnStateStr(context);
	    	}
	    	//处理线程后的UI界面    
	        @Override
	        protected void onPostExecute(String resultStr)
	        { 
	        	try 
	        	{
		        	if(resultStr.trim().equals("设备不在线!")||resultStr.trim().equals("DeviceID无效")||resultStr.trim().equals("设备无返回"))
		        	{
		        		Toast.makeText(context,resultStr,5000).show();
		        		mProgressDialogSend.dismiss();	
		        	}
		        	else
		        	{
		        		commandID = resultStr;
		        		new AsyncGetResponse().execute(0);
		        	}
	        	}
	        	catch (Exception e) 
	        	{
					mProgressDialogSend.dismiss();
				}
	        }  
	 }
	 /**
	  * Sends the order chosen by its single parameter: 1 adds number1 to number4, 2 re-sends the
	  * add command with the delete slots number11 to number44, and 3 queries. It records the
	  * matching orderMark in the background for AsyncGetResponse.
	  */
	 class AsyncSendOrder extends AsyncTask<Integer, Integer, String>
	  {
			@Override
	    	protected String doInBackground(Integer... params) 
	    	{
				String result = null;
				if(params[0] ==1){
					orderMark = 1;
					sosNumberAddDAL.sosNumberAdd(context,deviceIDInt, number1,number2,number3,number4);
					result =  sosNumberAddDAL.returnStateStr(context);
				} else if(params[0] ==2) {
					orderMark = 2;
					sosNumberAddDAL.sosNumberAdd(context,deviceIDInt, number11,number22,number33,number44);
					result =  sosNumberAddDAL.returnStateStr(context);
				} else if (params[0] ==3) {
					orderMark = 3;
					sosQueryForJiMiDAL.sosQueryForJiMi(context,deviceIDInt);
					result =  sosQueryForJiMiDAL.returnStateStr(context);
				}				
				// With any other parameter the result stays null, and onPostExecute's trim then
				// throws into the catch, which only dismisses the spinner.
				return result;
	    	}
	    	//处理线程后的UI界面    
	        @Override
	        protected void onPostExecute(String resultStr)
	        { 
	        	try 
	        	{
		        	// Known status strings are shown as a message instead of being treated as a
		        	// command ID. These are the offline, invalid DeviceID, no-return and "Error"
		        	// texts, plus code "1999", which is shown as the order having been stored in
		        	// the send queue.
		        	if(resultStr.trim().equals("设备不在线!")||resultStr.trim().equals("DeviceID无效")||resultStr.trim().equals("设备无返回")||resultStr.trim().equals("Error")||resultStr.trim().equals("1999"))
		        	{
		        		if (resultStr.trim().equals("Error")) {
		        			popoFilterMenu("网络连接超时...",100);
		        			mProgressDialogSend.dismiss();	
		        		} else if (resultStr.trim().equals("1999")) {
							popoFilterMenu("指令已经存入下发队列中",100);
							mProgressDialogSend.dismiss();
						} else {
			        		popoFilterMenu(resultStr,100);
			        		mProgressDialogSend.dismiss();	
		        		}
		        	}
		        	else
		        	{
		        		// Any other text is taken as the command ID used for the reply lookup.
		        		commandID = resultStr;
		        		if("GT350".equals(getIntent().getStringExtra("DeviceType"))){
		        			// 每秒计数一次,由handler在计满后查询返回结果; 先停掉上一次的计时
		        			if (timer != null) timer.cancel();
		        			// inCont restarts at 1 for each send; the first tick runs at once
		        			// because the delay is 0.
		        			inCont = 1;
		        			timer = new Timer();
		        			task = new TimerTask() {
								
								@Override
								public void run() {
									inCont++;
									Message message = new Message();
									message.what = 100;
									handler.sendMessage(message);
								}
							};
							timer.schedule(task, 0, 1000);
		        		}else{
		        			// Non-GT350 devices start polling at once; the reference is kept so
		        			// that onPause can cancel it.
		        			asyncGetResponse = new AsyncGetResponse();
			        		asyncGetResponse.execute(0);
		        		}        		
		        	}
	        	}
	        	catch (Exception e) 
	        	{
					mProgressDialogSend.dismiss();
				}
	        }  
	 }
	 /**
	  * Created on the UI thread, so each tick's message and the lookup it starts run on the main
	  * looper. The message's what value of 100 is not checked.
	  */
	 Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The timer raises inCont from 1 to 30 in 29 ticks, at 0 through 28 seconds, so
				// the lookup starts about 28 seconds after the command ID arrives. Resetting
				// inCont to 1 keeps any queued tick from starting a second lookup.
				if (inCont>=30) {
					timer.cancel();
					task.cancel();
					inCont = 1;
					asyncGetResponse = new AsyncGetResponse();
		    		asyncGetResponse.execute();
				}
				super.handleMessage(msg);
			}
			 
		 };
		/**
		 * Adapter over the data and icon lists for the action list.
		 */
		private class CheckingListAdapter extends BaseAdapter                //继承BaseAdapter重写相关方法
		{
			/**
			 * Row views are cached by position and convertView is ignored, so each row is built
			 * once. Later changes to data or icon do not alter a row that has already been built.
			 */
			private Map<Integer, View> checkingViews = new HashMap<Integer, View>();               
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
			private String itemStr;
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// On a cache miss the row is inflated and filled with the icon and trimmed text at
				// that position, then returned unchanged on later calls.
				View checkingView = checkingViews.get(position);
				if (checkingView == null) {
					checkingView = LayoutInflater.from(NewSetSOSNumberActivity.this).inflate(
							R.layout.orderlistitemview, null);
					ImageView imageView = (ImageView)checkingView.findViewById(R.id.itemImage);                                                                            //设置ListView 的图标
					imageView.setImageResource(icon.get(position));
					TextView nameTxt = (TextView)checkingView.findViewById(R.id.nameTxt);                                //设置ListView 的文字
					itemStr = data.get(position).trim();
					nameTxt.setText(itemStr);
				}
				return checkingView;
			}
		}
}
