package cn.lmbang.ui.adapterview;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * One row of a GenericAdapter: its data, the image options for it, and how to build and rebind
 * its view.
 */
public abstract class DataHolder {
	private Object mData;
	private DisplayImageOptions[] mOptions;
	/** The view kept for a holder whose getNoClear is true. */
	View mKeptView;

	public DataHolder(Object data) {
		mData = data;
	}

	public DataHolder(Object data, DisplayImageOptions... options) {
		mData = data;
		mOptions = options;
	}

	public Object getData() {
		return mData;
	}

	public DisplayImageOptions[] getDisplayImageOptions() {
		return mOptions;
	}

	public abstract View onCreateView(Context context, int position, Object data);

	public abstract void onUpdateView(Context context, int position, View view, Object data);

	/** The adapter's view type of this row. */
	public int getType() {
		return 0;
	}

	/** True when the row keeps the view it created, which is then never recycled for another row. */
	public boolean getNoClear() {
		return false;
	}
}
