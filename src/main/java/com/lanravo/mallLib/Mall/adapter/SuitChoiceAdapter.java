/*
 * Builds a suit-choice list from a fixed sequence of row types, in which each number in datas
 * picks what getView draws. The choices are a title, an expanded goods row, the foot under
 * expanded goods, a collapsed goods row, or a gap strip. getItemViewType returns the number stored
 * at the position, so the list keeps a separate recycle pool for each type. Each getView call
 * builds a new view for the type, and the title and foot rows show a fixed price formatted through
 * a string resource.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garvotec.R;

import java.util.ArrayList;
import java.util.List;

public class SuitChoiceAdapter extends android.widget.BaseAdapter{

    private Context mContext;
    private List<Integer> datas = new ArrayList<Integer>();

    public SuitChoiceAdapter(Context context){
        mContext = context;

        // The sequence reads: title, three expanded goods, foot, gap, then title, four expanded
        // goods, foot, giving two suit blocks split by one gap. Each value must stay between 0 and
        // 4.
        datas.add(0);
        datas.add(1);
        datas.add(1);
        datas.add(1);
        datas.add(2);
        datas.add(4);
        datas.add(0);
        datas.add(1);
        datas.add(1);
        datas.add(1);
        datas.add(1);
        datas.add(2);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than any value in datas; types 0 to 4 need a count of 5.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);
        if(viewType == 0){
            convertView = createTitle();
        }else if(viewType == 1){   //已展开套装商品
            convertView = createExpandGoods();
        }else if(viewType == 2){  //已展开套装商品底部
            convertView = createExpandGoodsFoot();
        }else if(viewType == 3){  //未展开套装商品
            convertView = createCollapseGoods();
        }else if(viewType == 4){
            convertView = createGapView(); //分割区, 用于分割两个套装区
        }
        // A type outside 0 to 4 matches no branch and returns convertView unchanged, which is null
        // for a fresh row.
        return convertView;
    }

    //创建套装标题
    private View createTitle(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_suit_choice_title, null);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);

        Resources res = mContext.getResources();
        String textStr = "196";
        // The "{1}" placeholder in the resource string is replaced with the price, for example
        // "196".
        String text = res.getString(R.string.goodsdetail_rmb_sign).replace("{1}", textStr);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(res.getDimensionPixelOffset(R.dimen.snormalSize));
        // Only the first character of the formatted text (index 0 to 1) gets the snormalSize pixel
        // size; the rest keeps the TextView's own size.
        spanBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvPrice.setText(spanBuilder);


        return view;
    }
    //创建已展开套装商品 --type:1
    private View createExpandGoods(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_suit_expand_goods, null);
        return view;
    }

    //创建已展开套装Foot --type:2
    private View createExpandGoodsFoot(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_suit_expand_goods_foot, null);

        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        Resources res = mContext.getResources();
        String textStr = "196";
        String text = res.getString(R.string.goodsdetail_rmb_sign).replace("{1}", textStr);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(res.getDimensionPixelOffset(R.dimen.snormalSize));
        spanBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvPrice.setText(spanBuilder);

        return view;
    }

    //创建未展开套装商品 --type:3
    private View createCollapseGoods(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_suit_collapse_goods, null);
        return view;
    }

    //创建分割区
    private View createGapView(){
        Resources res = mContext.getResources();
        View view = new View(mContext);
        view.setBackgroundColor(res.getColor(R.color.lmall_goodsdetail_gap_bg));

        int height = mContext.getResources().getDimensionPixelSize(R.dimen.lmall_goodsdetail_gap_height);
        // The gap is a plain View, so it needs list layout params to take the full width and the
        // gap height.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        return view;
    }
}
