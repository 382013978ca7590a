package com.base.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.WebViewActivity;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.domain.Banner;

public class AdvPagerItem extends BaseSliderView {
	private Banner mBanner;
	DisplayImageOptions mOptions;
	private Context context;

	protected AdvPagerItem(Context context, Banner banner, DisplayImageOptions options) {
		super(context);
		this.context = context;
		this.mBanner = banner;
		this.mOptions = options;
	}

	@Override
	public View getView() {
		// A new ImageView is made on every call, so each call also starts a new image load.
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setTag(mBanner);
		ImageLoader.getInstance().displayImage(mBanner.pic, imageView, mOptions);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The banner comes from the view's tag, which was set to mBanner above.
				Banner banner = (Banner) imageView.getTag();
				if (banner.url.startsWith("http://")) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("urlStr", banner.url);
					context.startActivity(intent);
				} else {
					Tools.webJumpToAndroidPage(context, banner.url);
				}

			}
		});
		return imageView;
	}

}
