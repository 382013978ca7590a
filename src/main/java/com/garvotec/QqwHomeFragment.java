/*
 * Shows a home screen listing special-selling items that are loaded in the background, each with a
 * remote banner image scaled to the screen width. onCreate starts a LoadSpeTask for page 1. When
 * the task finishes on the UI thread, its listener copies the returned items into the SpeAdapter
 * and refreshes it. onCreateView links three bottom icons to the mine, favourites and cart screens
 * and attaches the same adapter to the pull-to-refresh list. Every creation site checks for null,
 * so only one adapter instance is shared. A separate request path runs on a three-thread pool and
 * returns its replies through the LmbRequestCallBack methods, keyed by the DO_LIST type code.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SellingItem;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.GenericActivity;
import com.lanravo.mallLib.view.Utilities;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class QqwHomeFragment extends Fragment implements LmbRequestCallBack,View.OnClickListener{
    private static final String TAG = "QqwHomeFragment";
    /**
     * Request type code that is passed to LmbRequestRunabel and matched in onSuccess to tell which
     * request a reply belongs to.
     */
    private static final int DO_LIST = 1;
    /**
     * Pool of three worker threads that runs LmbRequestRunabel requests off the UI thread.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(3);
    Activity activity;
    private ListView listView;
    private SpeAdapter adapter;
    private LoadSpeTask loadSpeTask;
    /**
     * Page number handed to LoadSpeTask; nothing in this class changes it, so it stays 1.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // execute returns before the load finishes, so when this listener later runs on the UI
        // thread the adapter has normally already been created below or in onCreateView.
        loadSpeTask = new LoadSpeTask(getActivity(), page,new LoadSpeTask.TaskListener() {
            @Override
            public void onPostExecute(SpecialSelling res) {
                if (adapter == null) {
                    adapter = new SpeAdapter(getActivity());
                }
                // A null result leaves the adapter's current rows untouched, and LoadSpeTask
                // already drops null results before calling here.
                if (res != null) {
                    // The adapter's list is replaced wholesale with a fresh copy, so each load
                    // shows only that page's items instead of appending to earlier ones.
                    ArrayList<Serializable> list = new ArrayList<>();
                    if (res.sellingItems != null) {
                        for (SellingItem sell : res.sellingItems) {
                            list.add(sell);
                        }
                    }
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        loadSpeTask.execute();
        if (adapter == null) {
            adapter = new SpeAdapter(getActivity());
        }
    }
    private void doGetCartList(){
        // Sends the request only while the fragment is attached, because getActivity supplies the
        // context for the request.
        if(isAdded()){
            String uriAPI = "https://api.example/user-cart/list";
            LinkedHashMap<String,String> hashmap = new LinkedHashMap<String, String>();
            // The pool runs the request, which reports back to this fragment through onStart,
            // onSuccess or onFault with type DO_LIST.
            executorService.execute(new LmbRequestRunabel(getActivity(),DO_LIST,uriAPI, 0,hashmap,this));
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qqw_home, container, false);
        View home_bottom_ic_mine = view.findViewById(R.id.home_bottom_ic_mine);
        View home_bottom_ic_fav = view.findViewById(R.id.home_bottom_ic_fav);
        View home_bottom_ic_cart = view.findViewById(R.id.home_bottom_ic_cart);
        // Each click handler checks isAdded, so a click arriving after detach starts no activity
        // without a host.
        home_bottom_ic_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAdded()) {
                    Intent intent = new Intent(getActivity(), MineActivity.class);
                    startActivity(intent);
                }
            }
        });
        home_bottom_ic_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdded()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GenericActivity.class);
                    intent.putExtra("android.intent.extra.TITLE_NAME",
                            "收藏 ");
                    // The favourites screen gets an Action of type Favorite carrying the current
                    // user's uid, sent under the ACTION extra along with a title extra.
                    Action action = new Action();
                    action.type = "Favorite";
                    action.put("uid", Login.getUid(getActivity()));
                    intent.putExtra("android.intent.extra.ACTION", action);
                    startActivity(intent);
                }
            }
        });
        home_bottom_ic_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAdded()) {
                    Intent intent = new Intent(getActivity(), CartActivity.class);
                    startActivity(intent);
                }
            }
        });
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // This is normally already set in onCreate; keeping one instance ensures the task listener
        // updates the adapter that the list actually displays.
        if(adapter == null){
            adapter = new SpeAdapter(getActivity());
        }
        // The adapter goes on the inner ListView that the pull-to-refresh wrapper exposes, not on
        // the wrapper itself.
        listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        return view;
    }
    @Override
    public void onStart(int type){}
    @Override
    public void onSuccess(int type,String url,Map<String,String> params,String result){
        // For DO_LIST the reply is parsed as JSON. A parse failure leaves jsonObject null and ok
        // false; only a "ret" field equal to "0", compared ignoring case, sets ok to true.
        switch (type){
            case DO_LIST:
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean ok = false;
                    if(jsonObject != null){
                        String ret = jsonObject.optString("ret");
                        if("0".equalsIgnoreCase(ret)){
                            ok = true;
                        }
                    }
                break;
        }
    }
    @Override
    public void onFault(int type,String url,String result){

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    @Override
    public void onClick(View itemView) {
        if(itemView != null){
            switch (itemView.getId()){

            }
        }
    }
    /**
     * Caches a row's child views in the row's tag so recycled rows skip repeated findViewById
     * calls; getView fills only selling and name.
     */
    class GoodsViewHolder {
        TextView name;
        TextView price;
        TextView timeTv;
        TextView sellTimeTv;
        ImageView selling;
        View ivTopLine;
    }

    class HomeData {
        int type;
    }

        class SpeAdapter extends BaseAdapter {
            private Context context;
            private List<Serializable> data = new ArrayList<>();
            /**
             * Uses the shared ImageLoader singleton, so every row goes through the same loader.
             */
            private ImageLoader loader = ImageLoader.getInstance();
            private DisplayImageOptions mOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodspicloadinglit, true, true);
            private ImageLoadingListener mListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {


                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Scale the image to the screen width, keeping its aspect ratio
                    if (view != null && bitmap != null && bitmap.getWidth() > 0) {
                        Point pt = Tools.getScreenSize(context);
                        int width = pt.x;
                        ImageView img = (ImageView) view;
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        // Existing layout params are edited in place; a view without any gets new
                        // RelativeLayout params of the same computed size.
                        if (lp != null) {
                            lp.width = width;
                            // Multiplying before dividing keeps the ratio in integer maths: a
                            // 600x300 bitmap on a 1080-pixel-wide screen gives 300 * 1080 / 600 =
                            // 540.
                            lp.height = bitmap.getHeight() * width / bitmap.getWidth();
                        } else {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, bitmap.getHeight() * width / bitmap.getWidth());
                            img.setLayoutParams(params);
                        }
                        // Asks for a new layout pass so the changed size takes effect.
                        img.requestLayout();
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            };


            /**
             * Stores the caller's list by reference without copying; the caller must then call
             * notifyDataSetChanged, as the task listener does.
             */
            public void setData(List<Serializable> data) {
                this.data = data;
            }

            public SpeAdapter(Context context) {
                this.context = context;
            }

            @Override
            public int getCount() {
                // A null list counts as empty, so the ListView shows no rows.
                return data == null ? 0 : data.size();
            }

            @Override
            public Object getItem(int position) {
                return data == null ? 0 : data.get(position);
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return super.getViewTypeCount();
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the row id, so ids are not stable across reloads.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base class reports a single view type, so every row uses the same layout and
                // holder.
                int type = getItemViewType(position);
                GoodsViewHolder goodsViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_item, null);
                    goodsViewHolder = new GoodsViewHolder();
                    goodsViewHolder.selling = (ImageView) convertView.findViewById(R.id.selling);
                    goodsViewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
                    goodsViewHolder.sellTimeTv = (TextView) convertView.findViewById(R.id.sellTimeTv);
                    goodsViewHolder.name = (TextView) convertView.findViewById(R.id.nameTv);
                    goodsViewHolder.price = (TextView) convertView.findViewById(R.id.priceTv);
                    goodsViewHolder.ivTopLine = convertView.findViewById(R.id.ivTopLine);
                    convertView.setTag(goodsViewHolder);
                } else {
                    goodsViewHolder = (GoodsViewHolder) convertView.getTag();
                }
                // Every element is cast to SellingItem, so setData must receive only SellingItem
                // entries; the task listener supplies exactly these.
                SellingItem sellingItem = (SellingItem) data.get(position);
                // The banner loads asynchronously, and mListener resizes the image view once the
                // bitmap arrives.
                loader.displayImage(sellingItem.banner, goodsViewHolder.selling, mOptions, mListener);
                goodsViewHolder.name.setText(sellingItem.spec_name);
                return convertView;
            }
        }

    /**
     * A static nested class that holds the activity only through a WeakReference, so a pending
     * load does not keep a finished activity reachable through this field.
     */
    static class LoadSpeTask extends AsyncTask<String, Void, SpecialSelling> {
        private int page = 1;
        private WeakReference<Activity> activityRef = null;
        private TaskListener listener;

        public LoadSpeTask(Activity activity, int page, TaskListener listener) {
            activityRef = new WeakReference<Activity>(activity);
            this.page = page;
            this.listener = listener;
        }

        @Override
        protected SpecialSelling doInBackground(String... strings) {
            Activity activity = null;
            // If the activity has already been collected, null is passed to loadSpecialSellingList
            // as the context.
            if (activityRef != null) {
                activity = activityRef.get();
            }
            SpecialSelling selling = null;
            try {
                // The page goes out as a string, and the other arguments are fixed; any exception
                // is caught and gives a null result.
                selling = MallNetManager.loadSpecialSellingList(activity, page + "", "main", 0, "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selling;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(SpecialSelling specialSelling) {
            // A null result or a missing listener is dropped, so the listener only ever receives a
            // loaded result on the UI thread.
            if (specialSelling != null && listener != null) {
                listener.onPostExecute(specialSelling);
            }
        }

        public static interface TaskListener {
            void onPostExecute(SpecialSelling selling);
        }
    }
}
