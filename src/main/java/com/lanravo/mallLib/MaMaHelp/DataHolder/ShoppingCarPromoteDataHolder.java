/*
 * Binds one promotion row in the shopping cart from a ShoppingCarPromote.PromotionInfo.
 * onCreateView only inflates, sizes and tags the row, then delegates to onUpdateView, so all
 * binding and the click listener live in one method. A met promotion (isAble) shows its discount
 * price. An unmet one shows a go-buy label when jump_type names a target, and a tap on such a row
 * records two collection events and opens the linked page.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarPromote;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.GotoPageUtil;

public class ShoppingCarPromoteDataHolder extends DataHolder {

	public ShoppingCarPromoteDataHolder(Object data) {
		super(data);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(final Context context, int position, Object data) {
		View child = LayoutInflater.from(context)
				.inflate(R.layout.lmall_shoopingcar_promote_item, null);
		// Inflating with a null parent leaves no list layout params, so the width and the
		// dimension height are set here.
		int h = context.getResources().getDimensionPixelSize(
				R.dimen.lmall_shoopingcar_promote_item_height);
		child.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, h));

		TextView tvTitle = (TextView) child.findViewById(R.id.tvTitle);
		TextView tvPrice = (TextView) child.findViewById(R.id.tvPrice);
		TextView tvGotoBuy = (TextView) child.findViewById(R.id.tvGotoBuy);

		ViewHolder holder = new ViewHolder(tvTitle, tvPrice, tvGotoBuy);
		child.setTag(holder);
		this.onUpdateView(context, position, child, data);
		return child;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onUpdateView(final Context context, int position, View convertView,
			Object data) {
		// Declared final so the click listener reads the item bound in this call; each rebind
		// replaces the listener, so a recycled row never acts on an earlier item.
		final ShoppingCarPromote.PromotionInfo promotionInfo = (ShoppingCarPromote.PromotionInfo) data;
		ViewHolder holder = (ViewHolder) convertView.getTag();
		View[] viewParams = holder.getParams();
		TextView tvTitle = (TextView) viewParams[0];
		TextView tvPrice = (TextView) viewParams[1];
		TextView tvGotoBuy = (TextView) viewParams[2];

		Resources res = context.getResources();
		if (promotionInfo.isAble) {
			// The font tag keeps the prefix black while setTextColor below colors the rest of the
			// title.
			tvTitle.setText(Html.fromHtml("<font color='#000000'>已满足  </font>"
					+ promotionInfo.title));
			tvPrice.setVisibility(View.VISIBLE);
			tvGotoBuy.setVisibility(View.GONE);
			tvTitle.setTextColor(res.getColor(R.color.lmall_fense));
			tvPrice.setTextColor(res.getColor(R.color.lmall_fense));
			// Fills the {1} placeholder of the currency string with best_discount.
			tvPrice.setText(res
					.getString(R.string.lmall_shoppingcar_promote_rmb_sign)
					.replace("{1}", promotionInfo.best_discount));
		} else {
			StringBuffer sb = new StringBuffer("未满足  ");
			sb.append(promotionInfo.title);
			tvTitle.setText(sb.toString());
			tvPrice.setVisibility(View.GONE);
			tvTitle.setTextColor(res.getColor(R.color.lmall_midBlack));
			tvPrice.setTextColor(res.getColor(R.color.lmall_midBlack));
			// An empty or "0" jump_type means there is no target, so the go-buy label stays
			// hidden; any other value shows it.
			if (TextUtils.isEmpty(promotionInfo.jump_type)
					|| "0".equals(promotionInfo.jump_type)) {
				tvGotoBuy.setVisibility(View.GONE);
			} else {
				tvGotoBuy.setVisibility(View.VISIBLE);
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on a met promotion do nothing.
				if (promotionInfo.isAble) {

				} else {
					// Same test as for the go-buy label, so a tap navigates only when that label
					// is visible.
					if (!TextUtils.isEmpty(promotionInfo.jump_type)
							&& !"0".equals(promotionInfo.jump_type)) {
						if("lamall".equals("lamall")){
							// Two collection records, one carrying the jump link and one the user
							// id, are made before the page jump.
							Tools.collectStringData(context,"30004","2|"+promotionInfo.jump_link);
							Tools.collectStringData(context,"30016",Login.getUid(context) + "|7");
						}
						GotoPageUtil.mallGotoPage(
								context, promotionInfo.jump_type,
								promotionInfo.jump_link, "");
					}
				}
			}
		});
	}

}
