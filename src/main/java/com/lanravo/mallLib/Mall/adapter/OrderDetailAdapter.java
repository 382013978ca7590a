/*
 * Builds a single scrolling order-detail screen from one OrderDetail. The constructor flattens the
 * order into a mixed row list: header marker strings, express entries, per-shop title arrays,
 * goods, and a closing fee section. getItemViewType maps each row object to one of seven view
 * types by its class or marker, and getView hands it to a create method for that type. The header
 * may start a CountDownTimer kept in a field, and the owner must call onDestory to stop it when
 * the screen goes away. The row list is only filled in the constructor, so a changed order needs a
 * new adapter.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderExpress;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.domain.OrderDetail;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Utilities;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
    /**
     * Marker strings placed in data. getItemViewType compares them with equals, so each marker
     * must stay distinct from the others.
     */
    private static final String TAG_USERINFO = "UserInfo";
    private static final String TAG_ORDERINFO = "OrderInfo";
    private static final String TAG_GOODSLISTTITLE = "GoodsListTitle";
    private static final String TAG_ORDEREXPRESSTITLE = "OrderExpressTitle";
    private static final String TAG_GAP = "Gap";

    private Context context;
    private OrderDetail orderDetail;

    /**
     * Rows in display order. For an order with two express entries and two shops holding one and
     * two goods, the list is UserInfo, Gap, OrderExpressTitle, express1, express2, Gap, [title,
     * shop A], goodsA1, [title, shop B], goodsB1, goodsB2, OrderInfo, which is twelve rows.
     */
    private List<Object> data = new ArrayList<Object>();
    /**
     * Only the most recently started header timer is kept here.
     */
    private CountDownTimer countDownTimer;

    public OrderDetailAdapter(Context context, OrderDetail orderDetail) {
        this.context = context;
        this.orderDetail = orderDetail;

        data.add(TAG_USERINFO);
        data.add(TAG_GAP);

        List<MallOrderExpress> orderExpresses = orderDetail.mallOrderExpresss;
        if (orderExpresses != null && !orderExpresses.isEmpty()) {
            data.add(TAG_ORDEREXPRESSTITLE);
            // Sets isFirst on the first express entry only, so createOrderExpressView can give
            // that row its own layout.
            boolean flag = false;
            for (MallOrderExpress orderExpress : orderExpresses) {
                if (!flag) {
                    flag = true;
                    orderExpress.isFirst = flag;
                }
                data.add(orderExpress);
            }
            data.add(TAG_GAP);
        }

        ArrayList<OrderDetail.OrderGoodsInfo> orderGoodsInfos = orderDetail.order_goods;
        if (orderGoodsInfos != null && !orderGoodsInfos.isEmpty()) {
            int size = orderGoodsInfos.size();
            for (int i = 0; i < size; i++) {
                OrderDetail.OrderGoodsInfo goodsInfo = orderGoodsInfos.get(i);
                // A shop title is a two-element array of marker and shop name. This carries the
                // name while keeping the row apart from plain String markers.
                data.add(new String[] { TAG_GOODSLISTTITLE, goodsInfo.shop_name });
                ArrayList<MallOrderGoods> goodses = goodsInfo.list;
                if (goodses != null && !goodses.isEmpty()) {
                    int sizeGoods = goodses.size();
                    for (int j = 0; j < sizeGoods; j++) {
                        MallOrderGoods goods = goodses.get(j);
                        // Only the last goods of the last shop hides its bottom divider, because
                        // the fee section comes right after it.
                        if (i == size - 1 && j == sizeGoods - 1) {
                            goods.hideLine = true;
                        }
                        data.add(goods);
                    }
                }
            }
        }
        // The fee section is always the last row, even when the order has no express entries or
        // goods.
        data.add(TAG_ORDERINFO);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be one more than the largest type returned below, which is 6.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = data.get(position);
        if (obj instanceof String) {
            String typeName = (String) obj;
            if (TAG_USERINFO.equals(typeName)) {
                return 0;
            } else if (TAG_GAP.equals(typeName)) {
                return 1;
            } else if (TAG_ORDEREXPRESSTITLE.equals(typeName)) {
                return 2;
            } else if (TAG_ORDERINFO.equals(typeName)) {
                return 4;
            }
        } else if (obj instanceof MallOrderExpress) {
            return 5;
        } else if (obj instanceof MallOrderGoods) {
            return 6;
        } else if (obj instanceof String[]) {
            if (TAG_GOODSLISTTITLE.equals(((String[]) obj)[0])) {
                return 3;
            }
        }
        // BaseAdapter returns 0 here, so an unrecognised row is drawn with the user-info layout.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Types 0, 2 and 4 keep a recycled view as it is, since their content comes only from the
        // order, which does not change. Types 1 and 3 are built anew on every call. Types 5 and 6
        // rebind a recycled view through its holder.
        int type = getItemViewType(position);
        if (type == 0) {
            if (convertView == null) {
                convertView = createUserInfoView();
            }
        } else if (type == 1) {
            convertView = createGapView();
        } else if (type == 2) {
            if (convertView == null) {
                convertView = createOrderExpressTitleView();
            }
        } else if (type == 3) {
            String[] arr = (String[]) getItem(position);
            // Each shop title is inflated afresh because the row has no holder and every shop has
            // its own name.
            convertView = createGoodsListTitleView(arr);
        } else if (type == 4) {
            if (convertView == null) {
                convertView = createOrderFeeInfoView();
            }
        } else if (type == 5) {
            MallOrderExpress orderExpress = (MallOrderExpress) getItem(position);
            convertView = createOrderExpressView(orderExpress, convertView);
        } else if (type == 6) {
            MallOrderGoods goods = (MallOrderGoods) getItem(position);
            convertView = createGoodsView(goods, convertView);
        }
        return convertView;
    }

    /**
     * Fills the header with status, consignee, phone and address. A pending order gets a live
     * countdown, and any other order shows its order number instead.
     */
    private View createUserInfoView() {
        View view = LayoutInflater.from(context).inflate(R.layout.lmall_orderdetail_userinfo, null);
        // 第一层
        final ImageView ivClock = (ImageView) view.findViewById(R.id.ivClock);
        final TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        final TextView tvOrderDes = (TextView) view.findViewById(R.id.tvOrderDes);
        final TextView tvOrderStatue = (TextView) view.findViewById(R.id.tvOrderStatue);
        // 第二层
        TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        TextView tvCard = (TextView) view.findViewById(R.id.tvCard);
        TextView tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);

        // 数据填充
        // 第一层
        final OrderDetail.OrderInfo order_info = orderDetail.order_info;
        // status_style only chooses the status colour. Any value other than the four listed,
        // including null, gets the same colour as "400". An empty status clears the text.
        String status = order_info.status;
        String status_style = order_info.status_style;
        if (!TextUtils.isEmpty(status)) {
            tvOrderStatue.setText(status);
            if ("100".equals(status_style)) {
                tvOrderStatue.setTextColor(context.getResources().getColor(R.color.lmall_green_color));
            } else if ("200".equals(status_style)) {
                tvOrderStatue.setTextColor(context.getResources().getColor(R.color.lmall_gray_color));
            } else if ("300".equals(status_style)) {
                tvOrderStatue.setTextColor(context.getResources().getColor(R.color.lmall_blue));
            } else if ("400".equals(status_style)) {
                tvOrderStatue.setTextColor(context.getResources().getColor(R.color.lmall_fense));
            } else {
                tvOrderStatue.setTextColor(context.getResources().getColor(R.color.lmall_fense));
            }
        } else {
            tvOrderStatue.setText("");
        }
        // 第二层
        // 收货人
        tvUserName.setText(TextUtils.isEmpty(order_info.consignee) ? order_info.user_address.consignee : order_info.consignee);
        // 手机号
        tvPhone.setText(order_info.mobile);
        // Only the address field is used; when it is empty the address line is blank.
        StringBuffer sbAddress = new StringBuffer();
        sbAddress.append(TextUtils.isEmpty(order_info.address) ? "" : order_info.address);
        tvAddress.setText(sbAddress.toString());
        // 第一层
        // 待付款
        if (order_info.surplus_time > 0) {
            // surplus_time is in seconds and CountDownTimer works in milliseconds, so 90 seconds
            // becomes 90000.
            long endTime = order_info.surplus_time * 1000;
            // When the first element of the result is non-null, that text is shown as it is and no
            // timer starts. Otherwise elements 1 to 3 are joined with colons and a timer keeps
            // them updated.
            String[] modDate = Utilities.countDownTimer2(endTime);
            if (modDate[0] != null) {
                tvTime.setText(modDate[0]);
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(modDate[1]);
                sb.append(":");
                sb.append(modDate[2]);
                sb.append(":");
                sb.append(modDate[3]);
                tvTime.setText(sb.toString());
                // Ticks once a second. When it finishes, the clock and time are hidden and the
                // order number is shown, as in the non-pending branch below. The timer holds these
                // views until cancelled on the next inflation or in onDestory.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The timer counts down from the same remaining time and fires onTick every 1000
                // ms, reformatting the time each tick the same way as the first display.
                countDownTimer = new CountDownTimer(endTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String[] modDate = Utilities.countDownTimer2(millisUntilFinished);
                        StringBuffer sb = new StringBuffer();
                        sb.append(modDate[1]);
                        sb.append(":");
                        sb.append(modDate[2]);
                        sb.append(":");
                        sb.append(modDate[3]);
                        tvTime.setText(sb.toString());
                    }

                    @Override
                    public void onFinish() {
                        ivClock.setVisibility(View.GONE);
                        tvTime.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(order_info.order_sn)) {
                            tvOrderDes.setText(order_info.order_sn);
                        } else {
                            tvOrderDes.setText("");
                        }
                    }
                };
                countDownTimer.start();
            }
        } else { // 显示订单号
            // For an order with no remaining time, the clock and countdown are hidden and the
            // order number is shown, or blank if there is none.
            ivClock.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(order_info.order_sn)) {
                tvOrderDes.setText(order_info.order_sn);
            } else {
                tvOrderDes.setText("");
            }
        }

        return view;
    }

    /**
     * The heading is fixed text; the same layout is reused for the shop titles.
     */
    private View createOrderExpressTitleView() {
        View view = LayoutInflater.from(context).inflate(R.layout.lmall_orderdetail_express_title, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("订单跟踪");
        return view;
    }

    /**
     * Holder slots are read back by index, so the order passed to ViewHolder must match the index
     * reads below.
     */
    private View createOrderExpressView(MallOrderExpress orderExpress, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lmall_orderdetail_express_item, null);
            View typeOne = convertView.findViewById(R.id.rlTypeOne);
            View typeTwo = convertView.findViewById(R.id.rlTypeTwo);
            TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);

            TextView tvDescTwo = (TextView) convertView.findViewById(R.id.tvDescTwo);
            TextView tvTimeTwo = (TextView) convertView.findViewById(R.id.tvTimeTwo);
            viewHolder = new ViewHolder(typeOne, typeTwo, tvDesc, tvTime, tvDescTwo, tvTimeTwo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        View[] views = viewHolder.getParams();
        View typeOne = views[0];
        View typeTwo = views[1];
        TextView tvDesc = (TextView) views[2];
        TextView tvTime = (TextView) views[3];

        TextView tvDescTwo = (TextView) views[4];
        TextView tvTimeTwo = (TextView) views[5];

        // isFirst switches between the two layouts. Both sets of text views are filled below, so
        // the visible set always holds this entry's data on a recycled row.
        if (orderExpress.isFirst) {
            typeOne.setVisibility(View.VISIBLE);
            typeTwo.setVisibility(View.GONE);
        } else {
            typeTwo.setVisibility(View.VISIBLE);
            typeOne.setVisibility(View.GONE);
        }

        // Empty fields are cleared explicitly so a recycled row does not keep the previous entry's
        // text.
        if (!TextUtils.isEmpty(orderExpress.desc)) {
            tvDesc.setText(orderExpress.desc);
            tvDescTwo.setText(orderExpress.desc);
        } else {
            tvDesc.setText("");
            tvDescTwo.setText("");
        }

        if (!TextUtils.isEmpty(orderExpress.dateline)) {
            tvTime.setText(orderExpress.dateline);
            tvTimeTwo.setText(orderExpress.dateline);
        } else {
            tvTime.setText("");
            tvTimeTwo.setText("");
        }

        return convertView;
    }

    private View createGoodsListTitleView(String[] arr) {
        View view = LayoutInflater.from(context).inflate(R.layout.lmall_orderdetail_express_title, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        // An empty shop name falls back to a generic goods-list heading.
        if (!TextUtils.isEmpty(arr[1])) {
            tvTitle.setText(arr[1]);
        } else {
            tvTitle.setText("商品列表");
        }
        return view;
    }

    private View createGoodsView(final MallOrderGoods goods, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lmall_orderdetail_goods_item, null);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            TextView tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            TextView tvAttr = (TextView) convertView.findViewById(R.id.tvAttr);
            View bottomLine = convertView.findViewById(R.id.bottomLine);
            ImageView ivCountry = (ImageView) convertView.findViewById(R.id.ivCountry);

            viewHolder = new ViewHolder(ivIcon, tvName, tvPrice, tvNum, tvAttr, bottomLine, ivCountry);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        View[] views = viewHolder.getParams();
        ImageView ivIcon = (ImageView) views[0];
        TextView tvName = (TextView) views[1];
        TextView tvPrice = (TextView) views[2];
        TextView tvNum = (TextView) views[3];
        TextView tvAttr = (TextView) views[4];
        View bottomLine = views[5];
        ImageView ivCountry = (ImageView) views[6];
        if (goods.hideLine) {
            // INVISIBLE rather than GONE keeps the row height the same as rows that show the
            // divider.
            bottomLine.setVisibility(View.INVISIBLE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
        // 商品图标
        if (!TextUtils.isEmpty(goods.goods_thumb)) {
            ImageLoader.getInstance().displayImage(goods.goods_thumb, ivIcon);
        } else {
            // Cancels any load still pending from an earlier binding of this recycled ImageView
            // before clearing it, so a late image cannot appear on a goods item that has no
            // thumbnail.
            ImageLoader.getInstance().cancelDisplayTask(ivIcon);
            ivIcon.setImageDrawable(null);
        }
        // 商品名称
        if (!TextUtils.isEmpty(goods.goods_name)) {
            tvName.setText(goods.goods_name);
        } else {
            tvName.setText("");
        }
        // 商品单价
        if (!TextUtils.isEmpty(goods.goods_price)) {
            // A missing price or quantity is formatted as "0" with the same resource string, so
            // the label keeps its shape.
            tvPrice.setText(String.format(context.getResources().getString(R.string.goods_single_price_str), goods.goods_price));
        } else {
            tvPrice.setText(String.format(context.getResources().getString(R.string.goods_single_price_str), "0"));
        }
        // 买的数量
        if (!TextUtils.isEmpty(goods.goods_number)) {
            tvNum.setText(String.format(context.getResources().getString(R.string.goods_num_str), goods.goods_number));
        } else {
            tvNum.setText(String.format(context.getResources().getString(R.string.goods_num_str), "0"));
        }
        // 商品属性
        if (!TextUtils.isEmpty(goods.goods_attr)) {
            tvAttr.setText(goods.goods_attr);
            tvAttr.setVisibility(View.VISIBLE);
        } else {
            // The attribute line is hidden with INVISIBLE so rows keep the same layout whether or
            // not an attribute exists.
            tvAttr.setVisibility(View.INVISIBLE);
        }
        // 国家图标
        if (!TextUtils.isEmpty(goods.country)) {
            ImageLoader.getInstance().displayImage(goods.country, ivCountry);
            ivCountry.setVisibility(View.VISIBLE);
        } else {
            ivCountry.setVisibility(View.GONE);
        }
        // 点击进商品详情
            if (!"2".equals(orderDetail.order_info.plat_form)) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, GoodsDetailActivity.class);
                        intent.putExtra("goodsId", goods.goods_id);
                        context.startActivity(intent);
                    }
                });
            }
        return convertView;
    }

    private View createOrderFeeInfoView() {
        View view = LayoutInflater.from(context).inflate(R.layout.lmall_orderdetail_fee_info, null);
        OrderDetail.OrderInfo order_info = orderDetail.order_info;
        // 商品总额
        TextView tvGoodsPrice = (TextView) view.findViewById(R.id.tvGoodsPrice);
        // goods_amount and order_amount are printed after the currency sign without an empty
        // check, unlike the freight and coupon amounts.
        tvGoodsPrice.setText("¥" + order_info.goods_amount);
        // 运费
        TextView tvFreight = (TextView) view.findViewById(R.id.tvFreight);
        if (!StringUtils.isEmpty(order_info.shipping_fee)) {
            tvFreight.setText("+¥" + order_info.shipping_fee);
        } else {
            tvFreight.setText("+¥" + "0");
        }
        // 优惠金额
        View rlCoupon = view.findViewById(R.id.rlCoupon);
        // When plat_form is "2" the coupon row is hidden; otherwise a missing fav_price is shown
        // as 0.
        if ("2".equals(order_info.plat_form)) {
            rlCoupon.setVisibility(View.GONE);
        } else {
            rlCoupon.setVisibility(View.VISIBLE);
            TextView tvCoupon = (TextView) view.findViewById(R.id.tvCoupon);
            if (!StringUtils.isEmpty(order_info.fav_price)) {
                tvCoupon.setText("+¥" + order_info.fav_price);
            } else {
                tvCoupon.setText("+¥" + "0");
            }
        }

        // 实付款
        TextView tvTotalPrice = (TextView) view.findViewById(R.id.tvTotalPrice);
        tvTotalPrice.setText("¥" + order_info.order_amount);
        // 备注
        TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
        if (!TextUtils.isEmpty(order_info.postscript)) {
            // The postscript is HTML-encoded before it goes into the font tag, so markup typed by
            // the user is shown as text once Html.fromHtml parses the string. "{1}" in the
            // resource string is the placeholder being replaced.
            tvDes.setText(Html.fromHtml(context.getString(R.string.lmall_orderdetail_describle_text).replace("{1}",
                    "<font color = '#56595e'>" + TextUtils.htmlEncode(order_info.postscript) + "</font>")));
        } else {
            tvDes.setVisibility(View.GONE);
        }
        // 创建时间
        TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
        if (!TextUtils.isEmpty(order_info.web_time)) {
            // Date and order number follow the same "{1}" replacement, and their views are hidden
            // when the value is empty.
            tvDate.setText(context.getString(R.string.lmall_orderdetail_date_text).replace("{1}", order_info.web_time));
        } else {
            tvDate.setVisibility(View.GONE);
        }
        // 订单号
        TextView tvOrderSn = (TextView) view.findViewById(R.id.tvOrderSn);
        if (!TextUtils.isEmpty(order_info.order_sn)) {
            tvOrderSn.setText(context.getString(R.string.lmall_orderdetail_sn_text).replace("{1}", order_info.order_sn));
        } else {
            tvOrderSn.setVisibility(View.GONE);
        }
        return view;
    }

    private View createGapView() {
        // 分割条
        Resources res = context.getResources();
        // The gap is a plain View given AbsListView.LayoutParams because list rows need that
        // params type. Its height comes from a dimension resource, so it stays the same on every
        // screen density.
        View view = new View(context);
        view.setBackgroundColor(res.getColor(R.color.lmall_goodsdetail_gap_bg));
        int h = context.getResources().getDimensionPixelSize(R.dimen.lmall_goodsdetail_gap_height);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
        return view;
    }

    /**
     * Cancels the header countdown and drops the reference, so calling this again does nothing.
     * The host should call it when its screen is destroyed so the timer stops updating detached
     * views.
     */
    public void onDestory() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
