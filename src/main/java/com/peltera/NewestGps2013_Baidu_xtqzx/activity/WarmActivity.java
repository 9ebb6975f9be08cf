/*
 * Shows a paged list of alarm records for either the logged-in user or the selected device, chosen
 * by the "Type" intent extra. onCreate reads the target ID and time zone from the "globalvariable"
 * preferences, then wires up the list, a loading footer, and the refresh and back buttons. Pages
 * are fetched by AsyncGetWarmData: onScroll, refresh and onResume start a task, doInBackground
 * fills warmListUp through GetWarmListDAL, and onPostExecute appends it to warmList, which
 * WarmListAdapter renders. The loadfinish and loadMore flags keep one page request in flight at a
 * time and stop paging once a short page arrives.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.GetWarmListDAL;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.CaseData;
import com.peltera.NewestGps2014_Baidu_xza.R;

import java.util.LinkedList;
import java.util.List;

public class WarmActivity extends Activity{
	private SharedPreferences globalvariablesp;
	
	/**
	 * ID holds userId or deviceId depending on typeId and is the key sent with every page request;
	 * pageNo starts at 0 and is incremented before each scroll-triggered fetch, so the first fetch
	 * asks for page 1.
	 */
	private int ID, pageNo = 0, pageCount, typeId, deviceId, userId, notificationType;
	private String userStr, timeZone, notificationTypeStr;
	private ImageView warmBackBtn, warmRefreshBtn;
	private TextView tittleTxt, loadingText;
	private ListView warmLv;
	private Resources res;
	private RelativeLayout listvFooter;
	/**
	 * loadfinish is false while a page request is pending, loadMore turns false once a page
	 * returns fewer than pageCount rows, and isCanLongClick gates the delete dialog.
	 */
	private boolean loadfinish = true, loadMore = true, isFirst = true, isCanLongClick = false;
	
	private GetWarmListDAL getWarmListDal;
	private CaseData caseData;
	private AsyncGetWarmData asyncGetWarmData;
	/**
	 * warmList is the adapter's backing list; warmListUp holds only the most recent page returned
	 * by the background fetch.
	 */
	private List<WarmListModel> warmList, warmListUp;
	private WarmListAdapter warmListAdapter;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//不带标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warmlist);

		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		caseData = new CaseData();
		getWarmListDal = new GetWarmListDAL();
		asyncGetWarmData = new AsyncGetWarmData();
		
		typeId = getIntent().getIntExtra("Type",0);
		Log.v("typeId", typeId + "");
		// Page size; onPostExecute compares the returned row count against it to decide whether
		// more pages exist.
		pageCount = 10;
		timeZone = globalvariablesp.getString("TimeZone", "时区获取失败");
		
		//控件id（返回按钮、列表、用户ID）
		warmBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		warmBackBtn.setImageResource(R.drawable.backbaijiantou);
		
		warmLv = (ListView) findViewById(R.id.warmList_ListView);	
		
		// typeId 0 lists user alarms; unless the backBtn extra is 1, the back button is hidden and
		// long-press deletion is enabled, otherwise the back button shows and the list gets
		// full-size layout params with zero margins.
		if (typeId == 0) {
			userId = globalvariablesp.getInt("UserID", -1);
			ID = userId;
			if (getIntent().getIntExtra("backBtn", 0) != 1) {
				warmBackBtn.setVisibility(View.GONE);
				isCanLongClick = true;
			} else {
				warmBackBtn.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				lp.setMargins(0, 0, 0, 0);
				warmLv.setLayoutParams(lp);
			}
		}
		// typeId 1 lists device alarms; long-press deletion is enabled only when the FromActivity
		// extra is "MainTablehost". Any other typeId leaves ID at 0.
		if (typeId == 1) {
			deviceId = globalvariablesp.getInt("DeviceID", -1);
			ID = deviceId;
			if (getIntent().getIntExtra("Where", 0) != 1) {
				warmBackBtn.setVisibility(View.VISIBLE);
			}
			if (getIntent().getExtras().getString("FromActivity").equals("MainTablehost")) {
				isCanLongClick = true;
			}
			if (getIntent().getIntExtra("backBtn", 0) == 1) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				lp.setMargins(0, 0, 0, 0);
				warmLv.setLayoutParams(lp);
			}
		}
		
		userStr = ID + "" + typeId;
		
		//刷新按钮
		warmRefreshBtn = (ImageView) findViewById(R.id.main_title_button_right);
		warmRefreshBtn.setImageResource(R.drawable.title_refresh);
		warmRefreshBtn.setVisibility(View.VISIBLE);
		
		//标题
		tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.app_warmlist);
		tittleTxt.setVisibility(View.VISIBLE);


		//加载更多
		listvFooter = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.list_loading, null);
		// The footer counts as a list item, so totalItemCount in onScroll is warmList.size() plus
		// one.
		warmLv.addFooterView(listvFooter);
		loadingText = (TextView) listvFooter
				.findViewById(R.id.loading_textView);
		
		warmList = new LinkedList<WarmListModel>();
		warmListUp = new LinkedList<WarmListModel>();
		warmListAdapter = new WarmListAdapter(this);
		warmLv.setAdapter(warmListAdapter);
		warmLv.setTextFilterEnabled(true);
				
		//监听事件
		warmLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				try{
					Intent intent = new Intent(WarmActivity.this,
							WarmLocationActivity.class);
					// position indexes warmList directly; a tap on the footer gives position equal
					// to warmList.size(), the get throws, the catch absorbs it, and no screen
					// opens.
					intent.putExtra("ExceptionID", warmList.get(position).id);
					intent.putExtra("Adress", warmList.get(position).adress);
					WarmActivity.this.startActivity(intent); 
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}

		});
		
		warmLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("Test", isCanLongClick+"");
				if (isCanLongClick) {
					showDeleteDialog(position);
				}
				// Returning true consumes the long press so the ordinary click listener does not
				// also fire.
				return true;
			}

		});
		
		
		warmLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			//事件回调函数，firstVisibleItem:屏幕开始可见元素的序数，visibleItemCount：屏幕可见元素的总数
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loading starts when the last visible position is the last item, which means the
				// footer is on screen. Example: 10 rows plus the footer give totalItemCount 11;
				// once position 10 becomes visible, pageNo is incremented and a task starts.
				int lastItemid = warmLv.getLastVisiblePosition();
				if ((lastItemid + 1) == totalItemCount) {
					// loadfinish blocks repeat requests while the footer stays visible; because
					// onScroll also fires on layout, an empty list whose footer alone is showing
					// triggers the first page load.
					if (totalItemCount > 0 && loadfinish && loadMore) {
						loadfinish = false;
						loadingText.setText(R.string.list_loading);
						pageNo++;
						asyncGetWarmData = new AsyncGetWarmData();
						asyncGetWarmData.execute(0);
					}
				}
			}
		});
		
		//刷新按钮事件
		warmRefreshBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				// Refresh empties the list and sets pageNo to 1 directly, so the next fetch starts
				// over from the first page rather than continuing; a page load still running is
				// cancelled, so its rows don't land in the emptied list.
				asyncGetWarmData.cancel(true);
				warmList.clear();
				warmListAdapter.notifyDataSetChanged();
				loadMore = true;
				loadfinish = false;
				pageNo = 1;
				asyncGetWarmData = new AsyncGetWarmData();
				asyncGetWarmData.execute(0);
			}
		});

		//返回按钮事件
		warmBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The negative button carries the confirm label and removes the row from the local list; the
	 * cancel button only dismisses.
	 */
	private void showDeleteDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否删除？")
				.setNegativeButton(getString(R.string.app_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 长按的可能是加载更多的页脚，或列表已被刷新
								if (position < warmList.size()) {
									warmList.remove(position);
									warmListAdapter.notifyDataSetChanged();
								}
							}
						}).setPositiveButton(getString(R.string.app_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
	}
	
	protected void onPause() {
		// Cancelling stops a pending onPostExecute from touching the list after the activity is
		// paused; onResume loads the cancelled page again.
		asyncGetWarmData.cancel(true);
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// loadfinish is still false when onPause cancelled a page load before it finished.
		if (!loadfinish) {
			asyncGetWarmData = new AsyncGetWarmData();
			asyncGetWarmData.execute(0);
		}
	}
	
	/**
	 * The Integer passed to execute is not read; the result is the fetched row count, or -1 when
	 * the fetch throws.
	 */
	class AsyncGetWarmData extends AsyncTask<Integer, Integer, Integer> {
		protected Integer doInBackground(Integer... params) {
			int count = -1;
			try {
				// ID, pageNo, pageCount, typeId and timeZone are read from activity fields on the
				// background thread, so the page requested is whatever pageNo holds when the task
				// runs.
				getWarmListDal.getWarmListData(WarmActivity.this, ID, pageNo,
						pageCount, typeId, timeZone);		
				// warmListUp is replaced on the background thread and read in onPostExecute; if
				// the fetch fails, it is emptied so that nothing is appended.
				warmListUp = getWarmListDal.returnWarmList();
				count = warmListUp.size();
			} catch (Exception e) {
				e.printStackTrace();
				warmListUp = new LinkedList<WarmListModel>();
			}
			return count;
		}

		protected void onPostExecute(Integer count) {
			// Example with pageCount 10: 7 rows turn loadMore off and the footer shows the
			// no-more-data text, while 10 rows show the more text so scrolling can request the
			// next page. A -1 failure count is also below pageCount, so a failed fetch stops
			// paging until refresh resets loadMore.
			if (count < pageCount) {
				loadMore = false;
				loadingText.setText(R.string.list_nomoredata);
			} else {
				loadingText.setText(R.string.list_more);
			}
			try {							
				warmList.addAll(warmListUp);
				warmListAdapter.notifyDataSetChanged();
				// loadfinish is set only if the append succeeds; if it throws, loadfinish stays
				// false, which blocks scroll loading and makes onResume retry.
				loadfinish = true;				
			} catch (Exception e) {
				e.printStackTrace();
			}
			isFirst = false;
		}
	}
	
	/**
	 * Holder kept in each row view's tag so recycled rows reuse their TextViews without calling
	 * findViewById again.
	 */
	static class ViewWarm {
		TextView _deviceName;
		TextView _deviceModel;
		TextView _notificationType;		
		TextView _geoName;
		TextView _deviceDate;
		TextView _createDate;
	}

	private class WarmListAdapter extends BaseAdapter {
		private Context mContext;

		public WarmListAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return warmList.size();
		}

		/**
		 * getItem and getItemId both return the position rather than a model; the click handlers
		 * index warmList themselves.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewWarm showWarm;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.warmlist_item, parent, false);

				showWarm = new ViewWarm();
				showWarm._deviceName = (TextView) convertView
						.findViewById(R.id.warmList_deviceName);
				showWarm._deviceModel = (TextView) convertView
						.findViewById(R.id.warmList_deviceModel);
				showWarm._notificationType = (TextView) convertView
						.findViewById(R.id.warmList_notificationType);				
				showWarm._geoName = (TextView) convertView
						.findViewById(R.id.warmList_geoName);
				showWarm._deviceDate = (TextView) convertView
						.findViewById(R.id.warmList_deviceDate);
				showWarm._createDate = (TextView) convertView
						.findViewById(R.id.warmList_createDate);

				convertView.setTag(showWarm);
			} else {
				showWarm = (ViewWarm) convertView.getTag();
			}
			
			res=getResources();		
			showWarm._deviceName.setText(res.getText(R.string.warmlist_deviceName) + warmList.get(position).name);
			showWarm._deviceModel.setText(res.getText(R.string.warmlist_deviceModel) + warmList.get(position).model);
			
			// notificationType and notificationTypeStr are activity fields used as scratch space
			// for the row being bound.
			notificationType = warmList.get(position).notificationType;
			// CaseData maps the numeric type to display text; when it returns an empty string,
			// types other than 1 and 2 show the raw number instead.
			notificationTypeStr = caseData.returnStr(WarmActivity.this, "notificationType", warmList.get(position).notificationType);
			
			// Types 1 and 2 are fence entry and exit: they show the place name when it is
			// non-blank, and when fenceNo is not -1 they build the text from the fence number,
			// e.g. type 2 with fenceNo 3 gives "出3号围栏". All other types hide the place name.
			if(notificationType != 1 && notificationType != 2) {
				showWarm._geoName.setVisibility(View.GONE);
				if (notificationTypeStr.equals("")) {
					showWarm._notificationType.setText(res.getText(R.string.warmlist_notificationType) + String.valueOf(notificationType));				
				}
				else {
					showWarm._notificationType.setText(res.getText(R.string.warmlist_notificationType) + notificationTypeStr);
				}
				
			}
			else {
				// geoName is trimmed before the emptiness check, so a name of only spaces also
				// hides the place row.
				if(warmList.get(position).geoName.trim().equals("")) {
					showWarm._geoName.setVisibility(View.GONE);
				}
				else {
					showWarm._geoName.setVisibility(View.VISIBLE);					
					showWarm._geoName.setText(res.getText(R.string.warmlist_geoName) + warmList.get(position).geoName);	
				}
				if(warmList.get(position).fenceNo != -1) {
					if(notificationType == 1) {
						showWarm._notificationType.setText(res.getText(R.string.warmlist_notificationType) + "进" + warmList.get(position).fenceNo + "号围栏");
					}
					else if(notificationType == 2) {
						showWarm._notificationType.setText(res.getText(R.string.warmlist_notificationType) + "出" + warmList.get(position).fenceNo + "号围栏");
					}
				}
				else {
					showWarm._notificationType.setText(res.getText(R.string.warmlist_notificationType) + notificationTypeStr);
				}
			}	
				
			// Both dates are shown as received in the model, prefixed with their label resources.
			showWarm._deviceDate.setText(res.getText(R.string.warmlist_deviceDate) + warmList.get(position).deviceDate);
			showWarm._createDate.setText(res.getText(R.string.warmlist_createDate) + warmList.get(position).createDate);
			return convertView;
		}
	}
}
