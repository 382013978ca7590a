/*
 * Shows a list of Share entries as rows of an icon and a name, each row set to a fixed height from
 * a dimension resource. The first time a row is built, its two views are stored in a ViewHolder on
 * the row's tag, and later binds of that recycled row read them back from it.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.lanravo.mallLib.domain.Share;

import java.util.List;

/**
 * 分享Adapter
 * @filename ShareAdapter.java
 */
public class ShareAdapter extends android.widget.BaseAdapter{

    private Context mContext;
    private List<Share> mShares;

    public ShareAdapter(Context context, List<Share> datas){
        mContext = context;
        mShares = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mShares != null ? mShares.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView == null){
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.lmall_share_item_height);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_share_item, null);
            // Inflating with no parent drops the layout's own root size, so the row height is set
            // here as list layout params.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            vh = new ViewHolder(ivIcon, tvName);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }

        // Index 0 is the icon and 1 the name, in the order they were passed to the ViewHolder
        // above.
        View[] params = vh.getParams();
        ImageView ivIcon = (ImageView) params[0];
        TextView tvName = (TextView) params[1];

        Share share = mShares.get(position);
        ivIcon.setImageResource(share.icon);
        tvName.setText(share.name);

        return convertView;
    }
}
