/*
 * Feeds a list of returnable order goods into a ListView as three row kinds: an order header with
 * a refund's order number and time, a coloured gap strip, and a goods row. Items come from the
 * inherited adapter's data through getItem. getItemViewType classifies each item and getView sends
 * it to the matching builder. Each goods row shows at most one action button, taken from the first
 * status code. A click on it either shows a message or opens the return application or return
 * detail screen, both through GenericActivity carrying an Action extra.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.CustomerServiceRefund;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.domain.MallStatusCode;
import com.lanravo.mallLib.MaMaMall.mine.GenericActivity;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter2;

import java.util.ArrayList;

/**
 * 申请退货Adapter
 */
public class CustomerServiceReturnAdapter extends GenericAutoRefreshAdapter2 {

    public CustomerServiceReturnAdapter(Context context,
            LoadCallback callback) {
        super(context, callback);
    }

    /**
     * Header and gap rows arrive as Object arrays whose first element is an Integer tag, and a
     * bare MallOrderGoods is a goods row. For example {0, refund} becomes type 0, {1, ...} becomes
     * type 1 and a MallOrderGoods becomes type 2. An array with any other tag, or any other
     * object, falls through to the parent's type.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);

        if (obj instanceof Object[]) {
            Object[] arr = (Object[])obj;
            int type = (Integer)arr[0];
            if (type == 0) {
                // 商品订单号
                return 0;
            } else if (type == 1) {
                // 间隔view
                return 1;
            }
        } else if (obj instanceof MallOrderGoods) {
            // 商品item
            return 2;
        }

        return super.getItemViewType(position);
    }

    /**
     * Must match the three types returned above, because ListView only hands a recycled view back
     * to getView for a row of the same type. That is what makes the getTag casts in the builders
     * hold.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * For a type outside 0 to 2 no view is built, and the incoming convertView is returned as it
     * is, possibly null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        if (type == 0) {
            // Element 1 of a header array is expected to be the CustomerServiceRefund; a different
            // object there fails the cast.
            Object[] arr = (Object[])getItem(position);
            convertView = createTop(convertView, (CustomerServiceRefund)arr[1]);
        } else if (type == 1) {
            // The gap row is rebuilt on every call and never reuses convertView.
            convertView = createGapView();
        } else if (type == 2) {
            convertView = createGoods(convertView, (MallOrderGoods)getItem(position));
        }

        return convertView;
    }

    private View createTop(View convertView, CustomerServiceRefund refund) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.lmall_custome_service_refund_top_item, null);

            TextView tvOrderSn = (TextView)convertView.findViewById(R.id.tvOrderSn);
            TextView tvDate = (TextView)convertView.findViewById(R.id.tvDate);

            // The order given here fixes the indices read back from getParams below: 0 is the
            // order number and 1 is the date.
            holder = new ViewHolder(tvOrderSn, tvDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        View[] views = holder.getParams();
        TextView tvOrderSn = (TextView)views[0];
        TextView tvDate = (TextView)views[1];

        tvOrderSn.setText(refund.order_sn);
        // Both branches set text, so a recycled header never keeps the previous refund's time.
        if (!TextUtils.isEmpty(refund.web_time)) {
            tvDate.setText(refund.web_time);
        } else {
            tvDate.setText("");
        }

        // 更新高度
        int h = getContext().getResources().getDimensionPixelSize(R.dimen.lmall_custome_service_refund_top_item_height);
        // The height comes from a dimension resource and is reapplied on every bind.
        // AbsListView.LayoutParams is used because the row sits directly inside the list.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));

        return convertView;
    }

    private View createGoods(View convertView, final MallOrderGoods goods) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.lmall_custome_service_return_goods_item, null);

            ImageView ivIcon = (ImageView)convertView.findViewById(R.id.ivIcon);
            ImageView ivCountry = (ImageView)convertView.findViewById(R.id.ivCountry);
            TextView tvName = (TextView)convertView.findViewById(R.id.tvName);
            TextView tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
            TextView tvNum = (TextView)convertView.findViewById(R.id.tvNum);
            TextView tvAttr = (TextView)convertView.findViewById(R.id.tvAttr);
            View bottomLine = convertView.findViewById(R.id.bottomLine);
            TextView tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
            Button btnAction = (Button)convertView.findViewById(R.id.btnAction);

            // The position in this list is the index used when unpacking below, for example
            // bottomLine is 5 and btnAction is 8. Reordering one side without the other swaps
            // views.
            holder = new ViewHolder(ivIcon, tvName, tvPrice, tvNum, tvAttr, bottomLine, ivCountry, tvStatus, btnAction);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        View[] views = holder.getParams();
        ImageView ivIcon = (ImageView)views[0];
        TextView tvName= (TextView)views[1];
        TextView tvPrice = (TextView)views[2];
        TextView tvNum = (TextView)views[3];
        TextView tvAttr = (TextView)views[4];
        View bottomLine = views[5];
        ImageView ivCountry = (ImageView)views[6];
        TextView tvStatus = (TextView)views[7];
        final Button btnAction = (Button)views[8];

        // INVISIBLE keeps the divider's space, so rows with and without the line have the same
        // height.
        if (goods.hideLine) {
            bottomLine.setVisibility(View.INVISIBLE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(goods.goods_thumb)) {
            ImageLoader.getInstance().displayImage(goods.goods_thumb, ivIcon);
        } else {
            // With no thumbnail, the pending load is cancelled and the image cleared, so an image
            // requested for the row's previous goods cannot appear on this one.
            ImageLoader.getInstance().cancelDisplayTask(ivIcon);
            ivIcon.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(goods.goods_name)) {
            tvName.setText(goods.goods_name);
        } else {
            tvName.setText("");
        }

        Resources res = getContext().getResources();

        // A missing price or quantity is shown as "0" through the same format strings rather than
        // left blank.
        if (!TextUtils.isEmpty(goods.goods_price)) {
            tvPrice.setText(String.format(res.getString(R.string.goods_single_price_str), goods.goods_price));
        } else {
            tvPrice.setText(String.format(res.getString(R.string.goods_single_price_str), "0"));
        }

        if (!TextUtils.isEmpty(goods.goods_number)) {
            tvNum.setText(String.format(res.getString(R.string.goods_num_str), goods.goods_number));
        } else {
            tvNum.setText(String.format(res.getString(R.string.goods_num_str), "0"));
        }

        if (!TextUtils.isEmpty(goods.goods_attr)) {
            tvAttr.setText(goods.goods_attr);
            tvAttr.setVisibility(View.VISIBLE);
        } else {
            // Missing attributes become INVISIBLE and keep their space, whereas a missing country
            // flag below is removed with GONE.
            tvAttr.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(goods.country_img)) {
            ImageLoader.getInstance().displayImage(goods.country_img, ivCountry);
            ivCountry.setVisibility(View.VISIBLE);
        } else {
            ivCountry.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(goods.status)) {
            tvStatus.setText(goods.status);
        } else {
            tvStatus.setText("");
        }

        // Only the first status code drives the button, and any later entries are ignored. A null
        // or empty list hides the button but keeps its space.
        final ArrayList<MallStatusCode> status_codes = goods.status_code;

        if (status_codes != null && !status_codes.isEmpty()) {
            btnAction.setVisibility(View.VISIBLE);

            // 有操作
            final MallStatusCode status_code = status_codes.get(0);
            btnAction.setText(status_code.title);

            // Code "1200" gets the apply colour. Every other code gets the detail colour,
            // including codes the click handler does not act on.
            if ("1200".equals(status_code.code)) {
                // 申请退货
                btnAction.setTextColor(res.getColor(R.color.lmall_apply_return_text_color_1));
            } else {
                // 退货详情
                btnAction.setTextColor(res.getColor(R.color.lmall_apply_return_text_color_2));
            }

            // The listener is replaced on every bind and captures this row's goods and status
            // code, so a recycled button acts for the goods currently shown.
            btnAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 申请退货事件
                    if ("1200".equals(status_code.code)) {
                        // A non-empty apply_return_msg blocks the application: the message is
                        // shown as a toast and no screen opens.
                        if (!TextUtils.isEmpty(goods.apply_return_msg)) {
                            // 弹窗
                            Toast.makeText(getContext(), goods.apply_return_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            // 申请退货页
                            Intent intent = new Intent();
                            intent.setClass(getContext(), GenericActivity.class);
                            intent.putExtra("android.intent.extra.TITLE_NAME", "申请退货 ");
                            intent.putExtra("android.intent.extra.TITLE_BG_COLOR", true);

                            // 构建action
                            Action action = new Action();
                            // GenericActivity receives the Action under the ACTION extra. Its type
                            // names the screen, and its map carries the order and product numbers,
                            // with apply_type fixed to return.
                            action.type = "ApplyRefund";
                            action.put("apply_type", "return");
                            action.put("order_sn", goods.order_sn);
                            action.put("product_sn", goods.product_sn);

                            intent.putExtra("android.intent.extra.ACTION", action);
                            getContext().startActivity(intent);
                        }
                    } else if ("1300".equals(status_code.code) || "1600".equals(status_code.code)) {
                        // 退货详情页
                        Intent intent = new Intent();
                        // Reached only for codes 1300 and 1600; for any other code a click does
                        // nothing.
                        intent.setClass(getContext(), GenericActivity.class);
                        intent.putExtra("android.intent.extra.TITLE_NAME", "退货详情 ");
                        intent.putExtra("android.intent.extra.TITLE_BG_COLOR", true);

                        // 构建action
                        Action action = new Action();
                        action.type = "RefundReturnDetail";
                        action.put("apply_type", "return");
                        action.put("order_sn", goods.order_sn);
                        // return_sn is the one key this action adds over the apply action.
                        action.put("return_sn", goods.return_sn);
                        action.put("product_sn", goods.product_sn);

                        intent.putExtra("android.intent.extra.ACTION", action);
                        getContext().startActivity(intent);
                    }
                }
            });
        } else {
            // 无操作
            btnAction.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * A plain View sized and coloured from resources. It has no tag or holder, so it cannot be
     * reused, and getView never passes convertView here.
     */
    private View createGapView() {
        Resources res = getContext().getResources();
        View view = new View(getContext());
        view.setBackgroundColor(res.getColor(R.color.lmall_goodsdetail_gap_bg));
        int h = res.getDimensionPixelSize(R.dimen.lmall_goodsdetail_gap_height);

        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));

        return view;
    }
}
