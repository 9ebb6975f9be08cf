/*
 * Lets the user switch the movement alarm of the device saved under DeviceID on or off, with a
 * radius when on, and shows the device's reply. The confirm handler copies the radio state and the
 * trimmed radius into fields. AsyncSendOrder reads those fields on a worker thread, so they must
 * be set before execute. It sends them through WeiYiBaoJingDAL and waits for the reply with
 * SetSOSNumberActivity.getResponse, which can poll for about a minute. A non-cancelable progress
 * dialog covers that wait, and onPostExecute replaces it with an alert holding the reply text.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.WeiYiBaoJingDAL;
import com.peltera.NewestGps2014_Baidu_xza.R;

/**
 * 位移报警设置：开或关，开时需要报警半径（指令类型24，与下发指令集的位移报警相同）。
 */
public class SetLocationWarningActivity extends Activity {
	private Context context;
	private int deviceIDInt;
	/**
	 * Holds "1" for on or "0" for off; each confirm click rewrites it before the task starts.
	 */
	private String kaiguanIDInt = "0";
	/**
	 * Holds the trimmed radius text; it is "" when the user left the box blank while switching the
	 * alarm off.
	 */
	private String weiyifanwei = "";
	private ProgressDialog mProgressDialogSend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setlocationwarning);
		context = this;
		// Is -1 when no DeviceID has been stored; the value is sent as it is.
		deviceIDInt = getSharedPreferences("globalvariable", Context.MODE_PRIVATE).getInt("DeviceID", -1);
		TextView tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("位移报警设置");
		tittleCenterTxt.setVisibility(View.VISIBLE);
		ImageView trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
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
		// Can't be cancelled, so it stays until onPostExecute dismisses it.
		mProgressDialogSend.setCancelable(false);
		final RadioButton on = (RadioButton) findViewById(R.id.locationWarningON);
		final EditText radius = (EditText) findViewById(R.id.locationWarningRadius);
		findViewById(R.id.locationWarningConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				kaiguanIDInt = on.isChecked() ? "1" : "0";
				weiyifanwei = radius.getText().toString().trim();
				// Only an "on" request needs a radius, and "off" is sent even with an empty box;
				// for example, "on" with "  " trims to "" and stops here with a toast.
				if (on.isChecked() && weiyifanwei.length() == 0) {
					Toast.makeText(context, "请设置移动报警半径范围！", Toast.LENGTH_SHORT).show();
					return;
				}
				// The value 24 reaches doInBackground as params[0] and is passed to
				// WeiYiBaoJingDAL as the command type.
				new AsyncSendOrder().execute(24);
				mProgressDialogSend.show();
			}
		});
	}

	/** 发送位移报警指令，再取设备回复 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			WeiYiBaoJingDAL weiYiBaoJingDAL = new WeiYiBaoJingDAL();
			weiYiBaoJingDAL.WeiYiBaoJingDAL(context, deviceIDInt, params[0], kaiguanIDInt, "0", weiyifanwei);
			// getResponse turns the send step's result ("Error", a status text or a command ID)
			// into the text shown to the user.
			return SetSOSNumberActivity.getResponse(context, weiYiBaoJingDAL.returnStateStr(context));
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialogSend.dismiss();
			new AlertDialog.Builder(context).setMessage(result).setPositiveButton("确定", null).show();
		}
	}
}
