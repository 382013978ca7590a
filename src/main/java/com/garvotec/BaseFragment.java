/*
 * Base fragment that stores its input in the arguments Bundle (a Serializable and a view index)
 * and offers shared screen helpers: reload and empty states, toasts, a loading dialog, file-based
 * backgrounds and title bars. Server replies given to dealMsg pass through a Handler to
 * showdealMsg, which reads the activity field that onAttach sets and dealMsg overwrites.
 * setTitleStyle can register a broadcast receiver that onDestroyView unregisters, and the
 * five-thread executor is shut down in onDestroy. refresh rebuilds the view by detaching and
 * reattaching the fragment in whichever manager holds it.
 */
package com.garvotec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;
import com.lanravo.mallLib.view.LaMaLoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BaseFragment extends Fragment {

    /**
     * Set by onAttach and replaced on each dealMsg call; showdealMsg finishes, toasts and starts
     * Login through whichever activity was stored last.
     */
    Activity activity;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public final String CHANGE_SKIN = "com.lanravo.changeskin";
    /**
     * Static and not final, so reassigning it changes image loading for every fragment; images are
     * cached on disk but not in memory.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(
            true).build();
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Each instance owns five worker threads; onDestroy shuts the pool down, after which new
     * submissions are rejected.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * Reuses the existing arguments so a view index stored by bindViewIndex is kept, and stores
     * the value under the key that getSerializable reads.
     */
    public void setSerializable(Serializable serializable) {
        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
        }
        b.putSerializable("SERIALIZABLE", serializable);
        super.setArguments(b);
    }

    /**
     * Negative indexes are refused so that -1 stays free to mean no index in getViewIndex;
     * onViewCreated tags the root's first child with the stored value. Existing arguments,
     * including a stored Serializable, are kept.
     */
    public void bindViewIndex(int index) {
        if (index < 0) {
            throw new IllegalArgumentException("view index is out of range");
        }

        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
        }

        b.putInt("VIEW_INDEX", index);

        super.setArguments(b);
    }

    public void statisticsLeave(Context c) {

    }

    /**
     * 初始化加载loading的是使用
     */

    public ClickScreenToReload clickScreenToReload;

    /**
     * Puts the reload view into its loading state and keeps it in the field; hideClickScreen and
     * hideListViewAndShowEmpty use that field without a null check, so this must run first.
     */
    public void initClickScreen(View view, ListView listview) {
        clickScreenToReload = (ClickScreenToReload) view.findViewById(R.id.clickScreenToReload1);
        clickScreenToReload.setLoading();
    }

    /**
     * Ends loading by hiding the reload view and showing the list.
     */
    public void hideClickScreen(ListView listview) {
        clickScreenToReload.setVisibility(View.GONE);
        clickScreenToReload.setloadEnd();
        listview.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of hideClickScreen: the list is hidden and the reload view is shown in its empty
     * state.
     */
    public void hideListViewAndShowEmpty(ListView listview) {
        clickScreenToReload.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        clickScreenToReload.setloadEmpty();
    }

    private BroadcastReceiver mReceiver;

    public void showToast(final Context c, String info) {
        Toast.makeText(c, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 替换标题
     *
     * @param view
     * @param title
     */
    public void initTitle(View view, String title) {
        // A layout without tvName is left unchanged instead of failing.
        View vname = view.findViewById(R.id.tvName);
        if (vname != null) {
            ((TextView) vname).setText(title);
        }
    }

    /**
     * Sends the tag under "10015" only when the arguments flag fromlmfound or fromlmTry is true; a
     * detached fragment, missing arguments or both flags false send nothing, and both flags true
     * still send once because each branch returns.
     */
    public void collectStringDataLMB(String tag) {
        if (getActivity() != null) {
            Bundle b = getArguments();
            Logcat.d("collectStringDataLMB = ", tag);
            Logcat.d("bundleArgs = ", b);
            if (b != null) {
                Boolean lmfound = b.getBoolean("fromlmfound", false) ? true : false;
                if (lmfound) {
                    Tools.collectStringData(getActivity(), "10015", tag);
                    return;
                }

                Boolean lmtry = b.getBoolean("fromlmTry", false) ? true : false;
                if (lmtry) {
                    Tools.collectStringData(getActivity(), "10015", tag);
                    return;
                }
            }
        }
    }

    /**
     * 换肤并用于tab下fragment
     *
     * @param views
     * @param parentpath
     * @param filepath
     */
    public void changSkin(View[] views, String parentpath, String[] filepath) {
        // Views and paths pair by position, so null arrays or unequal lengths skip the whole
        // update; for example 3 views with 2 paths change nothing.
        if (views == null || filepath == null || views.length != filepath.length) {
            return;
        }

        for (int i = 0; i < filepath.length; i++) {
            // An empty path clears the background, while a missing file or an undecodable image
            // leaves the old background in place.
            if (StringUtils.isEmpty(filepath[i])) {
                views[i].setBackgroundDrawable(null);
            } else {
                // parentpath is joined without a separator, so it must end with one: "skin/" plus
                // "tab.png" gives "skin/tab.png", but "skin" gives "skintab.png".
                File ff = new File(parentpath + filepath[i]);
                if (ff.exists()) {
                    Bitmap bm = convertToBitmap(parentpath + filepath[i]);
                    if (bm != null) {
                        views[i].setBackgroundDrawable(new BitmapDrawable(bm));
                    }
                }
            }

        }
    }

    /**
     * Returns null when the file cannot be opened or BitmapFactory cannot decode it; I/O errors
     * are printed, not thrown, and the finally block closes the stream whether decoding succeeds
     * or not.
     */
    public Bitmap convertToBitmap(String path) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            try {
                bitmap = BitmapFactory.decodeStream(fis);
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 处理返回提示信息
     *
     * @param ret
     */
    public void dealMsg(String ret, Activity activity) {
        // Stores the activity for showdealMsg, then posts the reply through dealMsgHandler so the
        // toast or activity switch runs on that handler's thread, whichever thread calls this
        // method.
        this.activity = activity;
        Message message = new Message();
        message.obj = ret;
        message.what = 1;
        dealMsgHandler.sendMessage(message);
    }

    public void showNoLogin(final Activity activity) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment; handleMessage ignores msg.what and casts every obj to String.
     */
    private Handler dealMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String mString = (String) msg.obj;
            showdealMsg(mString);
        }
    };

    /**
     * Expects JSON with string fields "ret" and "msg". Both are read before the status check, so
     * if either is missing or the text is not JSON, nothing happens at all, not even for "261101".
     * Status "261101" finishes the current activity and opens Login, "261701" shows a fixed text,
     * and any other status shows msg.
     */
    private void showdealMsg(String ret) {
        String msg = "";
        try {
            JSONObject jo = new JSONObject(ret);
            String status = jo.getString("ret");
            msg = jo.getString("msg");
            if (status.equals("261101")) {
                // The finish goes through the stored activity while the start goes through this
                // fragment's own startActivity, which needs the fragment still attached.
                activity.finish();
                startActivity(new Intent(activity, Login.class));
            } else if (status.equals("261701")) {
                Toast.makeText(activity, "缺少参数diary_id", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only warns when Tools reports no network; exceptions from the check or the toast are
     * printed, not thrown.
     */
    public void judgeNet() {
        Activity activity = getActivity();
        try {
            if (!Tools.isNetworkAvailable(activity)) {
                Toast.makeText(activity, R.string.network_no_available, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getViewIndex() {
        Bundle b = getArguments();
        // -1 when there are no arguments or bindViewIndex was never called, which onViewCreated
        // reads as no index.
        return (b != null) ? b.getInt("VIEW_INDEX", -1) : -1;
    }

    public Serializable getSerializable() {
        Bundle b = getArguments();
        // null when there are no arguments or setSerializable was never called.
        return (b != null) ? b.getSerializable("SERIALIZABLE") : null;
    }

    LaMaLoadingDialog loadingDialog = null;

    /**
     * The dialog is built once, with the first context passed, and reused afterwards even when a
     * later call passes another context; it is only shown when not already showing, so repeated
     * calls do not stack dialogs.
     */
    public void showLoadingDialog(Context context) {
        if (loadingDialog == null) {
            loadingDialog = new LaMaLoadingDialog(context, R.style.progressDialog);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading(Context context) {
        // Dismissed only when showing; the dialog object is kept, so the next showLoadingDialog
        // shows the same one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void onEnter(Object enterInfo) {

    }

    public void onBackWithData(Object backInfo) {

    }

    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    /**
     * Each view passed here gets a white background and swallows all touches, so taps do not fall
     * through to views below a fragment stacked on top. A bound index is stored as the tag of the
     * root's first child, which requires the root to be a ViewGroup with at least one child.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set background
        view.setBackgroundColor(Color.WHITE);

        // avoid touch penetration
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        int index = getViewIndex();

        if (index != -1) {
            ((ViewGroup) view).getChildAt(0).setTag(index);
        }
    }

    /**
     * Detaching and reattaching in one transaction destroys and re-creates the view, so
     * onCreateView runs again. A nested fragment must be handled by its parent's child manager,
     * hence the choice of manager. commitAllowingStateLoss lets this run after state is saved, at
     * the cost of the change not being kept in saved state. Nothing happens without a live
     * activity.
     */
    public void refresh() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Fragment parentFragment = this.getParentFragment();
            final FragmentTransaction ft;
            if (parentFragment == null) {
                ft = getActivity().getSupportFragmentManager().beginTransaction();
            } else {
                ft = parentFragment.getChildFragmentManager().beginTransaction();
            }

            ft.detach(BaseFragment.this);
            ft.attach(BaseFragment.this);

            ft.commitAllowingStateLoss();
        }
    }

    public TextView tvName;

    public RelativeLayout search_layout;

    public ImageView delete_iv;

    public EditText search_content_et;
    /**
     * Time of the last search launch in milliseconds; 0 means none yet.
     */
    public long time;

    /**
     * The layout must contain tvName, search_layout, delete_iv and search_content_et, since each
     * is used without a null check. tvname picks the plain title or the search bar, and the title
     * text is set either way. The search field is made unfocusable and only opens the search
     * screen on touch.
     */
    public void setTitle(final Activity activity, final View view, boolean tvname, String title) {
        tvName = (TextView) view.findViewById(R.id.tvName);
        search_layout = (RelativeLayout) view.findViewById(R.id.search_layout);


        if (tvname) {
            tvName.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.GONE);
            search_layout.setVisibility(View.VISIBLE);
        }
        tvName.setText(title);
        delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
        search_content_et = (EditText) view.findViewById(R.id.search_content_et);
        search_content_et.setClickable(false);
        search_content_et.setFocusable(false);
        search_content_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long temptime = System.currentTimeMillis();
                // A tap delivers several touch events, so only one launch is allowed per 1000 ms:
                // with time at 5000, a touch at 5400 is ignored and one at 6200 opens search and
                // moves time to about 6200.
                if (temptime - time > 1000 || time == 0) {
                    time = System.currentTimeMillis();
                    HashMap<String, String> map = Login.getUserInfoForUM(activity);
                    map.remove("AAB");
                    map.remove("AAH");
                    map.put("DAC", "1");
                    Intent intent = new Intent(activity, GoodsListSearchActivity.class);
                    Action action = new Action();
                    intent.putExtra("android.intent.extra.TITLE_NAME", getResources().getString(
                            R.string.goodslist_please_input_keyword));
                    intent.putExtra("android.intent.extra.ACTION", action);
                    startActivity(intent);
                }
                // Every event is consumed, the ignored ones included, so none reach the field's
                // own handling.
                return true;
            }
        });
        search_content_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text decides the delete icon: "  " hides it, " a " shows it.
                String keyword = search_content_et.getText().toString().trim();
                if (StringUtils.isEmpty(keyword) || keyword.length() <= 0) {
                    delete_iv.setVisibility(View.GONE);
                } else {
                    delete_iv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    public void setTitleStyle(final Activity context, final View view, String type) {
        Button back_button = (Button) view.findViewById(R.id.back_button);
        RelativeLayout search_layout = (RelativeLayout) view.findViewById(R.id.search_layout);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        RelativeLayout mycar_rl = (RelativeLayout) view.findViewById(R.id.mycar_rl);
        LinearLayout mallfoundtitle = (LinearLayout) view.findViewById(R.id.mallfoundtitle);
        final TextView tv_rolla = (TextView) view.findViewById(R.id.tv_rolla);

        boolean isLamall = "lamall".equals("lamall");
        if (isLamall) {
            back_button.setVisibility(View.INVISIBLE);
            search_layout.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            mallfoundtitle.setVisibility(View.GONE);
            mycar_rl.setVisibility(View.INVISIBLE);
        } else {

            back_button.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            search_layout.setVisibility(View.GONE);
            mycar_rl.setVisibility(View.VISIBLE);

            mallfoundtitle.setVisibility(View.GONE);

            back_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    context.finish();
                }
            });

            Button mycar = (Button) view.findViewById(R.id.mycar);
            mycar.setVisibility(View.VISIBLE);
            mycar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opening the side menu is left to whatever receives this broadcast.
                    context.sendBroadcast(new Intent("android.intent.action.OpenSlidingMenuAction"));
                }
            });

            // Updates the cart badge from the carnum extra: "120" shows "99", "5" shows "5", empty
            // or "0" hides it, and a non-number such as "abc" fails parsing and hides it.
            mReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("android.intent.action.RefreshCarNum".equals(action)) {
                        try {
                            String sNum = intent.getStringExtra("carnum");
                            if (StringUtils.isEmpty(sNum)) {
                                sNum = "0";
                            }
                            int num = Integer.parseInt(sNum);
                            if (num > 99) {
                                tv_rolla.setText("99");
                            } else if (num > 0) {
                                tv_rolla.setText(sNum);
                            } else {
                                tv_rolla.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tv_rolla.setVisibility(View.GONE);
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.RefreshCarNum");
            // Registered on the passed activity but unregistered in onDestroyView through
            // getActivity, so both must be the same activity.
            context.registerReceiver(mReceiver, intentFilter);

        }

        // In SpecialSelling and MallLaMallFragment the cart button is reused as a category button:
        // its image and click listener are replaced and it opens MallCategoryActivity.
        if ("SpecialSelling".equals(type)) {
            tvName.setVisibility(View.GONE);
            View title_ll = view.findViewById(R.id.title_ll);
            title_ll.setBackgroundColor(Color.WHITE);

            Button mycar = (Button) view.findViewById(R.id.mycar);
            mycar_rl.setVisibility(View.VISIBLE);
            mycar.setVisibility(View.VISIBLE);
            mycar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lmall_top_category));

            ImageView ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
            ivLogo.setVisibility(View.VISIBLE);
            mycar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MallCategoryActivity.class);
                    startActivity(intent);
                    Tools.collectMamaMallButtonStringData(context, "deals_list", "null", "category");
                }
            });
        } else if ("MallCategory".equals(type)) {
            // Unlike setTitle, the search field here opens search on click with no 1000 ms guard.
            search_layout.setVisibility(View.VISIBLE);
            EditText search_content_et = (EditText) view.findViewById(R.id.search_content_et);
            search_content_et.setClickable(false);
            search_content_et.setFocusable(false);
            search_content_et.setHint(getResources().getString(R.string.goodslist_please_input_keyword));
            search_content_et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String, String> map = Login.getUserInfoForUM(getActivity());
                    map.remove("AAB");
                    map.remove("AAH");
                    map.put("DAC", "1");
                    Intent intent = new Intent(getActivity(), GoodsListSearchActivity.class);
                    Action action = new Action();
                    intent.putExtra("android.intent.extra.TITLE_NAME", getResources().getString(
                            R.string.goodslist_please_input_keyword));
                    intent.putExtra("android.intent.extra.ACTION", action);
                    startActivity(intent);
                }
            });
        } else if ("MallFound".equals(type)) {
            mallfoundtitle.setVisibility(View.VISIBLE);
        } else if ("MallMine".equals(type)) {
            // MallMine hides back, search and the found header with INVISIBLE rather than GONE, so
            // they still take up layout space.
            tvName.setVisibility(View.VISIBLE);
            tvName.setText("我的");
            back_button.setVisibility(View.INVISIBLE);
            search_layout.setVisibility(View.INVISIBLE);

            mycar_rl.setVisibility(View.VISIBLE);

            mallfoundtitle.setVisibility(View.INVISIBLE);
        } else if ("MallLaMallFragment".equals(type)) {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText("商城");
            tvName.setTextColor(Color.parseColor("#735660"));
            mycar_rl.setVisibility(View.VISIBLE);
            View title_ll = view.findViewById(R.id.title_ll);
            Button mycar = (Button) view.findViewById(R.id.mycar);
            mycar.setVisibility(View.VISIBLE);
            mycar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lmall_top_category));
            title_ll.setBackgroundColor(Color.WHITE);
            mycar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MallCategoryActivity.class);
                    startActivity(intent);
                    Tools.collectMamaMallButtonStringData(context, "mall", "null", "category");
                }
            });

        }

    }

    /**
     * Returns true when any of loginUser_uid, tencent_uid, sina_uid or weixin_uid is non-empty by
     * StringUtils in the default preferences, false when all are empty or missing. Tools.getCookie
     * is called on every check, whatever the outcome.
     */
    public boolean judgeLogin() {
        Logcat.v("startjude");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String weixin_uid = sp.getString("weixin_uid", "");
        String tencent_uid = sp.getString("tencent_uid", "");
        String sina_uid = sp.getString("sina_uid", "");
        String uidString = sp.getString("loginUser_uid", "");
        Tools.getCookie(getActivity());

        Logcat.v("uid  " + uidString);
        boolean isNotLogin = true;
        if ((!StringUtils.isEmpty(uidString) && uidString.length() >= 1)
                || !StringUtils.isEmpty(tencent_uid)
                || !StringUtils.isEmpty(sina_uid) || !StringUtils.isEmpty(weixin_uid)) {
            isNotLogin = false;
        } else {
            isNotLogin = true;
        }
        return isNotLogin ? false : true;
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued and running tasks finish but accepts no new ones; it does not wait
        // for them.
        if (executorService != null) {
            executorService.shutdown();
        }
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver call in setTitleStyle; without it the activity would
        // keep the receiver after the view is gone.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }
}
