/*
 * Shows the comments of one order, chosen by the order_sn intent extra, behind a progress overlay
 * that swallows touches. onCreate creates comment_list, binds the views and starts a worker thread
 * that calls getOrderComment. That method checks connectivity, sends the GET through
 * HttpRequest.sendGetRequestWithMd5, parses the JSON reply and appends one MallOrderComment per
 * data entry. The worker then sends what 0 on success or 1 otherwise to handler, which hides the
 * overlay; only for 0 does it attach an adapter. comment_list is filled on the worker and read on
 * the main thread only after that message.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderComment;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.MallOrderCommentAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价列表
 *
 */
public class MallOrderCommentList extends BaseActivity {

    private LinearLayout progress_ll;
    private PullToRefreshListView lv;
    private Button backBtn;
    private ImageButton circleBtn;
    private MallOrderCommentAdapter adatper;
    private List<MallOrderComment> comment_list;
    private Animation mAnimation;
    /**
     * Stays empty when the intent has no order_sn, so the request then sends an empty parameter;
     * an extra that is present but null becomes the text null when concatenated.
     */
    private String order_sn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_mall_order_comment);
        if (getIntent().hasExtra("order_sn")) {
            order_sn = getIntent().getStringExtra("order_sn");
        }
        comment_list = new ArrayList<MallOrderComment>();
        initViews();
        loadOrderComment();
    }

    private void loadOrderComment() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // getOrderComment blocks this worker thread until the request and parsing finish;
                // its boolean picks the message code.
                if (getOrderComment(order_sn)) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both codes hide the overlay, and only code 0 attaches a new adapter over the
            // comment_list the worker filled; any other code does nothing.
            switch (msg.what) {
                case 0:
                    hideProgress();
                    adatper = new MallOrderCommentAdapter(comment_list,
                            MallOrderCommentList.this, MallOrderCommentList.this, fb);
                    lv.setAdapter(adatper);
                    break;
                case 1:
                    hideProgress();
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        backBtn = (Button) findViewById(R.id.back);
        backBtn.setOnClickListener(this);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);

        // 加载遮罩吞掉所有触摸事件
        progress_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backBtn) {
            finish();
        }
    }

    /**
     * Runs on the worker thread and returns true only when ret is "0" and every data entry parsed.
     * Toasts are posted with runOnUiThread. Failure paths call hideProgress before returning
     * false, and handler's case 1 hides the overlay again.
     */
    private boolean getOrderComment(String order_sn) {
        try {
            if (!Tools.checkInternetConnection(this)) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(MallOrderCommentList.this, R.string.network_no_available,
                                Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
                return false;
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String uriAPI = Define.mall_host + "/api-comment/getordercomment";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        hashmap.put("order_sn", "" + order_sn);

        String strResult = "";
        try {
            strResult = HttpRequest.sendGetRequestWithMd5(this, uriAPI,
                    hashmap);
            System.out.println("order_comment_list" + strResult);
            Logcat.v("order_comment_list" + strResult);

            JSONObject obj = null;
            try {
                obj = new JSONObject(strResult);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(MallOrderCommentList.this, "网络繁忙,请稍后再试！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                hideProgress();
                return false;
            }
            String ret = obj.optString("ret");
            String msg = obj.optString("msg");
            String timestamp = obj.optString("timestamp");
            // ret is compared to "0" ignoring case. A missing data array, or an element that is
            // not an object (optJSONObject gives null, so optString throws), lands in the outer
            // catch. That catch shows 请求失败 and returns false, while comments parsed before the
            // failure stay in comment_list.
            if (ret.equalsIgnoreCase("0")) {
                JSONArray dataArr = obj.getJSONArray("data");
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject commentObj = dataArr.optJSONObject(i);
                    String comment_id = commentObj.optString("comment_id");
                    String goods_id = commentObj.optString("goods_id");
                    String comment_rank = commentObj.optString("comment_rank");
                    String content = commentObj.optString("content");
                    String goods_name = commentObj.optString("goods_name");
                    String goods_thumb = commentObj.optString("goods_thumb");
                    ArrayList<String> list = new ArrayList<String>();

                    // images may be absent or not an array; optJSONArray then gives null and the
                    // loop guard leaves the list empty, while non-string elements are turned into
                    // text by optString.
                    if (commentObj.has("images")) {
                        JSONArray imageArr = commentObj.optJSONArray("images");
                        for (int j = 0; imageArr != null && j < imageArr.length(); j++)
                            list.add(imageArr.optString(j));
                    }

                    MallOrderComment comment = new MallOrderComment(comment_id,
                            comment_rank, goods_id, content, goods_name, goods_thumb, list);

                    comment_list.add(comment);
                }
                return true;
            } else if (ret.equals("261101")) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(MallOrderCommentList.this, "没有登录或登录超时", Toast.LENGTH_LONG)
                                .show();
                    }
                });
                finish();
                startActivity(new Intent(this, Login.class));
                hideProgress();
            } else if (ret.equals("261701")) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(MallOrderCommentList.this, "缺少参数diary_id",
                                Toast.LENGTH_LONG).show();
                    }
                });

            } else {
                // Any other ret shows the server's msg text as the toast.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(MallOrderCommentList.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(MallOrderCommentList.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            });
        }
        hideProgress();
        return false;
    }

    private void hideProgress() {
        // Callable from the worker or the main thread: this post moves to the UI thread, where a
        // Handler on the main looper hides the overlay 200 ms later, and each call schedules its
        // own hide.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Handler handler = new Handler();
                // 延时0.2秒消失
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        progress_ll.destroyDrawingCache();
                        progress_ll.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });
    }
}
