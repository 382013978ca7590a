/*
 * Builds and refreshes one product review row: reviewer avatar and nickname, star rating, text, a
 * grid of thumbnail pictures, an optional reply and a bottom divider. onCreateView inflates the
 * row and stores its children in a ViewHolder tag in a fixed order. onUpdateView reads them back
 * by index for a recycled row, so the two methods must agree on that order. A tap on the avatar or
 * on a thumbnail logs fixed codes through Tools.collectStringData and inserts a
 * GoodsCommentStatistic for the comment through DataBaseManager. A thumbnail tap also opens
 * GoodsDetailPicturesActivity at the tapped picture.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsCommentStatistic;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailComment;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailCommentReply;
import com.lanravo.mallLib.MaMaHelp.manager.DataBaseManager;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailPicturesActivity;
import com.lanravo.mallLib.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailCommentDataHolder extends DataHolder {

	/**
	 * Read in both onCreateView and onUpdateView, so it must be set before the row is built or
	 * rebound. true makes the divider INVISIBLE, which keeps its space; false shows it.
	 */
	public boolean isHideBottomLine = false;

	public GoodsDetailCommentDataHolder(Object data,
			DisplayImageOptions... options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context mContext, int position, Object data) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.lmall_comment_item, null);
		final GoodsDetailComment comment = (GoodsDetailComment) data;
		ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		// Index 0 of the constructor's options loads the avatar and every thumbnail, so at least
		// one options object must be passed.
		ImageLoader.getInstance().displayImage(comment.face, ivIcon,
				getDisplayImageOptions()[0]);
		// Each tap records a statistic with headTime 1 for this comment's id. The listener
		// captures this comment, which is why onUpdateView sets it again on every rebind.
		ivIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("lamall".equals("lamall")) {
					Tools.collectStringData(mContext, "30014", "|13");
				}
				GoodsCommentStatistic statistic = new GoodsCommentStatistic();
				statistic.commentId = comment.comment_id;
				statistic.headTime = 1;
				DataBaseManager.insertGoodsComment(statistic);
			}
		});
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		tvName.setText(comment.nickname);
		TextView tvBabyOld = (TextView) view.findViewById(R.id.tvBabyOld);
		RatingBar ratingStart = (RatingBar) view
				.findViewById(R.id.ratingbarid_start);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvContent.setText(comment.content);
		// comment_rank is parsed as a float, so it must be a numeric string; "4.5", for example,
		// gives four and a half stars. Null or non-numeric text makes parseFloat throw.
		ratingStart.setRating(Float.parseFloat(comment.comment_rank));
		final ArrayList<GoodsDetailComment.GoodsDetailComentPicture> pictures = comment.img_list;
		MyGridView gvSmallPic = (MyGridView) view.findViewById(R.id.gvSmallPic);
		GenericAdapter adapter = new GenericAdapter(mContext);
		// Six thumbnails fit in a row; a seventh picture wraps to a second row.
		gvSmallPic.setNumColumns(6);
		gvSmallPic.setHorizontalSpacing(5);
		List<DataHolder> holders = new ArrayList<DataHolder>();
		// With no picture list, the grid of a freshly inflated row gets no adapter and no click
		// listener.
		if (pictures != null) {
			for (GoodsDetailComment.GoodsDetailComentPicture picture : pictures) {

				// Each picture gets an anonymous holder whose onCreateView makes a bare ImageView
				// and styles it through its own onUpdateView, so new and recycled cells look the
				// same.
				holders.add(new DataHolder(picture, getDisplayImageOptions()) {

					@Override
					public View onCreateView(Context context, int position,
							Object data) {
						ImageView imageView = new ImageView(context);
						onUpdateView(context, position, imageView, data);
						return imageView;
					}

					@Override
					public void onUpdateView(Context context, int position,
							View view, Object data) {
						GoodsDetailComment.GoodsDetailComentPicture picture = (GoodsDetailComment.GoodsDetailComentPicture) data;
						ImageView iv = (ImageView) view;
						int height = context
								.getResources()
								.getDimensionPixelSize(
										R.dimen.goods_comment_item_samll_pic_height);
						// The cells are square: width and height both take the same dimension
						// resource.
						iv.setLayoutParams(new AbsListView.LayoutParams(height, height));
						ImageLoader.getInstance().displayImage(
								picture.thumb_url, iv, getDisplayImageOptions()[0]);
					}

				});
			}
			adapter.addDataHolders(holders);
			gvSmallPic.setAdapter(adapter);
			// Holders were added in the same order as the pictures, so the clicked position is
			// also the index into pics, and the viewer opens on that picture.
			gvSmallPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ArrayList<String> pics = new ArrayList<String>();
					for (GoodsDetailComment.GoodsDetailComentPicture picture : pictures) {
						// The viewer gets each picture's full img_url, while the grid shows
						// thumb_url.
						pics.add(picture.img_url);
					}
					Intent intent = new Intent(mContext,
							GoodsDetailPicturesActivity.class);
					intent.putStringArrayListExtra("pics", pics);
					intent.putExtra("position", position);
					mContext.startActivity(intent);
					if ("lamall".equals("lamall")) {
						Tools.collectStringData(mContext, "30014", "|12");
					}
					GoodsCommentStatistic statistic = new GoodsCommentStatistic();
					statistic.commentId = comment.comment_id;
					// picTime 1 marks a picture tap, as headTime 1 marks an avatar tap.
					statistic.picTime = 1;
					DataBaseManager.insertGoodsComment(statistic);
				}
			});
		}
		TextView tvLaLaReply = (TextView) view.findViewById(R.id.tvLaLaReply);
		GoodsDetailCommentReply reply = comment.getReply();
		View bottom_line = view.findViewById(R.id.bottom_line);
		String lalaReply;
		// lalaReply is assigned inside the condition. Because of short-circuiting, the else branch
		// runs only when reply is non-null and its content is non-empty, so lalaReply is always
		// set there.
		if (reply == null
				|| TextUtils.isEmpty(lalaReply = reply.content)) {
			tvLaLaReply.setVisibility(View.GONE);
		} else {
			tvLaLaReply.setVisibility(View.VISIBLE);
			StringBuffer source = new StringBuffer();
			// The reply label is wrapped in a coloured font tag and the content follows
			// uncoloured. The content is appended into the same markup, so Html.fromHtml parses
			// any tags in it as well.
			source.append("<font color='#ff828e'>");
			source.append(mContext.getResources().getString(
					R.string.goodsdetail_comment_lala_reply_text));
			source.append("</font>");
			source.append(lalaReply);
			tvLaLaReply.setText(Html.fromHtml(source.toString()));
		}
		if (isHideBottomLine) {
			bottom_line.setVisibility(View.INVISIBLE);
		} else {
			bottom_line.setVisibility(View.VISIBLE);
		}
		// Tag order is avatar 0, name 1, tvBabyOld 2, content 3, grid 4, reply 5, rating 6,
		// divider 7; onUpdateView reads these indices.
		ViewHolder holder = new ViewHolder(ivIcon, tvName, tvBabyOld,
				tvContent, gvSmallPic, tvLaLaReply, ratingStart, bottom_line);
		// Full width and wrapped height as AbsListView.LayoutParams let the row size itself to its
		// content inside the list.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		view.setTag(holder);
		return view;
	}

	@Override
	public void onUpdateView(Context mContext, int position, View view,
			Object data) {
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		final GoodsDetailComment comment = (GoodsDetailComment) data;
		ImageView ivIcon = (ImageView) views[0];
		ImageLoader.getInstance().displayImage(comment.face, ivIcon,
				getDisplayImageOptions()[0]);
		// Replaced on each rebind so a tap records the current comment, not the one the recycled
		// row showed before.
		ivIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("lamall".equals("lamall")) {
					Tools.collectStringData(mContext, "30014", "|13");
				}
				GoodsCommentStatistic statistic = new GoodsCommentStatistic();
				statistic.commentId = comment.comment_id;
				statistic.headTime = 1;
				DataBaseManager.insertGoodsComment(statistic);
			}
		});
		TextView tvName = (TextView) views[1];
		tvName.setText(comment.nickname);
		TextView tvBabyOld = (TextView) views[2];
		TextView tvContent = (TextView) views[3];
		tvContent.setText(comment.content);
		final ArrayList<GoodsDetailComment.GoodsDetailComentPicture> pictures = comment.img_list;
		final MyGridView gvSmallPic = (MyGridView) views[4];
		// A fresh adapter is built on each rebind, so the grid never keeps holders from the
		// previous comment.
		GenericAdapter adapter = new GenericAdapter(mContext);
		gvSmallPic.setNumColumns(6);
		List<DataHolder> holders = new ArrayList<DataHolder>();
		if (pictures != null) {
			for (GoodsDetailComment.GoodsDetailComentPicture picture : pictures) {

				holders.add(new DataHolder(picture, getDisplayImageOptions()) {

					@Override
					public View onCreateView(Context context, int position,
							Object data) {
						ImageView imageView = new ImageView(context);
						onUpdateView(context, position, imageView, data);
						return imageView;
					}

					@Override
					public void onUpdateView(Context context, int position,
							View view, Object data) {
						GoodsDetailComment.GoodsDetailComentPicture picture = (GoodsDetailComment.GoodsDetailComentPicture) data;
						ImageView iv = (ImageView) view;

						// 设置padding相当于设置margin
						iv.setPadding(2, 2, 2, 2);
						int height = context
								.getResources()
								.getDimensionPixelSize(
										R.dimen.goods_comment_item_samll_pic_height);
						iv.setLayoutParams(new AbsListView.LayoutParams(height, height));
						RoundedBitmapDisplayer round = new RoundedBitmapDisplayer(
								5);
						ImageLoader.getInstance().displayImage(
								picture.thumb_url, iv, getDisplayImageOptions()[0]);
					}

				});
			}
			adapter.addDataHolders(holders);
			gvSmallPic.setAdapter(adapter);
			gvSmallPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ArrayList<String> pics = new ArrayList<String>();
					for (GoodsDetailComment.GoodsDetailComentPicture picture : pictures) {
						pics.add(picture.img_url);
					}
					Intent intent = new Intent(mContext,
							GoodsDetailPicturesActivity.class);
					intent.putStringArrayListExtra("pics", pics);
					intent.putExtra("position", position);
					mContext.startActivity(intent);
					if ("lamall".equals("lamall")) {
						Tools.collectStringData(mContext, "30014", "|12");
					}
					GoodsCommentStatistic statistic = new GoodsCommentStatistic();
					statistic.commentId = comment.comment_id;
					statistic.picTime = 1;
					DataBaseManager.insertGoodsComment(statistic);
				}
			});
		} else {
			// Without pictures, the grid gets the empty adapter and loses its click listener, so a
			// recycled row neither shows nor opens the previous comment's pictures.
			gvSmallPic.setAdapter(adapter);
			gvSmallPic.setOnItemClickListener(null);
		}
		TextView tvLaLaReply = (TextView) views[5];
		GoodsDetailCommentReply reply = comment.getReply();
		String lalaReply;
		if (reply == null
				|| TextUtils.isEmpty(lalaReply = reply.content)) {
			// GONE lets the row shrink when there is no reply text.
			tvLaLaReply.setVisibility(View.GONE);
		} else {
			tvLaLaReply.setVisibility(View.VISIBLE);
			StringBuffer source = new StringBuffer();
			source.append("<font color='#ff828e'>");
			source.append(mContext.getResources().getString(
					R.string.goodsdetail_comment_lala_reply_text));
			source.append("</font>");
			source.append(lalaReply);
			tvLaLaReply.setText(Html.fromHtml(source.toString()));
		}
		RatingBar ratingStart = (RatingBar) views[6];
		ratingStart.setRating(Float.parseFloat(comment.comment_rank));
		View bottom_line = views[7];
		if (isHideBottomLine) {
			bottom_line.setVisibility(View.INVISIBLE);
		} else {
			bottom_line.setVisibility(View.VISIBLE);
		}
	}

}
