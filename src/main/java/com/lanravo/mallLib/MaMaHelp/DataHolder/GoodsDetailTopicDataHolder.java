/*
 * Binds one topic row in a goods detail list. onCreateView inflates the row and fills the avatar,
 * the emoji-converted content, the nickname, the baby-type text, the date and the reply count,
 * then stores the six views in a ViewHolder on the view's tag. onUpdateView reads those views back
 * from the tag by index and rebinds them for a recycled row. Both methods attach a click listener
 * that sends an analytics event built from the user info map and then opens WebActivity on the
 * topic's page. EmojiGetter supplies the drawables for image tags met while the content is parsed
 * as HTML.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.WebActivity;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailTopic;
import com.lanravo.mallLib.MaMaHelp.utils.LamaLogic;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.EmojiUtils;

import java.util.HashMap;

public class GoodsDetailTopicDataHolder extends DataHolder {

	/**
	 * The avatar load reads getDisplayImageOptions()[0], so the array behind it needs at least one
	 * entry.
	 */
	public GoodsDetailTopicDataHolder(Object data, DisplayImageOptions options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context context, final int position,
			Object data) {
		// data must be a GoodsDetailTopic; any other type throws ClassCastException at this cast.
		final GoodsDetailTopic topic = (GoodsDetailTopic) data;
		// A new getter is built on each bind; its constructor turns 20 dp into pixels for this
		// context through Tools.dip2px.
		EmojiGetter emojiGetter = new EmojiGetter(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.lmall_goodsdetail_topic_item, null);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		TextView tvBobyType = (TextView) view.findViewById(R.id.tvBobyType);
		TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
		TextView tvReplyCount = (TextView) view.findViewById(R.id.tvReplyCount);

		// showImage
		String face = topic.face;
		// With no avatar URL the default head drawable is shown instead of an empty image slot.
		if (!TextUtils.isEmpty(face)) {
			ImageLoader.getInstance().displayImage(face, ivIcon,
					getDisplayImageOptions()[0]);
		}else{
			ivIcon.setImageResource(R.drawable.lmall_default_user_head);
		}

		String content = topic.content;
		// convertTag runs first so that its output is what Html.fromHtml parses, with emojiGetter
		// resolving img sources. When content is empty, the freshly inflated title keeps whatever
		// text the layout gives it.
		if (!TextUtils.isEmpty(content)) {
			content = EmojiUtils.convertTag(content);
			tvTitle.setText(Html.fromHtml(content, emojiGetter, null));
		}

		String name = topic.nickname;
		if (!TextUtils.isEmpty(name)) {
			tvName.setText(name);
		} else {
			tvName.setText("");
		}

		// The helper fills tvBobyType from the topic's baby type and birthday; how that text is
		// formed is left to LamaLogic.
		LamaLogic.setBbtypeTextView(context, topic.bbtype, topic.bbbirthday,
				tvBobyType);

		tvDate.setText(topic.getDateline());

		// A null or empty count shows "0" rather than a blank reply field.
		String commentNum = topic.comments;
		if (!TextUtils.isEmpty(commentNum)) {
			tvReplyCount.setText(commentNum);
		} else {
			tvReplyCount.setText("0");
		}
		
		// The listener captures this topic, so a tap acts on the topic bound when the row was
		// created until onUpdateView replaces it.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// um埋点
				String bid = topic.id;
				// The event "100005" is sent with the user info map after three keys are removed
				// and two are added: the topic id, and the constant "2".
				HashMap<String, String> hashMapForUM = Login
						.getUserInfoForUM(context);
				hashMapForUM.remove("BAC");
				hashMapForUM.remove("AAB");
				hashMapForUM.remove("BAAG");
				hashMapForUM.put("AAP", "2");
				hashMapForUM.put("AAJ", bid);
				MobclickAgent.onEvent(context,
						"100005",
						hashMapForUM);
				
				String id = topic.id;
				if ("lamall".equals("lmbang")) {
					try {
						Class<?> topiClass = Class
								.forName("com.lanravo.MaMaHelp.Topic");
						Intent intent = new Intent(context, topiClass);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("tid", id);
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("url", "http://m.forum.example/topic/id-{1}.html".replace(
								"{1}", id));
						intent.putExtra("title", topic.title);
						context.startActivity(intent);
					}
				} else {
					// The page address comes from replacing the "{1}" placeholder with the topic
					// id, and the topic title goes in the "title" extra. A null id makes replace
					// throw a NullPointerException.
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("url", "http://m.forum.example/topic/id-{1}.html".replace(
							"{1}", id));
					intent.putExtra("title", topic.title);
					context.startActivity(intent);
				}
			
				
			}
		});

		// This order fixes the indexes onUpdateView reads: 0 icon, 1 title, 2 name, 3 baby type, 4
		// date, 5 reply count.
		ViewHolder viewHolder = new ViewHolder(ivIcon, tvTitle, tvName,
				tvBobyType, tvDate, tvReplyCount);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, final int position,
			View view, Object data) {
		final GoodsDetailTopic topic = (GoodsDetailTopic) data;
		EmojiGetter emojiGetter = new EmojiGetter(context);
		// The view must come from onCreateView; a view without this ViewHolder tag fails on the
		// cast or the getParams call.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		View[] params = viewHolder.getParams();

		ImageView ivIcon = (ImageView) params[0];
		TextView tvTitle = (TextView) params[1];
		TextView tvName = (TextView) params[2];
		TextView tvBobyType = (TextView) params[3];
		TextView tvDate = (TextView) params[4];
		TextView tvReplyCount = (TextView) params[5];

		// showImage
		String face = topic.face;
		// Both branches assign the icon, so a recycled row never keeps the previous topic's avatar
		// when the new one has no URL.
		if (!TextUtils.isEmpty(face)) {
			ImageLoader.getInstance().displayImage(face, ivIcon,
					getDisplayImageOptions()[0]);
		}else{
			ivIcon.setImageResource(R.drawable.lmall_default_user_head);
		}

		String content = topic.content;
		if (!TextUtils.isEmpty(content)) {
			content = EmojiUtils.convertTag(content);
			tvTitle.setText(Html.fromHtml(content, emojiGetter, null));
		} else {
			tvTitle.setText("");
		}

		String name = topic.nickname;
		if (!TextUtils.isEmpty(name)) {
			tvName.setText(name);
		} else {
			tvName.setText("");
		}

		LamaLogic.setBbtypeTextView(context, topic.bbtype, topic.bbbirthday,
				tvBobyType);

		tvDate.setText(topic.getDateline());

		String commentNum = topic.comments;
		if (!TextUtils.isEmpty(commentNum)) {
			tvReplyCount.setText(commentNum);
		} else {
			tvReplyCount.setText("0");
		}
		
		// The listener is replaced on every rebind, so taps act on the topic now shown rather than
		// the one the view was first created for.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// um埋点
				String bid = topic.id;
				HashMap<String, String> hashMapForUM = Login
						.getUserInfoForUM(context);
				hashMapForUM.remove("BAC");
				hashMapForUM.remove("AAB");
				hashMapForUM.remove("BAAG");
				hashMapForUM.put("AAP", "2");
				hashMapForUM.put("AAJ", bid);
				MobclickAgent.onEvent(context,
						"100005",
						hashMapForUM);
				
				String id = topic.id;
				if ("lamall".equals("lmbang")) {
					try {
						Class<?> topiClass = Class
								.forName("com.lanravo.MaMaHelp.Topic");
						Intent intent = new Intent(context, topiClass);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("tid", id);
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("url", "http://m.forum.example/topic/id-{1}.html".replace(
								"{1}", id));
						intent.putExtra("title", topic.title);
						context.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("url", "http://m.forum.example/topic/id-{1}.html".replace(
							"{1}", id));
					intent.putExtra("title", topic.title);
					context.startActivity(intent);
				}
			
				
			}
		});
	}

	/**
	 * This is the Html.ImageGetter that Html.fromHtml calls for each img tag in the topic content.
	 */
	private class EmojiGetter implements Html.ImageGetter {

		private Context mContext;
		/**
		 * Holds 20 dp converted to pixels for the context passed to the constructor.
		 */
		int fontSize = 0;

		public EmojiGetter(Context context) {
			super();
			fontSize = Tools.dip2px(context, 20);
			mContext = context;
		}

		@Override
		public Drawable getDrawable(String source) {
			// Each call returns a new drawable, whatever the source. Its draw, alpha and color
			// filter methods do nothing, and it reports 0 as its opacity.
			Drawable drawable = new Drawable() {
				
				@Override
				public void setColorFilter(ColorFilter cf) {
				}
				
				@Override
				public void setAlpha(int alpha) {
				}
				
				@Override
				public int getOpacity() {
					return 0;
				}
				
				@Override
				public void draw(Canvas canvas) {
				}
			};

			return drawable;
		}
	};

}
