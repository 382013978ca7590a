/*
 * Binds a ranked weekly list of StarWeekInfo entries to list rows, each showing a rank badge,
 * avatar, name, flower total and a send button. getView recycles rows through a ViewHolder kept in
 * the view tag and rebinds every field on each call. Tapping a row hands that star to
 * MallMainActivity and closes the current activity. Tapping the button sends a sendFlower request
 * on a background thread and parses the reply on the UI thread. On success it updates the shared
 * list entry and calls notifyDataSetChanged, so the row redraws in its sent state.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.MallMainActivity;
import com.garvotec.R;
import com.garvotec.bean.StarRecommend;
import com.garvotec.bean.StarWeekInfo;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class StarActualAdapter extends BaseAdapter {

    /**
     * The activity supplies the layout inflater, the resources and the UI thread, and it is the
     * activity finished when a row is tapped.
     */
    private Activity activity;
    /**
     * Backing list, held by reference: rows are read from it by position, and a successful send
     * writes the updated entry back into it.
     */
    private ArrayList<StarWeekInfo> arraylist;
    /**
     * Both colours are resolved once in the constructor: color1 is the button text colour for the
     * already-sent state and color2 for the sendable state.
     */
    int color1;
    int color2;
    public StarActualAdapter(ArrayList<StarWeekInfo> arraylist,
                             Activity activity) {
        super();
        this.activity = activity;
        this.arraylist=arraylist;
        color1=activity.getResources().getColor(R.color.colorcecece);
        color2=activity.getResources().getColor(R.color.colorffffff);
    }

    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an entry's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available; otherwise the holder stored in
        // its tag saves repeated findViewById lookups.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.weeklistitemactual, null);
            holder.counttextView = (TextView) convertView
                    .findViewById(R.id.counttextView);
            holder.toptextview=(TextView)convertView.findViewById(R.id.toptextview);
            holder.nametextView = (TextView) convertView
                    .findViewById(R.id.nametextView);
            holder.round_imageView = (RoundImageView) convertView.findViewById(R.id.round_imageView1);
            holder.sendbutton=(Button)convertView.findViewById(R.id.sendbutton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions 0, 1 and 2 get the top1, top2 and top3 backgrounds with empty text; from
        // position 3 on, the background is cleared and position+1 is shown, so position 3 shows 4.
        if(position>2){
            holder.toptextview.setBackgroundDrawable(null);
            // ranks start at 1, the first three use medal images
            holder.toptextview.setText((position+1)+"");
        }else{
            if(position==1){
                holder.toptextview.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.top2));
                holder.toptextview.setText("");
            }else if(position==2){
                holder.toptextview.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.top3));
                holder.toptextview.setText("");
            }else if(position==0){
                holder.toptextview.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.top1));
                holder.toptextview.setText("");
            }
        }
        // The click listeners below capture this entry and this position, and they are replaced on
        // every bind, so a recycled row always acts on its current entry.
        final StarWeekInfo starWeekInfo = arraylist.get(position);
        holder.counttextView.setText(starWeekInfo.total_flowers);
        holder.nametextView.setText(starWeekInfo.star_name);
        // issendflower "1" marks a star already sent flowers today. Both branches set text,
        // enabled state, background and colour, because recycled rows keep whatever the previous
        // binding left. Enabled, not clickable: setting the click listener below makes it clickable.
        if(starWeekInfo.issendflower!=null && starWeekInfo.issendflower.equals("1")){
            holder.sendbutton.setText("明日再送");
            holder.sendbutton.setEnabled(false);
            holder.sendbutton.setBackgroundResource(R.drawable.grap);
            holder.sendbutton.setTextColor(color1);
        }else{
            holder.sendbutton.setText("送花");
            holder.sendbutton.setEnabled(true);
            holder.sendbutton.setBackgroundResource(R.drawable.grap_red);
            holder.sendbutton.setTextColor(color2);
        }

        // Only id, name and picture are copied into the StarRecommend; it is passed as the
        // "starrecommend" extra and also stored under the same key in Cache before the current
        // activity finishes.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarRecommend starbean = new StarRecommend();
                starbean.id=arraylist.get(position).star_id;
                starbean.cn_name=arraylist.get(position).star_name;
                starbean.pic=arraylist.get(position).star_pic;
                Intent intent=new Intent(activity, MallMainActivity.class);
                intent.putExtra("starrecommend",starbean);
                Cache.put("starrecommend", starbean);
                activity.startActivity(intent);
                activity.finish();
            }
        });

        // imageLoader and options are inherited from BaseAdapter; the avatar loads into the
        // holder's view.
        imageLoader.displayImage(starWeekInfo.star_pic, holder.round_imageView, options);

        holder.sendbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network call runs off the UI thread; its result is only used inside
                // runOnUiThread, because views and the adapter must be touched on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A LinkedHashMap keeps the parameters in insertion order: star_id,
                        // star_name, then whatever Tools.putToken adds.
                        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                        String url = Define.host + "/star/sendFlower";
                        hashMap.put("star_id",starWeekInfo.star_id);
                        hashMap.put("star_name",starWeekInfo.star_name);
                        Tools.putToken(hashMap, activity);
                        final String result = HttpRequest.sendGetRequestWithMd5NEW(activity, url, hashMap);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    // A null or non-JSON result throws here and lands in the catch
                                    // below, so neither a toast nor an update appears.
                                    JSONObject jsonObject = new JSONObject(result);
                                    String code = jsonObject.optString("code");
                                    // On code "200" the entry is marked sent and its total goes up
                                    // by one, for example "41" becomes "42"; notifyDataSetChanged
                                    // then rebinds the row with the disabled button and the new
                                    // count. Any other code shows the server's msg instead.
                                    if("200".equals(code)){
                                        Toast.makeText(activity,"送花成功", 1000).show();
                                        starWeekInfo.issendflower = "1";
                                        int count = Integer.parseInt(starWeekInfo.total_flowers)+1;
                                        starWeekInfo.total_flowers = count+"";
                                        arraylist.set(position,starWeekInfo);
                                        notifyDataSetChanged();
                                    }else{
                                        String msg = jsonObject.optString("msg");
                                        Toast.makeText(activity,msg,1000).show();
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        return convertView;
    }

    /**
     * Caches a row's views once per inflated layout; it is stored with setTag and read back when
     * the row is recycled.
     */
    class ViewHolder {
        private TextView counttextView,toptextview;
        private TextView nametextView;
        private RoundImageView round_imageView;
        private Button sendbutton;
    }
}
