/*
 * Binds a row for one MallPaytype, showing its pay_name. onCreateView inflates the item layout,
 * gives its text view list layout params at the attribute-item height, calls onUpdateView and
 * returns that TextView as the row.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.MallPaytype;

public class OrderConfirmEMSSelectDataHolder extends DataHolder
{

    public OrderConfirmEMSSelectDataHolder(Object data)
    {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data)
    {
        MallPaytype payType = (MallPaytype) data;
        View view = LayoutInflater.from(context).inflate(R.layout.orderconfirm_emsselect_item, null);
        TextView textView = (TextView)view.findViewById(R.id.textView1);
        ImageView imageView = (ImageView)view.findViewById(R.id.imageView4);
        textView.setText(payType.pay_name);
        
        // The TextView gets AbsListView.LayoutParams because it is the view handed to the list,
        // not the inflated root.
        int height = context.getResources().getDimensionPixelSize(R.dimen.lmall_goodsdetail_attr_item_height);
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        
        // onUpdateView only casts the data and the view and changes no field, so the pay_name set
        // above stays as it is.
        onUpdateView(context, position, textView, data);
        return textView;
    }

    @Override
    public void onUpdateView(Context context, int position, View convertView, Object data)
    {
        MallPaytype mpt = (MallPaytype)data;
        TextView textView = (TextView)convertView;
    }

}
