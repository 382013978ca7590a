/*
 * Binds a flat list that mixes ShoppingGroup, ShoppingBusiness and ShoppingCarList rows to a list
 * view. Group and shop rows are drawn as plain titles, while cart item rows use an inflated item
 * layout. Item checkboxes tick goods for purchase, or for deletion when isEdit is set, and after
 * each tick the IsCheckAllTotalMoney listener learns whether every item is ticked and gets the
 * items for totalling. Tapping a quantity opens a number wheel, and the chosen number is sent to
 * the cart update API on a background task. delGoods deletes on the thread pool; its handler then
 * removes the ticked items, and any shop or group left empty, from both the flat list and their
 * parent lists.
 */
package com.garvotec;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.bean.CarGoodsList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingBusiness;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarLimit;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarList;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingGroup;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.ShoppingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.Utilities;
import com.lanravo.view.wheelview.MyNumericWheelAdapter;
import com.lanravo.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Adapter over a mixed cart list: group, shop and cart item rows (MallNetManager.getShoppingCar).
 */
public class ShoppingCartFragmentAdapter extends BaseAdapter

{

    /**
     * View type of cart item rows. getItemViewType returns 2 for shop rows and 0 for everything
     * else, which is why getViewTypeCount reports 3.
     */
    private static final int CAR_LIST_TYPE = 1;

