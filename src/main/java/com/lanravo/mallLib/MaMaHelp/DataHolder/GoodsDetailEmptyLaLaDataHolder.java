/*
 * Builds the full-height list row shown when a goods detail page has no comments, with the text
 * 暂无评论 ("no comments yet"). The row fills the screen height minus the title and bottom bars, so
 * the message sits in the visible area between them.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.MallEvaluation;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailComment;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;

public class GoodsDetailEmptyLaLaDataHolder extends DataHolder{

    public GoodsDetailEmptyLaLaDataHolder(){
        super(null);
    }

    public GoodsDetailEmptyLaLaDataHolder(GoodsDetailComment goodsDetailComment) {
        super(null);
        this.goodsDetailComment = goodsDetailComment;
    }
    GoodsDetailComment goodsDetailComment;

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        // Inflating with a null parent drops the root's layout_ attributes, so the size comes only
        // from the params set on this view below.
        View view = LayoutInflater.from(context).inflate(R.layout.lmall_empty_lala_page, null);
        TextView txt_comment_tips = (TextView) view.findViewById(R.id.txt_comment_tips);
        String source = "暂无评论";
        // The source has no tags, so Html.fromHtml returns the plain text unchanged.
        txt_comment_tips.setText(Html.fromHtml(source));
        Point ps = Tools.getScreenSize(context);
        // Subtracts both bar heights from the y of the screen size, e.g. 1920 - 96 - 144 = 1680 px
        // for the row.
        int realHeight = ps.y - context.getResources()
                .getDimensionPixelOffset(R.dimen.lmall_goodsdetail_title_item_height)
                - context.getResources()
                .getDimensionPixelOffset(R.dimen.lmall_goodsdetail_bottom_height);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                realHeight);
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, MallEvaluation.class);
                intent.putExtra("order_sn", "1601316015363163");
                ArrayList<MallOrderGoods> arrayList = new ArrayList<MallOrderGoods>();
                MallOrderGoods mallOrderGoods = new MallOrderGoods();
                mallOrderGoods.goods_id = "2";
                arrayList.add(mallOrderGoods);
                intent.putExtra("goods_list", arrayList.toArray());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Nothing is bound here: the text and height do not depend on data or position.
     */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }
}
