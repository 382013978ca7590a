/*
 * Shows one marketing special. It reads the special's id from the launching intent, posts it to
 * the special-goods endpoint on a five-thread pool, and fills the banner, title and a grid of
 * goods from the JSON reply. Requests go through LmbRequestRunabel with this activity as the
 * callback, so replies come back to onSuccess keyed by the operation id DO_LIST. Parsed goods are
 * handed to SpeAdapter through setList, which redraws the grid, and tapping a cell opens
 * GoodsDetailActivity for that goods id. The pool is shut down in onDestroy, which attempts to
 * stop any request still running.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.utils.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SepListAcitivity extends Activity implements LmbRequestCallBack,View.OnClickListener {

	/**
	 * 拉取活动商品
	 */
	private static  final int DO_LIST = 4;
	private static  final int DO_MODIFY_PWD = 5;
	private static  final int DO_GET_USER_INFO = 6;  
	
	ImageView top;
	GridView listView;
	TextView titleTv;
			/**
			 * Starts empty and is only overwritten when a reply carries specialInfo, so the title
			 * may show nothing.
			 */
			String titleName="";
	SpeAdapter adapter;

	 String spec_id;

	/**
	 * Each doSpecialList call queues one request here, and at most five run at once.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	 
	 /**
	  * The "id" extra key must match the one read in onCreate, or spec_id arrives null.
	  */
	 public static void goSepListActivity(Context ctx,String spec_id){
		 Intent intent=new Intent(ctx,SepListAcitivity.class);
		 intent.putExtra("id", spec_id);
		 ctx.startActivity(intent);
	 }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.qqw_spe_list);
		top=(ImageView)findViewById(R.id.topIv);
		listView=(GridView)findViewById(R.id.listView);
		titleTv=(TextView)findViewById(R.id.txt_title_text);
		// The back layout is optional in this layout, so it is looked up before a listener is
		// attached.
		if(findViewById(R.id.back_layout)!=null)
			findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		// The adapter starts with a null list, so the grid shows zero cells until the first
		// DO_LIST reply calls setList.
		adapter=new SpeAdapter(this, null);
		listView.setAdapter(adapter);
		spec_id=getIntent().getStringExtra("id");
		// This is the only load; the screen is not refreshed again after it.
		doSpecialList(1,100);
		
	}
	
    private void doSpecialList(int page, int pagenum) {
        String uriAPI = "https://m.shop.example/marketing-special/goods";// 路径
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();// 参数
        parameters.put("spec_id", "" + spec_id);
        executorService.execute(new LmbRequestRunabel(this, DO_LIST,
                uriAPI, 0, parameters, this));
    }
    
	/**
	 * Caches a cell's child views in the cell's tag, so recycled cells skip the findViewById
	 * lookups.
	 */
	private class CartViewHolder {
		private ImageView selling;
		private TextView name, price,tvNum,tvPowered;
	}

	
	@Override
	public void onClick(View v) {
		
	}
	
	class SpeAdapter extends BaseAdapter {
	    private Context context;
	    private List<SpeGoods> list;
	    private LayoutInflater inflater;

	    /**
	     * Replaces the whole list rather than appending, then asks the grid to rebind every
	     * visible cell.
	     */
	    public void setList(List<SpeGoods> list){
	    	this.list = list;
	    	notifyDataSetChanged();
	    }
	    
	    public SpeAdapter(final Context cntext, List<SpeGoods> list) {
	        this.context = cntext;
	        this.list = list;
	        this.inflater = LayoutInflater.from(this.context);
	        // One placeholder drawable covers loading, empty URI and failure. Images are cached on
	        // disk only, and RGB_565 uses two bytes per pixel instead of four.
	        mOptions = new DisplayImageOptions.Builder()
	                .showImageOnFail(R.drawable.lmall_goodspicloadinglit)
	                .showImageForEmptyUri(R.drawable.lmall_goodspicloadinglit)
	                .showImageOnLoading(R.drawable.lmall_goodspicloadinglit)
	                .cacheOnDisk(true)
	                .cacheInMemory(false)
	                .imageScaleType(ImageScaleType.EXACTLY)
	                .bitmapConfig(Bitmap.Config.RGB_565).build();
	    }

	    public List<SpeGoods> getList() {
	        return list;
	    }

	    @Override
	    public int getCount() {
	        // A null list counts as zero items, so getView is never asked for a cell before
	        // setList runs.
	        return list == null ? 0 : list.size();
	    }

	    @Override
	    public Object getItem(int i) {
	        return list == null ? null : list.get(i);
	    }

	    @Override
	    public long getItemId(int i) {
	        return i;
	    }

	    private ImageLoader imageLoader = ImageLoader
	            .getInstance();
	    private DisplayImageOptions mOptions;

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	        CartViewHolder holder = null;
	        // A view is inflated only when the grid has no recycled one to reuse; otherwise the
	        // holder comes from the tag.
	        if (convertView == null) {
	            holder = new CartViewHolder();
	            convertView = inflater.inflate(R.layout.qqw_cart_grid_item,
	                    parent, false);
	            holder.selling = (ImageView) convertView
	                    .findViewById(R.id.ivIcon);

	            holder.name = (TextView) convertView.findViewById(R.id.tvName);
	            holder.price = (TextView) convertView.findViewById(R.id.tvPrice);

	            holder.tvNum=(TextView) convertView.findViewById(R.id.tvNum);
	            holder.tvPowered=(TextView) convertView.findViewById(R.id.marketPriceTv);
	            convertView.setTag(holder);
	        } else {
	            holder = (CartViewHolder) convertView.getTag();
	        }

	        // If the item is null the recycled cell keeps whatever the previous item drew.
	        final SpeGoods item = list.get(position);
	        if (item != null) {
	        	// For example, a discount of "8.5" shows as "8.5折", and a market price of "99"
	        	// shows as "￥99".
	        	holder.tvNum.setText(item.discount+"折");
	        	holder.tvPowered.setText("￥"+item.market_price);
	        	
	        	// strike-through plus anti-alias
	        	holder.tvPowered.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	            holder.name.setText(item.goods_name);
	            holder.price.setText("￥" + item.promote_price);
	            imageLoader.displayImage(item.goods_thumb, holder.selling, mOptions);
	            
	            // The listener is attached again on every bind, so a recycled cell opens the goods
	            // id it currently shows.
	            convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(SepListAcitivity.this,
								GoodsDetailActivity.class);
						intent.putExtra("secondKill", false);// 是否是秒杀
						intent.putExtra("goodsId", item.goods_id);// 商品ID

						startActivity(intent);
					}
				});
	        }
	        return convertView;
	    }
	}
	
	/**
	 * Holds one grid entry. Each field is copied as text from the reply, and optString yields ""
	 * for a missing key.
	 */
	class SpeGoods{
		 String 	goods_id;
		 String	market_price;
		 String	goods_thumb;
		 String 	goods_name;
		 String 	discount;
		 String 	promote_price;

	}

	@Override
	public void onStart(int operationIdentity) {
		
	}

	@Override
	public void onSuccess(int operationIdentity, String method,
			Map<String, String> params, String success) {
		switch (operationIdentity) {
		
		case DO_LIST: {
            JSONObject json;
            try {
                json = new JSONObject(success);
                // optInt returns 0 when "ret" is missing, so such a reply is treated as success.
                int ret = json.optInt("ret");
                String msg = json.optString("msg");
                if (ret == 0) {
                	
                	JSONObject data=json.optJSONObject("data");
                	// Without a "data" object nothing on screen changes.
                	if(data!=null){
                		JSONObject specialInfo=data.optJSONObject("specialInfo");
                		if(specialInfo!=null){
                			 ImageLoader.getInstance().displayImage(specialInfo.optString("banner_img"), top);
                             titleName=specialInfo.optString("spec_name");
                		}
                        // Runs even without specialInfo and then shows the previous titleName.
                        titleTv.setText(titleName);
                        JSONArray array=data.optJSONArray("goodsList");
                        // Without "goodsList" the grid keeps its previous list.
                        if(array!=null){
		                    int l=array.length();
		                    ArrayList<SpeGoods> li=new ArrayList<SpeGoods>(l+5);
		                    for(int i=0;i<l;i++){
		                    	JSONObject jso=array.optJSONObject(i);
		                    	SpeGoods gs=new SpeGoods();
		                    	gs.goods_name = jso.optString("goods_name");
		                    	gs.goods_id = jso.optString("goods_id");
		                    	gs.goods_thumb = jso.optString("goods_thumb");
		                    	gs.promote_price = jso.optString("promote_price");
		                    	gs.market_price = jso.optString("market_price");
		                    	gs.market_price = jso.optString("market_price");
		                    	gs.discount = jso.optString("discount");
		                    	li.add(gs);
		                    }
		                    adapter.setList(li);
                        }
                	}
                } else {
                    // msg is "" when the reply has no "msg", so the toast may be blank.
                    Toast.makeText_2(this, ""+msg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
            break;
		}
	}

	@Override
	public void onFault(int operationIdentity, String method, String message) {
		
	}

	@Override
	protected void onDestroy() {
		// Shutting the pool down before super.onDestroy stops queued requests from starting after
		// the activity is torn down.
		executorService.shutdownNow();
		super.onDestroy();
	}

}
