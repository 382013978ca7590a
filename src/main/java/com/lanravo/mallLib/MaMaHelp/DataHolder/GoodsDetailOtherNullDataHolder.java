/*
 * Supplies an empty placeholder cell for the other-goods grid, inflated from a layout and sized by
 * fixed width and height dimensions. The cell shows no data, so onUpdateView has nothing to bind.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;

public class GoodsDetailOtherNullDataHolder extends DataHolder{

    public GoodsDetailOtherNullDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.lmall_goodsdetail_other_null_item, null);
        int width = context.getResources().getDimensionPixelSize(R.dimen.goodsdetail_other_item_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.goods_top_gridview_item_height);
        // Both sides are fixed pixel sizes from resources, so the cell does not stretch to the
        // grid column width.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, height);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Returns a fixed 1, unlike the 8 returned by GoodsDetailGapDataHolder.
     */
    @Override
    public int getType() {
        return 1;
    }
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }

}
