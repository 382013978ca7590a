/*
 * Binds one promotion row on the goods detail page, either a full-reduction offer (a
 * GoodsDetail.PromoteItem) or a coupon row (a String[] of coupon labels). onCreateView inflates
 * the row, gives it a fixed height and caches its six child views in a ViewHolder, then hands off
 * to onUpdateView. onUpdateView picks the branch by the data's runtime type, sets visibility and
 * click handling for that kind, and finally writes the row title chosen in the branch. Because a
 * recycled view may have shown the other kind before, each branch resets every visibility and
 * listener it relies on.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetail;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.GenericActivity;
import com.lanravo.mallLib.utils.GotoPageUtil;
import com.lanravo.mallLib.utils.Toast;

public class GoodsDetailFullReductionDataHolder extends DataHolder{

    public GoodsDetailFullReductionDataHolder(String goodsId,Object data) {
        super(data);
        this.goodsId = goodsId;
    }

    /**
     * Read only by the coupon click handler, which puts it into the Action for the coupon screen.
     */
    private String goodsId;

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.lmall_goodsdetail_fullreduction_item, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        ImageView ivSign = (ImageView) view.findViewById(R.id.ivSign);
        LinearLayout llCoupon = (LinearLayout) view.findViewById(R.id.llCoupon);
        TextView tvCouponOne = (TextView) view.findViewById(R.id.tvCouponOne);
        TextView tvCouponTwo = (TextView) view.findViewById(R.id.tvCouponTwo);

        // Every row of this kind has the same fixed height, taken from a dimension resource.
        int height = context.getResources().getDimensionPixelSize(R.dimen.lmall_goodsdetail_fullreduction_item_height);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(params);
        // The order here is the contract with onUpdateView, which reads indexes 0 to 5 in this
        // order; reordering one side without the other mis-casts views.
        ViewHolder holder = new ViewHolder(tvTitle, tvContent,ivSign,llCoupon,tvCouponOne,tvCouponTwo);
        view.setTag(holder);
        // First-time binding goes through the same path as reuse, so there is one place that fills
        // the row.
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        TextView tvTitle = (TextView) views[0];
        TextView tvContent = (TextView) views[1];
        ImageView ivSign = (ImageView) views[2];
        LinearLayout llCoupon = (LinearLayout) views[3];
        TextView tvCouponOne = (TextView) views[4];
        TextView tvCouponTwo = (TextView) views[5];
        String name;
        // Any data that is not a PromoteItem is treated as a String[] in the else branch; other
        // types fail at that cast.
        if(data instanceof GoodsDetail.PromoteItem){
            tvContent.setVisibility(View.VISIBLE);
            llCoupon.setVisibility(View.GONE);
            final GoodsDetail.PromoteItem promoteItem = (GoodsDetail.PromoteItem) data;
            if(TextUtils.isEmpty(promoteItem.title)){
                tvContent.setText("");
            }else{
                tvContent.setText(promoteItem.title);
            }

            // An empty or "0" jump_type means no destination: the arrow is hidden and the listener
            // cleared, so a reused view does not keep the previous item's click.
            if(TextUtils.isEmpty(promoteItem.jump_type) || "0".equals(promoteItem.jump_type)){
                ivSign.setVisibility(View.GONE);
                view.setOnClickListener(null);
            }else{
                ivSign.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation uses the item's jump type and link; the tap is then recorded
                        // as a sales_discount button event.
                        GotoPageUtil.mallGotoPage(context, promoteItem.jump_type, promoteItem.jump_link, null);
                        Tools.collectMamaMallButtonStringData(context, "goods_detail", " ", "sales_discount");
                    }
                });
            }

            name = "满减";
        }else{
            tvContent.setVisibility(View.GONE);
            llCoupon.setVisibility(View.VISIBLE);
            ivSign.setVisibility(View.VISIBLE);
            // Expects at least one entry; with exactly one the second label is INVISIBLE (keeping
            // its space), and entries past the second are never shown.
            String[] conpons = (String[]) data;
            if(conpons.length == 1){
                tvCouponOne.setText(conpons[0]);
                tvCouponTwo.setVisibility(View.INVISIBLE);
            }else{
                tvCouponOne.setText(conpons[0]);
                tvCouponTwo.setVisibility(View.VISIBLE);
                tvCouponTwo.setText(conpons[1]);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A logged-out user gets a please-login toast and the Login screen instead of
                    // the coupon page.
                    if(!MallNetManager.isLogin(context)){
                        Toast.makeText_3(context, R.string.please_login, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context,Login.class);
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context,GenericActivity.class);
                        // The coupon screen is opened as a GenericActivity driven by an Action of
                        // type GoodsDetailCoupon that carries this row's goodsId.
                        Action action = new Action();
                        action.type = "GoodsDetailCoupon";
                        action.put("goodsId",goodsId);
                        intent.putExtra("android.intent.extra.TITLE_NAME", "领取优惠券");
                        intent.putExtra("android.intent.extra.ACTION", action);
                        context.startActivity(intent);
                        Tools.collectMamaMallButtonStringData(context, "goods_detail", " ", "sales_coupon");
                    }
                }
            });
            name = "领券";
        }


        // name was set in whichever branch ran: 满减 for a promotion, 领券 for coupons.
        tvTitle.setText(name);
    }
}
