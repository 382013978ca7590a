// Stand-in for the pull-to-refresh library's LoadingLayout: the header shown while pulling, an image beside a label.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class LoadingLayout extends FrameLayout {

	protected ImageView mHeaderImage;
	private TextView mLabel;

	/**
	 * Ignores mode, direction and attrs, which the library uses to pick its layout and drawable.
	 */
	public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		mHeaderImage = new ImageView(context);
		mLabel = new TextView(context);
		row.addView(mHeaderImage);
		row.addView(mLabel);
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		int resId = getDefaultDrawableResId();
		if (resId != 0) {
			mHeaderImage.setImageResource(resId);
			onLoadingDrawableSet(mHeaderImage.getDrawable());
		}
	}

	/**
	 * Shows the label at once; the library's setPullLabel only stores it for pullToRefresh() to
	 * show.
	 */
	public void setPullLabel(CharSequence label) {
		mLabel.setText(label);
	}

	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	public final void pullToRefresh() {
		pullToRefreshImpl();
	}

	public final void releaseToRefresh() {
		releaseToRefreshImpl();
	}

	public final void refreshing() {
		refreshingImpl();
	}

	public final void reset() {
		resetImpl();
	}

	protected abstract int getDefaultDrawableResId();

	protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

	protected abstract void onPullImpl(float scaleOfLayout);

	protected abstract void pullToRefreshImpl();

	protected abstract void refreshingImpl();

	protected abstract void releaseToRefreshImpl();

	protected abstract void resetImpl();
}
