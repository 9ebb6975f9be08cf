/*
 * A ListView with a tappable header row and footer row that drive refresh and load-more callbacks.
 * dispatchTouchEvent watches each gesture: a drag that starts while the header is fully shown and
 * moves further down than the header's height turns into startRefresh when released. Clicking the
 * header also calls startRefresh, and clicking the footer text calls startLoadMore. Both start
 * methods set a busy flag and a loading hint, then call the listener. The caller must end the work
 * with stopRefresh, stopLoadMore or setFootNoneDate, which clear the flag.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_xza.R;

/**
 * 带下拉刷新和加载更多的ListView。头部（xlistview_header）是第0行，所以列表数据的位置是
 * position - 1；在列表顶端向下拉过头部高度后松手、或点击头部时刷新，点击底部文字时加载更多。
 */
public class XListView extends ListView {
	/**
	 * Gets onRefresh and onLoadMore. When it is null, starting a refresh or load only changes the
	 * hint text and sets the busy flag.
	 */
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private TextView mHeaderHintTextView;
	private TextView mHeaderTimeView;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from startRefresh until stopRefresh. While set, further refreshes are ignored and drags
	 * do not change the header hint.
	 */
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private TextView mFooterHintTextView;
	private boolean mEnablePullLoad = true;
	/**
	 * True from startLoadMore until stopLoadMore, setFootNoneDate or setPullLoadEnable(true).
	 * While set, footer clicks are ignored.
	 */
	private boolean mPullLoading = false;

	// 下拉手势：按下时列表在顶端才算下拉
	private boolean mDragging = false;
	/**
	 * The y of ACTION_DOWN; the pull distance is measured from here.
	 */
	private float mDownY;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflated against this list with attachToRoot false, so the layout params suit a list
		// row. The row itself is added by addHeaderView.
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderHintTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		// 头部和底部不可选，不会触发调用方的onItemClick
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHintTextView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterHintTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// 在setAdapter之前加入，旧版本系统要求如此
		addFooterView(mFooterView, null, false);
	}

	/**
	 * 是否允许下拉刷新；不允许时隐藏头部内容
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		int visibility = enable ? View.VISIBLE : View.GONE;
		mHeaderHintTextView.setVisibility(visibility);
		mHeaderTimeView.setVisibility(visibility);
	}

	/**
	 * 是否允许加载更多；不允许时隐藏底部文字
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Turning load-more back on also clears the loading flag and resets the hint, so the
			// next footer click can start a load.
			mPullLoading = false;
			mFooterHintTextView.setText(R.string.xlistview_footer_hint_normal);
			mFooterHintTextView.setVisibility(View.VISIBLE);
		} else {
			mFooterHintTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新结束，恢复头部提示
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderHintTextView.setText(R.string.xlistview_header_hint_normal);
	}

	/**
	 * 加载更多结束，恢复底部提示
	 */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooterHintTextView.setText(R.string.xlistview_footer_hint_normal);
	}

	/**
	 * 加载结束且没有更多数据，底部显示“没有更多数据”
	 */
	public void setFootNoneDate() {
		mPullLoading = false;
		mFooterHintTextView.setText(R.string.xlistview_footer_hint_nodata);
	}

	/**
	 * 设置头部显示的最近刷新时间
	 */
	public void setRefreshTime(String time) {
		// The time is inserted into the formatted last-time resource string.
		mHeaderTimeView.setText(getContext().getString(R.string.xlistview_header_last_time, time));
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startRefresh() {
		// Repeated header clicks or pulls do nothing until stopRefresh clears the flag; they also
		// do nothing while refresh is disabled.
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		mHeaderHintTextView.setText(R.string.xlistview_header_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHintTextView.setText(R.string.xlistview_footer_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/** 头部完整显示在顶端 */
	private boolean isHeaderShown() {
		// This is true when row 0 (the header) is the first visible row and its top is not
		// scrolled above the list's top, which means the list is at its very top.
		return getFirstVisiblePosition() == 0 && mHeaderView.getTop() >= 0;
	}

	/** 下拉距离超过头部高度 */
	private boolean isPulledPastHeader(float y) {
		// For example, with a 60 px header and a touch down at y=100, a move to y=161 counts as
		// past it, but y=160 does not.
		return y - mDownY > mHeaderView.getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 在这里看手势，不论事件最后交给头部还是列表本身
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// A drag is tracked only if it starts with refresh enabled, no refresh running and the
			// list at its top.
			mDragging = mEnablePullRefresh && !mPullRefreshing && isHeaderShown();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging && !mPullRefreshing) {
				mHeaderHintTextView.setText(isPulledPastHeader(ev.getY())
						? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging && !mPullRefreshing) {
				// Both checks are made again at release, so a gesture that scrolled the list away
				// from the top does not refresh.
				if (isHeaderShown() && isPulledPastHeader(ev.getY())) {
					startRefresh();
				} else {
					mHeaderHintTextView.setText(R.string.xlistview_header_hint_normal);
				}
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging && !mPullRefreshing) {
				mHeaderHintTextView.setText(R.string.xlistview_header_hint_normal);
			}
			mDragging = false;
			break;
		}
		// Every event is still passed on, so scrolling and clicks work as usual; this method only
		// watches.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
