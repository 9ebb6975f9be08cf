/*
 * Shows a centred popup for choosing a time range for device history, then stores the chosen start
 * and end strings in the "globalvariable" shared preferences under StartTimeStr and EndTimeStr and
 * notifies a listener. showTimeChose inflates the layout, and initView fills today's range and
 * wires the radio buttons, the two time rows and the Confirm and Cancel buttons. The radio buttons
 * either fill preset day ranges or make the two rows clickable. Tapping a row opens a second,
 * full-screen popup of five wheels (year, month, day, hour, minute) that writes its pick into the
 * row's text and the matching field. Confirm checks a custom range and saves it, or saves the
 * preset range.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_xtqzx.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2013_Baidu_xtqzx.WheelView.WheelView;
import com.peltera.NewestGps2014_Baidu_xza.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeviceHistoryTimeChose {

	/**
	 * Used to inflate layouts, read resources and preferences, and show toasts.
	 */
	private Context mContext;
	/**
	 * Anchor view for the full-screen wheel popup; the range popup is anchored on the view passed
	 * to showTimeChose instead.
	 */
	private View mRelativeLayout;
	private RadioGroup timePickerRadioGroup;
	private RadioButton timePickerRadioBtn_Today, timePickerRadioBtn_Yesterday, timePickerRadioBtn_before_Yesday, timePickerRadioBtn_SelfDefined;
	private PopupWindow devicePopWindow;
	private Button Confirm, Cancle;
	private TextView startTimeText, endTimeText;
	private LinearLayout startTimeLinearLayout, endTimeLinearLayout;
	private SharedPreferences globalvariablesp;
	/**
	 * Current range as "yyyy-MM-dd H:mm"-style text; presets write "0:00" and "23:59", wheel picks
	 * write whatever the wheel strings hold.
	 */
	private String startTimeStr, endTimeStr;
	/**
	 * Set on each showTimeChose call; null-checked before every callback.
	 */
	private OnGetChoseTimeValueListener mOnGetChoseTimeValueListener;

	public DeviceHistoryTimeChose(Context context, View relativeLayout) {
		mContext = context;
		mRelativeLayout = relativeLayout;
	}

	// 时间选择
	private WheelView timePicker_Year = null, timePicker_Month = null, timePicker_Day = null, timePicker_Hour = null, timePicker_Min = null;
	private String[] year, month, day, hour, mins;// 滚轮数组

	private PopupWindow popupWindow;// 弹出框
	private Button popWinComfirmBtn, popWinCancelBtn;
	private View timePickView;

	/**
	 * Passed to popoFilterTimePicker so its confirm handler knows which row and field to update.
	 */
	private final int STARTTIME = 0;// 选择STARTTIME标志
	private final int ENDTIME = 1;// 选择ENDTIME标志

	/**
	 * Runs once per showTimeChose on a freshly inflated view, so all view fields, the wheels and
	 * the default range are rebuilt on every opening.
	 */
	private void initView(View view) {

		globalvariablesp = mContext.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		startTimeStr = formatter.format(curDate) + " 0:00";
		endTimeStr = formatter.format(curDate) + " 23:59";

		// Must run before any row click, because popoFilterTimePicker uses the wheel views and
		// buttons created here.
		initiWheelView();
		
		timePickerRadioGroup = (RadioGroup) view
				.findViewById(R.id.deviceHistoryTimePicker_RadioGroup);
		timePickerRadioBtn_Today = (RadioButton) view
				.findViewById(R.id.deviceHistoryTimePicker_Today);
		timePickerRadioBtn_Yesterday = (RadioButton) view
				.findViewById(R.id.deviceHistoryTimePicker_Yesterday);
		timePickerRadioBtn_before_Yesday = (RadioButton) view
				.findViewById(R.id.deviceHistoryTimePicker_The_day_before_yesterday);
		timePickerRadioBtn_SelfDefined = (RadioButton) view
				.findViewById(R.id.deviceHistoryTimePicker_SelfDefined);

		startTimeLinearLayout = (LinearLayout) view
				.findViewById(R.id.startTimeLinear);
		endTimeLinearLayout = (LinearLayout) view
				.findViewById(R.id.endTimeLinear);
		startTimeText = (TextView) view.findViewById(R.id.startTime_text);
		endTimeText = (TextView) view.findViewById(R.id.EndTime_text);

		// The onClickListener field is set by its initializer when the object is built, so it is
		// already non-null here.
		startTimeLinearLayout.setOnClickListener(onClickListener);
		endTimeLinearLayout.setOnClickListener(onClickListener);

		// Rows start unclickable; only the self-defined option enables them.
		setTimeState(false);

		Confirm = (Button) view.findViewById(R.id.confirm);
		Cancle = (Button) view.findViewById(R.id.cancle);
		timePickerRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each preset fills the whole day of its date: today, or today minus one
						// or two days through Calendar.add, which rolls over month and year
						// boundaries.
						if (checkedId == timePickerRadioBtn_Today.getId()) {
							setTimeState(false);
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd");
							Date curDate = new Date(System.currentTimeMillis());
							startTimeStr = formatter.format(curDate) + " 0:00";
							endTimeStr = formatter.format(curDate) + " 23:59";
						} else if (checkedId == timePickerRadioBtn_Yesterday
								.getId()) {
							setTimeState(false);
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd");
							Calendar TimeC = Calendar.getInstance();
							TimeC.add(Calendar.DATE, -1);
							startTimeStr = formatter.format(TimeC.getTime())
									+ " 0:00";
							endTimeStr = formatter.format(TimeC.getTime())
									+ " 23:59";
						} else if (checkedId == timePickerRadioBtn_before_Yesday
								.getId()) {
							setTimeState(false);
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd");
							Calendar TimeC = Calendar.getInstance();
							TimeC.add(Calendar.DATE, -2);
							startTimeStr = formatter.format(TimeC.getTime())
									+ " 0:00";
							endTimeStr = formatter.format(TimeC.getTime())
									+ " 23:59";
						} else if (checkedId == timePickerRadioBtn_SelfDefined
								.getId()) {
							setTimeState(true);
						}
					}
				});

		Confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In custom mode the texts are parsed with "yyyy-MM-dd HH:mm", so the wheel
				// strings must produce that shape.
				if (timePickerRadioBtn_SelfDefined.isChecked()) {

					// Empty text means that row's wheel picker was never confirmed since this
					// popup was built.
					if (startTimeText.getText().toString().equals("")
							|| endTimeText.getText().toString().equals("")) {
						Toast.makeText(mContext, "请选择时间", Toast.LENGTH_SHORT)
								.show();
					} else {
						DateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");
						Date date = null;

						try {
							date = df.parse(startTimeText.getText().toString().trim());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Calendar cal = Calendar.getInstance();
						cal.setTime(date);
						long starttime = cal.getTimeInMillis();

						Date date2 = null;
						try {
							date2 = df.parse(endTimeText.getText().toString()
									.trim());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Calendar cal1 = Calendar.getInstance();
						cal1.setTime(date2);
						long endtime = cal1.getTimeInMillis();
						
						// A range of exactly 86,400,000 ms (24 h) is rejected: 08:00 to 08:00 the
						// next day fails, while 08:00 to 07:59 the next day passes. Equal start
						// and end give 0 and are accepted.
						if ((endtime - starttime) >= (24 * 60 * 60 * 1000)) {
							Toast.makeText(mContext, "选择的天数不能超过1天", Toast.LENGTH_SHORT)
									.show();
						} else if ((endtime - starttime) < 0) {
							Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT)
									.show();
						} else {
							// The values saved are the text views' times that were validated; a
							// preset day checked in between has changed startTimeStr/endTimeStr.
							startTimeStr = startTimeText.getText().toString().trim();
							endTimeStr = endTimeText.getText().toString().trim();
							// commit writes synchronously, so the listener below reads the new
							// values from the preferences.
							globalvariablesp.edit()
									.putString("StartTimeStr", startTimeStr)
									.putString("EndTimeStr", endTimeStr)
									.commit();
							if (mOnGetChoseTimeValueListener != null) {
								mOnGetChoseTimeValueListener.onGetChoseTimeValueListener();
							}
						}
						// This handler never dismisses the popup; only Cancel and dismissPopWindow
						// do.
						Log.i("Test", starttime + "," + endtime);
					}
				} else {
					// Preset mode saves the range the last checked radio button filled, or today's
					// range from initView if none was checked.
					globalvariablesp.edit()
							.putString("StartTimeStr", startTimeStr)
							.putString("EndTimeStr", endTimeStr).commit();
					if (mOnGetChoseTimeValueListener != null) {
						mOnGetChoseTimeValueListener.onGetChoseTimeValueListener();
					}
				}
				Log.i("Test", startTimeStr + "," + endTimeStr);
			}
		});

		Cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				devicePopWindow.dismiss();
			}
		});
	}

	/**
	 * Enabling the rows lets their clicks reach onClickListener; when disabled, taps on them do
	 * nothing.
	 */
	private void setTimeState(Boolean flag) {
		startTimeLinearLayout.setClickable(flag);
		endTimeLinearLayout.setClickable(flag);
	}
	
	/**
	 * Precondition: showTimeChose must have run, since devicePopWindow is only created there.
	 */
	public boolean isShowing(){
		return devicePopWindow.isShowing();
	}
	
	public void dismissPopWindow(){
		devicePopWindow.dismiss();
	}
	
	/**
	 * Inflates the layout, wires it, then shows it centred at 70% of the screen width. A
	 * background drawable and focusability let the popup receive key and touch input.
	 */
	public void showTimeChose(View v,final OnGetChoseTimeValueListener onGetChoseTimeValueListener){
		mOnGetChoseTimeValueListener = onGetChoseTimeValueListener;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.devicehistory_timechose_popwindow, null);
		initView(view);
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		devicePopWindow = new PopupWindow(view,
				(display.getWidth()) * 70 / 100,
				LayoutParams.WRAP_CONTENT, false);
		devicePopWindow.setBackgroundDrawable(new BitmapDrawable());
		devicePopWindow.setFocusable(true);
		devicePopWindow.setOutsideTouchable(false);
		devicePopWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		devicePopWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		devicePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		devicePopWindow.update();
		// Called on any dismissal, whether Cancel, dismissPopWindow or back, so the listener hears
		// of every close, including after a save.
		devicePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if (mOnGetChoseTimeValueListener != null) {
					mOnGetChoseTimeValueListener.onPopWindowDimiss();
				}
			}
		});
	}

	/**
	 * 弹出窗口
	 */
	private void popoFilterTimePicker(final int timeInt) {

		try {
			popupWindow = new PopupWindow(timePickView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popWinComfirmBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 滚轮时间
					String yearStr = year[timePicker_Year.getCurrentItem()];

					String monthStr = month[timePicker_Month.getCurrentItem()];

					String dayStr = day[timePicker_Day.getCurrentItem()];

					String hourStr = hour[timePicker_Hour.getCurrentItem()];

					String minStr = mins[timePicker_Min.getCurrentItem()];

					if (timeInt == STARTTIME) {// 起始时间
						startTimeText.setText(yearStr + "-" + monthStr + "-"
								+ dayStr + " " + hourStr + ":" + minStr);
						startTimeStr = yearStr + "-" + monthStr + "-" + dayStr
								+ " " + hourStr + ":" + minStr;
					} else if (timeInt == ENDTIME) {// 截止时间
						endTimeText.setText(yearStr + "-" + monthStr + "-"
								+ dayStr + " " + hourStr + ":" + minStr);
						endTimeStr = yearStr + "-" + monthStr + "-" + dayStr
								+ " " + hourStr + ":" + minStr;
					}
					popupWindow.dismiss();
				}
			});

			popWinCancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			// Positioned at the right edge, vertically centred and offset 140 px down from centre,
			// on mRelativeLayout.
			popupWindow.showAtLocation(mRelativeLayout, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 140);
			popupWindow.update();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 滚轮
	 */
	private void initiWheelView() {
		timePickView = LayoutInflater.from(mContext).inflate(
				R.layout.timepicker_view, null, true);

		popWinComfirmBtn = (Button) timePickView
				.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView
				.findViewById(R.id.timepicker_cancelbtn);

		timePicker_Year = (WheelView) timePickView
				.findViewById(R.id.timepicker_year);
		timePicker_Month = (WheelView) timePickView
				.findViewById(R.id.timepicker_month);
		timePicker_Day = (WheelView) timePickView
				.findViewById(R.id.timepicker_day);
		timePicker_Hour = (WheelView) timePickView
				.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView
				.findViewById(R.id.timepicker_minutes);

		year = mContext.getResources()
				.getStringArray(R.array.timepicker_year_array);
		month = mContext.getResources().getStringArray(
				R.array.timepicker_month_array);
		day = mContext.getResources().getStringArray(
				R.array.timepicker_day_array);
		hour = mContext.getResources().getStringArray(
				R.array.timepicker_hour_array);
		mins = mContext.getResources().getStringArray(
				R.array.timepicker_mins_array);

		// The deprecated Date getters give the zero-based month and the day of month. Month and
		// hour go in as indices directly and the day is shifted by one, so index 0 must hold the
		// first month, day 1 and hour 0.
		Date date = new Date();

		// 年月日
		timePicker_Year.setAdapter(new ArrayWheelAdapter<String>(year));
		timePicker_Year.setVisibleItems(7);
		timePicker_Year.setCyclic(true);
		timePicker_Year.setCurrentItem(date.getYear() + 2);
		timePicker_Year.setLabel(mContext.getResources().getString(
				R.string.deviceshistorytimepick_timeset_year));

		timePicker_Month.setAdapter(new ArrayWheelAdapter<String>(month));
		timePicker_Month.setVisibleItems(7);
		timePicker_Month.setCyclic(true);
		timePicker_Month.setCurrentItem(date.getMonth());
		timePicker_Month.setLabel(mContext.getResources().getString(
				R.string.deviceshistorytimepick_timeset_month));

		timePicker_Day.setAdapter(new ArrayWheelAdapter<String>(day));
		timePicker_Day.setVisibleItems(7);
		timePicker_Day.setCyclic(true);
		timePicker_Day.setCurrentItem(date.getDate() - 1);
		timePicker_Day.setLabel(mContext.getResources().getString(
				R.string.deviceshistorytimepick_timeset_day));

		// 时分
		timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		timePicker_Hour.setVisibleItems(5);
		timePicker_Hour.setCyclic(true);
		Date curDate = new Date(System.currentTimeMillis());
		timePicker_Hour.setCurrentItem(curDate.getHours());
		timePicker_Hour.setLabel(mContext.getResources().getString(
				R.string.deviceshistorytimepick_timeset_hour));

		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		timePicker_Min.setVisibleItems(5);
		timePicker_Min.setCyclic(true);
		// Assumes the minutes array has one entry per minute, so that minute n sits at index n.
		timePicker_Min.setCurrentItem(curDate.getMinutes());
		timePicker_Min.setLabel(mContext.getResources().getString(
				R.string.deviceshistorytimepick_timeset_minute));

	}

	/**
	 * Routes each row's click to the wheel picker with the matching flag; other ids are ignored.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			switch (id) {
			case R.id.startTimeLinear:
				popoFilterTimePicker(STARTTIME);
				break;
			case R.id.endTimeLinear:
				popoFilterTimePicker(ENDTIME);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * First callback: after a range is saved to preferences. Second: whenever the range popup
	 * closes.
	 */
	public interface OnGetChoseTimeValueListener{
		public void onGetChoseTimeValueListener();
		public void onPopWindowDimiss();
	}
}
