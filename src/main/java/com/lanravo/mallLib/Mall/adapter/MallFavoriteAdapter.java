/*
 * Lists the user's favourite products with image, name, price, a struck-through market price and
 * an optional promotion title and badge. Tapping a row opens the product detail screen. A
 * long-press context menu removes the product from favourites. Removal runs as a background task
 * behind a loading dialog; on success the item is dropped from the adapter, and the list's
 * pull-to-refresh is turned off once it is empty. On failure a toast shows the server message or a
 * generic failure text.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.MallProductFavorite;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter2;
import com.lanravo.mallLib.view.Utilities;

public class MallFavoriteAdapter extends GenericAutoRefreshAdapter2  {

	private LayoutInflater mInflater;
	private DisplayImageOptions mDefalutOptions;// 加载图片
	private Context mContext;

	public MallFavoriteAdapter(Context context,
			LoadCallback callback) {
		super(context, callback);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mDefalutOptions = Utilities.createNoRoundedDisplayImageOptions(
				R.drawable.lmall_goodspicloadinglit, true, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates its layout once and caches its child views in a ViewHolder tag; a
		// recycled row reuses them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.lmall_mall_favorite_product_list_item, null);
			holder.img_iv = (ImageView) convertView.findViewById(R.id.img_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.price_tv = (TextView) convertView
					.findViewById(R.id.price_tv);
			holder.market_price_tv = (TextView) convertView
					.findViewById(R.id.market_price_tv);
			holder.txt_icon_mj = (TextView) convertView.findViewById(R.id.txt_icon_mj);
			holder.promote_title = (TextView) convertView.findViewById(R.id.promote_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MallProductFavorite favorite = (MallProductFavorite) getItem(position);
		String goods_thumb = favorite.goods_thumb;
		// An empty thumbnail URL shows the loading placeholder directly, so a recycled row never
		// keeps the previous product's image.
		if (!TextUtils.isEmpty(goods_thumb)) {
			ImageLoader.getInstance().displayImage(goods_thumb, holder.img_iv,
					mDefalutOptions);
		} else {
			holder.img_iv.setImageResource(R.drawable.lmall_goodspicloadinglit);
		}
		holder.name_tv.setText(favorite.goods_name);
		holder.price_tv.setText("￥" + favorite.shop_price);
		holder.market_price_tv.setText("￥" + favorite.market_price);
		// setFlags replaces all paint flags with strike-through plus anti-alias; it runs on every
		// bind, so recycled rows keep the same style.
		holder.market_price_tv.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置文字中间划线添加
		
		// 判断是否有折扣
		MallProductFavorite.Promote promote = favorite.getPromote();
		// A promotion shows both the badge and the title, with an empty title if it has no text;
		// without one both are hidden, so recycled rows do not keep stale promotion views.
		if (promote != null) {// 如果满足
			if (!TextUtils.isEmpty(promote.title)) {
				holder.promote_title.setText(promote.title);
			} else {
				holder.promote_title.setText("");
			}
			holder.promote_title.setVisibility(View.VISIBLE);
			holder.txt_icon_mj.setVisibility(View.VISIBLE);//添加折扣角标
		} else {// 如果不满足
			holder.promote_title.setVisibility(View.GONE);
			holder.txt_icon_mj.setVisibility(View.GONE);//隐藏折扣标志
			
		}
		final String goods_id = favorite.goods_id;
		// The listeners capture this row's goods id and item, so each bind replaces the listeners
		// of a recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("lamall".equals("lamall"))
					Tools.collectStringData(mContext, "30013",
							goods_id+"|10");

				Intent intent = new Intent();
				intent.setClass(mContext, GoodsDetailActivity.class);
				intent.putExtra("mallrefer", "favorites");//跳转来源我的收藏
				intent.putExtra("goodsId", goods_id);
				mContext.startActivity(intent);
			}
		});

		// The single menu entry removes the product; the listener returns true, which marks the
		// click as handled.
		convertView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, 0, 0, "从收藏列表中移除").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						cancelFavourite(goods_id, favorite);
						return true;
					}
				});
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView img_iv;
		TextView name_tv, price_tv, market_price_tv,txt_icon_mj,promote_title;
	}
	
	/**
	 * 取消收藏
	 * @param goodsId goodsId
	 * @param favorite 数据实体
	 */
	private void cancelFavourite(String goodsId, MallProductFavorite favorite) {

		// The context, this adapter and the favourite item are passed to the task and come back as
		// objs[0], objs[1] and objs[2] in the callbacks.
		new AsyncWeakTask<String, Void, String[]>(mContext, this, favorite) {

			Dialog mDialog;
			// Set when the loading dialog is dismissed by any means. If the user closes the dialog
			// before the request finishes, the result and error handling below are skipped.
			boolean isCanceled;

			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				mDialog = LoadingDialog.createLoadingDialog((Context) objs[0], "正在取消");
				mDialog.show();
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isCanceled = true;
					}
				});
			}

			@Override
			protected String[] doInBackgroundImpl(String... params)
					throws Exception {
				// Returns a string array: index 0 is the status, and "0" means success; index 1
				// holds the message shown when it fails.
				return MallNetManager.cancelFavorite((Activity)mContext,
						params[0]);
			}

			@Override
			protected void onPostExecute(Object[] objs, String[] result) {
				super.onPostExecute(objs, result);
				if(!isCanceled) {
					mDialog.dismiss();
					String ret = result[0];
					if ("0".equals(ret)) {
						GenericAutoRefreshAdapter2 adapter = (GenericAutoRefreshAdapter2) objs[1];
						adapter.removeData(objs[2]);
						// Once the last favourite is removed, pull-to-refresh is turned off on the
						// list.
						if (adapter.isEmpty()) {
							PullToRefreshListView lv = adapter
									.getAbsListView();
							lv.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					} else {
						Context context = (Context) objs[0];
						String msg = result[1];
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				// An exception from the request shows a generic failure toast, unless the user
				// already closed the dialog.
				if(!isCanceled) {
					mDialog.dismiss();
					Toast.makeText((Context) objs[0], "取消失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(new String[] { goodsId });
	}
}
