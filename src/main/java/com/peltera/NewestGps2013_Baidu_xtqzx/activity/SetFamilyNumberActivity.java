/*
 * Sends family-number commands for the stored DeviceID and shows the reply. The set, delete and
 * query buttons share one listener. It reads both number fields into fields, maps the button to a
 * mark and starts AsyncSendOrder. The task calls the DAL for that mark, passes its state string
 * through SetSOSNumberActivity.getResponse and shows the result in a dialog.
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
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.FamilyNumberDeleteDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.FamilyNumberQueryDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.FamilyNumberSetDAL;
import com.peltera.NewestGps2014_Baidu_xza.R;

/**
 * 亲情号码设置：设置、删除（填入的号码）、查询设备的两个亲情号码。
 */
public class SetFamilyNumberActivity extends Activity {
	private Context context;
	/**
	 * Read once in onCreate; it is -1 when no DeviceID is stored.
	 */
	private int deviceIDInt;
	private EditText familynumber1, familynumber2;
	/**
	 * Written on the UI thread at each click and read by the background task.
	 */
	private String number1 = "", number2 = "";
	private ProgressDialog mProgressDialogSend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.familynumberview);
		context = this;
		deviceIDInt = getSharedPreferences("globalvariable", Context.MODE_PRIVATE).getInt("DeviceID", -1);
		TextView tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("亲情号码设置");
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
		// The dialog cannot be cancelled, so the user waits for the reply.
		mProgressDialogSend.setCancelable(false);
		familynumber1 = (EditText) findViewById(R.id.familynumber1);
		familynumber2 = (EditText) findViewById(R.id.familynumber2);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				number1 = familynumber1.getText().toString().trim();
				number2 = familynumber2.getText().toString().trim();
				// The set button maps to 1 and the delete button to 2; any other button, which is
				// query, maps to 3.
				int mark = v.getId() == R.id.familySetBtn ? 1 : v.getId() == R.id.familyDeleteBtn ? 2 : 3;
				// Set and delete need at least one number; the joined text is empty only when both
				// fields are empty. Query needs none.
				if (mark != 3 && (number1 + number2).length() == 0) {
					Toast.makeText(context, "请输入亲情号码！", Toast.LENGTH_SHORT).show();
					return;
				}
				new AsyncSendOrder().execute(mark);
				mProgressDialogSend.show();
			}
		};
		findViewById(R.id.familySetBtn).setOnClickListener(listener);
		findViewById(R.id.familyDeleteBtn).setOnClickListener(listener);
		findViewById(R.id.familyQueryBtn).setOnClickListener(listener);
	}

	/** 发送指令（1 设置，2 删除，3 查询），再取设备回复 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String result = "";
			if (params[0] == 1) {
				FamilyNumberSetDAL familyNumberSetDAL = new FamilyNumberSetDAL();
				familyNumberSetDAL.familyNumberSet(context, deviceIDInt, number1, number2);
				result = familyNumberSetDAL.returnStateStr(context);
			} else if (params[0] == 2) {
				FamilyNumberDeleteDAL familyNumberDeleteDAL = new FamilyNumberDeleteDAL();
				familyNumberDeleteDAL.familyNumberDelete(context, deviceIDInt, number1, number2);
				result = familyNumberDeleteDAL.returnStateStr(context);
			} else {
				FamilyNumberQueryDAL familyNumberQueryDAL = new FamilyNumberQueryDAL();
				familyNumberQueryDAL.familyNumberQuery(context, deviceIDInt);
				result = familyNumberQueryDAL.returnStateStr(context);
			}
			// Every branch passes its DAL state string here, and whatever getResponse returns is
			// shown.
			return SetSOSNumberActivity.getResponse(context, result);
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialogSend.dismiss();
			// The dialog has one button with no listener, so pressing it only closes the dialog.
			new AlertDialog.Builder(context).setMessage(result).setPositiveButton("确定", null).show();
		}
	}
}
