/*
 * Binds one row of the mall category grid, where each row holds up to two child categories shown
 * left and right, each with an icon and a name. onCreateView inflates the row, caches its six
 * views in a ViewHolder tag and hands off to initData. onUpdateView reads that tag from a recycled
 * row and calls initData again, so new and recycled rows are bound by the same steps. Tapping a
 * slot logs an analytics event, builds an Action describing the chosen category and opens
 * GoodsListActivity.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.GoodsListActivity;
import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsCategory;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.AnalyticsEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商城分类子项
 * 
 * 
 */
public class MallCategoryChildDataHolder extends DataHolder
{

    /**
     * Passes the image options to DataHolder; both slots read them back through
     * getDisplayImageOptions()[0].
     */
    public MallCategoryChildDataHolder(Object data,
            DisplayImageOptions displayImageOptions)
    {
        super(data, displayImageOptions);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data)
    {
        // The row's data is a list of child categories; initData binds it only when the list has
        // one or two entries.
        final ArrayList<GoodsCategory> children = (ArrayList<GoodsCategory>)data;
        View view = LayoutInflater.from(context).inflate(R.layout.lmall_mall_category_child_item, null);
        LinearLayout left = (LinearLayout)view.findViewById(R.id.left);
        ImageView ivLeftIcon = (ImageView)view.findViewById(R.id.ivLeftIcon);
        TextView tvLeftName = (TextView)view.findViewById(R.id.tvLeftName);
        LinearLayout right = (LinearLayout)view.findViewById(R.id.right);
        ImageView ivRightIcon = (ImageView)view.findViewById(R.id.ivRightIcon);
        TextView tvRightName = (TextView)view.findViewById(R.id.tvRightName);
        
        // The order of views here fixes indices 0 to 5, which initData reads back from
        // getParams(); changing one order requires changing the other.
        ViewHolder holder = new ViewHolder(left, ivLeftIcon, tvLeftName, right, ivRightIcon, tvRightName);
        view.setTag(holder);
        
        initData(view, children, context);

        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position,
            View convertView, Object data)
    {
        ArrayList<GoodsCategory> children = (ArrayList<GoodsCategory>)data;
        // The recycled row must carry the six-view tag set in onCreateView, because initData casts
        // each entry by index.
        initData(convertView, children, context);
    }

    /**
     * Category id of the most recent tap in either slot; both click listeners write it.
     */
    private String clickId = "";
    /**
     * Hides the right slot first, then sets the image, name and click listener for each slot the
     * list fills, replacing any listener a recycled row had.
     */
    private void initData(View view,ArrayList<GoodsCategory> children, final Context context){
        
        ViewHolder holder = (ViewHolder)view.getTag();
        View[] viewParams = holder.getParams();
        LinearLayout left = (LinearLayout)viewParams[0];
        ImageView ivLeftIcon = (ImageView)viewParams[1];
        TextView tvLeftName = (TextView)viewParams[2];
        LinearLayout right = (LinearLayout)viewParams[3];
        ImageView ivRightIcon = (ImageView)viewParams[4];
        TextView tvRightName = (TextView)viewParams[5];
        
        // Hidden by default so that a recycled row that showed two children does not keep a stale
        // right entry when this row has one; INVISIBLE rather than GONE keeps the space the slot
        // occupies.
        right.setVisibility(View.INVISIBLE);
        // two children fill the right slot, then fall through to fill the left slot
        switch (children.size())
        {
            // Sizes other than 1 or 2 match no case, so the right slot stays hidden and the left
            // slot keeps whatever a recycled row last showed.
            case 2:
            {
                right.setVisibility(View.VISIBLE);
                // Declared final so the click listener below can capture the second child.
                final GoodsCategory children_right = children.get(1);
                ImageLoader.getInstance().displayImage(children_right.cat_img, ivRightIcon, getDisplayImageOptions()[0]);
                tvRightName.setText(children_right.cat_name);
                
                right.setOnClickListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        String catId = children_right.cat_id;
                        clickId=catId;
                        // Starts from the logged-in user's analytics map, drops the AAB and AAH
                        // entries and tags the event with DAC set to "4" plus catId, so id "15"
                        // gives "415".
                        HashMap<String,String> umeng = Login.getUserInfoForUM(context);
                        umeng.remove("AAB");
                        umeng.remove("AAH");
                        umeng.put("DAC", "4"+catId);
                        MobclickAgent.onEvent(context,AnalyticsEvent.EVENT_ID_MALL_HOME_CLICK,umeng);
                        // GoodsListActivity receives a title string and an Action carrying the id,
                        // a GoodsCategory copy and fromSearchGoodsList = false.
                        Intent intent = new Intent(context,GoodsListActivity.class);
                        Action action = new Action();
                        intent.putExtra("android.intent.extra.TITLE_NAME", context.getResources().getString(R.string.goodslist_please_input_keyword));
                        intent.putExtra("android.intent.extra.ACTION",action);
                        action.put("id", catId);
                        // Copies the clicked child into a new GoodsCategory whose childId is the
                        // child's cat_id and whose parentId is kept, so the list screen gets both
                        // levels.
                        GoodsCategory category = new GoodsCategory();
                        category.parentId =children_right.parentId;
                        category.childId = children_right.cat_id;
                        category.cat_name = children_right.cat_name;
                        category.isVirtualGoods = children_right.isVirtualGoods;
                        action.put("category",category);
                        action.put("fromSearchGoodsList", false);
                        if("lamall".equals("lamall")){
                            // The page-collection record is made before the activity starts.
                            Tools.collectMamaMallPageStringData(context,"category_goodslist|GoodsListActivity");
                        }
                        context.startActivity(intent);
                    }
                });
            }
            case 1:
            {
                // Reached when the list has one child, or by fall-through when it has two, so in
                // both cases the left slot shows children.get(0).
                final GoodsCategory children_left = children.get(0);
                
                ImageLoader.getInstance().displayImage(children_left.cat_img, ivLeftIcon, getDisplayImageOptions()[0]);
                tvLeftName.setText(children_left.cat_name);
                
                // Same steps as the right slot's listener, using the first child's fields.
                left.setOnClickListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        String catId = children_left.cat_id;
                        clickId=catId;
                        HashMap<String,String> umeng = Login.getUserInfoForUM(context);
                        umeng.remove("AAB");
                        umeng.remove("AAH");
                        umeng.put("DAC", "4"+catId);
                        MobclickAgent.onEvent(context,AnalyticsEvent.EVENT_ID_MALL_HOME_CLICK,umeng);
                        Intent intent = new Intent(context,GoodsListActivity.class);
                        Action action = new Action();
                        intent.putExtra("android.intent.extra.TITLE_NAME", context.getResources().getString(R.string.goodslist_please_input_keyword));
                        intent.putExtra("android.intent.extra.ACTION",action);
                        action.put("id", catId);
                        GoodsCategory category = new GoodsCategory();
                        category.parentId =children_left.parentId;
                        category.childId = children_left.cat_id;
                        category.cat_name = children_left.cat_name;
                        category.isVirtualGoods = children_left.isVirtualGoods;
                        action.put("category",category);
                        action.put("fromSearchGoodsList", false);
                        if("lamall".equals("lamall")){
                            Tools.collectMamaMallPageStringData(context,"category_goodslist|GoodsListActivity");
                        }
                        context.startActivity(intent);
                    }
                });
                
            }
        }
        
    }
    
    /**
     * Type 1 differs from the 0 reported by MallCategoryChildTitleDataHolder and
     * MallCategoryTitleDataHolder, whose rows use other layouts.
     */
    @Override
    public int getType()
    {
        return 1;
    }

}
