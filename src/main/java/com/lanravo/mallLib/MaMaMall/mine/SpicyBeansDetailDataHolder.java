/*
 * Builds and refills one row of the spicy-bean detail list from a SpicyBeansDetail, showing its
 * description, score and date. onCreateView inflates the row, fills three text views and stores
 * them in a ViewHolder tag. onUpdateView reads those views back from the tag in the same order, so
 * a reused row is refilled without looking the views up again.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.domain.SpicyBeansDetail;

public class SpicyBeansDetailDataHolder extends DataHolder {

    public SpicyBeansDetailDataHolder(Object obj, DisplayImageOptions options) {
        super(obj, options);
    }

    @Override
    public View onCreateView(Context context, int index, Object obj) {
    	SpicyBeansDetail spicyBean = (SpicyBeansDetail) obj;
        View view = LayoutInflater.from(context).inflate(R.layout.lmall_layout_spicybeans_detail_item, null);
        TextView tvDetailName = (TextView) view.findViewById(R.id.tvDetailName);
        TextView tvBeansNum = (TextView) view.findViewById(R.id.tvBeansNum);
        TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvDetailName.setText(spicyBean.desc);
        tvBeansNum.setText(spicyBean.score);
        tvDate.setText(spicyBean.getDateline());
        ViewHolder viewHolder = new ViewHolder(tvDetailName,
        		tvBeansNum, tvDate);
        view.setTag(viewHolder);
        // The row height comes from a dimension resource and is set as AbsListView params, with
        // full width.
        int height = context.getResources().getDimensionPixelSize(R.dimen.layout_spicybeans_detail_item_height);
        view.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, height));
        return view;
    }

    @Override
    public void onUpdateView(Context context, int index, View convertView, Object obj) {
    	SpicyBeansDetail spicyBean = (SpicyBeansDetail) obj;
        ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        // Indexes 0, 1 and 2 must follow the order in which the views were passed to ViewHolder in
        // onCreateView.
        View[] views = viewHolder.getParams();
        TextView tvDetailName = (TextView) views[0];
        TextView tvBeansNum = (TextView) views[1];
        TextView tvDate = (TextView) views[2];
        tvDetailName.setText(spicyBean.desc);
        tvBeansNum.setText(spicyBean.score);
        tvDate.setText(spicyBean.getDateline());
    }

}
