/*
 * Shows the support result of one activity passed in the intent: the number of joiners, the amount
 * raised, a bar of that amount measured against the minimum, and the title, club name and picture.
 * A tap on the detail row forwards the same activity to the report screen. All the work happens in
 * onCreate; the request callbacks and initViews do nothing.
 */
package com.garvotec;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.NumberSeekBar;
import com.garvotec.bean.StarActive;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;

import java.util.Map;

public class HelpResultActivity extends BaseActivity implements
		LmbRequestCallBack {

	@ViewInject(R.id.seekBar1)
	private NumberSeekBar seekBar;

	@ViewInject(R.id.imageView1)
	private ImageView headImageView;

	@ViewInject(R.id.title_textView)
	private TextView titleTextView;

	@ViewInject(R.id.subtitletextView)
	private TextView gouptextView;

	@ViewInject(R.id.nowtextView)
	private TextView nowtextView;

	@ViewInject(R.id.distextView)
	private TextView distextView;

	@ViewInject(R.id.lookdetaillayout)
	private RelativeLayout lookdetaillayout;

	StarActive starActive;

	View helpview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helpview = getLayoutInflater().inflate(R.layout.helpresult, null);
		setContentView(helpview);
		// Fills every @ViewInject field from helpview, so it must run before any of those views is
		// used below.
		ViewInjectUtils.inject(this, helpview);
		
		initTitle("应援结果");

	
		seekBar.setTextSize(20);
		seekBar.setTextColor(Color.parseColor("#fb3556"));
		seekBar.setMyPadding(10, 10, 10, 10);
		seekBar.setImagePadding(0, 1);
		seekBar.setTextPadding(-10, 0);
		// Everything below needs the extra; without it the screen keeps only the title and the
		// seek bar styling set above.
		if (getIntent().getSerializableExtra("starActive") != null) {
			starActive = (StarActive) getIntent().getSerializableExtra("starActive");
			distextView.setText(starActive.join_num+"人");
			nowtextView.setText("¥"+starActive.already_money);
			// Both amounts arrive as strings; parseDouble throws NumberFormatException for an
			// empty or non-numeric value.
			double alreadymoney = Double.parseDouble(starActive.already_money);
			double lowmoney = Double.parseDouble(starActive.low_money);
			// A zero minimum would divide by zero, so the bar is shown full instead.
			if(lowmoney == 0){
				seekBar.setProgress(100);
			}else{
			// The percentage is truncated: 150 raised of a 400 minimum gives 37.5 and sets 37,
			// while 500 of 400 gives 125.
			seekBar.setProgress((int)(alreadymoney/lowmoney*100));
			}
			
			lookdetaillayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new  Intent(HelpResultActivity.this,HelpResultDetailActivity.class);
					// Passes the same StarActive on under the same key, so the report screen can
					// read its star_activity_id.
					intent.putExtra("starActive", starActive);
					startActivity(intent);
				}
			});
			imageLoader.displayImage(starActive.pic,
					headImageView, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The loaded bitmap becomes the view background and the image drawable
							// is cleared, so the picture is drawn as a background rather than as
							// the image content.
							headImageView.setBackgroundDrawable(new BitmapDrawable(
									loadedImage));
							headImageView.setImageDrawable(null);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
			titleTextView.setText(starActive.title);
			gouptextView.setText(starActive.club_name);

		}
	}
	@Override
	public void onStart(int type) {

	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {

	}

	@Override
	public void onFault(int type, String url, String result) {

	}

	@Override
	protected void initViews() {

	}

}
