/*
 * Changes the password of the current login. The user types the old password, the new one and a
 * confirmation. After local checks, an AsyncTask calls ChangePasswordDAL in the background, using
 * the device or user id chosen by the stored LoginType. On state 0 the new password is written to
 * both preference files and the screen closes; otherwise a message picked by the state is shown.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.ChangePasswordDAL;
import com.peltera.NewestGps2014_Baidu_xza.R;

/**
 * Changes the password of the logged-in account or device; on success the stored passwords follow.
 */
public class ChangePasswordActivity extends Activity {
	private EditText oldEdit, newEdit, confirmEdit;
	private ProgressDialog progressDialog;
	/**
	 * The globalvariable preferences, where the login stores LoginType, the ids and Password.
	 */
	private SharedPreferences globalvariablesp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepasswordlayout);
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		((TextView) findViewById(R.id.main_title_textview_center)).setText(R.string.app_changepassword);
		ImageView back = (ImageView) findViewById(R.id.main_title_button_left);
		back.setImageResource(R.drawable.backbaijiantou);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		oldEdit = (EditText) findViewById(R.id.password_old_edittext);
		newEdit = (EditText) findViewById(R.id.password_new_edittext);
		confirmEdit = (EditText) findViewById(R.id.password_confirm_edittext);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.app_dialog_sending));
		findViewById(R.id.changepassword_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String oldPass = oldEdit.getText().toString().trim();
				String newPass = newEdit.getText().toString().trim();
				// All three fields must be non-empty after trimming.
				if (oldPass.length() == 0 || newPass.length() == 0 || confirmEdit.getText().toString().trim().length() == 0) {
					Toast.makeText(ChangePasswordActivity.this, R.string.warming_change_password_null, Toast.LENGTH_SHORT).show();
				} else if (!newPass.equals(confirmEdit.getText().toString().trim())) {
					Toast.makeText(ChangePasswordActivity.this, R.string.password_Inconsistent, Toast.LENGTH_SHORT).show();
				} else if (newPass.equals(oldPass)) {
					Toast.makeText(ChangePasswordActivity.this, R.string.warming_change_password_equal, Toast.LENGTH_SHORT).show();
				} else {
					progressDialog.show();
					// The old and new passwords travel as params[0] and params[1].
					new AsyncChangePassword().execute(oldPass, newPass);
				}
			}
		});
	}

	class AsyncChangePassword extends AsyncTask<String, Integer, Integer> {
		/**
		 * Kept so onPostExecute can store the new password if the change succeeds.
		 */
		private String newPass;

		@Override
		protected Integer doInBackground(String... params) {
			newPass = params[1];
			// LoginType 1 sends DeviceID, and any other value sends UserID. A missing type or id
			// reads as 0.
			int loginType = globalvariablesp.getInt("LoginType", 0);
			ChangePasswordDAL changePasswordDAL = new ChangePasswordDAL();
			changePasswordDAL.getChangePasswordData(ChangePasswordActivity.this,
					globalvariablesp.getInt(loginType == 1 ? "DeviceID" : "UserID", 0), loginType, params[0], newPass);
			return changePasswordDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			// The dialog is dismissed first, whatever the outcome.
			progressDialog.dismiss();
			if (state == 0) {
				// Both the session password and the remembered login password (MY_GPS_UserInfo)
				// are updated, so a saved login later fills in the new one.
				globalvariablesp.edit().putString("Password", newPass).commit();
				getSharedPreferences("MY_GPS_UserInfo", MODE_PRIVATE).edit().putString("userPassword_Account", newPass).commit();
				Toast.makeText(ChangePasswordActivity.this, R.string.warming_change_password_sucess, Toast.LENGTH_SHORT).show();
				finish();
			} else if (state == 1002) {
				Toast.makeText(ChangePasswordActivity.this, R.string.password_OldPwdErr, Toast.LENGTH_SHORT).show();
			} else if (state == 1001) {
				Toast.makeText(ChangePasswordActivity.this, R.string.password_UserNotExists, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ChangePasswordActivity.this, R.string.warming_change_password_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
