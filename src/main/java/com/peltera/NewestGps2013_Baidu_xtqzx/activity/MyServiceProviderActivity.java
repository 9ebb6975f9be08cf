/*
 * Loads and shows the service provider of the current login. onCreate shows a progress dialog and
 * starts an AsyncTask at once. The task chooses DeviceID or UserID by LoginType and calls
 * GetParentUserDAL. On state 0 the model fills four text views; otherwise a fixed message is
 * shown.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetParentUserDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.GetParentUserModel;
import com.peltera.NewestGps2014_Baidu_xza.R;

/**
 * Shows the service provider (the parent user) of the logged-in account or device.
 */
public class MyServiceProviderActivity extends Activity {
	/**
	 * Kept as a field so onPostExecute can read the model that the background call fetched.
	 */
	private GetParentUserDAL getParentUserDAL;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myserviceprovider);
		((TextView) findViewById(R.id.main_title_textview_center)).setText(R.string.myserviceprovider_Title);
		ImageView back = (ImageView) findViewById(R.id.main_title_button_left);
		back.setImageResource(R.drawable.backbaijiantou);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.app_dialog_getdata));
		// The request starts as soon as the screen opens; the dialog stays up until onPostExecute.
		progressDialog.show();
		new AsyncGetParentUser().execute();
	}

	class AsyncGetParentUser extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			SharedPreferences globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
			// The same id choice as a password change: LoginType 1 uses DeviceID, and anything
			// else uses UserID, defaulting to 0.
			int loginType = globalvariablesp.getInt("LoginType", 0);
			getParentUserDAL = new GetParentUserDAL();
			getParentUserDAL.getGetParentUserDAL(MyServiceProviderActivity.this,
					globalvariablesp.getInt(loginType == 1 ? "DeviceID" : "UserID", 0), loginType);
			return getParentUserDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			progressDialog.dismiss();
			// The contact line shows the model's FirstName, and the other three lines show
			// UserName, CellPhone and Address.
			if (state == 0) {
				GetParentUserModel provider = getParentUserDAL.returnGetParentUserModel();
				((TextView) findViewById(R.id.ServiceproviderText)).setText(provider.UserName);
				((TextView) findViewById(R.id.ServiceproviderContact)).setText(provider.FirstName);
				((TextView) findViewById(R.id.ServiceproviderPhone)).setText(provider.CellPhone);
				((TextView) findViewById(R.id.ServiceproviderAddress)).setText(provider.Address);
			} else {
				// State 100 gets one fixed message, and any other non-zero state gets another.
				Toast.makeText(MyServiceProviderActivity.this, state == 100 ? "网络连接超时..." : "没有服务商信息",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
