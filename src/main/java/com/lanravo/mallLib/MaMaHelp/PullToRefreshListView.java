/*
 * Turns a ListView into a pull-to-refresh list. init builds a header row and a footer row with the
 * same helper, then hides the header with a negative top padding. onTouchEvent moves the state
 * through setRefreshState as the finger drags and calls the listener when the finger is released
 * past the threshold. The header's measured height is read once in init, and both the hiding and
 * the release threshold depend on it. While the state is REFRESHING, drags are ignored, so the
 * caller must end each refresh with onRefreshComplete or onRefreshFailure.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新listview: a ListView whose first row is a refresh header. Pulling the top of the list
 * down past the header's height and letting go starts a refresh (state 7) and calls the
 * OnRefreshListener; onRefreshComplete/onRefreshFailure close the header again. The footer
 * mFootView ("loading more") is in the list only between showFootView and hideFootView.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public static final int PULL_TO_REFRESH = 1;
	public static final int RELEASE_TO_REFRESH = 2;
	public static final int DONE = 3;
	public static final int REFRESHING = 7;

	public View mFootView;
	private LinearLayout mHeadView;
	private ProgressBar mHeadProgress;
	private TextView mHeadText;
	private int mHeadHeight;
	private int mState = DONE;
	private boolean mTracking;
	private boolean mFootShown;
	private float mStartY;
	private OnRefreshListener mRefreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Builds a centred spinner-plus-text row. pad is 10dp in pixels, so at density 3.0 it is 30 px
	 * and the spinner is 60 px square. The row sits inside an outer LinearLayout, so setPadding on
	 * the returned view moves the inner row as a whole without touching the row's own padding.
	 */
	private LinearLayout row(Context context, ProgressBar progress, TextView text) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(0, pad, 0, pad);
		layout.addView(progress, new LinearLayout.LayoutParams(pad * 2, pad * 2));
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		LinearLayout outer = new LinearLayout(context);
		outer.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return outer;
	}

	private void init(Context context) {
		mHeadProgress = new ProgressBar(context);
		mHeadText = new TextView(context);
		mHeadView = row(context, mHeadProgress, mHeadText);
		// Measuring with 0 specs means UNSPECIFIED, so the height is the row's natural height.
		// This must come before setRefreshState(DONE), which hides the header by exactly
		// mHeadHeight.
		mHeadView.measure(0, 0);
		mHeadHeight = mHeadView.getMeasuredHeight();
		// The header is not selectable and is always list position 0, so getFirstVisiblePosition()
		// == 0 means the top of the list is reached.
		addHeaderView(mHeadView, null, false);
		TextView footText = new TextView(context);
		footText.setText("加载中…");
		mFootView = row(context, new ProgressBar(context), footText);
		setRefreshState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public int getRefreshState() {
		return mState;
	}

	/** Sets the state and shows it in the header: hidden when done, open while refreshing. */
	public void setRefreshState(int state) {
		mState = state;
		mHeadProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == RELEASE_TO_REFRESH) {
			mHeadText.setText("松开刷新");
		} else if (state == REFRESHING) {
			mHeadText.setText("正在刷新…");
			mHeadView.setPadding(0, 0, 0, 0);
		} else {
			mHeadText.setText("下拉刷新");
			if (state == DONE) {
				mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			}
		}
	}

	private void refresh() {
		setRefreshState(REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		setRefreshState(DONE);
	}

	public void onRefreshFailure() {
		setRefreshState(DONE);
	}

	public void showFootView() {
		if (!mFootShown) {
			addFooterView(mFootView, null, false);
			mFootShown = true;
		}
		mFootView.setVisibility(View.VISIBLE);
	}

	public void hideFootView() {
		if (mFootShown) {
			removeFooterView(mFootView);
			mFootShown = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A gesture only tracks a pull if it starts with the header row in view.
			mTracking = getFirstVisiblePosition() == 0;
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState == REFRESHING) {
				break;
			}
			// A drag that began lower down starts tracking once the list reaches the top. mStartY
			// is reset there, so the pull is counted from that point.
			if (!mTracking && getFirstVisiblePosition() == 0) {
				mTracking = true;
				mStartY = ev.getY();
			}
			if (mTracking) {
				// The finger distance is halved. With mHeadHeight 60, a 130 px drag gives pull 65
				// and top padding 5, which is RELEASE_TO_REFRESH. A 60 px drag gives pull 30 and
				// padding -30, which is PULL_TO_REFRESH.
				int pull = (int) ((ev.getY() - mStartY) / 2);
				if (pull > 0 && getFirstVisiblePosition() == 0) {
					mHeadView.setPadding(0, pull - mHeadHeight, 0, 0);
					setRefreshState(pull >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				} else if (mState != DONE) {
					setRefreshState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		// CANCEL is handled like UP, so a cancelled gesture past the threshold still starts a
		// refresh.
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			if (mState == RELEASE_TO_REFRESH) {
				refresh();
			} else if (mState == PULL_TO_REFRESH) {
				setRefreshState(DONE);
			}
			break;
		}
		// The event always goes on to ListView, so scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}
}
