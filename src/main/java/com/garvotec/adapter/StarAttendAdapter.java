/*
 * Binds a list of StarRecommend stars to rows with an avatar, a name and a follow button whose
 * look and action depend on the attention flag, where "1" means followed. Button taps change no
 * data here: they call StarAttendActivity.doAttendAction with "1" to follow or "0" to unfollow,
 * together with the entry and its position. updateItem replaces one entry and refreshes the list.
 * When StarAttendActivity.isgetattendlist is non-empty, tapping the avatar or the name opens
 * MallMainActivity with that star and finishes the activity.
 */
package com.garvotec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvotec.MallMainActivity;
import com.garvotec.R;
import com.garvotec.StarAttendActivity;
import com.garvotec.bean.StarRecommend;
import com.lanravo.mallLib.MaMaHelp.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.List;

public class StarAttendAdapter extends BaseAdapter {
    private List<StarRecommend> talentRecommends;
    /**
     * Running count of followed rows: it is incremented while binding and reset by updateItem. The
     * unfollow check recounts it with countAttended before reading it.
     */
    private int Attendcount=0;


    /**
     * mContext is used to inflate rows; activity receives the navigation, the toasts and the
     * follow callbacks.
     */
    Context mContext;
    StarAttendActivity activity;
    public StarAttendAdapter( Context context,StarAttendActivity activity, List<StarRecommend> talentRecommends) {
        super();
        this.mContext=context;
        this.activity=activity;
        this.talentRecommends = talentRecommends;

    }

    @Override
    public int getCount() {
        return talentRecommends.size();
    }

    @Override
    public Object getItem(int position) {
        return talentRecommends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the entry at position and triggers a rebind of the list. Attendcount is cleared
     * afterwards, but the unfollow check on tap recounts it from the list anyway.
     */
    public void updateItem(int position,StarRecommend starRecommend){
        talentRecommends.set(position,starRecommend);
        notifyDataSetChanged();
        Attendcount = 0;
    }

    /**
     * Counts entries whose attention is exactly "1"; because it uses "1".equals, a null attention
     * counts as not followed. For stars flagged 1, 0, 1 it returns 2.
     */
    private int countAttended(){
        int count = 0;
        for (StarRecommend star : talentRecommends){
            if ("1".equals(star.attention)){
                count++;
            }
        }
        return count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A recycled row reuses the holder from its tag; a fresh row inflates starattenditem and
        // stores its views in a new holder.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.starattenditem, null);
            holder = new ViewHolder();
            holder.round_imageView = (RoundImageView)view.findViewById(R.id.round_imageView);
            holder.name_textView = (TextView)view.findViewById(R.id.name_textView);
            holder.attendbutton = (Button)view.findViewById(R.id.attendbutton);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final StarRecommend talentRecommend = talentRecommends.get(position);
        // Avatar and name listeners are set only when the static isgetattendlist is non-empty.
        // Both open MallMainActivity with the same star, passed as an extra and also stored in
        // Cache.
        if (!StringUtils.isEmpty(StarAttendActivity.isgetattendlist)){
            holder.round_imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarRecommend starbean = talentRecommends.get(position);
                    Intent intent=new Intent(activity, MallMainActivity.class);
                    intent.putExtra("starrecommend", starbean);
                    Cache.put("starrecommend", starbean);
                    activity.startActivity(intent);
                    activity.finish();

                }
            });

            holder.name_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarRecommend starbean = talentRecommends.get(position);
                    Intent intent=new Intent(activity, MallMainActivity.class);
                    intent.putExtra("starrecommend", starbean);
                    Cache.put("starrecommend", starbean);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
        }
        // options2, like imageLoader, is inherited from BaseAdapter.
        imageLoader.displayImage(talentRecommend.pic,holder.round_imageView,options2);
        holder.name_textView.setText(talentRecommend.cn_name);
        // Both the followed branch and the other branch set the background, text, text colour and
        // listener, so a recycled row shows only the current entry's state.
        if (talentRecommend.attention.equals("1")){
            Attendcount++;
        holder.attendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.hasattend));
            holder.attendbutton.setText("已关注");
            holder.attendbutton.setTextColor(Color.parseColor("#c1c1c1"));
        holder.attendbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               int minAttended=2;
                // Unfollowing is refused unless at least two listed stars are followed, so one
                // star always stays followed. A followed row sends "0" to doAttendAction; an
                // unfollowed row sends "1".
                Attendcount = countAttended();
                // Example: with two followed stars the count is 2, so the unfollow goes ahead;
                // once only one remains, the count is 1 and the toast is shown instead.
                if (Attendcount<minAttended){
                    activity.showShortToast("至少要关注一位艺人");
                }else {
                    activity.doAttendAction("0", talentRecommend, position);
                }

            }
        });

        }else {
            holder.attendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.attend));
            holder.attendbutton.setText("关注");
            holder.attendbutton.setTextColor(Color.parseColor("#FC7B8C"));
            holder.attendbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.doAttendAction("1", talentRecommend, position);
                }
            });

        }


        return view;
    }
    /**
     * Static holder, so it keeps no reference to the adapter; there is one per inflated row.
     */
    static class ViewHolder{
        RoundImageView round_imageView;
        Button attendbutton;
        TextView name_textView;
    }
}
