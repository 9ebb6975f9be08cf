/*
 * Shows the about text and the app version, with a back arrow that closes the screen.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.util.ToolClass;
import com.peltera.NewestGps2014_Baidu_xza.R;

/**
 * About the app: its text and version.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android does not allow window features to
		// be requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutlayout);
		((TextView) findViewById(R.id.main_title_textview_center)).setText(R.string.app_about);
		ImageView back = (ImageView) findViewById(R.id.main_title_button_left);
		// The title-bar left button becomes a back arrow that just finishes this screen.
		back.setImageResource(R.drawable.backbaijiantou);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.aboutTxt)).setText(R.string.aboutcontent);
		((TextView) findViewById(R.id.versionTxt)).setText(getString(R.string.version) + ToolClass.getVersionName(this));
	}
}