    // 线程池
    public ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Thumbnail options shared by every item row, with the small loading picture as placeholder.
     */
    private DisplayImageOptions defalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodspicloadingsamll, true, true);

    /**
     * Holds the caller's own list object, not a copy, so removeItem and the delete handler also
     * change the list the caller holds.
     */
    private ArrayList<Object> datas = null;
    /**
     * When true, checkboxes read and write isCheckedDel instead of isChecked, and sold-out items
     * stay tickable so they can be marked for deletion.
     */
    public boolean isEdit;

    private Context mContext;

    /**
     * Loading dialog opened by delGoods; the handler dismisses it and sets it back to null once
     * the result arrives.
     */
    private Dialog dialog = null;

    public ShoppingCartFragmentAdapter(Context mContext, ArrayList<Object> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Must be set before any row is ticked, any delete completes or any quantity update succeeds,
     * because all three call it directly.
     */
    private IsCheckAllTotalMoney isCheckAll;

    public void setIsCheckAll(IsCheckAllTotalMoney isCheckAll) {
        this.isCheckAll = isCheckAll;
    }

    /**
     * Writes the same field as setIsCheckAll, so either call installs the one listener and the
     * later call wins.
     */
    public void setTotalMoney(IsCheckAllTotalMoney isCheckAll) {
        this.isCheckAll = isCheckAll;
    }

    /**
     * 是否全选的接口,总金额改变的接口
     */
    public interface IsCheckAllTotalMoney {
        public void isChekAll(boolean isCheckAll);

        public void getTotalMoney(List<ShoppingCarList> carList);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return (this.datas != null && !this.datas.isEmpty()) ? this.datas.size() : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Shop rows are not clickable; positions past the end fall back to the base class answer.
        if (this.datas != null && this.datas.size() > position) {
            return (this.datas.get(position) instanceof ShoppingBusiness) ? false
                    : super.isEnabled(position);
        } else {
            return super.isEnabled(position);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a ShoppingGroup row gives 0, a ShoppingBusiness row 2 and a ShoppingCarList row
        // 1. getShoppingCarList depends on type 1 to find item rows.
        Object row = datas.get(position);
        return row instanceof ShoppingCarList ? CAR_LIST_TYPE : row instanceof ShoppingBusiness ? 2 : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever rows are removed.
        return position;
    }

    /**
     * 删除指定的项
     *
     * @param object
     */
    public void removeItem(Object object) {
        // Removes the first entry equal to object and redraws. The delete handler calls it for
        // items, then for shops and groups that became empty.
        if (this.datas != null) {
            this.datas.remove(object);
            notifyDataSetChanged();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Group and shop rows show their title; cart item rows the goods.
        Object row = datas.get(position);
        // A non-item row is treated as a ShoppingBusiness or otherwise as a ShoppingGroup. A
        // recycled view is reused only when it is already a TextView.
        if (!(row instanceof ShoppingCarList)) {
            TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
            title.setText(row instanceof ShoppingBusiness ? ((ShoppingBusiness) row).title : ((ShoppingGroup) row).info.title);
            return title;
        }
        final ShoppingCarList carList = (ShoppingCarList) row;

        ViewHolder holder = null;
        // A new item view keeps its ViewHolder in its tag, so later binds of a recycled view skip
        // the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_shoppingcar_item, null);
            holder.cb_child_choice = (CheckBox) convertView.findViewById(R.id.cb_child_choice);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.ivHaiTaoContry = (ImageView) convertView.findViewById(R.id.ivHaiTaoContry); // 国家
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvAttr = (TextView) convertView.findViewById(R.id.tvAttr);
            holder.tvminbuy = (TextView) convertView.findViewById(R.id.tvminbuy);

            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvPowered = (TextView) convertView.findViewById(R.id.tvPowered);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);

            holder.v_fine_line = convertView.findViewById(R.id.v_fine_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(carList.goods_name);
        holder.tvPrice.setText("¥" + carList.shop_price);


        // 已缺货
        if ("0".equals(carList.goods_number)) {
            holder.tvPowered.setVisibility(View.VISIBLE);
            holder.tvNum.setVisibility(View.GONE);
            holder.tvPowered.setText("缺货");
            holder.cb_child_choice.setEnabled(isEdit);

            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.lmall_mallTextLittleBlack));
            holder.tvPowered.setTextColor(mContext.getResources().getColor(R.color.lmall_mallTextLittleBlack));
            holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.lmall_mallTextLittleBlack));

        } else {
            // Recycled views may come from a sold-out row, so this branch restores the checkbox,
            // the visibility of both labels and the name and price colours.
            holder.cb_child_choice.setEnabled(true);
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvPowered.setVisibility(View.GONE);
            holder.tvNum.setText(carList.goods_number);

            holder.tvName.setTextColor(Color.parseColor("#353942"));
            holder.tvPrice.setTextColor(Color.parseColor("#ff6f94"));
        }

        // The URL is kept in the view tag so rebinding the same row does not reload the image. An
        // empty thumb shows the placeholder image.
        if (TextUtils.isEmpty(carList.goods_thumb)) {
            holder.ivIcon.setTag(null);
            ImageLoader.getInstance().cancelDisplayTask(holder.ivIcon);
            holder.ivIcon.setImageResource(R.drawable.lmall_goodspicloadingsamll);
        } else if (!carList.goods_thumb.equals(holder.ivIcon.getTag())) {
            holder.ivIcon.setTag(carList.goods_thumb);
            ImageLoader.getInstance().displayImage(carList.goods_thumb, holder.ivIcon, defalutImageOptions);
        }


        holder.ivIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        holder.tvName.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
            }
        });
        holder.tvName.setOnLongClickListener(new View.OnLongClickListener() {


            @Override
            public boolean onLongClick(View v) {
                return false;

            }
        });

        // The wheel works on zero-based positions, so value v sits at position v - 1.
        holder.tvNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The wheel offers 1 up to mod_number; without any, the goods are sold out.
                int max = 0;
                try {
                    max = Integer.parseInt(carList.mod_number);
                } catch (NumberFormatException e) {
                }
                if (max < 1) {
                    Toast.makeText(mContext, "已经售完", Toast.LENGTH_SHORT).show();
                    return;
                }
                final WheelView numView = new WheelView(mContext);
                numView.setCyclic(false);
                numView.setBackgroundColor(mContext.getResources().getColor(R.color.lmall_white));
                // Example: a mod_number of "5" gives wheel values 1 to 5.
                final MyNumericWheelAdapter wheelAdapter = new MyNumericWheelAdapter(mContext, 1, max, null);
                numView.setViewAdapter(wheelAdapter);
                // Example: a goods_number of "3" selects position 2, which shows 3. goods_number
                // must parse as an integer here.
                numView.setCurrentItem(Integer.parseInt(carList.goods_number) - 1);
                final ShoppingDialog dialog = new ShoppingDialog(mContext, R.style.loading_dialog, numView, null);
                dialog.setOnClickListener(new ShoppingDialog.OnClickListener() {
                    @Override
                    public void onOk() {
                        // The chosen number is read back from the wheel's item text, then passed
                        // with the row so the row can be updated once the server accepts it.
                        updateShoppingNum(carList.cart_id, Integer.parseInt(wheelAdapter.getItemText(numView.getCurrentItem()).toString()), carList);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // The checkbox state is set again on every bind because the view may have shown another
        // row.
        holder.cb_child_choice.setChecked(isEdit ? carList.isCheckedDel : carList.isChecked);
        holder.cb_child_choice.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Example: with three items of which two are ticked, ticking the third makes all
                // true, and unticking any item makes it false. The check covers every item in the
                // list, not just those of this shop.
                boolean checked = ((CheckBox) v).isChecked(), all = true;
                if (isEdit) carList.isCheckedDel = checked; else carList.isChecked = checked;
                for (ShoppingCarList c : getShoppingCarList()) all &= isEdit ? c.isCheckedDel : c.isChecked;
                isCheckAll.isChekAll(all);
                isCheckAll.getTotalMoney(getShoppingCarList());
            }
        });

        return convertView;
    }

    public List<ShoppingGroup> getShoppingGroupList() {
        List<ShoppingGroup> shoppingGroups = new ArrayList<ShoppingGroup>();
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) instanceof ShoppingGroup) shoppingGroups.add(((ShoppingGroup) getItem(i)));
        }
        return shoppingGroups;
    }

    public List<ShoppingCarList> getShoppingCarList() {
        List<ShoppingCarList> carLists = new ArrayList<ShoppingCarList>();
        for (int i = 0; i < getCount(); i++) {
            if (getItemViewType(i) == CAR_LIST_TYPE) {
                carLists.add(((ShoppingCarList) getItem(i)));
            }
        }
        return carLists;
    }

    /**
     * 删除商品
     */
    private void delGoods(final String cartIds) {
        // The dialog is shown before the work is queued. On success the runnable also fetches the
        // new cart count, and both results reach mHandler as message 1, with the count in the
        // message's bundle.
        dialog = LoadingDialog.createLoadingDialog(mContext, "正在删除");
        dialog.show();
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                final Boolean isDelSucces = MallNetManager.delGoods(mContext, cartIds);
                Message msg = mHandler.obtainMessage();
                if (isDelSucces) {
                    String carNum = MallNetManager.getCarNum(mContext);
                    Bundle bundle = new Bundle();
                    bundle.putString("carNum", carNum);
                    msg.setData(bundle);
                }
                msg.what = 1;
                msg.obj = isDelSucces;
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Uses the looper of the thread that creates the adapter, and the list and view changes below
     * run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    Boolean isDelSucces = (Boolean) msg.obj;
                    if (isDelSucces) {
                        // getShoppingCarList returns a new list, so removing rows from datas
                        // during this loop does not disturb the iterator.
                        List<ShoppingCarList> carLists = getShoppingCarList();
                        for (Iterator<ShoppingCarList> itcar = carLists.iterator(); itcar.hasNext(); ) {
                            ShoppingCarList carList = itcar.next();
                            // Every row with isCheckedDel is treated as deleted; the reply is a
                            // single Boolean, not a result for each item.
                            if (carList.isCheckedDel) {
                                // 删除商品
                                ShoppingBusiness shoppingBusiness = carList.shoppingBusiness;
                                // Removal moves upward: the item leaves its shop's list, an
                                // emptied shop leaves its group, and an emptied group leaves the
                                // group list, each also leaving the flat list. Example: deleting
                                // the only item of a group's only shop removes three rows.
                                removeItem(carList);
                                shoppingBusiness.list.remove(carList);
                                if (shoppingBusiness.list.size() <= 0) {// 店铺下已没有商品，则删除这个店铺
                                    ShoppingGroup shoppingGroup = shoppingBusiness.shoppingGroup;
                                    removeItem(shoppingBusiness);
                                    shoppingGroup.list.remove(shoppingBusiness);
                                    if (shoppingGroup.list.size() <= 0) {// 分组下已没有店铺，则删除这个分组
                                        List<ShoppingGroup> groups = shoppingGroup.groups;
                                        removeItem(shoppingGroup);
                                        groups.remove(shoppingGroup);
                                    }
                                }
                            }
                        }


                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        // The totals are recomputed from the rows that remain.
                        isCheckAll.getTotalMoney(getShoppingCarList());

                        // Only a successful delete attached a count. The broadcast is sent only
                        // when that count is non-empty, and the text "null" is sent as "0".
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            String carNum = bundle.getString("carNum");
                            if (!TextUtils.isEmpty(carNum)) {
                                // 发送广播
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.RefreshCarNum");
                                if (!StringUtils.isEmpty(carNum) && !carNum.equals("null")) {
                                    intent.putExtra("carnum", carNum);
                                } else {
                                    intent.putExtra("carnum", "0");
                                }
                                mContext.sendBroadcast(intent);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Holds the most recent quantity update task; each call to updateShoppingNum replaces it.
     */
    private AsyncWeakTask<Object, Object, String[]> updateNumTask;

    /**
     * The constructor arguments (context, row, new number) are read back as objs in the callbacks.
     * The execute arguments (cart id, number, version name) arrive as params in
     * doInBackgroundImpl.
     */
    private void updateShoppingNum(String cart_id, final int updateNum, final ShoppingCarList scl) {
        String versionName = Tools.getAppVersionName(mContext);
        updateNumTask = new AsyncWeakTask<Object, Object, String[]>(mContext, scl, updateNum) {

            Dialog dialog;

            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                Context context = (Context) objs[0];
                dialog = LoadingDialog.createLoadingDialog(context);
                dialog.show();
            }

            ;

            protected String[] doInBackgroundImpl(Object... params) throws Exception {
                String cart_id = (String) params[0];
                int number = (Integer) params[1];
                String s = (String) params[2];
                // LinkedHashMap keeps the request fields in insertion order for the MD5-signed
                // GET.
                LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
                hashmap.put("cart_id", cart_id);
                hashmap.put("number", number + "");
                hashmap.put("istest", "1");
                String uriAPI = Define.mall_host + "/api-user-cart/update";
                String strResult = HttpRequest.sendGetRequestWithMd5(mContext, uriAPI, hashmap);
                // A reply that is not JSON, or that lacks ret or msg, throws out of
                // doInBackgroundImpl.
                JSONObject json = new JSONObject(strResult);
                String ret = json.getString("ret");
                String msg = json.getString("msg");
                String num = "";
                // A failed count lookup leaves num empty instead of failing the whole update.
                try {
                    num = MallNetManager.getCarNum(mContext);
                } catch (Exception e) {

                }
                ;
                return new String[]{ret, msg, num};
            }

            ;

            protected void onPostExecute(Object[] objs, String[] result) {
                super.onPostExecute(objs, result);
                dialog.dismiss();
                String ret = result[0];
                Context context = (Context) objs[0];
                ShoppingCarList scl = (ShoppingCarList) objs[1];
                int updateNum = (Integer) objs[2];
                // A ret of "0" means success. Any other code shows the server's msg, or a default
                // when msg is empty.
                if ("0".equals(ret)) {
                    Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                    int num = Integer.parseInt(scl.goods_number);
                    ShoppingCarLimit limit = scl.getLimit();
                    int curNum = Integer.parseInt(scl.goods_number);
                    // With a purchase limit, limit.num moves by the same amount as the quantity.
                    // Example: going from 2 to 5 with a limit num of 3 gives 6. Without a limit, a
                    // number above mod_number shows a toast and returns, leaving the row, totals
                    // and badge as they were.
                    if (limit != null) {
                        int limitNum = Integer.parseInt(limit.num);
                        scl.goods_number = String.valueOf(updateNum);
                        int dis = updateNum - num;
                        limit.num = String.valueOf(limitNum + dis);
                    } else {
                        int modNum = Integer.parseInt(scl.mod_number);
                        int mod = modNum - updateNum;
                        if (mod < 0) {
                            Toast.makeText(context, "对不起，最多只能选择" + modNum, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        scl.goods_number = String.valueOf(updateNum);
                    }
                    // Redraws the rows, recomputes the totals and broadcasts the cart count
                    // fetched in the background.
                    notifyDataSetChanged();
                    isCheckAll.getTotalMoney(getShoppingCarList());
                    Intent intent = new Intent("android.intent.action.RefreshCarNum");
                    intent.putExtra("carnum", result[2]);
                    context.sendBroadcast(intent);
                } else {
                    String msg = result[1];
                    if (TextUtils.isEmpty(msg)) {
                        msg = "修改失败";
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            ;

            // Any exception from the background work closes the dialog and shows a generic failure
            // message.
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                dialog.dismiss();
                Context context = (Context) objs[0];
                Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
            }

            ;

        };
        updateNumTask.execute(cart_id, updateNum, versionName);
    }

    /**
     * Views found once for each inflated item row and kept in its tag.
     */
    private static class ViewHolder {
        private RelativeLayout rl_group_title;
        private CheckBox cb_group_choice;// 店铺选中
        private TextView txt_goods_business_title;
        private ImageView iv_img_right;//管加活动优惠
        private TextView txt_shopping_group_tips;//帮首右侧提示语
        private TextView txt_shopping_cart_tips;//优惠左侧提示语

        private CheckBox cb_child_choice; // 每个商品选中
        private ImageView ivIcon;
        private ImageView ivHaiTaoContry;
        private TextView tvName;
        private TextView tvAttr;
        private TextView tvminbuy;
        private TextView tvNum;

        private TextView tvPrice;
        private TextView tvPowered;
        private View v_fine_line;    //细线
        private View v_wide_line;
    }
}
