// Stand-in for the pull-to-refresh library's PullToRefreshBase: wraps a refreshable view, refreshes on a pull or on request.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.HeaderLoadingLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

	public enum AnimationStyle {}

	public enum Orientation {}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private T mRefreshableView;
	private LoadingLayout mHeader;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	// pull direction of the running gesture: 1 from start, -1 from end, 0 none
	private int mPullDir;
	private boolean mReleaseReady;
	private float mDownY;
	private int mTouchSlop;
	// distance (60dp) a pull has to pass before letting go refreshes
	private float mThreshold;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, null);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		init(context, null, mode);
	}

	/**
	 * animStyle is ignored in this stub, unlike the library, which uses it to pick the loading
	 * layout's animation.
	 */
	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context);
		init(context, null, mode);
	}

	private void init(Context context, AttributeSet attrs, Mode mode) {
		setOrientation(VERTICAL);
		if (mode != null) {
			mMode = mode;
		}
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = 60 * getResources().getDisplayMetrics().density;
		// XML attributes (e.g. numColumns) reach the wrapped view too; the id stays with the wrapper
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(NO_ID);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		TypedArray a = attrs == null ? null
				: context.obtainStyledAttributes(attrs, com.ralbero.activity.R.styleable.PullToRefresh);
		mHeader = new HeaderLoadingLayout(context, mMode, null, a);
		if (a != null) {
			a.recycle();
		}
		mHeader.setVisibility(GONE);
		addHeaderLayout(mHeader);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Puts the pull header above the refreshable view. */
	protected void addHeaderLayout(LoadingLayout header) {
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public void setPullToRefreshEnabled(boolean enable) {
		setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
	}

	public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
		mRefreshableView.setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** true starts a refresh from the start, as a pull down would; false ends a running one. */
	public final void setRefreshing(boolean refreshing) {
		// Here false ends a running refresh, whereas in the library the argument only says whether
		// to scroll and a refresh is always started if none is running.
		if (!refreshing) {
			onRefreshComplete();
		} else if (!mRefreshing) {
			startRefresh(true);
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mPullDir = 0;
		mReleaseReady = false;
		mHeader.reset();
		mHeader.setVisibility(GONE);
	}

	private void startRefresh(boolean fromStart) {
		mRefreshing = true;
		if (fromStart) {
			mHeader.setVisibility(VISIBLE);
			mHeader.refreshing();
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
		if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	// Notes the touch down and decides, once the finger moved past the slop, whether this is a pull.
	private boolean trackPull(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPullDir = 0;
		} else if (mPullDir == 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH)
					&& !mRefreshableView.canScrollVertically(-1)) {
				mPullDir = 1;
			} else if (-dy > mTouchSlop && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH)
					&& !mRefreshableView.canScrollVertically(1)) {
				mPullDir = -1;
			}
		}
		return mPullDir != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!trackPull(ev)) {
			return action == MotionEvent.ACTION_DOWN && mMode != Mode.DISABLED && !mRefreshing;
		}
		float distance = (ev.getY() - mDownY) * mPullDir;
		if (action == MotionEvent.ACTION_MOVE && mPullDir > 0) {
			boolean ready = distance > mThreshold;
			if (mHeader.getVisibility() != VISIBLE) {
				mHeader.setVisibility(VISIBLE);
				mHeader.pullToRefresh();
			}
			// Nothing scrolls here and the header only receives pull progress, whereas the library
			// moves the content with the finger.
			mHeader.onPull(distance / mThreshold);
			if (ready != mReleaseReady) {
				mReleaseReady = ready;
				if (ready) {
					mHeader.releaseToRefresh();
				} else {
					mHeader.pullToRefresh();
				}
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			boolean fromStart = mPullDir > 0;
			onRefreshComplete();
			if (action == MotionEvent.ACTION_UP && distance > mThreshold) {
				startRefresh(fromStart);
			}
		}
		return true;
	}
}
