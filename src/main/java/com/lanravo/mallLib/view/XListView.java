/*
 * Tracks one drag at a time from raw touch Y. While the list is at its top, moves grow or shrink
 * the header by a damped amount; while its last row shows, moves add up an upward pull. The up or
 * cancel event then refreshes, collapses the header, or loads more. mRefreshing and mLoading stop
 * each callback from firing again until stopRefresh or stopLoadMore clears them.
 */
package com.lanravo.mallLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (a header that grows while pulled at the top; released past
 * its full height it calls onRefresh) and load-more (pulling up at the end, or tapping the footer,
 * calls onLoadMore). stopRefresh and stopLoadMore end the two states.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The footer: 0 normal, 1 ready to load, 2 loading, 4 no more data. */
	public static class Footer extends LinearLayout {
		public static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2, STATE_NO_MORE = 4;
		private final ProgressBar mProgress;
		private final TextView mHint;

		public Footer(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(0, pad, 0, pad);
			mProgress = new ProgressBar(context);
			mHint = new TextView(context);
			addView(mProgress, new LayoutParams(pad * 2, pad * 2));
			addView(mHint);
			setState(STATE_NORMAL);
		}

		public void setState(int state) {
			mProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
			mHint.setText(state == STATE_READY ? "松开载入更多" : state == STATE_LOADING ? "加载中..."
					: state == STATE_NO_MORE ? "没有更多了" : "查看更多");
		}
	}

	/**
	 * Finger travel is divided by this, so a 90 px drag grows the header by 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;
	private IXListViewListener mListener;
	private final LinearLayout mHeader;
	private final TextView mHeaderHint, mHeaderTime;
	/**
	 * This is 60 dp. A header this tall refreshes on release, and an upward pull of the same
	 * distance loads more.
	 */
	private final int mHeaderFullHeight;
	private final Footer mFooter;
	private boolean mEnablePullRefresh = true, mEnablePullLoad, mRefreshing, mLoading;
	/**
	 * mLastY is -1 while no drag is tracked. mPullUp sums upward travel during one gesture.
	 */
	private float mLastY = -1, mPullUp;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderFullHeight = (int) (60 * density);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderTime = new TextView(context);
		mHeader.addView(mHeaderHint);
		mHeader.addView(mHeaderTime);
		setHeaderHeight(0);
		addHeaderView(mHeader, null, false);
		mFooter = new Footer(context);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable && getFooterViewsCount() == 0) {
			// The footer is added only once: the getFooterViewsCount() check keeps a repeated
			// enable from adding it twice.
			addFooterView(mFooter, null, false);
		} else if (!enable) {
			removeFooterView(mFooter);
		}
	}

	public Footer getFooter() {
		return mFooter;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooter.setState(Footer.STATE_NORMAL);
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights from an upward drag clamp to 0. While refreshing, the hint always shows
		// the refreshing text.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(height, 0));
		mHeader.setLayoutParams(lp);
		mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
		mHeaderHint.setText(mRefreshing ? "正在刷新..." : height >= mHeaderFullHeight ? "松开刷新" : "下拉刷新");
	}

	private void startLoadMore() {
		// A load is ignored while another load or a refresh is running, so taps and pulls cannot
		// start a second one.
		if (!mEnablePullLoad || mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		mFooter.setState(Footer.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no DOWN has been seen since the last release, the first event sets the start Y, so
		// the next delta is not measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeader.getLayoutParams().height;
			// headerHeight > 0 lets an upward move shrink a header that is already out.
			// setSelection(0) keeps the list pinned to the top while the header changes.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
				setHeaderHeight(headerHeight + (int) (dy / PULL_RATIO));
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1) {
				// Subtracting dy makes upward travel positive: a finger moving up 80 px adds 80.
				mPullUp -= dy;
				if (!mLoading) {
					mFooter.setState(mPullUp > mHeaderFullHeight ? Footer.STATE_READY : Footer.STATE_NORMAL);
				}
			}
			break;
		default:
			mLastY = -1;
			// On up or cancel, a header at least 60 dp tall snaps to exactly 60 dp and refreshes
			// once; a shorter one collapses.
			if (!mRefreshing && mHeader.getLayoutParams().height > 0) {
				if (mHeader.getLayoutParams().height >= mHeaderFullHeight && mEnablePullRefresh) {
					mRefreshing = true;
					setHeaderHeight(mHeaderFullHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			// This runs after the header step. A release that just started a refresh therefore
			// skips the load, because startLoadMore sees mRefreshing.
			if (mPullUp > mHeaderFullHeight) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
