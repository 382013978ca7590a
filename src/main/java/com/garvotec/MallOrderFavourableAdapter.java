/*
 * Lists an order's discount options, each row with a check mark. The row whose id is "4" also gets
 * an embedded coupon list, a code field and an activation button. The selection lives in the
 * isCheck flags of favorable and coupon_list, which callers read back through the two getters.
 * getView draws in one of two modes: after a check-mark tap (isSelect true) only the selectIndex
 * row can stay checked, while after a coupon pick or activation (isSelect false) each row follows
 * its is_show value. Codes are kept per row position in mapCode, and activation runs on
 * executorService and returns through handler.
 */
package com.garvotec;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderFavorableInfo;
import com.lanravo.mallLib.MaMaHelp.domain.OrderCouponList;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.view.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MallOrderFavourableAdapter extends BaseAdapter {
    public List<MallOrderFavorableInfo> favorable;
    /**
     * Threads per adapter instance that end when idle, used only for code activation.
     */
    public ExecutorService executorService = Executors
            .newCachedThreadPool();
    private boolean isSelect;
    private Context mContext;
    private int selectIndex = 0;
    private LayoutInflater inflater = null;
    private ViewHolder holder = null;
    private MallOrderPromoteAdapter adapter;
    private String favable = "";
    public List<OrderCouponList> coupon_list;

    /**
     * Toggles the tapped row and switches getView to selection mode; tapping a row other than the
     * coupon row clears every coupon check. For example, with rows of ids 1 and 4, tapping row 0
     * sets its isCheck to true and unchecks all coupons, and the next getView pass forces row 1's
     * isCheck to false.
     */
    public void setSelectIndexPosition(int position) {
        this.selectIndex = position;
        isSelect = true;
        favorable.get(position).isCheck = !favorable.get(position).isCheck;
        if (!"4".equals(favorable.get(position).id)) {
            for (int i = 0; i < coupon_list.size(); i++) {
                coupon_list.get(i).isCheck = false;
            }
        }
    }

    public List<MallOrderFavorableInfo> getOrderFavorableList() {
        return favorable;
    }

    public List<OrderCouponList> getOrderCouponList() {
        return coupon_list;
    }

    /**
     * coupon_list must be non-null. Each coupon whose coupon_id equals the code of any favorable
     * entry starts checked, and flags that are already true are never cleared here.
     */
    public MallOrderFavourableAdapter(Context context,
                                      List<MallOrderFavorableInfo> favorable,
                                      List<OrderCouponList> coupon_list) {
        mContext = context;
        this.favorable = favorable;
        this.coupon_list = coupon_list;
        if (coupon_list.size() != 0 && coupon_list.isEmpty() != true) {
            for (int i = 0; i < favorable.size(); i++) {
                for (int j = 0; j < coupon_list.size(); j++) {
                    if (coupon_list.get(j).coupon_id.equals(favorable.get(i).code)) {
                        coupon_list.get(j).isCheck = true;
                    }
                }
            }
        }
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return favorable.size();
    }

    /**
     * Returns the position itself rather than a MallOrderFavorableInfo, so callers must read
     * favorable directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Handles only what 1, the activation result. On ret "0" the returned list replaces
     * coupon_list as it comes, without rerunning the constructor's match against favorable codes.
     * Typed codes are then dropped, and the coupon row is set to show so the next redraw checks
     * and expands it; any other ret shows the server's msg.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LoadingDialog.cancelDialog();
                    GeneralResult<List<OrderCouponList>> generalResult = (GeneralResult<List<OrderCouponList>>) msg.obj;
                    if ("0".equals(generalResult.ret)) {
                        //数据
                        coupon_list = generalResult.data;
                        mapCode.clear();
                        for (int i = 0; i < favorable.size(); i++) {
                            if ("4".equals(favorable.get(i).id)) {
                                favorable.get(i).is_show = "1";

                            } else {
                                favorable.get(i).is_show = "0";
                            }
                        }
                        isSelect = false;
                        MallOrderFavourableAdapter.this.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, generalResult.msg, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.lmall_mall_order_favourable_item, null);
            holder.tv_promote_tips = (TextView) convertView
                    .findViewById(R.id.tv_promote_tips);
            holder.tv_promote_money = (TextView) convertView
                    .findViewById(R.id.tv_promote_money);
            holder.cb_checked = (ImageView) convertView
                    .findViewById(R.id.cb_checked);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_promote2);
            holder.lv_list_promote = (MyListView) convertView.findViewById(R.id.lv_list_promote);
            holder.btn_activation = (Button) convertView.findViewById(R.id.btn_activation);
            holder.editText = (EditText) convertView.findViewById(R.id.editText_activation);
            holder.v_line2 = convertView.findViewById(R.id.v_line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_promote_tips.setText(favorable.get(position).title);
        // favable is set by whichever branch matches the row's id. For id 4 a checked coupon
        // overrides the count text: three coupons with the second checked at worth 10 show -¥10
        // instead of the count of 3.
        if ("5".equals(favorable.get(position).id)) {
            favable = "可优惠  <font color='#FC6496'>\u00a5" + favorable.get(position).price + "</font>";
        }
        if ("4".equals(favorable.get(position).id)) {
            favable = "<font color='#FC6496'>" + coupon_list.size() + "</font>张可用优惠券";
            // A new coupon adapter is built on every bind of this row, so it always shows the
            // current coupon_list, including one replaced by activation.
            adapter = new MallOrderPromoteAdapter(mContext, coupon_list);
            holder.lv_list_promote.setAdapter(adapter);
            holder.lv_list_promote.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Here position is the coupon's index, not the row's: the tapped coupon
                    // toggles and every other coupon is cleared. Then only the coupon row is
                    // marked to show, and isSelect is reset so getView renders from is_show.
                    for (int i = 0; i < coupon_list.size(); i++) {
                        if (i == position) {
                            coupon_list.get(i).isCheck = !coupon_list.get(i).isCheck;
                        } else {
                            coupon_list.get(i).isCheck = false;
                        }
                    }
                    for (int i = 0; i < favorable.size(); i++) {
                        if ("4".equals(favorable.get(i).id)) {
                            favorable.get(i).is_show = "1";
                        } else {
                            favorable.get(i).is_show = "0";
                        }
                    }
                    isSelect = false;
                    MallOrderFavourableAdapter.this.notifyDataSetChanged();
                }
            });
            if (coupon_list.size() != 0 && coupon_list.isEmpty() != true) {
                holder.v_line2.setVisibility(View.VISIBLE);
                for (int i = 0; i < coupon_list.size(); i++) {
                    if (coupon_list.get(i).isCheck == true) {
                        favable = "<font color='#FC6496'>-\u00a5" + coupon_list.get(i).coupon_worth + "</font>";
                        break;
                    }
                }
            } else {
                holder.v_line2.setVisibility(View.GONE);
            }
            holder.btn_activation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the code typed for this row position; an empty or missing entry only
                    // shows a prompt.
                    if (!StringUtils.isEmpty(mapCode.get(position))) {
                        activationCoupn(mapCode.get(position));
                    } else {
                        Toast.makeText(mContext, "请输入优惠券兑换码", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // A recycled EditText still carries the watcher of the row it showed before; removing
            // it first stops typing from writing under that row's position in mapCode.
            Object oldWatcher = holder.editText.getTag();
            if (oldWatcher instanceof TextWatcher) {
                holder.editText.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            TextWatcher watcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mapCode.put(position, s.toString());
                }
            };
            holder.editText.addTextChangedListener(watcher);
            holder.editText.setTag(watcher);

        }
        if ("3".equals(favorable.get(position).id)) {
            favable = "可优惠   <font color='#FC6496'>\u00a5" + favorable.get(position).price + "</font>";
        }
        if ("1".equals(favorable.get(position).id)) {
            favable = "可用<font color='#FC6496'>" + favorable.get(position).count + "</font>个辣豆";
        }
        // Html.fromHtml turns the font tags into colored text.
        holder.tv_promote_money.setText(Html.fromHtml(favable));
        holder.cb_checked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectIndexPosition(position);
                MallOrderFavourableAdapter.this.notifyDataSetChanged();
            }
        });
        // In is_show mode, rows marked "1" are checked and only the coupon row expands its panel;
        // every other row is unchecked and collapsed.
        if (!isSelect) {
            if ("1".equals(favorable.get(position).is_show)) {
                favorable.get(position).isCheck = true;
                holder.cb_checked
                        .setBackgroundResource(R.drawable.lmall_choice_bg);
                if ("4".equals(favorable.get(position).id)) {
                    holder.layout.setVisibility(View.VISIBLE);
                } else {
                    holder.layout.setVisibility(View.GONE);
                }
            } else {
                holder.layout.setVisibility(View.GONE);
                favorable.get(position).isCheck = false;
                holder.cb_checked
                        .setBackgroundResource(R.drawable.lmall_choose_flag_normal);
            }
        } else {
            // In selection mode, only the tapped row can be checked. Choosing a non-coupon row or
            // unchecking the tapped one clears mapCode, and every other row's isCheck is forced to
            // false, which keeps the choice single.
            if (selectIndex == position) {
                if (favorable.get(position).isCheck) {
                    holder.cb_checked
                            .setBackgroundResource(R.drawable.lmall_choice_bg);
                    if ("4".equals(favorable.get(position).id)) {
                        holder.layout.setVisibility(View.VISIBLE);
                    } else {
                        mapCode.clear();
                        holder.layout.setVisibility(View.GONE);
                    }
                } else {
                    mapCode.clear();
                    holder.layout.setVisibility(View.GONE);
                    holder.cb_checked
                            .setBackgroundResource(R.drawable.lmall_choose_flag_normal);
                }
            } else {
                holder.layout.setVisibility(View.GONE);
                favorable.get(position).isCheck = false;
                holder.cb_checked
                        .setBackgroundResource(R.drawable.lmall_choose_flag_normal);
            }
        }
        return convertView;
    }

    // 兑换码
    private Map<Integer, String> mapCode = new HashMap<Integer, String>();

    /**
     * mContext must be a MallOrderFavourableList because it is cast before the request; the
     * loading dialog shown here is cancelled when handler receives the result.
     */
    private void activationCoupn(final String codeSn) {
        LoadingDialog.showDialog(mContext, "");
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                GeneralResult<List<OrderCouponList>> generalResult = MallNetManager.activationCoupn((MallOrderFavourableList) mContext, codeSn);
                Message msg = new Message();
                msg.obj = generalResult;
                msg.what = 1;
                handler.sendMessage(msg);

            }
        });
    }

    private static class ViewHolder {
        TextView tv_promote_tips;
        TextView tv_promote_money;
        ImageView cb_checked;
        RelativeLayout layout;
        MyListView lv_list_promote;
        Button btn_activation;
        EditText editText;
        View v_line2;
    }
}
