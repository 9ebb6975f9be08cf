/*
 * Lists the geofences of the device whose id is kept in the "globalvariable" preferences, and lets
 * the user add, edit or delete them. On every resume and on pull-to-refresh, a background task
 * loads the list and rebuilds the adapter. Taps open NewGeoFecneMapSetActivity in "Edit" mode with
 * the chosen model, and the title's right button opens it in "Add" mode. A long press stores an
 * index in DeletePosition; after confirmation, one of two delete tasks runs depending on the
 * stored device type. One reports its outcome directly; the other returns a command id that a
 * third task polls, while a shared progress dialog stays up until the chain ends.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.peltera.NewestGps2013_Baidu_xtqzx.XListView.XListView;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeleteGeofenceNew1DAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.DeleteGeofenceNewDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetGeofenceListDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.NewGeofenceListAdapter;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ToolClass;
import com.peltera.NewestGps2014_Baidu_xza.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Acts as the XListView listener so a pull-down on the list calls onRefresh, which reloads the
 * fences.
 */
public class NewGeofenceListActivity extends Activity implements XListView.IXListViewListener {
	private XListView geofenceListView;
	private GetGeofenceListDAL getGeofenceListDAL;
	private DeleteGeofenceNewDAL deleteGeofenceNewDAL;
	private DeleteGeofenceNew1DAL deleteGeofenceNew1DAL;
	private Context context;
	private TextView tittleCenterTxt;
	private ImageView backBtn;
	/**
	 * Holds the list shown by the adapter. A successful load swaps this reference for the DAL's
	 * list, and deletions remove entries from whichever list is current.
	 */
	private List<GeofenceModel> geofenceModelList = new ArrayList<GeofenceModel>();
	private ImageView titleRightImage;
	private NewGeofenceListAdapter newGeofenceListAdapter;
	private SharedPreferences globalvariablesp;
	private PopupWindow popupWindow;
	private GetResponseDAL getResponseDAL;
	/**
	 * Set from a successful AsyncDelectGeoFenceNew result and read by AsyncGetResponse, so it must
	 * be assigned before that task starts.
	 */
	private String commandID;
	private AsyncDelectGeoFenceNew asyncDelectGeoFenceNew;
	private AsyncDelectGeoFenceNew1 asyncDelectGeoFenceNew1;
	private AsyncGetResponse asyncGetResponse;
	/**
	 * Read once in initViews; the list load reads DeviceID from preferences again each time it
	 * runs.
	 */
	private int deviceInt;
	private ProgressDialog mProgressDialogSend;
	private AsyncGetGeofenceList asyncGetGeofenceList;
	/**
	 * An index into geofenceModelList, not a list-view row. It is read by the delete tasks in
	 * doInBackground and again in the response step, so it has to stay unchanged until the whole
	 * delete chain finishes.
	 */
	private int DeletePosition;
	/**
	 * Stays true until the first load completes. It decides whether a load shows the progress
	 * dialog and how its end is signalled.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_geofence_list_layout);
		initViews();
		initTitle();
	}

	private void initViews() {
		context = this;
		globalvariablesp = this.getSharedPreferences("globalvariable",
				MODE_PRIVATE);
		geofenceListView = (XListView) findViewById(R.id.geoFenceListView);
		deleteGeofenceNewDAL = new DeleteGeofenceNewDAL();
		getResponseDAL = new GetResponseDAL();
		// Falls back to -1 when no DeviceID has been stored.
		deviceInt = globalvariablesp.getInt("DeviceID", -1);
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_loading));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the shared dialog cancels only the current list load, even when the
				// dialog was shown for a delete.
				asyncGetGeofenceList.cancel(true);
			}
		});
		geofenceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// position 0 is the list header
					Intent intent = new Intent(context,
							NewGeoFecneMapSetActivity.class);
					intent.putExtra("FromMark", "Edit");
					intent.putExtra("GeoFenceModel",
							geofenceModelList.get(position - 1));
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		geofenceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Shifts by one for the header row, so the row under the header maps to entry 0 of
				// geofenceModelList.
				DeletePosition = position - 1;
				showDeleteDialog();

				return true;
			}
		});
		geofenceListView.setXListViewListener(this);
		// Only pull-to-refresh is enabled; onLoadMore stays empty because the whole list arrives
		// in one load.
		geofenceListView.setPullLoadEnable(false);
		geofenceListView.setPullRefreshEnable(true);
	}

	@Override
	public void onRefresh() {
		// A fresh cached pool lets the load run at once instead of queuing behind other AsyncTasks
		// on the default serial executor.
		asyncGetGeofenceList = new AsyncGetGeofenceList();
		asyncGetGeofenceList.executeOnExecutor(Executors.newCachedThreadPool(),
				0);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Configures a SwipeListView so swiping left reveals the back view, with the front view kept
	 * offset by four fifths of the screen width; on a 1080-pixel-wide screen that is 1080*4/5 =
	 * 864 pixels.
	 */
	private void reload(SwipeListView geofenceListView) {
		geofenceListView.setSwipeMode(3);
		geofenceListView
				.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		// 设置右侧划出时控件的偏移量
		geofenceListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 4 / 5);
		// 设置划出的动画时间，0表示没有动画化过程
		geofenceListView.setAnimationTime(0);
		geofenceListView.setSwipeOpenOnLongPress(false);
	}

	/**
	 * Unlike the XListView handlers, these callbacks use the position directly as a list index,
	 * with no header offset.
	 */
	class SwipeListViewListener extends BaseSwipeListViewListener {

		@Override
		public void onOpened(int position, boolean toRight) {
			super.onOpened(position, toRight);
		}

		@Override
		public void onClosed(int position, boolean fromRight) {
			super.onClosed(position, fromRight);
		}

		@Override
		public void onClickFrontView(int position) {
			Intent intent = new Intent(context, NewGeoFecneMapSetActivity.class);
			intent.putExtra("FromMark", "Edit");
			intent.putExtra("GeoFenceModel",
					geofenceModelList.get(position));
			startActivity(intent);
			super.onClickFrontView(position);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			for (int position : reverseSortedPositions) {
				DeletePosition = position;
				// GT700, C1 and GT350 use the delete call that also sends the fence id; every
				// other type uses the command-id path.
				if (globalvariablesp.getString("DeviceType", "").equals(
						"GT700")
						|| globalvariablesp.getString("DeviceType",
								"").equals("C1")
						|| globalvariablesp.getString("DeviceType",
								"").equals("GT350")) {
					asyncDelectGeoFenceNew1 = new AsyncDelectGeoFenceNew1();
					asyncDelectGeoFenceNew1
							.execute(new Integer[] { 0 });
					mProgressDialogSend.show();
				} else {
					asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
					asyncDelectGeoFenceNew.execute(new Integer[] { 0 });
					mProgressDialogSend.show();
				}
			}
		}
	}

	private void showDeleteDialog() {
		// The negative slot carries the confirm label and starts the deletion; the positive slot
		// carries cancel and only closes the dialog.
		new AlertDialog.Builder(context)
				.setMessage("是否删除该电子围栏？")
				.setNegativeButton(context.getString(R.string.app_confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// GT700, C1, GT350 and GT200 go through AsyncDelectGeoFenceNew1,
								// which sends fenceNo and id and gets a final status. Other types
								// go through AsyncDelectGeoFenceNew, whose reply must be polled by
								// AsyncGetResponse.
								if (globalvariablesp.getString(
										"DeviceType", "").equals("GT700")
										|| globalvariablesp.getString(
												"DeviceType", "").equals("C1")
										|| globalvariablesp.getString(
												"DeviceType", "").equals(
												"GT350")
										|| globalvariablesp.getString(
												"DeviceType", "").equals(
												"GT200")) {
									asyncDelectGeoFenceNew1 = new AsyncDelectGeoFenceNew1();
									asyncDelectGeoFenceNew1
											.execute(new Integer[] { 0 });
									mProgressDialogSend.show();
								} else {
									asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
									asyncDelectGeoFenceNew.execute(0);
									mProgressDialogSend.show();
								}

							}

						})
				.setPositiveButton(context.getString(R.string.app_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Sets up the title bar: back finishes the activity, the centre shows the geofence title, and
	 * the right image starts adding a fence.
	 */
	private void initTitle() {
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NewGeofenceListActivity.this.finish();
			}
		});

		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.app_geofence);
		tittleCenterTxt.setVisibility(View.VISIBLE);

		titleRightImage = (ImageView) findViewById(R.id.main_title_button_right);
		titleRightImage.setVisibility(View.VISIBLE);
		titleRightImage.setBackgroundResource(R.drawable.app_add);

		titleRightImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The number of fences allowed depends on the device model stored in
				// globalvariablesp. Adding is refused once the loaded list reaches that count. Until
				// a load succeeds the list is empty; the change screen counts again before sending.
				if (geofenceModelList.size() < ToolClass
						.getGeofenceNumber(globalvariablesp)) {
					Intent intent = new Intent(context,
							NewGeoFecneMapSetActivity.class);
					intent.putExtra("FromMark", "Add");
					intent.putExtra("GeoFenceModel", new GeofenceModel());
					startActivity(intent);
				} else {
					Toast.makeText(
							context,
							"该型号只能添加"
									+ ToolClass
											.getGeofenceNumber(globalvariablesp)
									+ "个电子围栏", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Shows a centred popup with dialogTittle as its text, anchored to the geoFenceTittle view.
	 * Marks 2 and 3 hide the input field. Both buttons only dismiss, so the input text is never
	 * read. Each call replaces the popupWindow field with a new window.
	 */
	private void popoFilterMenu(String dialogTittle, int mark) {
		EditText edittext;
		Button cancle, confirm;
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.setlocationwarmdialog, null, true);
		TextView titleTxt = (TextView) view.findViewById(R.id.dialog_title);

		edittext = (EditText) view.findViewById(R.id.locationwarmEdi);
		confirm = (Button) view.findViewById(R.id.confirm);
		cancle = (Button) view.findViewById(R.id.cancle);
		if (mark == 2 || mark == 3) {
			edittext.setVisibility(View.GONE);
		}
		// mark 100: message only, no input and no cancel button
		if (mark == 100) {
			edittext.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}
		titleTxt.setText(dialogTittle);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle),
				Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Sends a delete by fence number. The server's text reply is either a known failure message or
	 * a command id that starts the polling step.
	 */
	class AsyncDelectGeoFenceNew extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			deleteGeofenceNewDAL = new DeleteGeofenceNewDAL();
			deleteGeofenceNewDAL.deleteGeofenceNew(
					context,
					deviceInt,
					geofenceModelList.get(DeletePosition).fenceNo);
			return deleteGeofenceNewDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// Each failure branch closes the progress dialog. The command-id branch leaves it
				// open so AsyncGetResponse can close it when polling ends.
				if (resultStr.trim().equals("设备不在线!")) {
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
				} else if (resultStr.trim().equals("DeviceID无效")) {
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
				} else if (resultStr.trim().equals("设备无返回")) {
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
				} else if (resultStr.trim().equals("Error")) {
					// A plain "Error" reply is shown as the timeout message, and "1009" is shown
					// as the send-failure text.
					popoFilterMenu("网络连接超时...", 100);
					mProgressDialogSend.dismiss();
				} else if (resultStr.trim().equals("1009")) {
					popoFilterMenu("下发失败", 100);
					mProgressDialogSend.dismiss();
				} else {
					// the result is a command id; poll for the device response
					commandID = resultStr;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(new Integer[] { 0 });
				}
			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String returnResult = null;
			// poll up to 12 times, 5 seconds apart
			for (int i = 1; i <= 12; i++) {
				getResponseDAL.getResponse(context, commandID);
				returnResult = getResponseDAL.returnStateStr(context);
				if (returnResult.trim().equals("Error")) {
					// This exact four-dot text is what onPostExecute checks to keep the fence
					// after a network error, so the two strings must stay identical.
					returnResult = "网络连接超时....";
					break;
				} else if (returnResult.trim().length() > 0) {
					break;
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return returnResult;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				if (resultStr.trim().length() > 0) {
					popoFilterMenu(resultStr, 100);
					// The fence is removed locally only after the device reports something
					// non-empty. When the poll gives up with an empty result or a network error,
					// the list is left as it was.
					if (!resultStr.trim().equals("网络连接超时....")) {
						geofenceModelList.remove(DeletePosition);
						newGeofenceListAdapter.updateListView(geofenceModelList);
					}
				} else {
					// An empty result after all twelve polls shows the "no device return" resource
					// text, and nothing is removed.
					popoFilterMenu(context.getString(R.string.nodevicereturn),
							100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sits outside the try, so the dialog closes even when showing the result throws.
			mProgressDialogSend.dismiss();
		}
	}

	@Override
	protected void onResume() {
		// Only the first resume shows the dialog; later resumes reload quietly. For example,
		// returning from NewGeoFecneMapSetActivity after adding a fence fetches the list again so
		// the new fence appears.
		if (isFirst) {
			mProgressDialogSend.show();
		}
		asyncGetGeofenceList = new AsyncGetGeofenceList();
		asyncGetGeofenceList.executeOnExecutor(Executors.newCachedThreadPool(),
				0);

		super.onResume();
	}

	/**
	 * Sends fenceNo together with the model's id and gets a final status string, so no polling
	 * step follows.
	 */
	class AsyncDelectGeoFenceNew1 extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			deleteGeofenceNew1DAL = new DeleteGeofenceNew1DAL();
			deleteGeofenceNew1DAL.deleteGeofenceNew(
					context,
					deviceInt,
					geofenceModelList.get(DeletePosition).fenceNo, geofenceModelList.get(DeletePosition).id);
			return deleteGeofenceNew1DAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) {
			// A returnState of 1000 from ResolveData is treated as success: the entry is removed
			// and a success popup is shown. Any other result shows the raw reply text.
			if (new ResolveData().returnState(resultStr) == 1000) {
				geofenceModelList.remove(DeletePosition);
				newGeofenceListAdapter.updateListView(geofenceModelList);
				popoFilterMenu("删除围栏成功", 100);
			} else {
				popoFilterMenu(resultStr, 100);
			}
			mProgressDialogSend.dismiss();
		}
	}

	/**
	 * Fetches the fence list for the stored DeviceID and reports a status code. The models
	 * themselves are read from the DAL on the main thread afterwards.
	 */
	private class AsyncGetGeofenceList extends
			AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			getGeofenceListDAL = new GetGeofenceListDAL();
			getGeofenceListDAL.getGetGeofenceList(context,
					globalvariablesp.getInt("DeviceID", -1), "baidu");
			return getGeofenceListDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Status 0 means the list loaded, 100 is shown as a network timeout, and any other
			// code as a generic failure. The list and adapter are replaced only on 0.
			if (result == 0) {
				geofenceModelList = getGeofenceListDAL.returnGeofenceModelList();
				// A new adapter is built on each successful load around the new list, so later
				// deletions must update this adapter, not an earlier one.
				newGeofenceListAdapter = new NewGeofenceListAdapter(context,
						geofenceListView, geofenceModelList);
				geofenceListView.setAdapter(newGeofenceListAdapter);
				if (geofenceModelList.size() == 0) {
					Toast.makeText(context, "当前设备无电子围栏", Toast.LENGTH_LONG)
							.show();
				} else if (geofenceModelList.size() != 0) {
					Toast.makeText(context, "获取电子围栏成功", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (result == 100) {
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "获取围栏列表失败...", Toast.LENGTH_SHORT).show();
			}
			// The first load ends by closing the dialog. Every later load, whether from a pull or
			// a resume, ends with stopRefresh to reset the pull header.
			if (isFirst) {
				mProgressDialogSend.dismiss();
			} else {
				geofenceListView.stopRefresh();
			}
			isFirst = false;
			super.onPostExecute(result);
		}
	}

}
