/*
 * Lets the user set either a baby's gender and birthday or a due date, then saves the choice or
 * hands it back. The "bbtype" extra picks which of the two is shown. onCreate calls initViews,
 * which loads the stored birth and gender from Login and then lets intent extras override them.
 * Unless "from" is "WoDe_First_Page", it then opens the gender sheet or the date picker at once.
 * Picker results go through updateDisplay into "date" in seconds. The next button either returns
 * gender and date as the activity result or posts them on a worker thread through
 * update_user_info. A broadcast receiver registered in onCreate closes the screen.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.MallMainActivity;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.LamaLogic;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.AnalyticsEvent;
import com.lanravo.mallLib.utils.Toast;

import java.util.Calendar;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 快速修改栏目
 */
public class FastSetActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Written into CrashHandler.current_classname at the start of onCreate.
     */
    private String tag = "FastSetActivity";
    private ImageView backIV;
    private TextView babyBirthdayTV,babyGenderTV;
    private RelativeLayout preProductionRL,babyRL;
    private Button nextBtn;
    /**
     * Compared only with "3" (baby) and "2" (due date); any other value leaves both rows at their
     * layout visibility and opens no dialog on start.
     */
    private String bbtype = "";//孕产期:2;宝宝:3
    /**
     * Seconds since the epoch; first loaded from Login in initViews, then replaced when a birthday
     * is picked in updateDisplay.
     */
    private long birthday = 0; //宝宝生日
    private long yuchangqi = 0;//预产期
    /**
     * -1 means not chosen; update_user_info drops it from the request when it arrives as "-1", and
     * the WoDe_First_Page path rejects it for bbtype "3".
     */
    private int gender = -1;//0,男宝宝，1，女宝宝
    private TextView preProductionTV;//预产期栏目
    /**
     * Overlay that swallows every touch while visible; hidden through hideProgress after a save
     * attempt.
     */
    private LinearLayout progress_ll;//包含进度条的布局
    
    /**
     * mYear, mMonth and mDay hold the picker's current date; mMonth follows Calendar's 0-based
     * months, so every label adds 1 (0 shows as "1月").
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Chooses which field updateDisplay writes, so it must be set before each showDialog call.
     */
    private int currentIndex = 0;//0表示切换宝宝生日，1表示切换预产期
    /**
     * Seconds of whichever date was picked last, birthday or due date; 0 means none. This is the
     * value submitted or returned.
     */
    private long date = 0;
    /**
     * Managed dialog id for showDialog/onCreateDialog; the same picker serves both dates, with
     * currentIndex deciding where the result goes.
     */
    static final int DATE_DIALOG_ID = 0;
    private Button select_boy_btn,select_girl_btn,cancel_select_gender_btn; 
    private LinearLayout select_gender_ll;
    /**
     * Only the value "WoDe_First_Page" changes behaviour: no automatic pop-ups and a local result
     * instead of a server update.
     */
    private String from = "";//从哪里跳转过来的
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private closeActivity mReceiver01;

    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        // Records this screen's tag in the crash handler's static field before anything else runs.
        CrashHandler.current_classname = tag;
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.lmall_fast_set);
        
        // Must run before the checks below, because it fills gender, bbtype, date, from and the
        // picker fields from Login and the intent.
        initViews();
        
        // Any gender other than 0 or 1, including -1, leaves the layout's default text.
        if(gender == 0){
            babyGenderTV.setText("男宝宝");
        }else if (gender == 1) {
            babyGenderTV.setText("女宝宝");
        }
        if("3".equals(bbtype)){//宝宝
            preProductionRL.setVisibility(View.GONE);
            babyRL.setVisibility(View.VISIBLE);
            // With no saved date the label stays empty, even though mYear/mMonth/mDay already hold
            // today's date for the picker.
            if(0 == date){
                babyBirthdayTV.setText("");
            }else {
                babyBirthdayTV.setText(mYear+"年"+(mMonth+1)+"月"+mDay+"日");
            }
            //不是从WoDe_First_Page过来时，弹出性别选择
            if(!"WoDe_First_Page".equals(from)){
                select_gender_ll.setVisibility(View.VISIBLE);
                // 创建AnimationSet对象
                AnimationSet animationSet = new AnimationSet(true);	
                // The Y delta moves from 1.0 to 0.0 of the view's own height, so the sheet slides
                // up from the bottom over 500 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
                        Animation.RELATIVE_TO_SELF, 0.0f, 
                        Animation.RELATIVE_TO_SELF,1.0f, 
                        Animation.RELATIVE_TO_SELF, 0.0f);		
                translateAnimation.setDuration(500);
                animationSet.addAnimation(translateAnimation);			
                select_gender_ll.startAnimation(animationSet);
            }
        }else if ("2".equals(bbtype)) {//孕产期
            preProductionRL.setVisibility(View.VISIBLE);
            babyRL.setVisibility(View.GONE);
            if(0 == date){
                preProductionTV.setText("");
            }else {
                preProductionTV.setText(mYear+"年"+(mMonth+1)+"月"+mDay+"日");
            }
            //不是从WoDe_First_Page过来时，弹出预产期选择
            if(!"WoDe_First_Page".equals(from)){
                // Routes the picker's result to the due-date label and yuchangqi.
                currentIndex = 1;
                showDialog(DATE_DIALOG_ID);
            }
        }
        
        // Any component sending this action closes the screen through closeActivity.
        IntentFilter mFilter01 = new IntentFilter("close_fastset_activity_action");
        mReceiver01 = new closeActivity();
        registerReceiver(mReceiver01, mFilter01);
    }
    

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initViews; preProductionRL and
        // babyRL are also registered, but they fall through to super.onClick.
        if(v == backIV){
            finish();
        }else if(v == nextBtn){
            // Here the values are only checked and handed back. Gender is required only when
            // bbtype is "3", and a date is required in both cases. For example, bbtype "2" with
            // gender -1 and a date set passes.
            if("WoDe_First_Page".equals(from)){
                if(gender == -1 && "3".equals(bbtype)){
                    Toast.makeText_2(this, "宝宝性别未填写!",Toast.LENGTH_LONG).show();
                }else if(date == 0){
                    Toast.makeText_2(this, "出生日期未填写!",Toast.LENGTH_LONG).show();
                }else {
                    // The caller reads "gender" as an int and "birth" as a long in seconds, the
                    // same units as the incoming "birth" extra.
                    Intent intent = new Intent();
                    intent.putExtra("gender", gender);
                    intent.putExtra("birth", date);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }else {
                // The HTTP call runs off the main thread; update_user_info posts all UI work back
                // with runOnUiThread. date+"" turns 0 into "0", which is not empty and is still
                // sent, while gender -1 becomes "-1" and is dropped.
                new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                        update_user_info(LamaLogic.bbtype2Type(bbtype), date+"", gender+"");
                    }
                }).start();
            }
        }else if(v == preProductionTV){
            currentIndex = 1;
            showDialog(DATE_DIALOG_ID);
        }else if (v == babyGenderTV) {
            // Shows the sheet with the same 500 ms slide-up used in onCreate.
            select_gender_ll.setVisibility(View.VISIBLE);
            // 创建AnimationSet对象
            AnimationSet animationSet = new AnimationSet(true);	
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
                    Animation.RELATIVE_TO_SELF, 0.0f, 
                    Animation.RELATIVE_TO_SELF,1.0f, 
                    Animation.RELATIVE_TO_SELF, 0.0f);		
            translateAnimation.setDuration(500);
            animationSet.addAnimation(translateAnimation);			
            select_gender_ll.startAnimation(animationSet);
            
        }else if (v == select_boy_btn) {
            // 0 is boy, matching the label set here and in onCreate.
            gender = 0;
            babyGenderTV.setText("男宝宝");
            select_gender_ll.setVisibility(View.GONE);
            // Outside WoDe_First_Page, choosing a gender leads straight into the birthday picker.
            if(!"WoDe_First_Page".equals(from)){
                currentIndex = 0;
                showDialog(DATE_DIALOG_ID);
            }
        }else if (v == select_girl_btn) {
            // 1 is girl.
            gender = 1;
            babyGenderTV.setText("女宝宝");
            select_gender_ll.setVisibility(View.GONE);
            if(!"WoDe_First_Page".equals(from)){
                currentIndex = 0;
              showDialog(DATE_DIALOG_ID);
            }
        }else if (v == cancel_select_gender_btn) {
            // 创建AnimationSet对象
            AnimationSet animationSet = new AnimationSet(true);	
            // The Y delta moves from 0.0 to 1.0 of the view's height, the reverse of the opening
            // slide; the view is set to GONE right after the animation starts.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
                    Animation.RELATIVE_TO_SELF, 0.0f, 
                    Animation.RELATIVE_TO_SELF,0.0f, 
                    Animation.RELATIVE_TO_SELF, 1.0f);		
            translateAnimation.setDuration(500);
            animationSet.addAnimation(translateAnimation);			
            select_gender_ll.startAnimation(animationSet);
            select_gender_ll.setVisibility(View.GONE);
        }else if (v == babyBirthdayTV) {
            currentIndex = 0;
            showDialog(DATE_DIALOG_ID);
        }else {
            // Unmatched views go to BaseActivity's handler.
            super.onClick(v);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver01);
    }

    @Override
    protected void initViews() {
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        // Returning true consumes every touch event, so views under the overlay get nothing while
        // it is visible.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        // Stored profile values act as defaults; the extras read below replace them when present.
        birthday = Login.getBirth(FastSetActivity.this.getApplicationContext());
        gender = Login.getGender(FastSetActivity.this.getApplicationContext());
        
        // Today's date seeds the picker when no "birth" extra is given.
        Calendar c = Calendar.getInstance(); 
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
        cancel_select_gender_btn = (Button) findViewById(R.id.cancel_select_gender_btn);
        cancel_select_gender_btn.setOnClickListener(this);
        select_girl_btn = (Button) findViewById(R.id.select_girl_btn);
        select_girl_btn.setOnClickListener(this);
        select_boy_btn = (Button) findViewById(R.id.select_boy_btn);
        select_boy_btn.setOnClickListener(this);
        select_gender_ll = (LinearLayout) findViewById(R.id.select_gender_ll);
        
        backIV = (ImageView) findViewById(R.id.back_iv);
        backIV.setOnClickListener(this);
        
        preProductionTV = (TextView) findViewById(R.id.pre_production_date_tv);
        preProductionTV.setOnClickListener(this);
        
        babyGenderTV = (TextView) findViewById(R.id.baby_gender_tv);
        babyGenderTV.setOnClickListener(this);
        
        babyBirthdayTV = (TextView) findViewById(R.id.baby_birthday_tv);
        babyBirthdayTV.setOnClickListener(this);
        
        nextBtn = (Button) findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        
        preProductionRL = (RelativeLayout) findViewById(R.id.pre_production_rl);
        preProductionRL.setOnClickListener(this);
        
        babyRL = (RelativeLayout) findViewById(R.id.baby_rl);
        babyRL.setOnClickListener(this);
        
        try {
            
            if(getIntent().getExtras() != null){
                if(getIntent().hasExtra("from"))
                    from = getIntent().getStringExtra("from");
                if(getIntent().hasExtra("bbtype"))
                    bbtype = getIntent().getStringExtra("bbtype");
                // "birth" is in seconds and is multiplied by 1000 for Calendar; for example,
                // 1500000000 becomes 1500000000000 ms.
                if(getIntent().hasExtra("birth")){
                    date = getIntent().getLongExtra("birth", 0);
                    // An extra of 0 means no date, so the picker falls back to today.
                    if(0 == date){
                        Calendar c1 = Calendar.getInstance(); 
                        mYear = c1.get(Calendar.YEAR);
                        mMonth = c1.get(Calendar.MONTH);
                        mDay = c1.get(Calendar.DAY_OF_MONTH);
                    }else {
                        Calendar c1 = Calendar.getInstance();
                        c1.setTimeInMillis(date*1000);
                        mYear = c1.get(Calendar.YEAR);
                        mMonth = c1.get(Calendar.MONTH);
                        mDay = c1.get(Calendar.DAY_OF_MONTH);
                    }
                }else {
                    Calendar c1 = Calendar.getInstance(); 
                    mYear = c1.get(Calendar.YEAR);
                    mMonth = c1.get(Calendar.MONTH);
                    mDay = c1.get(Calendar.DAY_OF_MONTH);
                }
                // The -1 default only applies if the stored value is not an int; a missing extra
                // keeps the Login value.
                if(getIntent().hasExtra("gender")){
                    gender = getIntent().getIntExtra("gender", -1);
                }
            }
        } catch (Exception ex) {
            // A failure here is only printed; fields keep whatever values were already set.
            ex.printStackTrace();
        }
    }
    /**
     * Copies the picked date into mYear/mMonth/mDay, then updateDisplay turns it into a label and
     * seconds.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };
    /**
     * Called once per id by showDialog; the picker starts from the mYear/mMonth/mDay values at
     * that first call. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dia = null;
        switch (id) {
        case DATE_DIALOG_ID:
            dia = new DatePickerDialog(this,
                    mDateSetListener,
                    mYear, mMonth, mDay);
            break;
        }
        return dia;
    }
    /**
     * Updates the date in the TextView
     * currentIndex  0,宝宝生日，1，预产期
     */
    private void updateDisplay() {
        // The time is set to midnight local time. Milliseconds are not cleared, but the integer
        // division by 1000 drops them, so the result is whole seconds.
        if(currentIndex == 0){
            babyBirthdayTV.setText(
                    (new StringBuilder()
                    .append(mYear).append("年")
                    .append(mMonth + 1).append("月")
                    .append(mDay).append("日")));
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, mYear);
            calendar.set(Calendar.MONTH, mMonth);
            calendar.set(Calendar.DAY_OF_MONTH, mDay);  
            calendar.set(Calendar.HOUR_OF_DAY, 0);  
            calendar.set(Calendar.MINUTE, 0);  
            calendar.set(Calendar.SECOND, 0);  
            // Also copied into date, so the value sent or returned is always the most recently
            // picked date.
            birthday = calendar.getTime().getTime()/1000;//单位秒S
            date = birthday;
        }else if (currentIndex == 1) {
            preProductionTV.setText(
                    (new StringBuilder()
                    .append(mYear).append("年")
                    .append(mMonth + 1).append("月")
                    .append(mDay).append("日")));
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, mYear);
            calendar.set(Calendar.MONTH, mMonth);
            calendar.set(Calendar.DAY_OF_MONTH, mDay);
            calendar.set(Calendar.HOUR_OF_DAY, 0);  
            calendar.set(Calendar.MINUTE, 0);  
            calendar.set(Calendar.SECOND, 0);  
            // Same conversion as the birthday branch, stored as the due date.
            yuchangqi = calendar.getTime().getTime()/1000;//单位秒S
            date = yuchangqi;
        }
    }
    
    private boolean update_user_info(String type,String birth,String gender){
        boolean isSuccess=false;
        // Without a network, no request is made and the overlay is hidden.
        if(!Tools.isNetworkAvailable(FastSetActivity.this)){
            showShortToast(R.string.network_no_available);
            hideProgress();
        }else {
            // The endpoint is Define.host plus a fixed path.
            String uriAPI = Define.host;
            uriAPI += "/user/member/update";
            try {
                String strResult = "";
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                // Type "0" sends the date as "birth", "1" as "edo"; other types send no date.
                // LinkedHashMap keeps the insertion order birth/edo, type, gender when the
                // parameters are passed on.
                if(birth!=null && !"".equals(birth)){
                    if("0".equals(type)){
                        params.put("birth", birth);
                    }else if ("1".equals(type)) {
                        params.put("edo", birth);
                    }
                }
                if(type!=null && !"".equals(type)){
                    params.put("type", type+"");
                }
                // An unset gender ("-1") is left out, so the server value stays as it is.
                if(gender!=null && !"".equals(gender) && !"-1".equals(gender)){
                    params.put("gender", gender);
                }

                // Blocks this worker thread until the response string arrives; a non-JSON reply
                // throws into the catch below.
                strResult = HttpRequest.sendPostRequestWithMd5(activity,uriAPI, params);
                JSONObject jsonObject = new JSONObject(strResult);
                // getString throws if "ret" or "msg" is missing, which also ends in the catch
                // block.
                String ret = jsonObject.getString("ret");
                final String msg = jsonObject.getString("msg");
                // On success every profile field from "data" is copied into Login. Keys read with
                // get* are required: a missing one throws part-way and leaves earlier writes in
                // place. Keys checked with has() default to "".
                if(ret.equalsIgnoreCase("0")){
                    Login.setGender(FastSetActivity.this.getApplicationContext(), jsonObject.getJSONObject("data").getInt("bbgender"));
                    Login.setIsPhoto(FastSetActivity.this.getApplicationContext(), jsonObject.getJSONObject("data").getInt("isphoto"));
                    Login.setNickname(FastSetActivity.this.getApplicationContext(), jsonObject.getJSONObject("data").getString("nickname"));
                    Login.setUid(FastSetActivity.this.getApplicationContext(), jsonObject.getJSONObject("data").getString("uid"));
                    Login.setFace200(FastSetActivity.this.getApplicationContext(), jsonObject.getJSONObject("data").getString("face200"));
                    Login.setFace(FastSetActivity.this.getApplicationContext(), jsonObject.getJSONObject("data").getString("face"));
                    Login.setSrcFace(FastSetActivity.this.getApplicationContext(), jsonObject.getJSONObject("data").getString("srcface"));
                    Login.setSig(FastSetActivity.this.getApplicationContext(), jsonObject.getJSONObject("data").getString("signature"));
                    Login.setProvince(FastSetActivity.this.getApplicationContext(), jsonObject.getJSONObject("data").getString("province"));
                    Login.setCity(FastSetActivity.this.getApplicationContext(), jsonObject.getJSONObject("data").getString("city"));
                    Login.setBirth(FastSetActivity.this.getApplicationContext(), jsonObject.getJSONObject("data").getLong("bbbirthday"));
                    Login.setIS_hdhead(FastSetActivity.this.getApplicationContext(), jsonObject.getJSONObject("data").getInt("is_hdhead"));
                    
                    // This local bbtype hides the field of the same name; it is stored only when
                    // non-empty.
                    String  bbtype = jsonObject.getJSONObject("data").getString("bbtype");
                    if(jsonObject.getJSONObject("data").has("taouid")){
                        Login.setTaoBao_nickname(FastSetActivity.this.getApplicationContext(), jsonObject.getJSONObject("data").getString("taouid"));
                    }else {
                        Login.setTaoBao_nickname(FastSetActivity.this.getApplicationContext(), "");
                    }
                    if(jsonObject.getJSONObject("data").has("gid")){
                        Login.setTaoBao_gid(FastSetActivity.this.getApplicationContext(), jsonObject.getJSONObject("data").getString("gid"));
                    }else {
                        Login.setTaoBao_gid(FastSetActivity.this.getApplicationContext(), "");
                    }
                    
                    if(!TextUtils.isEmpty(bbtype))
                        Login.setType(FastSetActivity.this.getApplicationContext(),bbtype);
                    // A second group of writes passes the activity itself as context, so nickname,
                    // faces, is_hdhead, taouid and gid are written twice.
                    Login.setNickname(FastSetActivity.this, jsonObject.getJSONObject("data").getString("nickname"));
                    // bbbirthday is stored again as the due date through optString, but only when
                    // present.
                    if(jsonObject.getJSONObject("data").has("bbbirthday"))
                    Login.setEdo(this, jsonObject.getJSONObject("data").optString("bbbirthday"));
                    Login.setFace200(FastSetActivity.this, jsonObject.getJSONObject("data").getString("face200"));
                    Login.setFace(FastSetActivity.this, jsonObject.getJSONObject("data").getString("face"));
                    Login.setSrcFace(FastSetActivity.this, jsonObject.getJSONObject("data").getString("srcface"));
                    if(jsonObject.getJSONObject("data").has("isremind"))
                        Login.setIsRemind(FastSetActivity.this, jsonObject.getJSONObject("data").getString("isremind"));
                    if(jsonObject.getJSONObject("data").has("nearshow"))
                        Login.setIsNearShow(FastSetActivity.this, jsonObject.getJSONObject("data").getString("nearshow"));
                    Login.setIS_hdhead(FastSetActivity.this, jsonObject.getJSONObject("data").getInt("is_hdhead"));
                    
                    if(jsonObject.getJSONObject("data").has("taouid")){
                        Login.setTaoBao_nickname(FastSetActivity.this, jsonObject.getJSONObject("data").getString("taouid"));
                    }else {
                        Login.setTaoBao_nickname(FastSetActivity.this, "");
                    }
                    if(jsonObject.getJSONObject("data").has("gid")){
                        Login.setTaoBao_gid(FastSetActivity.this, jsonObject.getJSONObject("data").getString("gid"));
                    }else {
                        Login.setTaoBao_gid(FastSetActivity.this, "");
                    }
                    if(jsonObject.getJSONObject("data").has("scores")){
                        Login.setScores(FastSetActivity.this,jsonObject.getJSONObject("data").getString("scores"));
                    }else {
                        Login.setScores(FastSetActivity.this, "");
                    }
                    if(jsonObject.getJSONObject("data").has("username")){
                        Login.setUsername(FastSetActivity.this,jsonObject.getJSONObject("data").getString("username"));
                    }else {
                        Login.setUsername(FastSetActivity.this, "");
                    }
                    if(jsonObject.getJSONObject("data").has("ischeckin")){
                        Login.setIscheckin(FastSetActivity.this, jsonObject.getJSONObject("data").getString("ischeckin"));
                    }else {
                        Login.setIscheckin(FastSetActivity.this, "");
                    }
                    if(jsonObject.getJSONObject("data").has("doyen")){
                        // doyen is stored as the serialized JSON array text, and point below as
                        // serialized object text.
                        Login.setDoyen(FastSetActivity.this, jsonObject.getJSONObject("data").getJSONArray("doyen").toString());
                    }else{
                        Login.setDoyen(FastSetActivity.this, "");
                    }
                    if(jsonObject.getJSONObject("data").has("point")){
                        Login.setPoint(FastSetActivity.this, jsonObject.getJSONObject("data").getJSONObject("point").toString());
                        
                    }else {
                        Login.setPoint(FastSetActivity.this, "");
                    }
                    if(jsonObject.getJSONObject("data").has("constellation")){
                        Login.setConstellation(FastSetActivity.this, jsonObject.getJSONObject("data").getString("constellation").toString());
                    }else {
                        Login.setConstellation(FastSetActivity.this, "");
                    }
                    if(jsonObject.getJSONObject("data").has("lv")){
                        Login.setLv(FastSetActivity.this, jsonObject.getJSONObject("data").getString("lv"));
                    }else {
                        Login.setLv(FastSetActivity.this, "");
                    }
                    if(jsonObject.getJSONObject("data").has("lvicon")){
                        Login.setLvicon(FastSetActivity.this, jsonObject.getJSONObject("data").getString("lvicon"));
                    }else {
                        Login.setLvicon(FastSetActivity.this, "");
                    }
                    
                    if(jsonObject.getJSONObject("data").has("tuid")){
                        Login.setTuid(FastSetActivity.this, jsonObject.getJSONObject("data").getString("tuid"));
                    }else {
                        Login.setTuid(FastSetActivity.this, "");
                    }
                    if(jsonObject.getJSONObject("data").has("quid")){
                        Login.setQuid(FastSetActivity.this, jsonObject.getJSONObject("data").getString("quid"));
                    }else {
                        Login.setQuid(FastSetActivity.this, "");
                    }
                    if(jsonObject.getJSONObject("data").has("suid")){
                        Login.setSuid(FastSetActivity.this, jsonObject.getJSONObject("data").getString("suid"));
                    }else {
                        Login.setSuid(FastSetActivity.this, "");
                    }
                    
                    // Runs on the UI thread: logs the analytics event, confirms, hides the
                    // overlay, opens MallMainActivity with needTuiJian false, and closes this
                    // screen.
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            Intent itt=getIntent();
                            if(itt!=null){
                                AnalyticsEvent.userStateAfterRegister(FastSetActivity.this);
                            }
                            Toast.makeText_2(FastSetActivity.this, "更新资料成功", Toast.LENGTH_SHORT).show();
                            hideProgress();
                            
                            Intent intent = new Intent(FastSetActivity.this,MallMainActivity.class);
                            intent.putExtra("needTuiJian", false);
                            startActivity(intent);
                            
                            finish();
                        }
                    });
                }
                else if(ret.equals("100001")){
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            Toast.makeText_3(FastSetActivity.this, R.string.network_not_log_or_log_timeout,Toast.LENGTH_LONG).show();
                        }
                    });
                    finish();
                    startActivity(new Intent(this,Login.class));
                }
                else {
                    // Any other ret shows the server's msg and hides the overlay, leaving the
                    // screen open for another try.
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            Toast.makeText_2(FastSetActivity.this, msg,Toast.LENGTH_LONG).show();
                            hideProgress();
                        }
                    });
                    
                }
            } catch (final Exception e) {
                e.printStackTrace();
                // Parse and network errors show the exception message, or the fallback text when
                // there is none, then hide the overlay.
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        if(e.getMessage()!=null && e.getMessage().toString()!=null)
                            Toast.makeText_2(FastSetActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText_2(FastSetActivity.this, "保存失败" , Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
            }
        }
        return isSuccess;
    }
    
    /**
     * Posts to the UI thread, so it can be called from the worker thread in update_user_info.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                progress_ll.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Finishes the activity when it receives the close action; the action is checked again inside
     * onReceive.
     */
    public class closeActivity extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("close_fastset_activity_action")){
                finish();
            }
        }
        
    }
}
