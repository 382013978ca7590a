/*
 * Binds a list of found-feed posts into rows, each showing a sized cover image, the author's
 * avatar, emoji-rendered title and content, and up to three goods cards. Rows reuse their views
 * through a holder stored as the view's tag. Every bind rewrites all fields and click listeners,
 * so a recycled row never keeps the previous post's data. Taps on the cover, title or content go
 * through jumpToTopic, which records an event and opens the topic page in WebActivity; taps on a
 * goods card record events and open GoodsDetailActivity. emojiGetter gives Html.fromHtml emoji
 * bitmaps, read from a local cache file when one exists and loaded from a URL otherwise.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.WebActivity;
import com.lanravo.mallLib.MaMaHelp.domain.MallFoundBean;
import com.lanravo.mallLib.MaMaHelp.utils.FileUtils;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.view.EmojiUtils;
import com.lanravo.mallLib.view.RoundImageView;
import com.lanravo.mallLib.view.Utilities;
import com.waterfall.lib.view.ScaleImageView;

import java.io.File;
import java.util.ArrayList;

public class MallFoundAdapter extends android.widget.BaseAdapter {
	
	/**
	 * The constructor replaces this with the caller's list reference, so changes the caller makes
	 * to that list show up after notifyDataSetChanged.
	 */
	private ArrayList<MallFoundBean> arrayList = new ArrayList<MallFoundBean>();
	private LayoutInflater inflater;	
	private Activity activity;
	/**
	 * Pixel edge length of an emoji drawable, recomputed from 20dp on every emojiGetter call.
	 */
	private int fontSize;
	/**
	 * Cover images load with a color placeholder, while avatars below fall back to the default
	 * head drawable.
	 */
	private DisplayImageOptions mDefalutImageAppOptions = Utilities.createNoRoundedDisplayImageOptions(R.color.lmall_load_color,true,true);
	private DisplayImageOptions mDefalutHeadAppOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_default_user_head,true,true);	
	public MallFoundAdapter(ArrayList<MallFoundBean> arrayList, LayoutInflater inflater,Activity activity) {
		this.arrayList = arrayList;
		this.inflater = inflater;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView index the list directly and
		// rely on getCount returning 0 first.
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		// A new row inflates the layout once and caches its child views in the holder; a recycled
		// row takes the holder back from its tag.
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = inflater.inflate(R.layout.lmall_mallfounditem,null);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.title_textView);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content_textView);
			holder.googs_image_layout = (LinearLayout) convertView.findViewById(R.id.googs_image_layout);
			holder.bigheadImageView = (ScaleImageView) convertView.findViewById(R.id.big_imageView);
			holder.roundImageView = (RoundImageView) convertView
					.findViewById(R.id.roundImageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		
		final MallFoundBean mallFoundBean = arrayList.get(position);
		// The post's dimensions are handed to the ScaleImageView before loading, with any fraction
		// dropped by the int cast.
		holder.bigheadImageView.setImageHeight((int)mallFoundBean.height);
		holder.bigheadImageView.setImageWidth((int)mallFoundBean.width);
		
		ImageLoader.getInstance().displayImage(mallFoundBean.picture, holder.bigheadImageView, mDefalutImageAppOptions);
		
		// A null or empty face URL sets the default head directly instead of going through the
		// image loader.
		if (TextUtils.isEmpty(mallFoundBean.face)) {
			holder.roundImageView.setImageResource(R.drawable.lmall_default_user_head);
		} else {
			ImageLoader.getInstance().displayImage(mallFoundBean.face, holder.roundImageView, mDefalutHeadAppOptions);
		}
		
		if(!TextUtils.isEmpty(mallFoundBean.title)){
			// The text is converted by EmojiUtils.convertTag first, and Html.fromHtml then asks
			// emojiGetter for each img source it meets.
			String temp_title = EmojiUtils.convertTag(mallFoundBean.title);
			holder.titleTextView.setText(Html.fromHtml(temp_title, emojiGetter, null));
		}else{
			holder.titleTextView.setText("");
		}
		
		if(!TextUtils.isEmpty(mallFoundBean.content)){
			String temp_content = EmojiUtils.convertTag(mallFoundBean.content);
			holder.contentTextView.setText(Html.fromHtml(temp_content,emojiGetter, null));
		}else{
			holder.contentTextView.setText("");
		}
		
		// The listeners are set again on every bind so their captured bean and position belong to
		// the row now shown, not to the one that last used this view.
		holder.bigheadImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("lamall".equals("lmbang")){
					Tools.collectNumberData(activity, "10005", "34");
				}
				jumpToTopic(mallFoundBean.id,position);
			}
		});

		holder.titleTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("lamall".equals("lmbang")){
					Tools.collectNumberData(activity, "10005", "34");
				}
				jumpToTopic(mallFoundBean.id,position);
			}
		});
		holder.contentTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("lamall".equals("lmbang")){
					Tools.collectNumberData(activity, "10005", "34");
				}
				jumpToTopic(mallFoundBean.id,position);
			}
		});
		// This local shadows the adapter's list field and holds the post's goods_gallery, which is
		// read without a null check, so each post needs a non-null gallery.
		ArrayList<MallFoundBean.GoodsInfo> arrayList = mallFoundBean.goods_gallery;
	
		// Clearing first stops a recycled row from keeping the previous post's goods cards.
		holder.googs_image_layout.removeAllViews();
		for (int i = 0; i < arrayList.size(); i++) {
			// At most three cards are added; with 5 goods, items 0 to 2 are shown and the rest of
			// the loop adds nothing.
			if(holder.googs_image_layout.getChildCount() < 3){
				final MallFoundBean.GoodsInfo goodsInfo = arrayList.get(i);
				View layout = inflater.inflate(R.layout.lmall_mallfoundgalleryitem, null);
				ImageView imageView = (ImageView) layout.findViewById(R.id.imageView1);
				LinearLayout linProductDetails = (LinearLayout)layout.findViewById(R.id.lin_product_details);
				ImageView imgFullReduction = (ImageView)layout.findViewById(R.id.image_full_reduction);
				TextView txtProductTitle = (TextView)layout.findViewById(R.id.text_product_title);
				TextView txtProductPrice = (TextView)layout.findViewById(R.id.text_product_price);
				
				ImageLoader.getInstance().displayImage(goodsInfo.thumb, imageView);
				txtProductPrice.setText("¥"+goodsInfo.shop_price);
				txtProductTitle.setText(goodsInfo.goods_name);
				// is_promote is compared with the string "1" by calling equals on it, so it must
				// be non-null; any other value hides the promotion badge.
				if(goodsInfo.is_promote.equals("1")){
					imgFullReduction.setVisibility(View.VISIBLE);
				}else{
					imgFullReduction.setVisibility(View.GONE);
				}
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if("lamall".equals("lmbang")){
							Tools.collectNumberData(activity, "10005", "32");
						}
						if("lamall".equals("lamall")){
							// Two string events are recorded: "30013" with goods_id|5, and "30005"
							// with 2|post id|2|goods id|row position, for example "2|88|2|501|4".
							Tools.collectStringData(activity, "30013", goodsInfo.goods_id+"|"+5);
							Tools.collectStringData(activity, "30005", "2|"+mallFoundBean.id+"|2|"+goodsInfo.goods_id+"|"+position);
						}
						Intent intent = new Intent(activity, GoodsDetailActivity.class);
						// The activity is started with FLAG_ACTIVITY_NEW_TASK, and the detail page
						// gets the goods id plus "MallFound" as the referrer.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("goodsId", goodsInfo.goods_id);
						intent.putExtra("mallrefer", "MallFound");
						activity.startActivity(intent);
					}
				});			
				// The product details area does exactly what the goods image click does.
				linProductDetails.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if("lamall".equals("lmbang")){
							Tools.collectNumberData(activity, "10005", "32");
						}
						if("lamall".equals("lamall")){
							Tools.collectStringData(activity, "30013", goodsInfo.goods_id+"|"+5);
							Tools.collectStringData(activity, "30005", "2|"+mallFoundBean.id+"|2|"+goodsInfo.goods_id+"|"+position);
						}
						Intent intent = new Intent(activity, GoodsDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("goodsId", goodsInfo.goods_id);
						intent.putExtra("mallrefer", "MallFound");
						activity.startActivity(intent);
					}
				});
				holder.googs_image_layout.addView(layout);
			}
		}
		return convertView;
	}
	
	/**
	 * 跳转到话题
	 * @param id
	 */
	private void jumpToTopic(String id,int position){
		if("lamall".equals("lmbang")){
			try {
				String name = "com.lanravo.MaMaHelp.Topic";
				Class<?> topiClass;
				topiClass = Class.forName(name);
				Intent intent = new Intent(activity,topiClass);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("tid", id);
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}else{
			// Records a "30005" event of the form 1|id|3|id|position, then opens WebActivity with
			// a topic page URL, built from the id, in the "url" extra.
			Tools.collectStringData(activity, "30005", "1|" + id + "|3|" + id+"|"+position);
			Intent intent = new Intent(activity, WebActivity.class);
			intent.putExtra("url", "http://www.community.example/topic/id-"+id+".html");
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Caches a row's child views so rebinding a recycled row skips findViewById.
	 */
	class ViewHodler {
		private TextView titleTextView;
		private TextView contentTextView;
		private RoundImageView roundImageView;
		private ScaleImageView bigheadImageView;
		private LinearLayout googs_image_layout;		
	}
	/**
	 * The cache file name is the MD5 of the full emoji URL, so the same source always maps to the
	 * same local file.
	 */
	private Html.ImageGetter emojiGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable emoji;
			String emojiImgUrl = Define.emoji_prefix+ source + ".png";
			String emojiPATH = FileUtils.getDataDirPATH() + Define.emoji_path+ MD5.md5(emojiImgUrl);
			String fileName = MD5.md5(emojiImgUrl);
			File file = new File(emojiPATH);
			// An existing cache file is decoded from disk; otherwise the bitmap is loaded from the
			// URL, with the MD5 as the file name.
			if (file.exists()) {					
				emoji = new BitmapDrawable(BaseActivity.getAsyncImageLoaderInstance(activity).loadEmojiFromFile(emojiImgUrl, emojiPATH,emojiImgUrl));
			} else {
				emoji = new BitmapDrawable(BaseActivity.getAsyncImageLoaderInstance(activity).loadEmojiFromUrl(emojiImgUrl, fileName,emojiImgUrl));
			}
			// Each emoji gets a square 20dp box converted to pixels, so it sizes like text
			// regardless of the bitmap's own size.
			fontSize = Tools.dip2px(activity, 20.0f);
			emoji.setBounds(0, 0, fontSize, fontSize);
			return emoji;
		}
	};
}
