/*
 * Shows a 24-hour TimePicker in a dialog and hands the chosen time back through a callback.
 * showTimeDialog inflates the layout, wires the confirm and cancel buttons, and shows the dialog.
 * Only confirm calls the listener, passing the zero-padded time and the caller's tag unchanged;
 * cancel just dismisses.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.peltera.NewestGps2014_Baidu_xza.R;

import java.util.Locale;

/**
 * 时间选择对话框：选择时、分（24小时制），确定后把 "HH:mm" 和 whichChoose 交给监听者。
 */
public class ShowTimeDialog {
	private Context context;

	public ShowTimeDialog(Context context) {
		this.context = context;
	}

	/**
	 * 显示时间选择对话框
	 * 
	 * @param whichChoose 调用方的标记，原样传回
	 * @param listener 确定时回调
	 */
	public void showTimeDialog(final String whichChoose,
			final GetTimeDialogValueListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.time_dialog, null);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_dialog_picker);
		timePicker.setIs24HourView(true);
		Button confirm = (Button) view.findViewById(R.id.time_dialog_confirm);
		Button cancel = (Button) view.findViewById(R.id.time_dialog_cancel);

		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.time_dialog_title);
		dialog.setContentView(view);

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清除焦点，使手动输入的数字生效
				timePicker.clearFocus();
				// Locale.US keeps ASCII digits whatever the phone's language; for example, 9 hours
				// 5 minutes becomes "09:05".
				String timeValue = String.format(Locale.US, "%02d:%02d",
						timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				// Dismissed before the callback, so the dialog is already closed even if the
				// listener throws.
				dialog.dismiss();
				listener.onGetTimeDialogValue(timeValue, whichChoose);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 时间选择结果的回调
	 */
	public interface GetTimeDialogValueListener {
		void onGetTimeDialogValue(String timeValue, String whichChoose);
	}
}
