/*
 * Binds a category title row whose layout root is a single TextView, set from a String data item.
 * No ViewHolder is used: the row itself is the TextView, so onUpdateView casts convertView
 * directly and sets the new title.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 分类 标题
 * 
 * 
 */
public class MallCategoryTitleDataHolder extends DataHolder
{
    public MallCategoryTitleDataHolder(Object data, DisplayImageOptions[] displayImageOptions)
    {
        super(data, displayImageOptions);
    }

    @Override
    public View onCreateView(Context context, int position, Object data)
    {
        String title = (String) data;
        TextView tv = (TextView)LayoutInflater.from(context).inflate(R.layout.lmall_mall_category_title_item, null);
        tv.setText(title);
        return tv;
    }

    @Override
    public void onUpdateView(Context context, int position, View convertView, Object data)
    {
        String title = (String) data;
        TextView tv = (TextView)convertView;
        tv.setText(title);
    }

    @Override
    public int getType()
    {
        // Type 0, the same value MallCategoryChildTitleDataHolder reports.
        return 0;
    }

}
