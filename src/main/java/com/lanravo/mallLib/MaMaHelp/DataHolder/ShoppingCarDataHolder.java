/*
 * Binds one shopping-cart item row: icon, name, price, a select marker and a delete marker, and
 * either tvPowered or tvNum. Three public flags drive the markers: isCanEditState picks which
 * marker shows, and isDelChoice or isChoice sets that marker's selected state. onCreateView
 * inflates and binds a new row and stores seven views in a ViewHolder. onUpdateView reads them
 * back by index and applies the same rules to a recycled row.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCar;

/**
 * 购物车Item
 *
 */
public class ShoppingCarDataHolder extends DataHolder
{
    /**
     * Selected state of ivChoice in normal mode; it starts true, so a new holder shows as chosen.
     */
    public boolean isChoice = true;
    /**
     * Selected state of ivDelChoice in edit mode; it starts false.
     */
    public boolean isDelChoice = false;
    /**
     * When true the row is in edit mode: ivChoice is GONE and ivDelChoice is shown.
     */
    public boolean isCanEditState = false;
    
    public ShoppingCarDataHolder(Object data,
            DisplayImageOptions[] displayImageOptions)
    {
        super(data, displayImageOptions);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(Context context, int position, Object data)
    {
        // The data item is one ShoppingCar entry.
        ShoppingCar shoppingCar = (ShoppingCar) data;
        View view = LayoutInflater.from(context).inflate(R.layout.lmall_shoppingcar_item, null);
        ImageView ivChoice = (ImageView) view.findViewById(R.id.ivChoice);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        ImageView ivDelChoice = (ImageView) view.findViewById(R.id.ivDelChoice);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        TextView tvPowered = (TextView) view.findViewById(R.id.tvPowered);
        TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
        
        ImageLoader.getInstance().displayImage(shoppingCar.icon, ivIcon);
        tvName.setText(shoppingCar.name);
        tvPrice.setText(shoppingCar.price);
        // The flags are read only at bind time, so toggling one shows only after the row is
        // rebound.
        if(isCanEditState) {
            ivChoice.setVisibility(View.GONE);
            ivDelChoice.setVisibility(View.VISIBLE);
            ivDelChoice.setSelected(isDelChoice);
            System.out.println(ivDelChoice.isSelected());
        } else {
            ivChoice.setVisibility(View.VISIBLE);
            ivDelChoice.setVisibility(View.GONE);
            ivChoice.setSelected(isChoice);
        }
        // Exactly one of tvPowered and tvNum is visible. tvPowered shows when shoppingCar.isEmpty is true.
        if(shoppingCar.isEmpty)
        {
            tvPowered.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.GONE);
        }
        else{
            tvPowered.setVisibility(View.GONE);
            tvNum.setVisibility(View.VISIBLE);
        }
        // tvPrice goes last in the tag, after tvNum, unlike the lookup order above; onUpdateView
        // reads it at index 6, so the two orders must change together.
        ViewHolder holder = new ViewHolder(ivChoice, ivIcon, tvName, ivDelChoice, tvPowered, tvNum, tvPrice);
        view.setTag(holder);
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onUpdateView(Context context, int position,
            View convertView, Object data)
    {
        // Assumes convertView was made by onCreateView of this holder, since every tag entry is
        // cast by its index.
        ShoppingCar shoppingCar = (ShoppingCar) data;
        ViewHolder holder = (ViewHolder)convertView.getTag();
        View[] viewProperty = holder.getParams();
        ImageView ivChoice = (ImageView)viewProperty[0];
        ImageView ivIcon = (ImageView)viewProperty[1];
        TextView tvName = (TextView)viewProperty[2];
        ImageView ivDelChoice = (ImageView)viewProperty[3];
        TextView tvPowered = (TextView)viewProperty[4];
        TextView tvNum = (TextView)viewProperty[5];
        TextView tvPrice = (TextView)viewProperty[6];
        ImageLoader.getInstance().displayImage(shoppingCar.icon, ivIcon, getDisplayImageOptions()[0]);
        tvName.setText(shoppingCar.name);
        tvPrice.setText(shoppingCar.price);
        if(isCanEditState) {
            ivChoice.setVisibility(View.GONE);
            ivDelChoice.setVisibility(View.VISIBLE);
            ivDelChoice.setSelected(isDelChoice);
            System.out.println(ivDelChoice.isSelected());
        } else {
            ivChoice.setVisibility(View.VISIBLE);
            ivDelChoice.setVisibility(View.GONE);
            ivChoice.setSelected(isChoice);
        }
        if(shoppingCar.isEmpty)
        {
            tvPowered.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.GONE);
        }
        else{
            tvPowered.setVisibility(View.GONE);
            tvNum.setVisibility(View.VISIBLE);
        }
    }

}
