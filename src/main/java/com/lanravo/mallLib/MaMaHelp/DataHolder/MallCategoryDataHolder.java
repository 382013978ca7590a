/*
 * Binds one parent-category row with an icon loaded through ImageLoader, a name and a divider
 * line. The public isChoice flag picks the row's look: the choice background with the line hidden,
 * or the unchoice background with the line shown. onCreateView inflates the row, fixes its height
 * and stores the three views in a ViewHolder tag. onUpdateView rebinds a recycled row from that
 * tag with the same rules.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsCategory;

/**
 * 商城分类父项
 * 
 * 
 */
public class MallCategoryDataHolder extends DataHolder
{
    /**
     * Read on each create and update, so a change shows only once the row is rebound.
     */
    public boolean isChoice;

    public MallCategoryDataHolder(Object data,
            DisplayImageOptions displayImageOptions)
    {
        super(data, displayImageOptions);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(Context context, int position, Object data)
    {
        // The data item is one GoodsCategory; cat_img is handed to ImageLoader and cat_name
        // becomes the label.
        GoodsCategory mallProductInfo = (GoodsCategory)data;
        View view = LayoutInflater.from(context).inflate(
                R.layout.lmall_mall_product_classes, null);
        ImageView ivIcon = (ImageView)view.findViewById(R.id.ivIcon);
        TextView tvName = (TextView)view.findViewById(R.id.tvName);
        ImageView line = (ImageView)view.findViewById(R.id.line);

        ImageLoader.getInstance().displayImage(mallProductInfo.cat_img, ivIcon, 
                getDisplayImageOptions()[0]);
        tvName.setText(mallProductInfo.cat_name);

        // Inflating with a null parent leaves the row without list layout params, so the
        // MATCH_PARENT width and dimension height are set here; onUpdateView does not set them
        // again and relies on the recycled row keeping them.
        int height = context.getResources().getDimensionPixelSize(R.dimen.mall_categoty_parent_item_height);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

        if (isChoice)
        {
            view.setBackgroundColor(context.getResources().getColor(R.color.lmall_mall_category_parent_item_choice_color));
            line.setVisibility(View.INVISIBLE);
        } else
        {
            view.setBackgroundColor(context.getResources().getColor(
                    R.color.lmall_mall_category_parent_item_unchoice_color));
            line.setVisibility(View.VISIBLE);
        }

        // The tag order ivIcon, tvName, line matches indices 0 to 2 in onUpdateView.
        ViewHolder holder = new ViewHolder(ivIcon, tvName, line);
        view.setTag(holder);
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onUpdateView(Context context, int position, View convertView,
            Object data)
    {
        GoodsCategory mallProductInfo = (GoodsCategory)data;
        ViewHolder holder = (ViewHolder)convertView.getTag();
        View[] viewProperty = holder.getParams();
        ImageView ivIcon = (ImageView)viewProperty[0];
        TextView tvName = (TextView)viewProperty[1];
        ImageView line = (ImageView)viewProperty[2];

        ImageLoader.getInstance().displayImage(mallProductInfo.cat_img, ivIcon,
                getDisplayImageOptions()[0]);
        tvName.setText(mallProductInfo.cat_name);

        // The background goes on convertView itself, which is the row root.
        if (isChoice)
        {
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.lmall_mall_category_parent_item_choice_color));
            line.setVisibility(View.INVISIBLE);
        } else
        {
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.lmall_mall_category_parent_item_unchoice_color));
            line.setVisibility(View.VISIBLE);
        }
    }

}
