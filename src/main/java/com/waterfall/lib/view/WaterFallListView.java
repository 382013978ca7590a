/*
 * The ListView holds a single row, mColumns, which is a horizontal layout of two equal-weight
 * vertical columns. The caller's adapter never feeds the list directly. fill() places every item
 * again whenever that adapter reports a change, the adapter is replaced or the width changes. It
 * then notifies the one-row adapter so the list re-measures that row.
 */
package com.waterfall.lib.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.lanravo.mallLib.view.XListView;

import java.util.ArrayList;

/**
 * Waterfall list: the adapter's items are laid out in two columns, each item going under the
 * column that is shorter at that point. Pull-down refresh and load-more come from XListView.
 */
public class WaterFallListView extends XListView {

	/**
	 * Has the same callbacks as XListView's listener, under this class's name.
	 */
	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	private static final int COLUMNS = 2;
	private ListAdapter mAdapter;
	private final LinearLayout mColumns;
	/**
	 * Holds item views by position and hands them back to getView as convertView on the next fill.
	 */
	private final ArrayList<View> mItemViews = new ArrayList<View>();
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};
	/** The list itself shows one row, the columns, once the adapter has items. */
	private final BaseAdapter mRowAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// The list has no row while the adapter is null or empty, so only the header and any
			// footer show.
			return mAdapter != null && mAdapter.getCount() > 0 ? 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			return mColumns;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mColumns;
		}
	};

	public WaterFallListView(Context context) {
		this(context, null);
	}

	public WaterFallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mColumns = new LinearLayout(context);
		mColumns.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < COLUMNS; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			mColumns.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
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
		// The ListView itself always gets mRowAdapter, never the caller's adapter.
		super.setAdapter(mRowAdapter);
		fill();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			post(new Runnable() {
				@Override
				public void run() {
					fill();
				}
			});
		}
	}

	/** Lays out every item again, reusing the views built before, and puts each under the shorter column. */
	private void fill() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Before the first layout the width is 0, so the screen width is used instead; a 1080 px
		// screen gives 540 px per column.
		int columnWidth = (width > 0 ? width : getResources().getDisplayMetrics().widthPixels) / COLUMNS;
		int[] heights = new int[COLUMNS];
		for (int c = 0; c < COLUMNS; c++) {
			((ViewGroup) mColumns.getChildAt(c)).removeAllViews();
		}
		for (int i = 0; i < count; i++) {
			int c = 0;
			// Picks the lowest-indexed shortest column, so ties go left. Items 0 and 1 therefore
			// go left, then right, when both columns start at 0.
			for (int k = 1; k < COLUMNS; k++) {
				if (heights[k] < heights[c]) {
					c = k;
				}
			}
			ViewGroup column = (ViewGroup) mColumns.getChildAt(c);
			View view = mAdapter.getView(i, i < mItemViews.size() ? mItemViews.get(i) : null, column);
			// Each view is measured at the column width with unbounded height, so the column's
			// running height is known before the next item is placed.
			view.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heights[c] += view.getMeasuredHeight();
			column.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			if (i < mItemViews.size()) {
				mItemViews.set(i, view);
			} else {
				mItemViews.add(view);
			}
		}
		// Drops the views kept for positions the adapter no longer has.
		while (mItemViews.size() > count) {
			mItemViews.remove(mItemViews.size() - 1);
		}
		mRowAdapter.notifyDataSetChanged();
	}
}
