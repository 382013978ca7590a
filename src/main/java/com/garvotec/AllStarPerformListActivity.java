/*
 * Shows a star's trips for one month, picked from a strip of seven month tabs that runs from three
 * months before the current month to three months after it. Picking a tab goes through setTag,
 * which relabels every tab, stores the chosen month in date as a year followed by a two-digit
 * month, highlights that tab and calls getDtail. getDtail sends star_id and date to
 * /star/getTravelList. onSuccess then fills the header from the star info and feeds the trip rows
 * to StarPerformListAdapter, or shows an empty state with a reload action. starid has to be set
 * before a tab is picked, because every request sends it.
 */
package com.garvotec;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.adapter.StarPerformListAdapter;
import com.garvotec.bean.PerformBean;
import com.garvotec.bean.TravelBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.GaussianBlurUtil;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the callback for its own network requests (LmbRequestCallBack) and as the click handler
 * for the seven month tabs.
 */
public class AllStarPerformListActivity extends BaseActivity implements LmbRequestCallBack,OnClickListener{
    
    /**
     * Request id given to LmbRequestRunabel in getDtail; onSuccess checks it to recognise the
     * trip-list response.
     */
    private final int GET_INFO=11;
    
    /**
     * Trip rows for the selected month; onSuccess clears and refills it on each successful
     * response and hands it to a new adapter.
     */
    private ArrayList<TravelBean> arraylist=new ArrayList<TravelBean>();
    private PullToRefreshListView listView1;
    private TextView counttextView;
    private TextView startextView;
    private TextView rightTextView;
    private RelativeLayout starlayout;
    HorizontalScrollView horizontalScrollView;
    /**
     * The seven month tabs, numbered 1 to 7 in setTag and onClick, for the current month minus
     * three up to plus three; tab 4 is the current month.
     */
    TextView textView,textView2,textView3,textView4,textView5,textView6,textView7;
    /**
     * Underline indicators paired with the tabs by the same number; setTag makes only the selected
     * one visible.
     */
    View lineview,lineview2,lineview3,lineview4,lineview5,lineview6,lineview7;
    RoundImageView roundImageView;
    ImageView returnImageView;
    LinearLayout monthlayout;
    PerformBean performbean;
    /**
     * Star id sent as star_id with every request and passed on to StarPerformListActivity; it
     * comes from the launching intent.
     */
    String starid;
    /**
     * Selected month as a year followed by a two-digit month, written by setTag just before
     * getDtail reads it.
     */
    String date;
    ClickScreenToReload clickScreenToReload;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allstarperformlist);
        initTitle("行程");
        horizontalScrollView=(HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        returnImageView=(ImageView) findViewById(R.id.returnimageView);
        // Tapping this image selects the current-month tab again and reloads it; it does not close
        // the screen.
        returnImageView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setTag(4);
                
            }
        });
        monthlayout=(LinearLayout) findViewById(R.id.monthlayout);
        clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        textView=(TextView) findViewById(R.id.textView);
        textView2=(TextView) findViewById(R.id.textView2);
        textView3=(TextView) findViewById(R.id.textView3);
        textView4=(TextView) findViewById(R.id.textView4);
        textView5=(TextView) findViewById(R.id.textView5);
        textView6=(TextView) findViewById(R.id.textView6);
        textView7=(TextView) findViewById(R.id.textView7);
        lineview=findViewById(R.id.lineview);
        lineview2=findViewById(R.id.lineview2);
        lineview3=findViewById(R.id.lineview3);
        lineview4=findViewById(R.id.lineview4);
        lineview5=findViewById(R.id.lineview5);
        lineview6=findViewById(R.id.lineview6);
        lineview7=findViewById(R.id.lineview7);
        textView.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        textView4.setOnClickListener(this);
        textView5.setOnClickListener(this);
        textView6.setOnClickListener(this);
        textView7.setOnClickListener(this);
        // Must run before any setTag call, because the response handler writes into the header and
        // list views that initViews looks up.
        initViews();
        // A PerformBean extra supplies starid from its id and loads the current month straight
        // away.
        if(getIntent().getSerializableExtra("performBean")!=null){
            performbean=(PerformBean) getIntent().getSerializableExtra("performBean");
            starid=performbean.id;
            setTag(4);
        }
        // A plain starid extra overrides the bean's id; if both extras are present, two requests
        // are sent and the second uses this id.
        if(getIntent().getStringExtra("starid")!=null){
            starid=getIntent().getStringExtra("starid");
            setTag(4);
        }
        // Posted so the scroll runs after the strip has been laid out; before layout there is no
        // content width to scroll within.
        horizontalScrollView.post(new Runnable() {
            @Override
            public void run() {
                horizontalScrollView.scrollTo(350, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v==textView){
            setTag(1);
        }else if(v==textView2){
            setTag(2);
        }else if(v==textView3){
            setTag(3);
        }else if(v==textView4){
            setTag(4);
        }else if(v==textView5){
            setTag(5);
        }else if(v==textView6){
            setTag(6);
        }else if(v==textView7){
            setTag(7);
        }
    }
    
    /**
     * Pads to two digits so date always ends in a two-digit month, for example 3 gives "03" and 11
     * gives "11".
     */
    private String dealwithMonth(int month){
        String dealmonth;
        if(month<10){
            dealmonth="0"+month;
        }else {
            dealmonth=new StringBuilder(String.valueOf(month)).toString();
        }
        return dealmonth;
    }
    
    /**
     * Relabels all seven tabs from the device clock on every call, so the strip follows the
     * current date, but only the tab whose number equals index writes date. Months that fall
     * outside 1 to 12 roll into the neighbouring year: with current month 2 of year Y, tab 1 is
     * 2-3=-1, below 1, so it shows month 2+12-3=11 of year Y-1 and date becomes Y-1 followed by
     * "11".
     */
    private void setTag(int index){
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 range that the wrap checks
        // below assume.
        int currmonth=calendar.get(Calendar.MONTH)+1;
        int curryear=calendar.get(Calendar.YEAR);
        if((currmonth-3)<1){
            textView.setText(new StringBuilder(String.valueOf(curryear-1)).append("年").append((currmonth+12)-3).append("月").toString());
            if(index==1){
                date=new StringBuilder(String.valueOf(curryear-1)).append(dealwithMonth((currmonth+12)-3)).toString();
            }
        }else{
            textView.setText(new StringBuilder(String.valueOf(curryear)).append("年").append(currmonth-3).append("月").toString());
            if(index==1){
                date=new StringBuilder(String.valueOf(curryear)).append(dealwithMonth(currmonth-3)).toString();
            }
        }
        
        if((currmonth-2)<1){
            textView2.setText(new StringBuilder(String.valueOf(curryear-1)).append("年").append(currmonth+12-2).append("月").toString());
            if(index==2){
                date=new StringBuilder(String.valueOf(curryear-1)).append(dealwithMonth(currmonth+12-2)).toString();
            }
        }else {
            textView2.setText(new StringBuilder(String.valueOf(curryear)).append("年").append(currmonth-2).append("月").toString());
            if(index==2){
                date=new StringBuilder(String.valueOf(curryear)).append(dealwithMonth(currmonth-2)).toString();
            }
        }
        if((currmonth-1)<1){
            textView3.setText(new StringBuilder(String.valueOf(curryear-1)).append("年").append((currmonth+12)-1).append("月").toString());
            if(index==3){
                date=new StringBuilder(String.valueOf(curryear-1)).append(dealwithMonth((currmonth+12)-1)).toString();
            }
        }else{
            textView3.setText(new StringBuilder(String.valueOf(curryear)).append("年").append(currmonth-1).append("月").toString());
            if(index==3){
                date=new StringBuilder(String.valueOf(curryear)).append(dealwithMonth(currmonth-1)).toString();
            }
        }
        // The current month needs no wrap check.
        textView4.setText(new StringBuilder(String.valueOf(curryear)).append("年").append(currmonth).append("月").toString());
        if(index==4){
            date=new StringBuilder(String.valueOf(curryear)).append(dealwithMonth(currmonth)).toString();
        }
        // Forward wrap: with current month 11, tab 7 is 11+3=14, above 12, so it shows month
        // 14-12=2 of the next year and date ends in "02".
        if(currmonth+1>12){
            textView5.setText(new StringBuilder(String.valueOf(curryear+1)).append("年").append((currmonth-12)+1).append("月").toString());
            if(index==5){
                date=new StringBuilder(String.valueOf(curryear+1)).append(dealwithMonth((currmonth-12)+1)).toString();
            }
        }else{
            textView5.setText(new StringBuilder(String.valueOf(curryear)).append("年").append(currmonth+1).append("月").toString());
            if(index==5){
                date=new StringBuilder(String.valueOf(curryear)).append(dealwithMonth(currmonth+1)).toString();
            }
        }
        if(currmonth+2>12){
            textView6.setText(new StringBuilder(String.valueOf(curryear+1)).append("年").append((currmonth-12)+2).append("月").toString());
            if(index==6){
                date=new StringBuilder(String.valueOf(curryear+1)).append(dealwithMonth((currmonth-12)+2)).toString();
            }
        }else{
            textView6.setText(new StringBuilder(String.valueOf(curryear)).append("年").append(currmonth+2).append("月").toString());
            if(index==6){
                date=new StringBuilder(String.valueOf(curryear)).append(dealwithMonth(currmonth+2)).toString();
            }
        }
        if(currmonth+3>12){
            textView7.setText(new StringBuilder(String.valueOf(curryear+1)).append("年").append((currmonth-12)+3).append("月").toString());
            if(index==7){
                date=new StringBuilder(String.valueOf(curryear+1)).append(dealwithMonth((currmonth-12)+3)).toString();
            }
        }else{
            textView7.setText(new StringBuilder(String.valueOf(curryear)).append("年").append(currmonth+3).append("月").toString());
            if(index==7){
                date=new StringBuilder(String.valueOf(curryear)).append(dealwithMonth(currmonth+3)).toString();
            }
        }
        // Every tab is reset to the unselected colour and every underline hidden first, so exactly
        // one tab is highlighted once the branch below runs.
        textView.setTextColor(Color.parseColor("#212121"));
        textView2.setTextColor(Color.parseColor("#212121"));
        textView3.setTextColor(Color.parseColor("#212121"));
        textView4.setTextColor(Color.parseColor("#212121"));
        textView5.setTextColor(Color.parseColor("#212121"));
        textView6.setTextColor(Color.parseColor("#212121"));
        textView7.setTextColor(Color.parseColor("#212121"));
        lineview.setVisibility(View.INVISIBLE);
        lineview2.setVisibility(View.INVISIBLE);
        lineview3.setVisibility(View.INVISIBLE);
        lineview4.setVisibility(View.INVISIBLE);
        lineview5.setVisibility(View.INVISIBLE);
        lineview6.setVisibility(View.INVISIBLE);
        lineview7.setVisibility(View.INVISIBLE);
        if(index==1){
            textView.setTextColor(Color.parseColor("#fb3556"));
            lineview.setVisibility(View.VISIBLE);
        }else if(index==2){
            textView2.setTextColor(Color.parseColor("#fb3556"));
            lineview2.setVisibility(View.VISIBLE);
        }else if(index==3){
            textView3.setTextColor(Color.parseColor("#fb3556"));
            lineview3.setVisibility(View.VISIBLE);
        }else if(index==4){
            textView4.setTextColor(Color.parseColor("#fb3556"));
            lineview4.setVisibility(View.VISIBLE);
        }else if(index==5){
            textView5.setTextColor(Color.parseColor("#fb3556"));
            lineview5.setVisibility(View.VISIBLE);
        }else if(index==6){
            textView6.setTextColor(Color.parseColor("#fb3556"));
            lineview6.setVisibility(View.VISIBLE);
        }else if(index==7){
            textView7.setTextColor(Color.parseColor("#fb3556"));
            lineview7.setVisibility(View.VISIBLE);
        }
        // Each selection, including tapping the tab that is already selected, sends a new request.
        getDtail();
    }
    
    @Override
    protected void initViews() {
        // Looks up the header and list views and wires the text in the top right corner to open
        // StarPerformListActivity for the same star.
        starlayout=(RelativeLayout) findViewById(R.id.starlayout);
        roundImageView=(RoundImageView) findViewById(R.id.round_imageView);
        listView1=(PullToRefreshListView) findViewById(R.id.listView1);
        counttextView=(TextView) findViewById(R.id.counttextView);
        startextView=(TextView) findViewById(R.id.startextView);
        rightTextView=(TextView) findViewById(R.id.rightTextView);
        rightTextView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AllStarPerformListActivity.this,StarPerformListActivity.class);
                intent.putExtra("starid", starid);
                startActivity(intent);
                // Finishing replaces this screen with the other list, so going back does not
                // return here.
                finish();
            }
        });
    }
    
    /**
     * Builds an ordered parameter map (token from Tools.putToken, then star_id and date) and runs
     * the request on executorService; the result comes back through onStart, onSuccess or onFault
     * with GET_INFO. The empty-state reload calls this again with the same starid and date.
     */
    private void getDtail(){
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        Tools.putToken(map, this);
        map.put("star_id", starid);
        map.put("date", date);
        executorService.execute(new LmbRequestRunabel(this, GET_INFO, Define.host+"/star/getTravelList", map, this));
    }

    @Override
    public void onStart(int requestId) {
        // The loading dialog opened here is closed at the start of both onSuccess and onFault.
        showLoadingDialog(this);
    }

    @Override
    public void onSuccess(int requestId, String url, Map<String, String> params, String result) {
        dismissLoading(this);
        // Expected shape: a top-level data object holding a data array of trips and a star_info
        // array whose first element describes the star.
        if(requestId==GET_INFO){
            try {
                JSONObject jsonObject=new JSONObject(result);
                JSONObject dataJsonObject=jsonObject.optJSONObject("data");
                if(dataJsonObject!=null){
                dataJsonObject.optString("count");
                JSONArray jsonArray=dataJsonObject.optJSONArray("data");
                JSONArray starJsonArray=dataJsonObject.optJSONArray("star_info");
                // Only the first star_info element is used; if the array or that element is
                // missing, the header keeps what it showed before.
                JSONObject startJsonObject=starJsonArray!=null?starJsonArray.optJSONObject(0):null;
                if(startJsonObject!=null){
                StarInfo starInfo=new StarInfo();
                starInfo.star_id=startJsonObject.optString("star_id");
                starInfo.star_pic = startJsonObject.optString("star_pic");
                starInfo.cn_name = startJsonObject.optString("cn_name");
                starInfo.en_name = startJsonObject.optString("en_name");
                startextView.setText(starInfo.cn_name);
                // If loading succeeds, a box-blurred copy of the image becomes the header
                // background. If it fails, the bundled default head bitmap is used for both the
                // round image and the blurred background.
                imageLoader.displayImage(starInfo.star_pic, roundImageView, new ImageLoadingListener() {
                    
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    
                    }
                    
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_user_head);
                        starlayout.setBackgroundDrawable(
                                GaussianBlurUtil.BoxBlurFilter(bitmap));
                        roundImageView.setImageBitmap(bitmap);
                    }
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        starlayout.setBackgroundDrawable(
                                GaussianBlurUtil.BoxBlurFilter(loadedImage));
                    }
                    
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    
                    }
                });
                }
                // Cleared before refilling, so rows from the previous month never mix with the new
                // ones.
                arraylist.clear();
                // Each trip object becomes one TravelBean through optString, so a missing key
                // gives an empty string, not an exception.
                if(jsonArray!=null&&jsonArray.length()>0){
                    for(int i=0;i<jsonArray.length();i++){
                        TravelBean travelBean=new TravelBean();
                        JSONObject jsonObject2=jsonArray.optJSONObject(i);
                        travelBean.star_trip_id=jsonObject2.optString("star_trip_id");
                        travelBean.title=jsonObject2.optString("title");
                        travelBean.star_trip_type_id=jsonObject2.optString("star_trip_type_id");
                        travelBean.type_name=jsonObject2.optString("type_name");
                        travelBean.activity_start=jsonObject2.optString("activity_start");
                        travelBean.activity_end=jsonObject2.optString("activity_end");
                        travelBean.city_name=jsonObject2.optString("city_name");
                        travelBean.place=jsonObject2.optString("place");
                        travelBean.redirect_type=jsonObject2.optString("redirect_type");
                        travelBean.url=jsonObject2.optString("url");
                        arraylist.add(travelBean);
                    }
                    // The counter shows the number of parsed rows followed by 场; for example,
                    // three trips show "3场".
                    counttextView.setText(new StringBuilder(String.valueOf(arraylist.size())).append("场").toString());
                    if(arraylist!=null){
                        clickScreenToReload.setVisibility(View.GONE);
                        listView1.setVisibility(View.VISIBLE);
                        // A fresh adapter is set on each response, so the list always reflects the
                        // current contents of arraylist.
                        listView1.setAdapter(new StarPerformListAdapter(arraylist, this));
                    }
                }else{
                    // No trips for this month: the counter shows zero, the list is hidden, and the
                    // empty-state view is shown with its button hidden and its text restyled.
                    counttextView.setText("0场");
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadEmpty();
                    listView1.setVisibility(View.GONE);
                    clickScreenToReload.show_button.setVisibility(View.GONE);
                    clickScreenToReload.error_show_tv.setTextSize(14);
                    clickScreenToReload.error_show_tv.setTextColor(getResources().getColor(R.color.lmall_specialselling_market_price_text_color));
                    // Tapping the empty state requests the same star and month again.
                    clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
                        @Override
                        public void OnReloadClick(View v) {
                            getDtail();
                        }
                    });
                }
                }else{
                    // A response without a data object gets the same empty state and reload action
                    // as an empty trip array.
                    counttextView.setText("0场");
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadEmpty();
                    listView1.setVisibility(View.GONE);
                    clickScreenToReload.show_button.setVisibility(View.GONE);
                    clickScreenToReload.error_show_tv.setTextSize(14);
                    clickScreenToReload.error_show_tv.setTextColor(getResources().getColor(R.color.lmall_specialselling_market_price_text_color));
                    clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
                        @Override
                        public void OnReloadClick(View v) {
                            getDtail();
                        }
                    });
                }
            } catch (Exception e) {
                // Parse failures are only printed. The loading dialog was already dismissed at the
                // top of the method, so it does not stay on screen.
                e.printStackTrace();
            }

        }
            
    }

    @Override
    public void onFault(int requestId, String url, String result) {
        // On failure only the dialog is closed; the list, counter and header keep their previous
        // contents.
        dismissLoading(this);
        
    }
    /**
     * Holds the star_info fields parsed in onSuccess; only cn_name and star_pic are shown on
     * screen.
     */
    class StarInfo{
        public String star_id;
        public String star_pic;
        public String cn_name;
        public String en_name;
    }

}
