/*
 * Builds one list row per order comment, showing a star rating with a matching short label, the
 * comment text, the product thumbnail and a strip of the comment's photos. Each getView call
 * inflates a new row and fills it from the comment at that position. Taps go through the
 * MallOrderCommentList passed to the constructor. Tapping the thumbnail records an event through
 * Tools and opens GoodsDetailActivity with the goods id. Tapping a photo opens
 * GoodsDetailPicturesActivity with the whole photo list and the tapped index.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvotec.MallOrderCommentList;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderComment;
import com.lanravo.mallLib.MaMaHelp.utils.FinalBitmap;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailPicturesActivity;

import java.util.ArrayList;
import java.util.List;

public class MallOrderCommentAdapter extends BaseAdapter {   
    /**
     * Backing data read directly by getCount, getItem and getView; after changing it, call
     * notifyDataSetChanged so rows are rebuilt.
     */
    private List<MallOrderComment> comment_list;
    private LayoutInflater mInflater;
    private Context context;
    private MallOrderCommentList mActivity;
    private FinalBitmap fb;
    
    public MallOrderCommentAdapter(List<MallOrderComment> comment_list, MallOrderCommentList mActivity, Context context, FinalBitmap fb) {  
         this.comment_list = comment_list;    
         this.context = context;
         this.mActivity = mActivity;
         this.fb = fb;
         mInflater = LayoutInflater.from(context); 
    }   
    
    public int getCount() {    
         return comment_list.size();    
    }      
   
    public Object getItem(int position) {    
         return comment_list.get(position);    
    }      
   
    /**
     * The position doubles as the id, so ids do not follow an item when the list is reordered.
     */
    public long getItemId(int position) {    
         return position;
    }
    
    class ViewHolder{    
         RatingBar ratingBar;    
         ImageView pro_img_iv;    
         TextView ratingbar_hint_tv;    
         TextView content_tv; 
         LinearLayout comment_img_ll;
    }
    
    @Override    
    //每一个item的ui    
    public View getView(int position, View convertView, ViewGroup parent) {     
         
         // A fresh row is inflated on every call, so the photo strip below starts empty and only
         // this comment's photos are added to it.
         ViewHolder holder = new ViewHolder();
         convertView = mInflater.inflate(R.layout.lmall_mall_order_comment_list_item, null); 
         
         holder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingbarid);  
         holder.pro_img_iv= (ImageView)convertView.findViewById(R.id.pro_img_iv);
         holder.ratingbar_hint_tv = (TextView)convertView.findViewById(R.id.ratingbar_hint_tv);
         holder.content_tv = (TextView)convertView.findViewById(R.id.content_tv);
         holder.comment_img_ll = (LinearLayout)convertView.findViewById(R.id.comment_img_ll);
         convertView.setTag(holder);
         
         // comment_rank is a numeric string that drives both the stars and the label below; for
         // example "4" gives four stars and the label for 4. A value such as "4.5" parses here,
         // but Integer.parseInt below throws NumberFormatException on it.
         holder.ratingBar.setRating(Float.parseFloat(comment_list.get(position).comment_rank));
         holder.content_tv.setText(comment_list.get(position).content);
         
         // A rank outside 1 to 5 matches no case and leaves the label as the layout defines it.
         switch (Integer.parseInt(comment_list.get(position).comment_rank)) {
    	case 1:
    		holder.ratingbar_hint_tv.setText("太差了");
    		break;
    	case 2:
    		holder.ratingbar_hint_tv.setText("不太好");
    		break;
    	case 3:
    		holder.ratingbar_hint_tv.setText("还可以");
    		break;
    	case 4:
    		holder.ratingbar_hint_tv.setText("不错啊！");
    		break;
    	case 5:
    		holder.ratingbar_hint_tv.setText("太棒了！");
    		break;
    	default:
    		break;
    	}
         FinalBitmap.display(holder.pro_img_iv, comment_list.get(position).goods_thumb);
         // Copied into a final local so the click listener can still read it after getView
         // returns.
         final String goodsId = comment_list.get(position).goods_id;
         holder.pro_img_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("lamall".equals("lamall")) {
					// Records event "30013" with the goods id and 9 joined by "|", e.g. goods
					// "123" gives "123|9".
					Tools.collectStringData(mActivity, "30013", goodsId+"|"+9);
				}
				Intent intent = new Intent();
				intent.setClass(mActivity, GoodsDetailActivity.class);
				intent.putExtra("mallrefer", "comment");
				intent.putExtra("goodsId", goodsId);
				mActivity.startActivity(intent);
			}
		});
         // images must not be null, because size() is called on it directly.
         final ArrayList<String> image_list = comment_list.get(position).images;
         
         if (image_list.size()>0) {
			 holder.comment_img_ll.setVisibility(View.VISIBLE);
			 for (int i=0;i<image_list.size();i++) {
				// A per-iteration final copy lets each listener open the viewer at its own photo;
				// tapping the third photo sends position 2.
				final int index = i;
				ImageView iv = new ImageView(context);
				// Each photo is 45 by 45 dp with a 10 dp gap on its right, converted to pixels by
				// Tools.dip2px for this context's density.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Tools
						.dip2px(context, 45), Tools.dip2px(context, 45));
				layoutParams.rightMargin = Tools.dip2px(context, 10);
				iv.setLayoutParams(layoutParams);
				FinalBitmap.display(iv, image_list.get(i));
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, GoodsDetailPicturesActivity.class);
						// The full list is sent, not just the tapped photo, together with the
						// index under "position".
						intent.putStringArrayListExtra("pics", image_list);
						intent.putExtra("position", index);
						mActivity.startActivity(intent);
					}
				});
				holder.comment_img_ll.addView(iv);
			}
		}
         else {
			// Hides the strip when the comment has no photos, so it takes no space in the row.
			holder.comment_img_ll.setVisibility(View.GONE);
		}
         return convertView;    
   
    }
}
