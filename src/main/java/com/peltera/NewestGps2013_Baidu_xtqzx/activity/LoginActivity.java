/*
 * A login screen: it checks that both fields are filled and runs Login2DAL in an AsyncTask with
 * type 1 when the IMEI radio is checked and 0 otherwise. The progress dialog's cancel cancels that
 * task. On state 0, the login type Login2DAL reports decides which ids and names go into
 * globalvariable. The remembered account goes into MY_GPS_UserInfo, LoginSuccess is set, and
 * MainTabhostActivity replaces this screen. The settings and registration buttons open their
 * screens, and a registration result fills the fields.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.Login2DAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2014_Baidu_xza.R;

/**
 * Logs in with an account or a device IMEI (loginType 0 or 1), stores the login as ShowActivity
 * does and opens MainTabhostActivity.
 */
public class LoginActivity extends Activity {
	private EditText accountEdit;
	private EditText passwordEdit;
	private RadioButton imeiRadio;
	private CheckBox rememberCheck;
	private CheckBox autoLoginCheck;
	private ProgressDialog mProgressDialogSend;
	private AsyncLogin asyncLogin;
	private Login2DAL login2dal;
	private SharedPreferences globalvariablesp;
	private SharedPreferences sp;
	/**
	 * Holds userAccount, userPassword_Account, isSave and isAuto across launches.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginlayout);
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		accountEdit = (EditText) findViewById(R.id.login_account);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		imeiRadio = (RadioButton) findViewById(R.id.loginByNumberIMEI);
		rememberCheck = (CheckBox) findViewById(R.id.login_remember_imageview);
		autoLoginCheck = (CheckBox) findViewById(R.id.login_autologin_imageview);
		// The fields are filled only when the last successful login had the remember box checked.
		// The auto-login box is restored on its own.
		if (sp.getBoolean("isSave", false)) {
			accountEdit.setText(sp.getString("userAccount", ""));
			passwordEdit.setText(sp.getString("userPassword_Account", ""));
			rememberCheck.setChecked(true);
		}
		autoLoginCheck.setChecked(sp.getBoolean("isAuto", false));
		mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage(getResources().getText(R.string.app_dialog_logining));
		// Cancelling the dialog cancels the running task. asyncLogin is assigned before the dialog
		// is shown, so it is set whenever the dialog can be cancelled.
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncLogin.cancel(true);
			}
		});
		((Button) findViewById(R.id.login_btn_login)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (accountEdit.getText().toString().trim().length() == 0
						|| passwordEdit.getText().toString().trim().length() == 0) {
					// The empty-field message depends on whether IMEI login is selected.
					Toast.makeText(LoginActivity.this, imeiRadio.isChecked() ? R.string.warming_imei_carnumber_password_null
							: R.string.warming_account_password_null, Toast.LENGTH_SHORT).show();
					return;
				}
				asyncLogin = new AsyncLogin();
				// 1 is sent when the IMEI radio is checked, otherwise 0, as the login type for
				// Login2DAL.
				asyncLogin.execute(imeiRadio.isChecked() ? 1 : 0);
				mProgressDialogSend.show();
			}
		});
		((Button) findViewById(R.id.login_btn_setting)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, SettingActivity.class));
			}
		});
		((Button) findViewById(R.id.Registration)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(LoginActivity.this, RegistrationActivity.class), 0);
			}
		});
	}

	/** A registration fills in the new account. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The registration screen returns UserName and Password extras. Account login is then
			// selected.
			accountEdit.setText(data.getStringExtra("UserName"));
			passwordEdit.setText(data.getStringExtra("Password"));
			((RadioButton) findViewById(R.id.loginByAccount)).setChecked(true);
		}
	}

	class AsyncLogin extends AsyncTask<Integer, Integer, Integer> {
		private String account;
		private String password;

		@Override
		protected void onPreExecute() {
			// The inputs are read on the UI thread before the background work, because
			// doInBackground must not touch views.
			account = accountEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			login2dal = new Login2DAL();
			login2dal.getLoginData(LoginActivity.this, account, password, params[0]);
			return login2dal.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			mProgressDialogSend.dismiss();
			if (state == 0) {
				// The branch follows the type reported by Login2DAL, not the radio button.
				int LoginType = login2dal.returnLoginType();
				if (LoginType == 0) {
					UserInfoModel userInfo = login2dal.returnUserModel();
					// An account login stores UserID, LoginType, TimeZone and Password.
					globalvariablesp.edit().putInt("UserID", userInfo.userID).putInt("LoginType", LoginType)
							.putString("TimeZone", userInfo.timeZone).putString("Password", password).commit();
				} else if (LoginType == 1) {
					DeviceInfoModel deviceInfo = login2dal.returnDeviceModel();
					// A device login stores DeviceID, LoginType, TimeZone, DeviceName and
					// Password, plus the typed account as Imei.
					globalvariablesp.edit().putInt("DeviceID", deviceInfo.deviceID).putInt("LoginType", LoginType)
							.putString("TimeZone", deviceInfo.timeZone).putString("DeviceName", deviceInfo.deviceName)
							.putString("Password", password).putString("Imei", account).commit();
				}
				// The account and password are always written; isSave decides whether onCreate
				// fills them in next time.
				sp.edit().putString("userAccount", account).putString("userPassword_Account", password)
						.putBoolean("isSave", rememberCheck.isChecked()).putBoolean("isAuto", autoLoginCheck.isChecked()).commit();
				globalvariablesp.edit().putBoolean("LoginSuccess", true).commit();
				startActivity(new Intent(LoginActivity.this, MainTabhostActivity.class));
				// Finishing here keeps Back from returning to the login screen.
				finish();
			} else if (state == 100) {
				Toast.makeText(LoginActivity.this, "网络连接超时...", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoginActivity.this, new CaseData().returnStr(LoginActivity.this, "state", state),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
