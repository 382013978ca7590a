/*
 * Keeps the selected index in mCurrentItem and the drag distance from rest in mOffset. Each time a
 * touch move pushes mOffset past half an item height, the index steps by one and a whole item
 * height is taken off, so the rows follow the finger. Releasing sets mOffset back to 0.
 * setCurrentItem is the only method that writes the index and notifies listeners.
 */
package com.lanravo.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel showing five items with the current one in the middle between two lines. Dragging
 * turns it item by item (round and round when cyclic); on release it settles on the nearest item.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private AbstractWheelTextAdapter mAdapter;
	private boolean mCyclic;
	private int mCurrentItem;
	private float mOffset, mLastY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final int mItemHeight;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float sp = getResources().getDisplayMetrics().scaledDensity;
		mPaint.setTextSize(18 * sp);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(sp);
		mItemHeight = (int) (18 * sp * 2.2f);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		// Only the drag offset is reset; the current index stays as it was.
		mOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (mCyclic) {
			// Wraps any index into range, negatives included: with 12 items, -1 becomes 11 and 13
			// becomes 1.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener l : mChangingListeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private int getCount() {
		return mAdapter == null ? 0 : Math.max(mAdapter.getItemsCount(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; i < getCount(); i++) {
			CharSequence text = mAdapter.getItemText(i);
			if (text != null) {
				textWidth = Math.max(textWidth, mPaint.measureText(text.toString()));
			}
		}
		// The width is the widest item text plus one row height of margin on each side.
		int width = (int) textWidth + mItemHeight * 2 + getPaddingLeft() + getPaddingRight();
		int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Draws one row beyond the five visible on each side (d from -3 to 3), so a row sliding in
		// during a drag is already painted.
		for (int d = -VISIBLE_ITEMS / 2 - 1; d <= VISIBLE_ITEMS / 2 + 1 && count > 0; d++) {
			int index = mCurrentItem + d;
			if (mCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = mAdapter.getItemText(index);
			if (text == null) {
				continue;
			}
			float y = centerY + d * mItemHeight + mOffset;
			// Distance from centre is measured in rows, and text under half a row away is black.
			// Alpha falls by a third per row with a floor of 0.2: at 1.5 rows it is 255 × 0.5 =
			// 127.
			float distance = Math.abs(y - centerY) / mItemHeight;
			mPaint.setColor(distance < 0.5f ? Color.BLACK : Color.GRAY);
			mPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / (VISIBLE_ITEMS / 2 + 1))));
			// Subtracting half of ascent plus descent centres the glyphs vertically on y.
			canvas.drawText(text.toString(), x, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getCount();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Each loop step turns one item per half-height crossed. With 40 px rows, an offset of
			// 50 becomes 10 and the index drops by one.
			while (mOffset > mItemHeight / 2f && (mCyclic || mCurrentItem > 0) && count > 0) {
				mOffset -= mItemHeight;
				setCurrentItem(mCurrentItem - 1);
			}
			while (mOffset < -mItemHeight / 2f && (mCyclic || mCurrentItem < count - 1) && count > 0) {
				mOffset += mItemHeight;
				setCurrentItem(mCurrentItem + 1);
			}
			// At either end of a non-cyclic wheel the offset is capped at half a row, so it cannot
			// be dragged past the first or last item.
			if (!mCyclic) {
				if (mCurrentItem == 0) {
					mOffset = Math.min(mOffset, mItemHeight / 2f);
				}
				if (mCurrentItem == count - 1) {
					mOffset = Math.max(mOffset, -mItemHeight / 2f);
				}
			}
			invalidate();
			break;
		default:
			// Up or cancel drops the remaining offset and snaps straight to the current item with
			// no animation.
			mOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
