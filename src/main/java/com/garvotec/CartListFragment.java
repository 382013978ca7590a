/*
 * Shows the user's shopping cart as a selectable list and lets them change quantities, delete
 * goods or go to checkout. onCreate starts a background request for the cart, and onSuccess parses
 * the grouped JSON reply into one flat list that it hands to the inner CartAdapter. Selection is
 * kept in each CarGoods' selected flag, which the select-all checkbox, the row checkboxes, the
 * edit toggle and the pay button all read and write. Delete and quantity-update requests go
 * through the same executor and callback, and each success fetches the list again. Because the
 * list request starts before onCreateView, onSuccess relies on the views having been inflated by
 * the time a reply arrives.
 */
package com.garvotec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.bean.CarGoodsList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.domain.Compose;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarList;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.ShoppingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.view.wheelview.WheelView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartListFragment extends Fragment implements LmbRequestCallBack, View.OnClickListener {
    private static final String TAG = "CartListFragment";
    /**
     * Request codes passed to LmbRequestRunabel and returned as the type argument of onSuccess,
     * which uses them to choose how to handle the reply.
     */
    private static final int DO_LIST = 1;
    private static final int DO_DELETE = 2;
    private static final int DO_MODIFY = 3;
    /**
     * Every request runs on this pool of three threads. onDestroy shuts it down, and the executor
     * then rejects any later execute call.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(3);
    /**
     * Stored in onAttach and used as the context for starting the order confirmation screen.
     */
    Activity activity;

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private ListView listView;
    private CheckBox cbAllChoice;
    private TextView tvTotalMoney;
    private TextView tvEdit;
    private Button btnPay;

    private CartAdapter adapter;
    /**
     * When true, btnPay deletes the selected rows. When false, it checks them out. tvEdit toggles
     * it.
     */
    private boolean editing = false;

    /**
     * Amounts from the last successful list reply. orderPayAmount is the total shown whenever
     * every row is selected.
     */
    private double cartGoodsNumber;
    private double totalAmount;
    private double orderPayAmount;
    private double activityAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter starts with a null list, so getCount is 0 and the selection helpers do
        // nothing until the first reply arrives.
        if (adapter == null) {
            adapter = new CartAdapter(getActivity(), null);
        }

        // The select-all listener. Code that sets cbAllChoice itself detaches this listener first,
        // so only a user tap reaches it and copies the new state to every row.
        onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // With an empty cart a tap changes nothing, and the total keeps its current text.
                if (adapter == null || adapter.getCount() <= 0) {
                    return;
                }

                List<CarGoodsList.CarGoods> list = adapter.getList();
                if (list != null) {
                    for (CarGoodsList.CarGoods goods : list) {
                        goods.selected = checked;

                    }
                }
                adapter.notifyDataSetChanged();

                // When checked, the total comes from the server's orderPayAmount rather than from
                // summing the rows. For example, 12.5 shows as "￥12.50".
                if ((checked)) {
                    tvTotalMoney.setText("￥" + String.format("%.2f", orderPayAmount));
                } else {
                    tvTotalMoney.setText("￥0.00");
                }

            }
        };

        // Starts fetching before onCreateView. The reply writes to listView and tvTotalMoney, so
        // those must exist by then.
        doGetCartList();

    }

    /**
     * Formats to two decimals; for example, 24.8f shows as "￥24.80". Does nothing while the view
     * is not yet inflated.
     */
    public void calcMoneyTotal(float money) {
        if (tvTotalMoney != null) {
            tvTotalMoney.setText("￥" + String.format("%.2f", money));
        }
    }

    private void doGetCartList() {
        // Skips the request when the fragment is not attached, because getActivity would then be
        // null.
        if (!isAdded()) {
            return;
        }
        String uriAPI = "https://api.example/user-cart/list";

        // The list request takes no parameters.
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        executorService.execute(new LmbRequestRunabel(getActivity(), DO_LIST, uriAPI, 0, hashmap,
                this));
    }

    /**
     * cart_id can be a comma-joined list from getSelected, such as "11,12", so one request removes
     * every selected row.
     */
    private void doDelete(String cart_id) {
        String uriAPI = "https://api.example/user-cart/del";

        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        hashmap.put("cart_id", cart_id);
        executorService.execute(new LmbRequestRunabel(getActivity(), DO_DELETE, uriAPI, 0, hashmap,
                this));
    }

    /**
     * number is the new quantity as text, taken from the wheel picker.
     */
    private void doUpdate(String cart_id, String number) {
        String uriAPI = "https://api.example/user-cart/update";

        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        hashmap.put("cart_id", cart_id);
        hashmap.put("number", number);
        executorService.execute(new LmbRequestRunabel(getActivity(), DO_MODIFY, uriAPI, 0, hashmap,
                this));
    }

    /**
     * Wires the bottom bar. listView gets its adapter only in onSuccess, so the list stays blank
     * until a reply is parsed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qqw_cartlist, container, false);

        listView = (ListView) view.findViewById(R.id.goodsList);
        cbAllChoice = (CheckBox) view.findViewById(R.id.cbAllChoice);
        cbAllChoice.setOnCheckedChangeListener(onCheckedChangeListener);
        tvTotalMoney = (TextView) view.findViewById(R.id.tvTotalMoney);
        tvEdit = (TextView) view.findViewById(R.id.tvEdit);
        tvEdit.setOnClickListener(this);
        btnPay = (Button) view.findViewById(R.id.btnPay);
        btnPay.setOnClickListener(this);


        return view;
    }

    @Override
    public void onStart(int type) {

    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params, String result) {
        // Delete and modify replies are not parsed. Only the list reply changes the displayed
        // rows.
        switch (type) {
            case DO_LIST: {
                JSONObject jsonObject = null;
                try {
                    // If parsing fails, jsonObject stays null and the reply is ignored.
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null != jsonObject) {
                    String ret = jsonObject.optString("ret");

                    // Only ret "0" is handled. Any other value leaves the list and totals as they
                    // were.
                    if ("0".equalsIgnoreCase(ret)) {
                        // A reply with no data empties the field adapter, so the selection helpers
                        // see no goods, and gives listView a fresh empty adapter.
                        if (!jsonObject.has("data")) {
                            if (adapter == null) {
                                adapter = new CartAdapter(getActivity(), null);
                            } else {
                                adapter.setList(null);
                            }
                            //更新listView
                            listView.setAdapter(new CartAdapter(getActivity(), null));
                            adapter.notifyDataSetChanged();
                        }

                        // Three outcomes. A data object with cartGoodsList is parsed. A data
                        // object without it clears the cart. A data value that is not an object
                        // changes nothing.
                        Object dataObj = jsonObject.opt("data");
                        if (dataObj != null && dataObj instanceof JSONObject) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (null != data && data.has("cartGoodsList")) {
                                // optDouble yields NaN for a missing key, and that NaN is then
                                // stored and displayed.
                                cartGoodsNumber = data.optDouble("cartGoodsNumber");
                                totalAmount = data.optDouble("totalAmount");
                                orderPayAmount = data.optDouble("orderPayAmount");
                                activityAmount = data.optDouble("activityAmount");
                                // Not formatted, so 12.5 shows as "¥12.5", unlike the two-decimal
                                // text used elsewhere.
                                tvTotalMoney.setText("¥" + orderPayAmount);

                                Object dataObj1 = data.opt("cartGoodsList");
                                // If cartGoodsList is not an array, the amounts above are updated
                                // but the rows stay as they were.
                                if (dataObj1 != null && dataObj1 instanceof JSONArray) {
                                    JSONArray carGoodsListArray = data.optJSONArray("cartGoodsList");
                                    int len = carGoodsListArray.length();
                                    // Each entry of cartGoodsList is a group that becomes one
                                    // CarGoodsList holding its goods.
                                    ArrayList<CarGoodsList> carGoodsList = new ArrayList<>(len);

                                    for (int i = 0; i < len; i++) {
                                        JSONObject item = carGoodsListArray.optJSONObject(i);
                                        CarGoodsList cartGroup = new CarGoodsList();

                                        cartGroup.goodsList = new ArrayList<>();

                                        dataObj1 = item.opt("goodsList");
                                        if (dataObj1 != null && dataObj1 instanceof JSONArray) {
                                            JSONArray goodsList = item.optJSONArray("goodsList");
                                            int len2 = goodsList.length();


                                            for (int j = 0; j < len2; j++) {
                                                JSONObject item2 = goodsList.optJSONObject(j);

                                                CarGoodsList.CarGoods carGoods = new CarGoodsList.CarGoods();
                                                // optString returns an empty string for a missing
                                                // key, so these fields are empty rather than null.
                                                carGoods.goods_name = item2.optString("goods_name");
                                                carGoods.goods_thumb = item2.optString("goods_thumb");
                                                carGoods.goods_id = item2.optString("goods_id");
                                                carGoods.product_id = item2.optString("product_id");
                                                carGoods.sale_price = item2.optString("sale_price");
                                                carGoods.attr_value_format = item2.optString("attr_value_format");
                                                carGoods.sku_id = item2.optString("sku_id");
                                                carGoods.brand_id = item2.optString("brand_id");
                                                carGoods.attr_img = item2.optString("attr_img");
                                                carGoods.market_price = item2.optString("market_price");
                                                carGoods.cat_id = item2.optString("cat_id");
                                                carGoods.cart_id = item2.optString("cart_id");
                                                carGoods.attr_id = item2.optString("attr_id");
                                                // Both counts are kept as text. mod_number is parsed
                                                // later as the largest quantity the picker offers,
                                                // and goods_number is parsed for totals.
                                                carGoods.goods_number = item2.optString("goods_number");
                                                carGoods.mod_number = item2.optString("mod_number");
                                                carGoods.attr_value = new ArrayList<>();

                                                dataObj1 = item2.opt("attr_value");

                                                if (dataObj1 != null && dataObj1 instanceof JSONArray) {
                                                    JSONArray attrList = item2.optJSONArray("attr_value");
                                                    int len3 = attrList.length();

                                                    for (int k = 0; k < len3; k++) {
                                                        JSONObject item3 = attrList.optJSONObject(k);
                                                        GoodsAttr attr = new GoodsAttr();
                                                        // Reads the key "arrt_id" exactly as spelled, into a
                                                        // field of the same spelling.
                                                        attr.arrt_id = item3.optString("arrt_id");
                                                        attr.attr_name = item3.optString("attr_name");
                                                        attr.attr_value_id = item3.optString("attr_value_id");
                                                        attr.attr_value = item3.optString("attr_value");

                                                        carGoods.attr_value.add(attr);
                                                    }
                                                }
                                                cartGroup.goodsList.add(carGoods);
                                            }
                                        }

                                        carGoodsList.add(cartGroup);
                                    }

                                    // Flattens the groups in order and drops the grouping. For
                                    // example, groups [A, B] and [C] give rows A, B, C.
                                    List<CarGoodsList.CarGoods> list = new ArrayList<>();
                                    if (carGoodsList != null) {
                                        for (CarGoodsList glist : carGoodsList) {
                                            if (glist != null && glist.goodsList != null) {
                                                list.addAll(glist.goodsList);
                                            }
                                        }
                                    }
                                    // setList does not notify, so notifyDataSetChanged below is
                                    // what refreshes the rows.
                                    if (adapter == null) {
                                        adapter = new CartAdapter(getActivity(), list);
                                    } else {
                                        adapter.setList(list);
                                    }
                                    //更新listView
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (adapter == null) {
                                    adapter = new CartAdapter(getActivity(), null);
                                } else {
                                    adapter.setList(null);
                                }
                                //更新listView
                                listView.setAdapter(new CartAdapter(getActivity(), null));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                }

                break;
            }

            // Success of a delete or update ignores the reply body and fetches the cart again, so
            // rows and amounts follow the server.
            case DO_DELETE: {
                doGetCartList();
                break;
            }
            case DO_MODIFY: {
                // Same re-fetch as delete, which replaces the locally edited goods_number with the
                // server's value.
                doGetCartList();
                break;
            }
        }
    }

    /**
     * Failures are ignored. The UI keeps its previous state, including a quantity the user changed
     * locally.
     */
    @Override
    public void onFault(int type, String url, String result) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets queued requests run but refuses new ones.
        executorService.shutdown();
    }

    /**
     * Message codes checked by mHandler and CarHandler in their handleMessage switches.
     */
    private ShopingCarConfirmDialog sConfirmDialog;
    private static final int SETTLEMENT_MARK = 1;//从购物车结算
    private static final int DELETE_MARK = 2;// 购物车删除

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.tvEdit:
                    editing = !editing;
                    // Entering edit mode clears every selection and the total, so a delete starts
                    // with nothing chosen.
                    if (editing) {
                        tvEdit.setText("完成");
                        btnPay.setText("删除");
                        if (adapter != null) {
                            adapter.deSelectAll();
                        }
                        tvTotalMoney.setText("￥0.00");
                        // The listener is removed around setChecked so that this programmatic
                        // change does not run the select-all logic again, and is then restored.
                        cbAllChoice.setOnCheckedChangeListener(null);
                        cbAllChoice.setChecked(false);
                        cbAllChoice.setOnCheckedChangeListener(onCheckedChangeListener);
                    } else {
                        tvEdit.setText("编辑");
                        btnPay.setText("结算");
                        if (adapter != null) {
                            adapter.selectAll();
                        }
                        tvTotalMoney.setText("￥" + String.format("%.2f", orderPayAmount));

                        cbAllChoice.setOnCheckedChangeListener(null);
                        cbAllChoice.setChecked(true);
                        cbAllChoice.setOnCheckedChangeListener(onCheckedChangeListener);
                    }
                    break;
                case R.id.btnPay:
                    if (editing) {
                        //删除
                        if (adapter != null) {

                            // getSelected returns null when no row is selected, so in that case no
                            // delete request is sent.
                            String selectedIds = adapter.getSelected();
                            if (selectedIds != null) {
                                doDelete(selectedIds);
                            }
                        }

                    } else {
                        if (adapter != null) {
                            // getSelectedData returns a list that may be empty. An empty list
                            // shows a toast and stops.
                            ArrayList<CarGoodsList.CarGoods> arrayList = adapter.getSelectedData();
                            if (arrayList != null) {

                                if (arrayList.isEmpty()) {
                                    Toast.makeText(getActivity(), "没有选择商品！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                //结算
                                JSONArray list = new JSONArray();
                                StringBuffer cartCheckdIds = new StringBuffer();
                                for (CarGoodsList.CarGoods good : arrayList) {
                                    cartCheckdIds.append(good.cart_id + ",");

                                    // Each selected row adds an entry such as
                                    // {"sku_id":"88","goods_number":"2"}, with both values as
                                    // strings.
                                    JSONObject map = new JSONObject();
                                    try {
                                        map.put("sku_id", good.sku_id);
                                        map.put("goods_number", good.goods_number);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    list.put(map);
                                }

                                // Builds a payload such as
                                // {"s":"1","goods":[...],"address_id":0,"coupon_id":0,"invite_id":0,"iswechat":0}
                                // for the confirmation screen.
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("s", "1");
                                    json.put("goods", list);
                                    json.put("address_id", 0);
                                    json.put("coupon_id", 0);
                                    json.put("invite_id", 0);
                                    json.put("iswechat", 0);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Intent intent = new Intent(activity, MallOrderConfirmActivity.class);
                                intent.putExtra("data", json.toString());
                                // The list is passed as a Serializable extra, so every CarGoods
                                // must be serializable for the intent to be delivered.
                                intent.putExtra("goods_list", arrayList);
                                intent.putExtra("type", 1);
                                activity.startActivity(intent);

                            } else {
                                Toast.makeText(getActivity(), "暂无商品可结算！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created while the fragment is constructed, so it uses that thread's Looper. For
     * SETTLEMENT_MARK it expects a GeneralResult<String> in msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SETTLEMENT_MARK://结算成功，执行跳转到确认订单
                    @SuppressWarnings("unchecked")
                    GeneralResult<String> result = (GeneralResult<String>) msg.obj;
                    // On ret "0" it opens the confirmation screen with result.data, then sends two
                    // broadcasts. Any other ret shows result.msg.
                    if ("0".equals(result.ret)) {
                        Intent it = new Intent();
                        it.setClass(getActivity(), MallOrderConfirmActivity.class);
                        it.putExtra("data", result.data);
                        getActivity().startActivity(it);

                        Intent intent2 = new Intent();
                        intent2.setAction("android.intent.action.ToggleShoppingCarFragment");
                        getActivity().sendBroadcast(intent2);
                        Intent intent3 = new Intent();
                        intent3.setAction("android.intent.action.close.dialog");
                        getActivity().sendBroadcast(intent3);
                    } else {
                        Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    /**
     * Binds the flat CarGoods list to rows. Selection lives on the items rather than on the views,
     * so recycled rows show the right state.
     */
    class CartAdapter extends BaseAdapter {
        /**
         * Shared loader singleton. The options show one placeholder while loading, on failure and
         * for an empty URI, cache in memory and on disk, and decode as RGB_565.
         */
        private ImageLoader imageLoader = ImageLoader.getInstance();
        private DisplayImageOptions mOptions;

        private Context context;
        private List<CarGoodsList.CarGoods> list;

        private LayoutInflater inflater;

        /**
         * Does not notify. Callers must call notifyDataSetChanged afterwards.
         */
        public void setList(List<CarGoodsList.CarGoods> list) {
            this.list = list;
        }

        public CartAdapter(Context context, List<CarGoodsList.CarGoods> list) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
            mOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.lmall_goodspicloadinglit).showImageForEmptyUri(R.drawable.lmall_goodspicloadinglit)
                    .showImageOnLoading(R.drawable.lmall_goodspicloadinglit).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        public void selectAll() {

            if (list != null) {
                for (CarGoodsList.CarGoods goods : list) {
                    goods.selected = true;
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Joins the selected cart_ids with commas. For example, rows 11 and 12 selected give
         * "11,12", and no selection gives null.
         */
        public String getSelected() {

            if (list != null && list.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (CarGoodsList.CarGoods goods : list) {
                    if (goods.selected) {
                        sb.append(goods.cart_id);
                        sb.append(",");
                    }
                }
                // Trims the trailing comma. A lone selected row with an empty cart_id leaves just
                // ",", which has length 1, so null is returned.
                if (sb.length() > 1) {
                    return sb.substring(0, sb.length() - 1);
                }
            }
            return null;
        }

        /**
         * Returns the selected items in list order, as an empty list, never null, when nothing is
         * selected.
         */
        public ArrayList<CarGoodsList.CarGoods> getSelectedData() {
            ArrayList<CarGoodsList.CarGoods> arrayList = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (CarGoodsList.CarGoods goods : list) {
                    if (goods.selected) {
                        arrayList.add(goods);
                    }
                }
                return arrayList;
            }
            return arrayList;
        }

        /**
         * An empty or null list counts as not all selected, which keeps cbAllChoice unchecked for
         * an empty cart.
         */
        public boolean isSelectAll() {
            if (list != null && list.size() > 0) {
                for (CarGoodsList.CarGoods goods : list) {
                    if (!goods.selected) {
                        return false;
                    }
                }
                return true;
            }
            return false;

        }

        public void deSelectAll() {

            if (list != null) {
                for (CarGoodsList.CarGoods goods : list) {
                    goods.selected = false;
                }
            }

            notifyDataSetChanged();
        }

        public List<CarGoodsList.CarGoods> getList() {
            return list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so getView is never called for it.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list == null ? null : list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CartViewHolder holder;
            if (convertView == null) {
                holder = new CartViewHolder();

                convertView = inflater.inflate(R.layout.qqw_cartlist_item, parent, false);

                holder.selling = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.name = (TextView) convertView.findViewById(R.id.tvName);
                holder.price = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
                holder.tvAttr = (TextView) convertView.findViewById(R.id.tvAttr);
                holder.tvPowered = (TextView) convertView.findViewById(R.id.tvPowered);
                holder.cb_child_choice = (CheckBox) convertView.findViewById(R.id.cb_child_choice);

                convertView.setTag(holder);
            } else {
                holder = (CartViewHolder) convertView.getTag();
            }

            // Safe to read without a null check on list: getView is only called for positions
            // below getCount, which is 0 when list is null.
            final CarGoodsList.CarGoods item = list.get(position);
            if (item != null) {
                {
                    holder.name.setText(item.goods_name);
                    // Tapping the name opens the goods detail screen for this item's goods_id,
                    // with secondKill set to false.
                    holder.name.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), GoodsDetailActivity.class);
                            intent.putExtra("secondKill", false);
                            intent.putExtra("goodsId", item.goods_id);
                            startActivity(intent);
                        }
                    });
                    holder.price.setText("￥" + item.sale_price);
                    holder.tvNum.setText(item.goods_number);
                    holder.tvNum.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // mod_number is the upper limit of the picker. If it fails to parse,
                            // max stays 0 and the row is reported as sold out.
                            String maxOrder = item.mod_number;
                            int max = 0;
                            try {
                                max = Integer.parseInt(maxOrder);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            if (max < 1) {
                                Toast.makeText(getActivity(), "已经售完", Toast.LENGTH_SHORT).show();
                            } else {
                                final String s = "" + item.mod_number;
                                final WheelView numView = new WheelView(getActivity());
                                numView.setCyclic(false);
                                numView.setBackgroundColor(getResources().getColor(R.color.lmall_white));

                                // The wheel offers 1 to max, so item index i means quantity i + 1.
                                // For example, goods_number "3" selects index 2.
                                int minValue = 1;
                                int curValue = 0;

                                try {
                                    curValue = Integer.parseInt(item.goods_number);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // Parsing maxOrder again cannot fail here, because the branch is
                                // only reached after it parsed to at least 1.
                                final CartListCountAdapter wheelAdapter = new CartListCountAdapter(getActivity(), minValue, Integer.valueOf(maxOrder),
                                        curValue);
                                numView.setViewAdapter(wheelAdapter);
                                numView.setCurrentItem((curValue - 1));

                                numView.setDrawingCacheBackgroundColor(getResources().getColor(R.color.lmall_white));

                                final ShoppingDialog dialog = new ShoppingDialog(getActivity(), R.style.loading_dialog, numView, "");
                                dialog.setOnClickListener(new ShoppingDialog.OnClickListener() {

                                    @Override
                                    public void onOk() {
                                        // Stores the chosen count on the item and the row at once,
                                        // before the server replies. A successful update then
                                        // re-fetches the cart.
                                        int index = numView.getCurrentItem();
                                        String sNum = wheelAdapter.getItemText(index).toString();
                                        item.goods_number = sNum;
                                        holder.tvNum.setText(sNum);

                                        doUpdate(item.cart_id, item.goods_number);
                                        dialog.dismiss();

                                    }

                                    @Override
                                    public void onCancel() {

                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                            }
                        }
                    });
                    holder.tvAttr.setText(item.attr_value_format);
                    holder.tvPowered.setText(item.attr_value_format);
                    // The image URL is kept as the view's tag so that rebinding the same URL does
                    // not reload the image.
                    Object tag = holder.selling.getTag();
                    if (tag == null || !tag.toString().equals(item.goods_thumb)) {
                        imageLoader.displayImage(item.goods_thumb, holder.selling, mOptions);
                        holder.selling.setTag(item.goods_thumb);
                    }

                    // Cleared before setChecked so that a recycled row does not fire the previous
                    // item's listener with this item's state.
                    holder.cb_child_choice.setOnCheckedChangeListener(null);
                    holder.cb_child_choice.setChecked(item.selected);
                    holder.cb_child_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Updates the flag, mirrors it on cbAllChoice without triggering
                            // select-all, and then recomputes the total from the rows.
                            item.selected = isChecked;
                            if ((isSelectAll())) {
                                cbAllChoice.setOnCheckedChangeListener(null);
                                cbAllChoice.setChecked(true);
                                cbAllChoice.setOnCheckedChangeListener(onCheckedChangeListener);
                            } else {
                                cbAllChoice.setOnCheckedChangeListener(null);
                                cbAllChoice.setChecked(false);
                                cbAllChoice.setOnCheckedChangeListener(onCheckedChangeListener);
                            }

                            // Sums sale_price times goods_number over the selected rows in float.
                            // For example, 9.90×2 plus 5×1 shows "￥24.80". If goods_number fails
                            // to parse, the unit price alone is added; if sale_price fails, the
                            // row adds 0.
                            if (list != null) {
                                float total = 0.0f;
                                for (CarGoodsList.CarGoods goods : list) {
                                    if (goods.selected) {
                                        float price = 0.0f;

                                        try {
                                            price = Float.parseFloat(goods.sale_price);
                                            //商品数
                                            price *= Float.parseFloat(goods.goods_number);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }

                                        total += price;
                                    }
                                }

                                calcMoneyTotal(total);
                            }
                        }
                    });
                }
            }

            return convertView;
        }
    }

    private class CartViewHolder {
        private ImageView selling;
        private TextView name;
        private TextView price;
        private TextView tvNum;
        private TextView tvAttr;
        private TextView tvPowered;
        private CheckBox cb_child_choice;
    }

    /**
     * Totals the checked entries with BigDecimal, skipping any entry with a null price or count.
     * For example, "19.9" × "2" shows "¥39.80". A null or empty list shows "￥0.00".
     */
    public void getTotalMoney(List<ShoppingCarList> carLists) {
        if (carLists == null || carLists.size() == 0) {
            this.tvTotalMoney.setText("￥0.00");
            return;
        }

        double totlePrice = 0;
        for (ShoppingCarList car : carLists) {
            if (car.isChecked) {
                if (car.shop_price == null || car.goods_number == null) {
                    continue;
                }

                // BigDecimal(String) throws NumberFormatException for text it cannot parse, and
                // nothing here catches it.
                BigDecimal bPrice = new BigDecimal(car.shop_price);
                BigDecimal bNum = new BigDecimal(car.goods_number);
                // Each product passes through a double and its string form before being added, and
                // so does the running total.
                BigDecimal bCurPrice = new BigDecimal(String.valueOf(bPrice.multiply(bNum)
                        .doubleValue()));
                BigDecimal bTotalP = new BigDecimal(String.valueOf(totlePrice));
                totlePrice = bTotalP.add(bCurPrice).doubleValue();
            }
        }

        DecimalFormat df = new DecimalFormat("0.00");
        this.tvTotalMoney.setText("¥" + df.format(totlePrice));

    }

    /**
     * Cancels the loading dialog, then for code 1 reads a Compose from msg.obj. A count above 1
     * opens the bottom confirm dialog; otherwise the goods are walked.
     */
    private class CarHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.cancelDialog();
            switch (msg.what) {
                case 1:

                    Compose data = (Compose) msg.obj;
                    if ("0".equals(data.ret)) {
                        if (data.getData() != null) {
                            if (data.getData().count > 1) {
                                sConfirmDialog = new ShopingCarConfirmDialog(getActivity(), data);
                                Window dialogWindow = sConfirmDialog.getWindow();
                                dialogWindow.setGravity(Gravity.BOTTOM);
                                dialogWindow.setWindowAnimations(R.style.pop_dialog);
                                sConfirmDialog.show();
                            } else {
                                StringBuffer bufferCarID = new StringBuffer();
                                StringBuffer bufferGoods = new StringBuffer();
                                for (int i = 0; i < data.getData().list.size(); i++) {
                                    Compose.ComposeItem item = data.getData().list.get(i);
                                    for (int j = 0; j < item.list.size(); j++) {
                                        Compose.ComposeItemList itemList = item.list.get(j);
                                        for (int k = 0; k < itemList.list.size(); k++) {
                                            Compose.ComposeItemChildList childList = itemList.list.get(k);
                                            bufferCarID.append(childList.cart_id + ",");
                                            // Each child adds "cart_id," and "p_id:number," to the
                                            // two buffers, with the number formatted by
                                            // Tools.subZeroAndDot.
                                            bufferGoods.append(childList.p_id + ":" + Tools.subZeroAndDot(childList.goods_number) + ",");
                                        }
                                    }
                                }

                                bufferCarID.substring(0, bufferCarID.length() - 1);
                                bufferGoods.substring(0, bufferGoods.length() - 1);
                            }
                        } else {
                            Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), data.msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Built at field initialisation, so it handles messages on the Looper of the thread that
     * constructed the fragment.
     */
    private CarHandler mCarHandler = new CarHandler();

    /**
     * Bottom dialog that lists the Compose groups, each followed by its inner lists.
     */
    private class ShopingCarConfirmDialog extends Dialog implements View.OnClickListener {
        private ImageView ivClose;
        private ListView lvData;
        private Context mContext;
        private ShoppingCartConfirmAdapter cartConfirmAdapter;
        private Compose compose;

        public ShopingCarConfirmDialog(Context context, Compose compose) {
            super(context, R.style.loading_dialog);
            mContext = context;
            this.compose = compose;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The two literals are equal, so the page event is always recorded.
            if ("lamall".equals("lamall")) {
                Tools.collectMamaMallPageStringData(mContext, "cart_pop-ups|ShopingCarConfirmDialog");
            }
            WindowManager m = getActivity().getWindowManager();
            Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

            View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_shoppingcar_order_confirm, null);
            // hh counts the inner lists, while data interleaves each ComposeItem with its lists.
            // For example, two items with 2 and 3 lists give 7 entries and hh = 5.
            int hh = 0;
            if (compose.getData().list != null) {
                List<Object> data = new ArrayList<Object>();
                for (int i = 0; i < compose.getData().list.size(); i++) {
                    Compose.ComposeItem item = compose.getData().list.get(i);
                    data.add(item);
                    for (int j = 0; j < item.list.size(); j++) {
                        Compose.ComposeItemList itemList = item.list.get(j);
                        hh += 1;
                        data.add(itemList);
                    }
                }

                // Four or more lists fix the height at half the screen plus 300 px; for example, a
                // 1920 px display gives 1260. Fewer lists let the dialog wrap its content.
                if (hh >= 4) {
                    hh = d.getHeight() / 2 + 300;
                } else {
                    hh = WindowManager.LayoutParams.WRAP_CONTENT;
                }

                // The content is set only when the Compose list is non-null. Otherwise the dialog
                // is shown with no content view.
                setContentView(view, new ViewGroup.LayoutParams(d.getWidth(), hh));
                ivClose = (ImageView) view.findViewById(R.id.iv_close);
                lvData = (ListView) view.findViewById(R.id.lv_goods_data);
                ivClose.setOnClickListener(this);
                cartConfirmAdapter = new ShoppingCartConfirmAdapter(getActivity(), data);
                lvData.setAdapter(cartConfirmAdapter);
            }
        }

        @Override
        public void onClick(View v) {
            // Only the close icon is handled here, and tapping it dismisses the dialog.
            switch (v.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
