/*
 * Lets the user read and write up to three family name and SOS number pairs for the device whose
 * ID is stored under "DeviceID" in the "globalvariable" preferences; a GT300 device gets only two
 * numbers and no names. On the first resume the fields are filled, for a GT300 by
 * AsyncGetDeviceCommandByNewAll and for other devices by a query sent through AsyncSendOrder.
 * AsyncSendOrder sends a query or a set command chosen by orderMark and, unless the reply is a
 * known failure string, hands that reply to AsyncGetResponse. AsyncGetResponse polls for the
 * device's answer, then fills the fields or shows the answer in a popup. One progress dialog
 * covers each chain and is closed at its end or by Back, which also cancels the tasks.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.FamilyNumberQueryForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.FamilyNumberSetForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetDeviceCommandByNewAllDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetResponseDAL;
import com.peltera.NewestGps2014_Baidu_xza.R;

public class JiMiFamilyNumberSettingActivity extends Activity
{
	private Context context;
	private FamilyNumberQueryForJiMiDAL familyNumberQueryForJiMiDAL;
	private FamilyNumberSetForJiMiDAL familyNumberSetForJiMiDAL;
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;
	private GetResponseDAL getResponseDAL;
	private SharedPreferences globalvariablesp;
	private PopupWindow popupWindow;
	private ProgressDialog mProgressDialogSend;
	private TextView textview_title;
	private ImageView button_Back;
	private TextView getFamilynumber,confirmText;
	/**
	 * Chooses both which command AsyncSendOrder sends and how AsyncGetResponse parses the reply,
	 * so it must be set before a task starts: "SOSQueryForJiMi" queries and fills the fields,
	 * "SOSNumberAdd" writes them.
	 */
	private String orderMark = "";
	/**
	 * Replaced in initView by the "DeviceType" intent extra; "GT300" switches to the two-number
	 * layout, the length check and the stored-command lookup.
	 */
	private String deviceType="";
	private TextView name_TextView1,name_TextView2,name_TextView3;
	private TextView sos_TextView1,sos_TextView2,sos_TextView3;
	private EditText sos1,sos2,sos3;
	private EditText name1,name2,name3;
	
	
	private boolean solution = true;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//隐藏头
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimifamilynumbersetting);
		this.context = this;
		this.globalvariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		this.familyNumberSetForJiMiDAL = new FamilyNumberSetForJiMiDAL();
		this.familyNumberQueryForJiMiDAL = new FamilyNumberQueryForJiMiDAL();
		this.getResponseDAL = new GetResponseDAL();
		// Both tasks exist before any click, so the cancel calls in dismissDialog and in the
		// cancel listener have an object to cancel even before the first send.
		this.asyncSendOrder = new AsyncSendOrder();
		this.asyncGetResponse = new AsyncGetResponse();
		
		initView();
		
	
	}
	private void initView()
	{
		this.mProgressDialogSend = new ProgressDialog(this.context);
		this.mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));

		this.mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog does not cancel itself on Back; onKeyListener and onBackPressed close it
		// through dismissDialog instead.
		this.mProgressDialogSend.setCancelable(false);
		this.mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		this.mProgressDialogSend.setOnKeyListener(this.onKeyListener);

		
		
		name_TextView1 = (TextView) this.findViewById(R.id.name_TextView1);
		name_TextView2 = (TextView) this.findViewById(R.id.name_TextView2);
		name_TextView3 = (TextView) this.findViewById(R.id.name_TextView3);
		
		sos_TextView1 = (TextView) this.findViewById(R.id.sos_TextView1);
		sos_TextView2 = (TextView) this.findViewById(R.id.sos_TextView2);
		sos_TextView3 = (TextView) this.findViewById(R.id.sos_TextView3);
		
		sos1 = (EditText) this.findViewById(R.id.sos1);
		sos2 = (EditText) this.findViewById(R.id.sos2);
		sos3 = (EditText) this.findViewById(R.id.sos3);
		
		name1 = (EditText) this.findViewById(R.id.name1);
		name2 = (EditText) this.findViewById(R.id.name2);
		name3 = (EditText) this.findViewById(R.id.name3);

		
		
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		this.getFamilynumber = (TextView) findViewById(R.id.getSOSnumber);
		this.getFamilynumber.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
					// The task object is rebuilt on every click because an AsyncTask can be
					// executed only once.
					orderMark = "SOSQueryForJiMi";
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(0);
					mProgressDialogSend.show();
			}
		});
		
		this.confirmText = (TextView) findViewById(R.id.confirmText);
		this.confirmText.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				orderMark = "SOSNumberAdd";
				if(deviceType.equals("GT300"))
				{
					// Because of the short-circuit, sos2 is checked only if sos1 passes, so at
					// most one warning toast appears; for example "12" in sos1 blocks sending,
					// while an empty field or "110" passes.
					if(isMin3(sos1.getText().toString().trim())&&isMin3(sos2.getText().toString().trim()))
					{
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(0);
						mProgressDialogSend.show();
					}
				}
				else
				{
					// Other device types are sent with no length check.
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(0);
					mProgressDialogSend.show();
				}			
			}
		});

		
		this.button_Back = (ImageView) this.findViewById(R.id.main_title_button_left);
		this.button_Back.setImageResource(R.drawable.backbaijiantou);
		this.button_Back.setVisibility(View.VISIBLE);
		this.button_Back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// Read after the listeners are attached, which is fine because they read deviceType only
		// when clicked.
		deviceType=getIntent().getStringExtra("DeviceType");
		// A GT300 shows only two SOS numbers, no names and no query button; its numbers are loaded
		// in onResume instead.
		if("GT300".equals(deviceType))
		{
			name_TextView1.setVisibility(View.GONE);
			name1.setVisibility(View.GONE);
			name_TextView2.setVisibility(View.GONE);
			name2.setVisibility(View.GONE);
			name_TextView3.setVisibility(View.GONE);
			name3.setVisibility(View.GONE);
			
			sos_TextView3.setVisibility(View.GONE);
			sos3.setVisibility(View.GONE);
			
			getFamilynumber.setVisibility(View.GONE);

		}
	}
	
	/**
	 * Returns false and shows a toast only for a length of 1 or 2 after trimming, so "" and "123"
	 * both return true and "12" returns false.
	 */
	private boolean isMin3(String inputnames)
	{
		boolean b=false;
		if (inputnames.length() < 3 && (!inputnames.equals("")))
		{
			Toast.makeText(this.context, this.context.getString(R.string.please_input_3_20numbers), Toast.LENGTH_SHORT).show();
		}
		else
		{
			b=true;
		}
		return b;
	}
	
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			// Only the key-down half of Back acts, so one press closes the dialog once; returning
			// false leaves the event to the dialog's normal handling.
			if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN))
			{
				dismissDialog();
			}
			return false;
		}
	};
	public void dismissDialog()
	{
		// Skipped while the activity is finishing, and only a visible dialog leads to cancelling
		// the tasks.
		if ((!isFinishing()) && (this.mProgressDialogSend != null))
		{
			if (this.mProgressDialogSend.isShowing())
			{
				this.mProgressDialogSend.dismiss();
				// Cancelling interrupts the polling sleep, which ends the polling loop.
				this.asyncSendOrder.cancel(true);
				this.asyncGetResponse.cancel(true);
			}
		}
	}

	public void onBackPressed()
	{
		// With a send in progress, the first Back stops it and only a second Back leaves the
		// screen.
		if ((this.mProgressDialogSend != null) && (this.mProgressDialogSend.isShowing()))
		{
			dismissDialog();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	/**
	 * Shows titleText in a centred, focusable popup anchored on the title view; the confirm button
	 * closes it. Mark 100, the value every call here passes, hides the cancel button.
	 */
	private void NormalpopoFilterMenu(String titleText, final int mark)
	{
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View PopoView = inflater.inflate(R.layout.dialog_nomal, null, true);
		TextView titleTxt = (TextView) PopoView.findViewById(R.id.dialog_title);
		Button confirm = (Button) PopoView.findViewById(R.id.confirm);
		Button cancle = (Button) PopoView.findViewById(R.id.cancle);
		if (mark == 100)
		{
			cancle.setVisibility(View.GONE);
		}
		titleTxt.setText(titleText);
		confirm.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{		
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(PopoView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	
	@Override
	protected void onResume()
	{
		// solution is cleared after the first query, so a later resume keeps what was typed and not
		// yet sent.
		if (this.solution)
		{
			this.solution = false;
			if(this.deviceType.equals("GT300"))
			{
				this.asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
				// A GT300 reads the last stored command instead of querying the device, and the
				// dialog stays up until that task's onPostExecute.
				this.asyncGetDeviceCommandByNewAll.execute(new Integer[0]);
				this.mProgressDialogSend.show();
			}
			else
			{
				this.orderMark = "SOSQueryForJiMi";
				this.asyncSendOrder = new AsyncSendOrder();
				this.asyncSendOrder.execute(0);
				this.mProgressDialogSend.show();
			}
		}
		super.onResume();
	}
	
	private AsyncGetDeviceCommandByNewAll asyncGetDeviceCommandByNewAll;
	
	class AsyncGetDeviceCommandByNewAll extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Integer... params)
		{
			getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
			if(deviceType.equals("GT300"))
			{
				// The last argument is the command code passed to the lookup; a GT300 gets 66 and
				// other types get 19.
				getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context, globalvariablesp.getInt("DeviceID",
						-1), 66);
			}
			else
			{
				getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context, globalvariablesp.getInt("DeviceID",
						-1), 19);
			}
			return getDeviceCommandByNewAllDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// Only a state of 100 leads to parsing; any other state just closes the dialog.
			if (result == 100)
			{
				String ContentString = getDeviceCommandByNewAllDAL.returnDeviceCommandBy306DInfo();
				
				// The stored content is comma separated, with the first two parts taken as the
				// numbers, so "111,222" puts 111 in sos1 and 222 in sos2. With a single part, sos1
				// is still set and the index error on strings[1] is swallowed.
				String[] strings=ContentString.split(",");
				if(deviceType.equals("GT300"))
				{
					try
					{
						sos1.setText(strings[0]);
						sos2.setText(strings[1]);
					}
					catch (Exception e)
					{
					}
					
				}
			}
			mProgressDialogSend.dismiss();
		}
	}
	
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	
	class AsyncGetResponse extends AsyncTask<String, Integer, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			String resultStr = "";

			// 最多轮询12次，每次间隔5秒
			for (int i = 1; i <= 12; i++)
			{
				// A new DAL is created on each pass, and the string returned by AsyncSendOrder is
				// passed on as the request argument on every pass.
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);

				// An empty string means no answer yet. With no answer the loop sleeps after each
				// of the 12 attempts, waiting about 60 seconds in total.
				resultStr = getResponseDAL.returnStateStr(context);

				if (resultStr.trim().equals("Error"))
				{
					// The timeout text replaces "Error" so that onPostExecute can tell it apart
					// from a device answer and show it as a popup.
					resultStr = "网络连接超时....";
					break;
				}

				// 设备已返回数据
				if (resultStr.trim().length() > 0)
				{
					break;
				}

				try
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					break;// 任务已取消
				}
			}
			return resultStr;
		}

		@Override
		protected void onPostExecute(String resultStr)
		{
			try
			{
				// AsyncTask skips onPostExecute for a cancelled task, so Back during polling shows
				// none of these messages.
				if (resultStr.trim().length() > 0)
				{
					if (orderMark.equals("SOSQueryForJiMi") && (!resultStr.equals("网络连接超时....")))
					{
						if("GT300".equals(getIntent().getStringExtra("DeviceType")))
						{
							// A GT300 answer is space separated tokens with the number after a
							// colon; "A:111 B:222" fills sos1 with 111 and sos2 with 222. Each
							// token has its own try, so a missing second token still keeps the
							// first number.
							String[] auth=resultStr.split(" ");
							try
							{
								String[] au=auth[0].split(":");
								sos1.setText(au[1].trim());
							}
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							
							try
							{
								String[] au=auth[1].split(":");
								sos2.setText(au[1].trim());
							}
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
						else
						{
							// Other devices answer with semicolon-separated "name,number" groups,
							// so "Ann,111;Bob,222" fills slots one and two. The missing third
							// group throws inside its own try, leaving name3 and sos3 unchanged.
							String[] strings=resultStr.split(";");
							try
							{
								String[] nums=strings[0].split(",");
								name1.setText(nums[0]);
								sos1.setText(nums[1]);
							}
							catch (Exception e)
							{
								
							}
							try
							{
								String[] nums=strings[1].split(",");
								name2.setText(nums[0]);
								sos2.setText(nums[1]);
							}
							catch (Exception e)
							{
								
							}
							try
							{
								String[] nums=strings[2].split(",");
								name3.setText(nums[0]);
								sos3.setText(nums[1]);
							}
							catch (Exception e)
							{
								
							}
						}	
						// Shown whenever a query answer arrived, even if none of the parsing above
						// succeeded.
						Toast.makeText(context,  "获取亲情号码成功....", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// A reply to the set command, or the timeout text, is shown as it is.
						NormalpopoFilterMenu(resultStr, 100);
					}
					mProgressDialogSend.dismiss();
				}
				else
				{
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			}
			catch (Exception e)
			{
				mProgressDialogSend.dismiss();
				e.printStackTrace();
			}
		}
	}
	
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params)
		{
			String resultStr = "";
			// Runs on the background thread; for "SOSNumberAdd" it reads all six fields after
			// trimming, including hidden ones that the GT300 layout never shows.
			if (orderMark.equals("SOSQueryForJiMi"))
			{
				familyNumberQueryForJiMiDAL = new FamilyNumberQueryForJiMiDAL();
				familyNumberQueryForJiMiDAL.familyNumberQueryForJiMi(context, globalvariablesp.getInt("DeviceID", -1));
				resultStr = familyNumberQueryForJiMiDAL.returnStateStr(context);
			}
			else if(orderMark.equals("SOSNumberAdd"))
			{
				familyNumberSetForJiMiDAL = new FamilyNumberSetForJiMiDAL();
				familyNumberSetForJiMiDAL.familyNumberSetForJiMi(context, globalvariablesp.getInt("DeviceID", -1),name1.getText().toString().trim(),sos1.getText().toString().trim(),name2.getText().toString().trim(),sos2.getText().toString().trim(),name3.getText().toString().trim(),sos3.getText().toString().trim());
				resultStr = familyNumberSetForJiMiDAL.returnStateStr(context);
			}
			return resultStr;
		}

		@Override
		protected void onPostExecute(String resultStr)
		{
			try
			{
				// These four replies end the chain at once; any other reply, even an empty one,
				// starts polling.
				if (resultStr.trim().equals("设备不在线!") || resultStr.trim().equals("DeviceID无效") || (resultStr.trim().equals("设备无返回")) || (resultStr.trim().equals("Error")))
				{
						if (resultStr.trim().equals("Error"))
						{
							// "Error" is shown as a network timeout message rather than as the raw
							// text.
							NormalpopoFilterMenu("网络连接超时...", 100);
							mProgressDialogSend.dismiss();
						}
						else
						{
							NormalpopoFilterMenu(resultStr, 100);
							mProgressDialogSend.dismiss();
					}
				}
				else
				{
						asyncGetResponse = new AsyncGetResponse();
						// The progress dialog stays open here and is closed by AsyncGetResponse
						// when polling ends.
						asyncGetResponse.execute(resultStr);
				}
			}
			catch (Exception e)
			{
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
}
