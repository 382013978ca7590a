/*
 * Lays out every adapter item in one row and scrolls them by shifting the whole row by mOffset. An
 * adapter change sets mDataChanged, and the next onMeasure rebuilds all children from the adapter,
 * measures them and sums their widths into mContentWidth. onLayout then clamps mOffset and places
 * the children left to right, starting at -mOffset. A GestureDetector fed from both touch methods
 * turns horizontal drags into scrollBy calls and taps into item clicks.
 */
package com.lanravo.mallLib.MaMaMall.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * List laid out left to right that scrolls sideways; a tap on an item calls the item click
 * listener. All items are built whenever the adapter's data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private boolean mDataChanged;
	/**
	 * mOffset is the scroll distance in pixels from the first item's left edge, kept between 0 and
	 * mContentWidth minus the view width. mContentWidth is the summed measured width of all
	 * children.
	 */
	private int mOffset, mContentWidth;
	/**
	 * True once a drag is mainly horizontal. onInterceptTouchEvent returns it, so the drag is
	 * taken away from the children.
	 */
	private boolean mScrolling;
	private final GestureDetector mGesture;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only flags the rebuild; the views are recreated in the next onMeasure.
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScrolling = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The first scroll step with more horizontal than vertical movement claims the
				// gesture and stops the parent from intercepting. Vertical drags leave mScrolling
				// false.
				if (!mScrolling && Math.abs(distanceX) > Math.abs(distanceY)) {
					mScrolling = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (mScrolling) {
					scrollBy((int) distanceX);
				}
				return mScrolling;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Children are positioned with the offset already applied, so the tap's x
					// compares directly. Child index i equals the adapter position because every
					// item has a child.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts at the left end.
		mOffset = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at position starts at the left edge. */
	@Override
	public void setSelection(int position) {
		// getLeft already includes the current offset, so scrolling by it puts the item at the
		// left edge, clamped like any other scroll.
		if (position >= 0 && position < getChildCount()) {
			scrollBy(getChildAt(position).getLeft());
		}
	}

	private void scrollBy(int dx) {
		// For example, 900 px of content in a 300 px view allows offsets 0 to 600, so from 500 a
		// dx of 150 gives 600. Content narrower than the view makes the upper bound negative, and
		// the result is 0.
		mOffset = Math.max(0, Math.min(mOffset + dx, mContentWidth - getWidth()));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			mDataChanged = false;
			// Children are created with no convertView, so no view is recycled.
			removeAllViewsInLayout();
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// Children without layout params get wrap width and parent height.
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Children may be as tall as this view allows, or any height if the height is unbounded.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
		int maxHeight = 0;
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Fixed widths are measured exactly. Any other width, including MATCH_PARENT and 0, is
			// measured unbounded.
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
			child.measure(widthSpec, heightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			mContentWidth += child.getMeasuredWidth();
		}
		// Height follows the tallest child unless an exact height is given; width is taken from
		// the parent's spec.
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize : maxHeight;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Clamped again here because the width or the content may have changed since the last
		// scroll.
		mOffset = Math.max(0, Math.min(mOffset, mContentWidth - (right - left)));
		int x = -mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mGesture.onTouchEvent(ev);
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGesture.onTouchEvent(event);
		// Always consumes the touch, so the detector sees the whole gesture after onDown.
		return true;
	}
}
