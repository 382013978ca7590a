/*
 * Supplies a blank, full-width spacer row whose height comes from a dimension resource. It has no
 * content, so there is nothing to update.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;

public class GoodsDetailGapDataHolder extends DataHolder{

    public GoodsDetailGapDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = new View(context);
        int height = context.getResources().getDimensionPixelSize(R.dimen.lmall_goodsdetail_gap_height);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }

    /**
     * Returns a fixed 8 in place of the inherited result; GoodsDetailOtherNullDataHolder returns
     * 1, so the two holders report different values.
     */
    @Override
    public int getType() {
        return 8;
    }
}
