package com.lanravo.mallLib.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;

import com.garvotec.bean.Banner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

/**
 * One slide per banner (pid is the ad position it is shown in). A tap opens the banner's target and reports the
 * click to its brushurl.
 */
public class AdvPagerItem extends BaseSliderView {
	private Banner mBanner;

	protected AdvPagerItem(Context context, Banner banner, String pid) {
		super(context);
		this.mBanner = banner;
	}

	@Override
	public View getView() {
		final ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setTag(mBanner);
		ImageLoader.getInstance().displayImage(mBanner.pic, imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Banner banner = (Banner) imageView.getTag();
				Tools.jumpAD(mContext, banner, null, null);
				BrushAd.expoSureUrl(mContext, banner.brushurl);
			}
		});
		return imageView;
	}
}
