/*
 * Offers three SOS-number commands for the device stored under DeviceID: add, delete and query,
 * with list positions 0, 1 and 2 mapped to command marks 1, 2 and 3. The add and delete dialogs
 * fill number1 to number4, then send starts AsyncSendOrder, which reads those fields on a worker
 * thread. It calls the matching DAL and passes the DAL's result to getResponse. The reply is shown
 * in a popup over the title view. getResponse is static and package-visible, so
 * SetLocationWarningActivity waits for replies the same way.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SOSNumberDelDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.SOSQueryDAL;
import com.peltera.NewestGps2014_Baidu_xza.R;

/**
 * SOS号码设置：添加、删除、查询设备的SOS号码，设备的回复显示在弹出框里。
 */
public class SetSOSNumberActivity extends Activity {
	/**
	 * The array order sets the meaning of each position in onItemClick; reordering it changes
	 * which command a row sends.
	 */
	private static String[] listText = {"添加SOS号码","删除SOS号码","查询SOS号码"};
	private Context context;
	private SharedPreferences globalvariablesp;
	private int deviceIDInt;
	private ImageView trackingBackBtn;
	private TextView tittleCenterTxt;
	private ListView checkingListView;
	private ProgressDialog mProgressDialogSend;
	private PopupWindow popupWindow;
	/**
	 * These fields are shared by both dialogs and the task: add stores typed phone numbers, delete
	 * stores slot labels "1" to "4" or "", and the task sends whichever values were written last.
	 */
	private String number1 = "",number2 = "",number3 = "",number4 = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersetview);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// Is -1 when no device has been chosen; it is passed to the DALs unchanged.
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("SOS号码设置");
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		trackingBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		// Can't be cancelled, so the user waits until onPostExecute, which can take up to about a
		// minute of polling.
		mProgressDialogSend.setCancelable(false);
		checkingListView = (ListView) findViewById(R.id.checkingListView);
		checkingListView.setAdapter(new ArrayAdapter<String>(this, R.layout.orderlistitemview, R.id.nameTxt, listText));
		checkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					AlertDialogAddSOSNumber();
				} else if (position == 1) {
					AlertDialogDelectSOSNumber();
				} else if (position == 2) {
					new AlertDialog.Builder(context).setTitle("您确定要发送查询SOS号码指令吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The query sends straight from the confirm button; mark 3
									// never reads number1 to number4.
									send(3);
								}
							}).setNegativeButton("取消", null).show();
				}
			}
		});
	}

	/** 输入最多四个号码，至少一个 */
	private void AlertDialogAddSOSNumber() {
		View view = View.inflate(this, R.layout.addsosnumber, null);
		final EditText[] edits = {(EditText) view.findViewById(R.id.sosnumber1), (EditText) view.findViewById(R.id.sosnumber2),
				(EditText) view.findViewById(R.id.sosnumber3), (EditText) view.findViewById(R.id.sosnumber4)};
		new AlertDialog.Builder(this).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Empty boxes stay "" and are sent that way; for example, filling only box two
				// with 123 gives "", "123", "", "".
				number1 = edits[0].getText().toString().trim();
				number2 = edits[1].getText().toString().trim();
				number3 = edits[2].getText().toString().trim();
				number4 = edits[3].getText().toString().trim();
				// The joined string is empty only when all four trimmed boxes are empty, and then
				// nothing is sent.
				if ((number1 + number2 + number3 + number4).length() == 0) {
					Toast.makeText(context, "请输入您所要设置的SOS号码！", Toast.LENGTH_SHORT).show();
				} else {
					send(1);
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/** 勾选要删除的号码位置（"1".."4"） */
	private void AlertDialogDelectSOSNumber() {
		View view = View.inflate(this, R.layout.delectsosnumber, null);
		final CheckBox[] boxes = {(CheckBox) view.findViewById(R.id.sosnumber1), (CheckBox) view.findViewById(R.id.sosnumber2),
				(CheckBox) view.findViewById(R.id.sosnumber3), (CheckBox) view.findViewById(R.id.sosnumber4)};
		new AlertDialog.Builder(this).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Checking boxes 2 and 4 gives "", "2", "", "4", so each field holds its own slot
				// label or nothing.
				number1 = boxes[0].isChecked() ? "1" : "";
				number2 = boxes[1].isChecked() ? "2" : "";
				number3 = boxes[2].isChecked() ? "3" : "";
				number4 = boxes[3].isChecked() ? "4" : "";
				if ((number1 + number2 + number3 + number4).length() == 0) {
					Toast.makeText(context, "请选择要删除的SOS号码！", Toast.LENGTH_SHORT).show();
				} else {
					send(2);
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * Starts the task and then shows the progress dialog; both happen on the UI thread.
	 */
	private void send(int mark) {
		new AsyncSendOrder().execute(mark);
		mProgressDialogSend.show();
	}

	/** 显示设备的回复 */
	private void popoFilterMenu(String titleText) {
		View menuView = LayoutInflater.from(this).inflate(R.layout.sosnumberview, null, true);
		((TextView) menuView.findViewById(R.id.dialog_title)).setText(titleText);
		// Hides the layout's four number rows and the cancel button, so only the title (which
		// holds the reply) and confirm remain.
		menuView.findViewById(R.id.sosnumber1).setVisibility(View.GONE);
		menuView.findViewById(R.id.sosnumber2).setVisibility(View.GONE);
		menuView.findViewById(R.id.sosnumber3).setVisibility(View.GONE);
		menuView.findViewById(R.id.sosnumber4).setVisibility(View.GONE);
		menuView.findViewById(R.id.cancle).setVisibility(View.GONE);
		menuView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Kept in a field so the confirm listener can dismiss it; the final true makes the popup
		// focusable.
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation((View) findViewById(R.id.checkingTittle), Gravity.CENTER, 0, 0);
	}

	/** 发送指令（1 添加，2 删除，3 查询），再按指令ID取设备回复（12次，每次间隔5秒） */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String result = "";
			// Any other mark leaves result as "" and still goes through getResponse.
			if (params[0] == 1) {
				SOSNumberAddDAL sosNumberAddDAL = new SOSNumberAddDAL();
				sosNumberAddDAL.sosNumberAdd(context, deviceIDInt, number1, number2, number3, number4);
				result = sosNumberAddDAL.returnStateStr(context);
			} else if (params[0] == 2) {
				SOSNumberDelDAL sosNumberDelDAL = new SOSNumberDelDAL();
				sosNumberDelDAL.sosNumberDel(context, deviceIDInt, number1, number2, number3, number4);
				result = sosNumberDelDAL.returnStateStr(context);
			} else if (params[0] == 3) {
				SOSQueryDAL sosQueryDAL = new SOSQueryDAL();
				sosQueryDAL.sosQuery(context, deviceIDInt);
				result = sosQueryDAL.returnStateStr(context);
			}
			return getResponse(context, result);
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialogSend.dismiss();
			// Runs on the UI thread, which popoFilterMenu needs in order to show the popup.
			popoFilterMenu(result);
		}
	}

	/**
	 * 指令ID的回复：最多取12次，每次间隔5秒；"Error" 为网络超时，平台的错误文字原样返回，
	 * 一直无回复时为 nodevicereturn。
	 */
	static String getResponse(Context context, String commandID) {
		// An "Error" from the send step ends here, with no polling.
		if (commandID.trim().equals("Error")) {
			return "网络连接超时...";
		}
		// DALs such as MoneyQueryDAL have already turned codes 1001, 1002 and 2001 into these
		// status texts in returnStateStr, so these are final replies rather than command IDs and
		// are returned without polling.
		if (commandID.equals(context.getString(R.string.geoFence_status_1001)) || commandID.equals(context.getString(R.string.geoFence_status_1002))
				|| commandID.equals(context.getString(R.string.geoFence_status_2001))) {
			return commandID;
		}
		GetResponseDAL getResponseDAL = new GetResponseDAL();
		// Each pass asks GetResponseDAL once, and a blank reply sleeps 5 s, so 12 blank replies
		// cost 12 × 5 = 60 s plus request time before giving up.
		for (int i = 1; i <= 12; i++) {
			getResponseDAL.getResponse(context, commandID);
			String reply = getResponseDAL.returnStateStr(context);
			if (reply.trim().equals("Error")) {
				return "网络连接超时...";
			}
			// Trimming is used only for the test; a non-blank reply is returned untrimmed.
			if (reply.trim().length() > 0) {
				return reply;
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// An interrupted wait ends polling with "" instead of the no-reply text.
				return "";
			}
		}
		// Reached only after all 12 passes got a blank reply.
		return context.getString(R.string.nodevicereturn);
	}
}
