/*
 * Binds each ordered goods item to an evaluation row with a star rating, a text box and up to five
 * picture thumbnails. The adapter keeps no review state of its own. It reads each MallOrderGoods
 * in goods_list and reports every edit, keyed by row position, back to the MallEvaluation activity
 * through its add and delete methods. A fresh row is inflated on every getView call, so listeners
 * and picture views never pile up on a reused view.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.MallEvaluation;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.Images;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.utils.CallbackImpl;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.utils.FinalBitmap;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 *商城订单评论的适配
 */
public class EvaluationAdapter extends BaseAdapter {

	/**
	 * Read on every bind, so each row shows whatever comment_pic, comment_content and rating_num
	 * hold at that moment.
	 */
	private ArrayList<MallOrderGoods> goods_list;
	private Context context;
	private MallEvaluation mActivity;
	private LayoutInflater mInflater;
	private FinalBitmap fb;
	
	public EvaluationAdapter(ArrayList<MallOrderGoods> goods_list,Context context,MallEvaluation mActivity,FinalBitmap fb)
	{
		this.goods_list = goods_list;
		this.context = context;
		this.mActivity = mActivity;
		this.fb = fb;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount()
	{
		return goods_list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return goods_list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// 用布局文件设置list_item
		View view = mInflater
				.inflate(R.layout.lmall_mall_evaluation_list_item,null);
		final RatingBar ratingbar = (RatingBar) view
				.findViewById(R.id.ratingbarid);
		ImageView pro_img_iv = (ImageView) view.findViewById(R.id.pro_img_iv);

		final TextView ratingbar_hint_tv = (TextView) view
				.findViewById(R.id.ratingbar_hint_tv);
		final LinearLayout comment_img_ll = (LinearLayout) view
				.findViewById(R.id.comment_img_ll);
		final ImageView add_img_btn = (ImageView) view
				.findViewById(R.id.add_img_btn);
		final EditText content_et = (EditText) view
				.findViewById(R.id.content_et);
		final TextView add_img_hint_tv = (TextView) view.findViewById(R.id.add_img_hint_tv);
		List<Images> comment_pic_list = goods_list.get(position).comment_pic;
		if (comment_pic_list!=null &&  comment_pic_list.size() > 0) {
			for (int i = 0; i < comment_pic_list.size(); i++) {
				final RelativeLayout relativeLayout = (RelativeLayout) mInflater
						.inflate(R.layout.lmall_evaluation_pic_item, null);
				ImageView delete_iv = (ImageView) relativeLayout
						.findViewById(R.id.delete_iv);
				// The picture index is captured per thumbnail, so a delete reports both the row
				// and which of its pictures to remove.
				final int index = i;
				delete_iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						mActivity.deletePicToComment(position, index);

					}
				});
				// Each thumbnail is a 48 dp square, converted to pixels for the current screen.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						Tools.dip2px(mActivity, 48),
						Tools.dip2px(mActivity, 48));
				relativeLayout.setLayoutParams(params);
				ImageView imageView = (ImageView) relativeLayout
						.findViewById(R.id.iv);
				Images images = comment_pic_list
						.get(i);
				// Both branches load from images._data. A cached bitmap is shown at once;
				// otherwise CallbackImpl receives the image for this ImageView when it loads. A
				// null entry gets no image but still adds an empty slot.
				if (images != null && images.thumbnails != null) {
					CallbackImpl callbackImpl = new CallbackImpl(imageView);
					Bitmap cacheImage = Constant.loaders.loadDrawable(
							images._data, callbackImpl);
					if (cacheImage != null) {
						imageView.setBackgroundDrawable(new BitmapDrawable(
								cacheImage));
					}
				} else if (images != null) {
					CallbackImpl callbackImpl = new CallbackImpl(imageView);
					Bitmap cacheImage = Constant.loaders.loadDrawable(
							images._data, callbackImpl);
					if (cacheImage != null) {
						imageView.setBackgroundDrawable(new BitmapDrawable(
								cacheImage));
					}
				}
				comment_img_ll.addView(relativeLayout);
			}
			comment_img_ll.setVisibility(View.VISIBLE);
		} else
			comment_img_ll.setVisibility(View.GONE);
		// The hint shows only while there are no pictures yet.
		if (comment_pic_list != null && comment_pic_list.size() > 0) {
			add_img_hint_tv.setVisibility(View.GONE);
		} else {
			add_img_hint_tv.setVisibility(View.VISIBLE);
		}
		// Five pictures is the cap: at five or more the add button is hidden and gets no listener.
		if (comment_pic_list != null && comment_pic_list.size() >= 5) {
			add_img_btn.setVisibility(View.GONE);
		} else {
			add_img_btn.setVisibility(View.VISIBLE);
			add_img_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					mActivity.addPicToComment(position);

				}
			});
		}

		// The text is set before the watcher is attached, so restoring saved content does not
		// report back to the activity.
		content_et.setText(goods_list.get(position).comment_content);
		content_et.addTextChangedListener(new TextWatcher() {
			CharSequence sp;
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count)
			{
				sp=s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after)
			{}

			@Override
			public void afterTextChanged(Editable s)
			{
				// sp holds the full text from the latest onTextChanged, so the activity receives
				// the whole comment, not just the change.
				mActivity.addContentComment(position,
						sp + "");

			}
		});

		FinalBitmap.display(pro_img_iv, goods_list.get(position).goods_thumb);

		// rating_num must be a numeric string; null or non-numeric text throws here. This rating
		// is set before the listener exists, so the hint label and the text hint stay at their
		// layout defaults until the user changes the stars.
		ratingbar.setRating(Float.parseFloat(goods_list.get(position).rating_num));
		ratingbar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser)
					{
						// The rating is truncated to an int: 3.5 selects case 3, but the activity
						// receives "3.5". A zero is not reported; instead the bar is set back to
						// one.
						switch ((int) rating) {
						case 0:
							ratingbar.setRating(1);
							break;
						case 1:
							ratingbar_hint_tv
							.setText("太差了");
							content_et.setHint("不好不好，要改进");
							mActivity.addRatingBarComment(position,
									rating + "");
							break;
						case 2:
							ratingbar_hint_tv
									.setText("不太好");
							content_et.setHint("勉强，怎么说好呢");
							mActivity.addRatingBarComment(position,
									rating + "");
							break;
						case 3:
							ratingbar_hint_tv
									.setText("还可以");
							content_et.setHint("说说它的优缺点吧");
							mActivity.addRatingBarComment(position,
									rating + "");
							break;
						case 4:
							ratingbar_hint_tv
									.setText("不错啊！");
							content_et.setHint("不错就夸一下吧");
							mActivity.addRatingBarComment(position,
									rating + "");
							break;
						case 5:
							ratingbar_hint_tv
									.setText("太棒了！");
							content_et.setHint("这么棒，表扬下吧");
							mActivity.addRatingBarComment(position,
									rating + "");
							break;
						}
					}
				});
		return view;
	}
	
}
