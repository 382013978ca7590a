/*
 * Draws each hot goods row of the daily special-selling list: thumbnail, name, praise and sold
 * counts, shop price, struck-through market price, badges and a sold-out mark. A tap on the row
 * calls GotoPageUtil.mallGotoPage with the goods id. Data and loading come from
 * GenericAutoRefreshAdapter2, whose getItem supplies the SpecialSelling.TodayHotGoods for each
 * position. Row views are found once on inflate and kept in a ViewHolder on the tag. Every field
 * is set again on each bind, so recycled rows show nothing from their previous goods.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter2;
import com.lanravo.mallLib.utils.GotoPageUtil;
import com.lanravo.mallLib.view.Utilities;

/**
 * 今日特卖--今日最热商品Item适配器
 * @filename TodayHottestGoodsAdapter.java
 */
public class TodayHottestGoodsAdapter extends GenericAutoRefreshAdapter2{

    private Context context;
    /**
     * Loading placeholder options shared by all rows; the same drawable is set directly when a
     * goods item has no thumbnail.
     */
    private DisplayImageOptions mDefalutOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodspicloadinglit, true, true);
    
    public TodayHottestGoodsAdapter(Context context, GenericAutoRefreshAdapter2.LoadCallback callback){
        super(context, callback);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_hottest_goods, null);
            
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            TextView tvBuyCount = (TextView) convertView.findViewById(R.id.tvBuyCount);
            TextView tvShopPrice = (TextView) convertView.findViewById(R.id.tvShopPrice);
            TextView tvMarketPrice = (TextView) convertView.findViewById(R.id.tvMarketPrice);
            ImageView ivLeftSoldOut = (ImageView) convertView.findViewById(R.id.ivLeftSoldOut);
            ImageView iv_special_subtract = (ImageView) convertView.findViewById(R.id.iv_special_subtract);
            ImageView iv_special_drop = (ImageView) convertView.findViewById(R.id.iv_special_drop);
            //给市场价格加上中划线
            tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
            // The order here fixes the params indices read back below; keep both in step when
            // adding a view.
            vh = new ViewHolder(ivIcon, tvName, tvBuyCount, tvShopPrice, tvMarketPrice, ivLeftSoldOut,  iv_special_subtract,   iv_special_drop);
            convertView.setTag(vh);
            
            int height = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_hottest_goods_item_height);
            // Set after inflating with no parent, so the row gets a fixed height in the list.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        
        View[] params = vh.getParams();
        ImageView ivIcon = (ImageView) params[0];
        TextView tvName = (TextView) params[1];
        TextView tvBuyCount = (TextView) params[2];
        TextView tvShopPrice = (TextView) params[3];
        TextView tvMarketPrice = (TextView) params[4];
        ImageView ivLeftSoldOut = (ImageView) params[5];
        ImageView  iv_special_subtract= (ImageView) params[6]; 
        ImageView  iv_special_drop= (ImageView) params[7];        
        // getItem comes from GenericAutoRefreshAdapter2; the cast requires its list to hold
        // SpecialSelling.TodayHotGoods items.
        final SpecialSelling.TodayHotGoods goods = (SpecialSelling.TodayHotGoods) getItem(position);
        //图片
        if(!TextUtils.isEmpty(goods.goods_thumb)){
            ImageLoader.getInstance().displayImage(goods.goods_thumb, ivIcon, mDefalutOptions);
        }else{
            // Cancelling stops a pending load for the goods this row showed before from landing on
            // the view after the placeholder is set.
            ImageLoader.getInstance().cancelDisplayTask(ivIcon);
            ivIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
        }
        //标题
        if(!TextUtils.isEmpty(goods.goods_name)){
            tvName.setText(goods.goods_name);
        }else{
            tvName.setText("");
        }
        
        //购买人数、好评
        if(!TextUtils.isEmpty(goods.praise) && !TextUtils.isEmpty(goods.sold_number)){
            tvBuyCount.setText("好评" + goods.praise + "  已售" + goods.sold_number);
        }else{
            tvBuyCount.setText("好评0  已售0");
        }
        
        // Each badge shows only when its flag is exactly "1"; null or any other value hides it.
        iv_special_subtract.setVisibility(goods.is_less!=null&&goods.is_less.equals("1")?View.VISIBLE:View.GONE);
        iv_special_drop.setVisibility(goods.is_down!=null&&goods.is_down.equals("1")?View.VISIBLE:View.GONE);
        
        
        //购物价
        if(!TextUtils.isEmpty(goods.shop_price)){
            String text = context.getString(R.string.goodsdetail_rmb_sign).replace("{1}", goods.shop_price);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.snormalSize));
            // Only the first character of the formatted price gets the snormalSize pixel size; the
            // market price below gets no span.
            spanBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvShopPrice.setText(spanBuilder);
        }else{
            tvShopPrice.setText("");
        }
       
        //市场价
        if(!TextUtils.isEmpty(goods.market_price)){
            tvMarketPrice.setText(context.getString(R.string.goodsdetail_rmb_sign).replace("{1}",goods.market_price));
        }else{
            tvMarketPrice.setText("");
        }
        
        // When getModNumber is zero or negative, the sold-out mark shows.
        if(goods.getModNumber() > 0){
            ivLeftSoldOut.setVisibility(View.GONE);
        }else{
            ivLeftSoldOut.setVisibility(View.VISIBLE);  
        }
        
        // A new listener on each bind captures this position's goods, so a recycled row opens the
        // goods it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoPageUtil.mallGotoPage(context, "4", goods.goods_id, null);
            }
        });
        
        return convertView;
    }

}
