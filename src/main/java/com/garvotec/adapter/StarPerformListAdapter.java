/*
 * Binds a list of TravelBean schedule entries to rows showing date, weekday, title, time, place
 * and an optional status button. The beans hold timestamps as strings of seconds since the epoch.
 * getView appends "000" to them to get milliseconds for SimpleDateFormat, and it compares the raw
 * seconds with the current time to decide whether an entry has ended, which greys out the dot and
 * the text. The status button appears only when the entry has a url. Its label and tap action
 * depend on redirect_type, star_trip_type_id and the start and end times, and a tap either opens
 * WebViewActivity or passes the url to Tools.webJumpToAndroidPage.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.TravelBean;
import com.lanravo.mallLib.MaMaHelp.WebViewActivity;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StarPerformListAdapter extends BaseAdapter {
    /**
     * color1 to color3 are resolved once in the constructor: color1 is the title colour while an
     * entry has not ended, color2 the date and weekday colour in that case, and color3 the colour
     * of all three once it has ended.
     */
    private Activity activity;
    private ArrayList<TravelBean> arraylist;
    int color1;
    int color2;
    int color3;
    public StarPerformListAdapter(ArrayList<TravelBean> arraylist,
                                  Activity activity) {
        this.arraylist = arraylist;
        this.activity = activity;
        color1=activity.getResources().getColor(R.color.color212121);
        color2=activity.getResources().getColor(R.color.colorfb3556);
        color3=activity.getResources().getColor(R.color.colorb5b5b5);
    }

    public int getCount() {
        return arraylist.size();
    }

    public Object getItem(int position) {
        return arraylist.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * Parses a yyyy-MM-dd string, formats it with pattern "E" (the default locale's short weekday
     * name) and replaces 星期 with 周. If parsing fails, d stays null and the format call throws;
     * getView catches this around its call.
     */
    public static String getWeekday(String date) {
        // Fresh formatters on each call avoid sharing SimpleDateFormat instances, which are not
        // thread-safe.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat   sdw   =   new   SimpleDateFormat("E");

        Date d = null;
        try {
            d = sd.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
       return sdw.format(d).replace("星期", "周");
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView==null){
            convertView=activity.getLayoutInflater().inflate(R.layout.starperformitem, null);
            viewHodler=new ViewHodler();
            viewHodler.dateTextView=(TextView)convertView.findViewById(R.id.textView1);
            viewHodler.weekdayTextView=(TextView)convertView.findViewById(R.id.textView2);
            viewHodler.titleTextView=(TextView)convertView.findViewById(R.id.contenttextView);
            viewHodler.timeTextView=(TextView)convertView.findViewById(R.id.textView5);
            viewHodler.placeTextView=(TextView)convertView.findViewById(R.id.textView6);
            viewHodler.statusTextView=(TextView)convertView.findViewById(R.id.textView7);
            viewHodler.performDot = (ImageView) convertView.findViewById(R.id.imageView1);
            convertView.setTag(viewHodler);
        }else {
            viewHodler=(ViewHodler)convertView.getTag();
        }
        final TravelBean travelBean = arraylist.get(position);
        long nowtime=System.currentTimeMillis();
        // Appending "000" to the text turns seconds into milliseconds, so "1500000000" becomes
        // 1500000000000 and can be compared with currentTimeMillis.
        long lTime  =  Long.valueOf(travelBean.activity_start+"000");
        int flage;
        // flage is 1 once the start time has passed, -1 before it, and 0 only on an exact
        // millisecond match.
        if (nowtime>lTime){
            System.out.println("dt1 在dt2前");
            flage=1;
        }else if (nowtime<lTime){
            System.out.println("dt1在dt2后");
            flage=-1;
        }else {
            flage=0;
        }
        if (flage==0){
            viewHodler.dateTextView.setTextColor(Color.parseColor("#fb3556"));
            viewHodler.weekdayTextView.setTextColor(Color.parseColor("#fb3556"));
        }else if (flage==-1){
            viewHodler.dateTextView.setTextColor(Color.parseColor("#c2c2c2"));
            viewHodler.weekdayTextView.setTextColor(Color.parseColor("#c2c2c2"));
        }else if (flage==1){
            viewHodler.dateTextView.setTextColor(Color.parseColor("#212121"));
            viewHodler.weekdayTextView.setTextColor(Color.parseColor("#212121"));
        }
        StringUtils.phpdateformat(travelBean.activity_start);
        // The date text comes from StringUtils.phpdateformat6 applied to the raw seconds string.
        viewHodler.dateTextView.setText(StringUtils.phpdateformat6(travelBean.activity_start));
        String actime = null;
        try {
            // The yyyy-MM-dd string built here feeds getWeekday. If the timestamp fails to parse,
            // actime stays null and the weekday call below throws into its own catch.
            Long time=Long.parseLong(travelBean.activity_start+"000");
            SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
            actime=sdf.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            viewHodler.weekdayTextView.setText(getWeekday(actime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHodler.titleTextView.setText(travelBean.title);
        viewHodler.timeTextView.setText(StringUtils.phpdateformat4(travelBean.activity_start));
        viewHodler.placeTextView.setText(travelBean.place);
        // The end check works in seconds: a row counts as ended once the current second exceeds
        // activity_end, for example now 1700000100 against an end of 1700000000. The dot, date,
        // weekday and title colours all follow isEnd.
        long currentTimeS = System.currentTimeMillis()/1000;
        boolean isEnd = currentTimeS>Long.valueOf(travelBean.activity_end);
        long starttime = Long.valueOf(travelBean.activity_start);
        viewHodler.performDot.setImageResource(isEnd ? R.drawable.graydot : R.drawable.reddot);
        viewHodler.dateTextView.setTextColor(isEnd ? color3 : color2);
        viewHodler.weekdayTextView.setTextColor(isEnd ? color3 : color2);
        viewHodler.titleTextView.setTextColor(isEnd ? color3 : color1);

        // Without a url the status button is hidden; with one it is made visible again, which
        // matters when a row is recycled.
        if (StringUtils.isEmpty(travelBean.url)){
            viewHodler.statusTextView.setVisibility(View.GONE);
        }else {
            viewHodler.statusTextView.setVisibility(View.VISIBLE);
            // With redirect_type "1", an ended entry shows 已结束 with no click action. Otherwise
            // trip type "1" shows 预售 before the start time and 购票 after it, while other trip types
            // show 查看; all of these open the url in WebViewActivity.
            if ("1".equals(travelBean.redirect_type)){
                if (isEnd){
                    viewHodler.statusTextView.setText("已结束");
                    viewHodler.statusTextView.setBackgroundResource(R.drawable.endticket);
                    // Clearing the listener stops a recycled row from keeping the previous entry's
                    // action.
                    viewHodler.statusTextView.setOnClickListener(null);
                }else {

                    if (travelBean.star_trip_type_id.equals("1")){
                        if (currentTimeS<starttime){
                            viewHodler.statusTextView.setText("预售");  // 预售预告
                            viewHodler.statusTextView.setBackgroundResource(R.drawable.endticket);
                        }else{
                            viewHodler.statusTextView.setText("购票");
                            viewHodler.statusTextView.setBackgroundResource(R.drawable.getticket);
                        }
                    }else {
                        viewHodler.statusTextView.setText("查看");
                        viewHodler.statusTextView.setBackgroundResource(R.drawable.getticket);
                    }
                    viewHodler.statusTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                intent.putExtra("urlStr", travelBean.url);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                        }
                    });
                }
            }else {
                // Any other redirect_type shows 查看 and leaves the routing of the url to
                // Tools.webJumpToAndroidPage.
                viewHodler.statusTextView.setText("查看");
                viewHodler.statusTextView.setBackgroundResource(R.drawable.getticket);
                viewHodler.statusTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tools.webJumpToAndroidPage(activity, travelBean.url);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Holder for the seven views of a starperformitem row, stored in the row's tag.
     */
    class ViewHodler{
        TextView dateTextView;
        TextView weekdayTextView;
        TextView titleTextView;
        TextView timeTextView;
        TextView placeTextView;
        TextView statusTextView;
        ImageView performDot;
    }
}
