/*
 * Binds a section title row in the category child list: a String title plus a divider line whose
 * visibility follows the public isHideLine flag. onCreateView binds a freshly inflated row and
 * onUpdateView applies the same binding to a recycled row through its ViewHolder tag.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;

/**
 * 商城分类子项的标题
 * 
 */
public class MallCategoryChildTitleDataHolder extends DataHolder
{
    /**
     * Read on every create and update, so a change shows only after the row is rebound; true hides
     * the line, and INVISIBLE keeps its space.
     */
    public boolean isHideLine = false;
    
    public MallCategoryChildTitleDataHolder(Object data)
    {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.lmall_mall_category_child_title_item, null);
        ImageView line = (ImageView)view.findViewById(R.id.line);
        TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        // The data item is the title String.
        tvTitle.setText((String)data);
        if(isHideLine){
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // The order line, tvTitle becomes indices 0 and 1, which onUpdateView reads back.
        ViewHolder holder = new ViewHolder(line, tvTitle);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View convertView, Object data)
    {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        View[] viewProperty = holder.getParams();
        ImageView line = (ImageView)viewProperty[0];
        TextView tvTitle = (TextView)viewProperty[1];
        tvTitle.setText((String)data);
        if(isHideLine){
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getType()
    {
        // Type 0, the same value MallCategoryTitleDataHolder reports.
        return 0;
    }

}
