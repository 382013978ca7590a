package cn.lmbang.common.uimodule.slider.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * One slide of a slider: its picture URL, how the picture is scaled and who hears a tap on it.
 * Subclasses build the slide's view in getView.
 */
public abstract class BaseSliderView {

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	public enum ScaleType {
		CenterCrop, CenterInside, Fit
	}

	protected Context mContext;
	private String mUrl;
	private ScaleType mScaleType = ScaleType.Fit;
	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public String getUrl() {
		return mUrl;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
		mOnSliderClickListener = l;
		return this;
	}

	/** Makes a tap on v report this slide, and scales target by the slide's scale type. */
	protected void bindEventAndShow(View v, ImageView target) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		target.setScaleType(mScaleType == ScaleType.CenterCrop ? ImageView.ScaleType.CENTER_CROP
				: mScaleType == ScaleType.CenterInside ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_XY);
	}

	public abstract View getView();
}
