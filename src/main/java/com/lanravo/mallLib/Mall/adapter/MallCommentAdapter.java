/*
 * Shows a list of goods comments, one row per item from the base adapter. Each row has the
 * author's avatar and status, a picture pager, brand and category labels that open a category
 * goods list, and a like button with a strip of liker avatars. A like click posts to the server on
 * a shared thread pool. Only after the server confirms does the UI thread flip is_like and add or
 * remove the current user in like_user. The row views change only if they still show the same
 * item. Picture pages and tag labels open goods detail and goods list screens.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotec.GoodsListActivity;
import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsCategory;
import com.lanravo.mallLib.MaMaHelp.domain.MallCommentUser;
import com.lanravo.mallLib.MaMaHelp.domain.MallGoodsInfo;
import com.lanravo.mallLib.MaMaHelp.domain.MallHomePageFind;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter2;
import com.lanravo.mallLib.MaMaMall.ui.HorizontalListView;
import com.lanravo.mallLib.utils.AnalyticsEvent;
import com.lanravo.mallLib.view.RoundImageView;
import com.lanravo.mallLib.view.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MallCommentAdapter extends GenericAutoRefreshAdapter2 {

	private Context mContext;
	/**
	 * One fixed pool of five threads serves every row of this adapter, so at most five like
	 * requests run at once and the rest wait in its queue.
	 */
	ExecutorService executorService = Executors.newFixedThreadPool(5);
	/** 加载图片 **/
	private DisplayImageOptions mDefalutOptions;

	/**
	 * mContext must be an Activity: the like code casts it to Activity for the network call and
	 * for runOnUiThread.
	 */
	public MallCommentAdapter(Context context, LoadCallback loadCallback) {
		super(context, loadCallback);
		mContext = context;
		mDefalutOptions = Utilities.createNoRoundedDisplayImageOptions(
				R.drawable.lmall_goodspicloadinglit, true, true);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 获取用户数据
		final ViewHolder holder;
		// A new row inflates the layout once and caches its child views in a ViewHolder tag; a
		// recycled row reuses them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lmall_mall_comment_item, null);
			holder.round_point = (ImageView) convertView
					.findViewById(R.id.round_point);
			holder.tvGoodsName1 = (TextView) convertView
					.findViewById(R.id.tvGoodsName1);
			holder.tvGoodsName2 = (TextView) convertView
					.findViewById(R.id.tvGoodsName2);
			holder.ivUserIcon = (ImageView) convertView
					.findViewById(R.id.ivUserIcon);
			holder.tvNickName = (TextView) convertView
					.findViewById(R.id.tvNickName);
			holder.tvComment = (TextView) convertView
					.findViewById(R.id.tvComment);
			holder.gvPic = (ViewPager) convertView.findViewById(R.id.gallery);
			// The picture pager's height is set to the screen width, so with a full-width pager
			// the pictures show as squares.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					Tools.getScreenSize(mContext).x);
			holder.gvPic.setLayoutParams(params);
			holder.tvBrithday = (TextView) convertView
					.findViewById(R.id.tvBrithday);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.aprove_num = (TextView) convertView
					.findViewById(R.id.aprove_num);
			holder.aprove_icon = (ImageView) convertView
					.findViewById(R.id.aprove_icon);
			holder.aprove_list = (HorizontalListView) convertView
					.findViewById(R.id.aprove_list);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Each item must be a MallHomePageFind with non-null goods_info and user_info, and
		// add_time must be a numeric string; otherwise this method throws.
		final MallHomePageFind find = (MallHomePageFind) getItem(position);
		// 商品信息
		MallGoodsInfo goodsInfo = find.goods_info;
		String goodsIcon = goodsInfo.goods_thumb;
		String goods_name = goodsInfo.goods_name;
		// 喜欢数量
		holder.aprove_num.setText((find.like_user != null ? find.like_user
				.size() + "" : "0") + "赞");
		holder.aprove_list.setAdapter(new UserLikeListAdapter(find.like_user));
		// The item is stored on aprove_num so the like callback can tell later whether this
		// recycled row still shows the same item.
		holder.aprove_num.setTag(find);
		holder.aprove_icon
				.setImageResource((find.is_like == 1 ? R.drawable.lmall_find_heart_hi
						: R.drawable.lmall_find_heart_de));
		// The click listener captures this item and holder; the analytics label records the action
		// the click asks for, the reverse of the current is_like.
		holder.aprove_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (find.is_like == 1) {// 如果是喜欢状态的时候。点击后是不喜欢
					Tools.collectMamaMallButtonStringData(mContext,
							"stroll_topic", "null", "unlike");
				} else {
					Tools.collectMamaMallButtonStringData(mContext,
							"stroll_topic", "null", "like");
				}
				executorService.execute(new Runnable() {

					@Override
					public void run() {
						try {
							// The current state is sent (true means it is liked now), and the
							// server call runs off the UI thread; any exception is only printed,
							// so nothing in the UI changes.
							boolean isOk = MallNetManager.doMall_like(
									(Activity) mContext, find.comment_id,
									(find.is_like == 1));
							if (isOk) {
								((Activity) mContext)
										.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												// The toggle is applied to the item that was clicked,
												// and the row views change only if they still show it.
												MallHomePageFind current = find;
												// If the list was scrolled and this row now shows
												// another item, only the captured item's data is
												// updated, so the other item's views are not
												// overwritten.
												boolean shown = holder.aprove_num.getTag() == find;
												if (current.like_user == null) {
													current.like_user = new ArrayList<MallCommentUser>();
												}
												//先预判运行结果，如果是喜欢先取消喜欢的数据，如果没喜欢，添加喜欢数据
												boolean isLike =( current.is_like==1);
												// The flip happens only after the server said yes.
												// For example is_like 1 becomes 0, and the current
												// user's entry is removed from like_user.
												current.is_like = isLike  ? 0 : 1;
												//先进行数据操作，
												if(isLike){//执行取消
													int index = -1;
													// The first entry whose uid matches the logged-in
													// uid is removed. The break right after the removal
													// ends the for-each loop, so the iterator is never
													// advanced after the list changed. If no entry
													// matches, the list and the icon stay as they are.
													for (MallCommentUser user : current.like_user) {
														index++;
														if(user.uid.equals(Login.getUid(mContext))){
															current.like_user.remove(index);
															if (shown) holder.aprove_icon.setImageResource(R.drawable.lmall_find_heart_de);
															break;
														}
													}
													
												}else{//执行添加用户到列表中
													// The new liker is built from the logged-in user's
													// uid, avatar and nickname and put at index 0, so
													// the newest liker shows first in the avatar strip.
													MallCommentUser user =new MallCommentUser();
													user.uid=Login.getUid(mContext);
													user.face200=Login.getFace200(mContext);
													user.nickname=Login.getNickname(mContext);
													current.like_user.add(0, user);
													if (shown) holder.aprove_icon.setImageResource(R.drawable.lmall_find_heart_hi);
												}
												//在更新数字。赞
												if (shown) {
												// The count shows the full size of like_user, while
												// the avatar strip below shows at most six of them.
												holder.aprove_num.setText((current.like_user != null ? current.like_user.size() + "" : "0") + "赞"); 
												//在数据操作后，再刷新喜欢者列表
												 holder.aprove_list.setAdapter(new UserLikeListAdapter(current.like_user));
												}
												
											}
										});

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		});
		// Both labels show brand name followed by category name; one listener per row opens the
		// category list for this goods item.
		String tagName = goodsInfo.brand_name + goodsInfo.cat_name;
		holder.tvGoodsName1.setText(tagName);
		holder.tvGoodsName2.setText(tagName);
		OnTagClickListener listener = new OnTagClickListener(goodsInfo);
		holder.round_point.setOnClickListener(listener);
		holder.tvGoodsName1.setOnClickListener(listener);
		holder.tvGoodsName2.setOnClickListener(listener);
		// Rows alternate which label is visible: even positions show tvGoodsName2 and odd
		// positions show tvGoodsName1.
		if (position % 2 == 0) {
			holder.tvGoodsName1.setVisibility(View.GONE);
			holder.tvGoodsName2.setVisibility(View.VISIBLE);
		} else {
			holder.tvGoodsName1.setVisibility(View.VISIBLE);
			holder.tvGoodsName2.setVisibility(View.GONE);
		}
		// 用户信息
		MallCommentUser user = find.user_info;
		String userIcon = user.face200;
		if (!TextUtils.isEmpty(userIcon))
			ImageLoader.getInstance().displayImage(userIcon,
					holder.ivUserIcon, mDefalutOptions);
		holder.tvNickName.setText(user.nickname);
		// 头像点击不做处理
		holder.ivUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 日期计算
		//1：备孕中||2：怀孕||3：宝宝 || 4：未婚 ||0：其他
		String bbtype = user.bbtype;
		// For type "3" bbbirthday must be a numeric timestamp. Type "2" falls back to the plain
		// label when it is empty. Any unknown or missing type shows the same text as "0".
		if ("3".equals(bbtype)) {// 宝宝
			String birthdayInfo=Tools.formatBaoBaoStampString(mContext, Long.parseLong(user.bbbirthday), false);
			holder.tvBrithday.setText("宝宝" + birthdayInfo);
		} else if ("2".equals(bbtype)) {// 怀孕了
			if (TextUtils.isEmpty(user.bbbirthday)) {
				holder.tvBrithday.setText("怀孕");
			} else {
				String birthdayInfo=Tools.formatBaoBaoStampString(mContext, Long.parseLong(user.bbbirthday), false);
				holder.tvBrithday.setText("怀孕" + birthdayInfo);
			}
		} else if ("1".equals(bbtype)) {// 备孕中
			holder.tvBrithday.setText("备孕中");
		}else if ("4".equals(bbtype)) {// 未婚
			holder.tvBrithday.setText("未婚");
		}else if ("0".equals(bbtype)) {// 其他
			holder.tvBrithday.setText("其他");
		} else {// 没有身份
			holder.tvBrithday.setText("其他");
		}

		// 时间
		long date = Long.parseLong(find.add_time);
		// add_time is parsed as a long and shown as a time difference to now.
		holder.tvDate.setText(Tools.getDiffByTimeStampString(date));
		// 评论的内容
		holder.tvComment.setText(find.content);
		final ArrayList<HashMap<String, String>> pics = find.comment_gallery;
		List<String> urlList = new ArrayList<String>();
		// Picture sources are chosen in order: config_image alone if set, else every gallery
		// entry's img_url, else the goods thumbnail. So the pager always has at least one page; a
		// gallery of three with no config_image gives three pages.
		if(find.config_image!=null&&!TextUtils.isEmpty(find.config_image)) {
			urlList.add(find.config_image);
		}else if (pics != null && !pics.isEmpty()) {
			for (HashMap<String, String> pic : pics) {
				urlList.add(pic.get("img_url"));
			}
		} else {
			// 添加商品主图。没有晒图的时候
			urlList.add(goodsIcon);
		}
		PicturePagerAdapter adapter = new PicturePagerAdapter(mContext,
				urlList, goodsInfo);
		holder.gvPic.setAdapter(adapter);
		return convertView;
	}

	/**
	 * 标签点击事件
	 */
	private class OnTagClickListener implements View.OnClickListener {

		private MallGoodsInfo goodsInfo;

		public OnTagClickListener(MallGoodsInfo goodsInfo) {
			this.goodsInfo = goodsInfo;
		}

		/**
		 * Opens the goods list filtered by this goods item's category: the Action carries the
		 * category id under "id" and a GoodsCategory with the same id and name under "category".
		 */
		@Override
		public void onClick(View v) {
			String catId=goodsInfo.cat_id;
			Intent intent = new Intent(mContext, GoodsListActivity.class);
			Action action = new Action();
			// 选择输入品牌关键字搜索，添加返回标题
			intent.putExtra("android.intent.extra.TITLE_NAME", mContext.getResources()
					.getString(R.string.goodslist_please_input_keyword));
			intent.putExtra("android.intent.extra.ACTION", action);
			action.put("id", catId);
			GoodsCategory tag = new GoodsCategory();
			tag.childId = goodsInfo.cat_id;
			tag.cat_name = goodsInfo.cat_name;
			action.put("category", tag);
			mContext.startActivity(intent);
			Tools.collectMamaMallButtonStringData(mContext,
					"stroll_topic", "null", "brand_lable");
		}
	}

	class ViewHolder {
		ImageView round_point;
		TextView tvGoodsName1, tvGoodsName2;
		ImageView ivUserIcon;
		TextView tvNickName, tvComment;
		ViewPager gvPic;
		TextView tvBrithday, tvDate, aprove_num;
		ImageView aprove_icon;
		HorizontalListView aprove_list;
	}

	/**
	 * 发现图片列表
	 */
	private class PicturePagerAdapter extends PagerAdapter {
		/**
		 * Pages are built on demand from the URL list, and each page's click opens the detail
		 * screen of the row's goods item.
		 */
		private List<String> urlList;
		private Context context;
		private MallGoodsInfo goodsInfo;

		public PicturePagerAdapter(Context context, List<String> urlList,
				MallGoodsInfo goodsInfo) {
			this.context = context;
			this.urlList = urlList;
			this.goodsInfo = goodsInfo;
		}

		@Override
		public int getCount() {
			return urlList.size();
		}

		/**
		 * Each page inflates a fresh view, adds it to the container and returns it as the page
		 * key; destroyItem removes that same view, and isViewFromObject matches them by identity.
		 */
		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.lmall_find_page_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView);
			ImageLoader.getInstance().displayImage(urlList.get(position),
					imageView, mDefalutOptions, null);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The user-info map gets two keys removed and "DAC" set to "6" before it is
					// sent with the mall home click event.
					HashMap<String, String> hashMapForUM = Login
							.getUserInfoForUM(mContext);
					hashMapForUM.remove("AAB");
					hashMapForUM.remove("AAH");
					hashMapForUM.put("DAC", "6");
					if ("lamall".equals("lmbang"))
						Tools.collectNumberData(mContext,
								"10005", "30");
					if ("lamall".equals("lamall"))
						Tools.collectStringData(mContext,
								"30013", goodsInfo.goods_id
										+ "|" + 6);
					MobclickAgent.onEvent(mContext,
							AnalyticsEvent.EVENT_ID_MALL_HOME_CLICK, hashMapForUM);
					Intent intent = new Intent();
					intent.setClass(mContext, GoodsDetailActivity.class);
					// The detail screen receives the goods id and the source tag "MallFound".
					intent.putExtra("goodsId", goodsInfo.goods_id);// 商品id
					intent.putExtra("mallrefer", "MallFound");//跳转来源发现
					mContext.startActivity(intent);
				}
			});
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	
	/**
	 * 显示最多六个喜欢者头像
	 */
	
	private class UserLikeListAdapter extends BaseAdapter{

		private List<MallCommentUser> userList;
		
		public UserLikeListAdapter(List<MallCommentUser> userList) {
			this.userList = userList;
		}

		@Override
		public int getCount() {
			// At most six avatars are shown: nine likers give a count of six, and a null list
			// gives zero.
			return (userList == null ? 0 : (userList.size() > 6 ? 6 : userList.size()));
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled avatar views keep their RoundImageView in the tag; each bind loads the liker's
		 * face200 image again.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RoundImageView imageView = null;
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_user_item, null);
				imageView = (RoundImageView) convertView.findViewById(R.id.image_view);
				convertView.setTag(imageView);
			} else {
				imageView = (RoundImageView) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(userList.get(position).face200,
					imageView, mDefalutOptions);
			return convertView;
		}

		
	}
}
