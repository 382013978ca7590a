/*
 * Backs the list in a cart confirmation popup, which holds two kinds of rows. Compose.ComposeItem
 * entries become group headers, and Compose.ComposeItemList entries become settlement rows that
 * show item count, total, discount, promotion tags and a horizontal goods list. A row's settlement
 * button joins its cart ids and product quantities into comma strings and passes them to checkBuy.
 * checkBuy runs the MallNetManager call on the pool while a loading dialog shows, then posts the
 * result to mHandler. On ret "0" the handler opens MallOrderConfirmActivity with the returned
 * data; any other result shows the returned message in a toast.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.mallLib.MaMaHelp.domain.Compose;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.ui.HorizontalListView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShoppingCartConfirmAdapter extends BaseAdapter {
    /**
     * Worker pool for the checkBuy network calls, so at most five run at once and none runs on the
     * UI thread.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);
    
    private LayoutInflater inflater = null;
    private Context mContext;
    private List<Object> datas;
    /**
     * One holder field is reused by every getView call and reassigned from the recycled view's
     * tag. It only holds the views of the row being bound.
     */
    private ViewHolder holder = null;
    
    private static final int GROUP_TYPE = 0;
    private static final int DISCOUNT_TYPE = 1;
    
    /**
     * Built with no Looper argument, so it runs on the thread that creates the adapter. checkBuy's
     * worker thread hands its result back here. The dialog is cancelled for every message, but
     * only what == 1 is handled.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.cancelDialog();
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                GeneralResult<String> result = (GeneralResult<String>) msg.obj;
                // ret "0" means the check passed. The order screen gets result.data under the
                // "data" extra, then two broadcasts go out with the action strings below.
                if("0".equals(result.ret)){
                    Intent it = new Intent();
                    it.setClass(mContext, MallOrderConfirmActivity.class);
                    it.putExtra("data", result.data);
                    mContext.startActivity(it);
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.ToggleShoppingCarFragment");
                    mContext.sendBroadcast(intent2);
                    Intent intent3 = new Intent();
                    intent3.setAction("android.intent.action.close.dialog");
                    mContext.sendBroadcast(intent3);
                }else{
                    Toast.makeText(mContext,result.msg,Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public ShoppingCartConfirmAdapter(Context context, List<Object> datas) {
        this.mContext = context;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so the list view never calls getItem on a null
        // list.
        return (datas == null || datas.isEmpty()) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        // The order of the instanceof checks decides the layout: group headers get the group
        // layout, settlement rows get the item layout, and anything else gets the base class's
        // type.
        return datas.get(position) instanceof Compose.ComposeItem ? GROUP_TYPE
                : (datas.get(position) instanceof Compose.ComposeItemList ? DISCOUNT_TYPE : super
                        .getItemViewType(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == GROUP_TYPE) {
            final Compose.ComposeItem group = (Compose.ComposeItem) datas.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.lmall_shoppingcar_order_confirm_group, null);
                holder.vGroupLine = convertView.findViewById(R.id.v_line1);
                holder.rl_info_mark = convertView.findViewById(R.id.rl_info_mark);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
           
            // Type "1" hides both the info mark and the divider line. Type "2" shows the mark and
            // hides the divider only on the first row, so no line is drawn above the list's top.
            if ("1".equals(group.type)) {
            	holder.rl_info_mark.setVisibility(View.GONE);
            	holder.vGroupLine.setVisibility(View.GONE);
            }else if("2".equals(group.type)){
            	if (position == 0) {
            		holder.vGroupLine.setVisibility(View.GONE);
				}else {
					holder.vGroupLine.setVisibility(View.VISIBLE);
				}
            	holder.rl_info_mark.setVisibility(View.VISIBLE);
            }

        } else if (type == DISCOUNT_TYPE) {
            final Compose.ComposeItemList item = (Compose.ComposeItemList) datas.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.lmall_shoppingcar_order_confirm_item, null);
                holder.hListView = (HorizontalListView) convertView.findViewById(R.id.h_list);
                holder.txtDiscountPrice = (TextView) convertView.findViewById(R.id.txt_promotion_money);
                holder.txtSumMoney = (TextView) convertView.findViewById(R.id.txt_goodsnum_money);
                holder.lin_promotion_tips = (LinearLayout) convertView.findViewById(R.id.lin_promotion_tips);
                holder.vItemLine = convertView.findViewById(R.id.v_item_line);
                holder.btnGoBuy = (Button) convertView.findViewById(R.id.btn_go_settlement);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String discount_price;
            // The discount line shows only when discount_price is non-empty and not "0". Otherwise
            // its text is built from "0" and the view is hidden.
            if(!StringUtils.isEmpty(item.discount_price) && !"0".equals(item.discount_price)){
                discount_price = item.discount_price;
                holder.txtDiscountPrice.setVisibility(View.VISIBLE);
            }else{
                discount_price = "0";
                holder.txtDiscountPrice.setVisibility(View.GONE);
            }
            String sumMoney="";
            String discountPrice = "";
            // Builds the summary as HTML with the price in pink. For example, total_num 3 and
            // total_price "59.00" read as 3件商品 共计¥59.00元.
            sumMoney = new StringBuilder(item.total_num+"")
                    .append("件商品    共计<font color='#fc6496'>").append("¥").append(item.total_price).append("</font>").append("元")
                    .toString();
            discountPrice = "已优惠<font color='#fc6496'>" + "¥" + discount_price + "</font>元";
                    
            holder.txtSumMoney.setText(Html.fromHtml(sumMoney));
            holder.txtDiscountPrice.setText(Html.fromHtml(discountPrice));
            
            // Recycled rows still hold the previous item's tags, so they are cleared before new
            // ones are added.
            holder.lin_promotion_tips.removeAllViews();
            if(!StringUtils.isEmpty(item.discount_tag)){
                // One small tag view per comma-separated entry, so "A,B" gives two tags with a
                // 6-pixel left margin each.
                String[] strs = item.discount_tag.split(",");
                for (String string : strs) {
                    TextView view = new TextView(mContext);
                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    para.setMargins(6, 0, 0, 0);
                    view.setLayoutParams(para);
                    view.setGravity(Gravity.CENTER);
                    view.setTextColor(Color.parseColor("#fc4f6b"));
                    view.setTextSize(10);
                    view.setBackgroundResource(R.drawable.lmall_shopping_promotion_tips);
                    view.setText(string);
                    holder.lin_promotion_tips.addView(view);
                }
            }

            if (item.list != null) {
                // A new goods adapter is created on every bind, so a recycled row shows this
                // item's goods list.
                ShoppingCartConfirmHListGoodsAdapter adapter = new ShoppingCartConfirmHListGoodsAdapter(mContext, item.list);
                holder.hListView.setAdapter(adapter);
            }

            // The listener is reset on every bind and captures this row's item, so a recycled view
            // never settles an earlier item.
            holder.btnGoBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if("lamall".equals("lamall")){
						Tools.collectMamaMallButtonStringData(mContext, "cart_pop-ups", " ", "clear");
					}
                    // Stopping on an empty goods list also keeps the trailing-comma trim below
                    // from running on empty buffers.
                    if (item.list == null || item.list.isEmpty()) {
                        return;
                    }
                    StringBuffer bufferCarID = new StringBuffer();
                    StringBuffer bufferGoods = new StringBuffer();

                    // Each goods entry adds its cart id and a p_id:quantity pair, each followed by
                    // a comma. For example, cart ids 11 and 12 give "11,12," before the trim.
                    for(int i = 0; i < item.list.size(); i++){
                        bufferCarID.append(item.list.get(i).cart_id + ",");
                        // The quantity part is goods_number passed through Tools.subZeroAndDot.
                        bufferGoods.append(item.list.get(i).p_id + ":" + Tools.subZeroAndDot(item.list.get(i).goods_number) + ",");
                    }

                    // Drops the last trailing comma, turning "11,12," into "11,12".
                    String carID = bufferCarID.substring(0,bufferCarID.length()-1);
                    String goods = bufferGoods.substring(0,bufferGoods.length()-1);
                    // The request is only sent when Tools reports a network. Otherwise a toast is
                    // shown and no dialog opens.
                    if(Tools.isNetworkAvailable(mContext)){
                        checkBuy(goods, carID);
                    }else{
                        Toast.makeText(mContext,"网络不可用",Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
        return convertView;
    }

    /**
     * Only the fields for the row's layout are filled: group rows set vGroupLine and rl_info_mark,
     * and settlement rows set the rest.
     */
    private static class ViewHolder {
        View vItemLine;
        View vGroupLine;
        View rl_info_mark;
        HorizontalListView hListView;
        TextView txtDiscountPrice;
        TextView txtSumMoney;
        LinearLayout lin_promotion_tips;
        Button btnGoBuy;
    }
    
    /**
     * Opens the loading dialog on the UI thread, then makes the blocking call on the pool.
     * mContext must be an Activity, because it is cast to one for MallNetManager.checkBuy.
     */
    private void checkBuy(final String goodsNum , final String cartIds){
        LoadingDialog.showDialog(mContext,"加载中");
        executorService.execute(new Runnable(){
            public void run() {
                GeneralResult<String> result;
                result = MallNetManager.checkBuy((Activity)mContext, goodsNum ,cartIds);
                // The result goes back as message what = 1, so the handler closes the dialog and
                // acts on the result on its own thread.
                Message message = new Message();
                message.what=1;
                message.obj = result;
                mHandler.sendMessage(message);
            }});
    }
}
