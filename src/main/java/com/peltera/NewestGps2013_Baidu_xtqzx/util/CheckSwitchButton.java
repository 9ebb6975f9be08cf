package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch used from layouts; its look comes from the layout's background.
 */
public class CheckSwitchButton extends CompoundButton {
	/**
	 * Layout inflation uses this two-argument form; no other constructor exists.
	 */
	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
