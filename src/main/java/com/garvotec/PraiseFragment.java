/*
 * Shows a paged grid of goods fetched from a praise endpoint and opens a goods detail screen when
 * a cell is tapped. onCreate requests page 1, and scrolling to the last cell requests the next
 * page through the same doPraise path. Each request runs on a single-thread executor and reports
 * back through onSuccess or onFault with the DO_PRAISE tag. The page, isRefreshing and isLastPage
 * fields are shared between the scroll listener and those callbacks, so only one page load is
 * outstanding at a time. Page 1 replaces the adapter's list, and later pages are merged into it.
 */
package com.garvotec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞页
 */
public class PraiseFragment extends Fragment implements LmbRequestCallBack{

	private static final String TAG = "PraiseFragment";
	

	/**
	 * Rebuilt from scratch whenever page 1 arrives; later pages swap its list with setList.
	 */
	private PraiseAdapter adapter;
	/**
	 * A single worker thread runs the requests one after another in submission order.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	//点赞
	private static final int DO_PRAISE = 1;
	private PullToRefreshGridView mPullGridView;
	private GridView mGridView;
	/**
	 * 1-based page number sent as "p"; it is advanced before a request and stepped back by onFault
	 * when that request fails.
	 */
	private int page = 1;
	private static final int PAGE_SIZE = 30;
	/**
	 * Set from the size of the newest page; once true, the scroll listener stops asking for more.
	 */
	private boolean isLastPage = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks a load in flight before the first request, so a scroll event cannot start a second
		// page-1 load.
		page = 1;
		isRefreshing = true;
		doPraise(page,PAGE_SIZE);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lmall_praise, container, false);
		mPullGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);

		mGridView = mPullGridView.getRefreshableView();
		mPullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HeaderGridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

			}
		});

		mPullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

				
			}
		});
	
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// getItem returns null when the adapter has no list, which the null check below
				// covers.
				PraiseItem item = (PraiseItem) adapter.getItem(position);
				if(item != null){
					if(isAdded()) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), GoodsDetailActivity.class);
						// The detail screen is opened as an ordinary goods view with "praise" as
						// the referrer.
						intent.putExtra("secondKill",false);
						intent.putExtra("goodsId",item.goods_id);
						intent.putExtra("mallrefer","praise");
						startActivity(intent);
					}
				}
			}

		});
		
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when the last cell is visible, no load is pending and more pages may
				// exist. Example: with 30 cells, position 29 visible, isRefreshing false and
				// isLastPage false, page goes from 1 to 2 and page 2 is requested.
				if(view.getLastVisiblePosition() == view.getCount() -1 &&
						!isRefreshing && !isLastPage){
					isRefreshing = true;
					page++;
					doPraise(page, PAGE_SIZE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
			
		});
	
		return view;
	}

	
	/**
	 * Builds the page query and submits the request with this fragment as the callback. The
	 * request is skipped when the fragment is not attached, because getActivity is needed to build
	 * it.
	 */
	private void doPraise(int page,int pageSize){
		String uriAPI = "https://api.example/goods-main/praise";
		LinkedHashMap<String,String> hashmap = new LinkedHashMap<String,String>();
		// The LinkedHashMap keeps "p" before "ps" in insertion order; both are sent as strings.
		hashmap.put("p", ""+page);
		hashmap.put("ps", ""+pageSize);
		if(isAdded()){
			executorService.execute(new LmbRequestRunabel(getActivity(), DO_PRAISE, uriAPI, 0,hashmap, this));
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the executor from accepting new requests; a request already queued still runs.
		executorService.shutdown();
	}

	@Override
	public void onStart(int tag) {

	}
	
	/**
	 * True from the moment a page is requested until onSuccess or onFault clears it; the scroll
	 * listener reads it to avoid overlapping loads.
	 */
	boolean isRefreshing = false;
	@Override
	public void onSuccess(int tag, String url, Map<String, String> params,
			String result) {
		switch(tag){
		
		case DO_PRAISE:	//点赞
			// Cleared before the activity check so a response arriving after detach still allows
			// later loads.
			isRefreshing = false;
			if (getActivity() == null) break;
			mPullGridView.setRefreshing(false);
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				int ret = obj.optInt("ret");
				String msg = obj.optString("msg");
				// Only ret 0 with a JSON array under "data" changes the grid; any other reply
				// leaves the current list untouched.
				if (ret == 0) { // 获取数据OK
					Object dataObj = obj.opt("data");
					if (dataObj != null && (dataObj instanceof JSONArray)) {
						JSONArray jsonArray = obj.optJSONArray("data");
						int len = jsonArray.length();
						ArrayList<PraiseItem> praiseList = new ArrayList<PraiseItem>();
						
						for(int i=0;i<len;i++){
							// Each array element becomes one PraiseItem; a missing key yields an
							// empty string from optString.
							JSONObject praiseObject = jsonArray.optJSONObject(i);
							PraiseItem praiseItem = new PraiseItem();
							
							praiseItem.goods_id = praiseObject.optString("goods_id");
							praiseItem.cat_id = praiseObject.optString("cat_id");
							praiseItem.brand_id = praiseObject.optString("brand_id");
							praiseItem.goods_sn = praiseObject.optString("goods_sn");
							praiseItem.goods_name = praiseObject.optString("goods_name");
							praiseItem.shop_price = praiseObject.optString("shop_price");
							praiseItem.market_price = praiseObject.optString("market_price");
							
							praiseItem.goods_brief = praiseObject.optString("goods_brief");
							praiseItem.goods_desc = praiseObject.optString("goods_desc");
							praiseItem.goods_thumb = praiseObject.optString("goods_thumb");
							praiseItem.goods_img = praiseObject.optString("goods_img");
							praiseItem.sold_number = praiseObject.optString("sold_number");
							praiseItem.comment_number = praiseObject.optString("comment_number");
							praiseItem.favorite_number =praiseObject.optString("favorite_number");
							praiseItem.ship_template_id = praiseObject.optString("ship_template_id");
							
							praiseItem.is_package = praiseObject.optString("is_package");
							praiseItem.is_on_sale = praiseObject.optString("is_on_sale");
							praiseItem.is_delete = praiseObject.optString("is_delete");
							praiseItem.create_time = praiseObject.optString("create_time");
							praiseItem.update_time = praiseObject.optString("update_time");
							praiseItem.unsale_time = praiseObject.optString("unsale_time");
							praiseItem.onsale_time = praiseObject.optString("onsale_time");
							praiseItem.discount = praiseObject.optString("discount"); 
							
							praiseList.add(praiseItem);
						}
						
				
									
						if(adapter == null){
							adapter = new PraiseAdapter(getActivity(), praiseList);
						}
						// Page 1 (first load or after a reset) replaces the whole list and sets a
						// new adapter on the grid.
						if(page == 1){
							adapter = new PraiseAdapter(getActivity(), praiseList);
							mPullGridView.setAdapter(adapter);
							// A full page means more may follow. Example: 30 items gives 30 % 30 =
							// 0, so isLastPage is false; 12 items or 0 items set it to true.
							isLastPage = praiseList.size() == 0 || praiseList.size() % PAGE_SIZE != 0;
						}else{
							// Later pages are merged: old entries that match an item in the new
							// page, and null entries, are removed, then the new page is appended.
							// Example: old [A, B, C] and new [B, D] give [A, C, B, D].
							ArrayList<PraiseItem> all = new ArrayList<PraiseItem>();
							List<PraiseItem> oldList = new ArrayList<PraiseItem>();
							oldList.addAll(adapter.getList());
							if(oldList != null && oldList.size() > 0){
								// drop old entries (and nulls) that reappear in the new page
								List<PraiseItem> delList = new ArrayList<PraiseItem>();
								for(PraiseItem old : oldList){
									for(PraiseItem newItem : praiseList){
										// Matching uses PraiseItem.equals, so an entry counts as
										// repeated when goods_id and brand_id are the same.
										if(old == null || old.equals(newItem)){
											delList.add(old);
											break;
										}
									}
								}
								if(delList != null && delList.size() > 0){
									oldList.removeAll(delList);
									delList.clear();
								}
								
								all.addAll(oldList);
							}
							all.addAll(praiseList);
							// The same full-page test as page 1. Example: a 30-item page keeps
							// loading possible, while a 7-item page ends it.
							if(praiseList != null && (praiseList.size() == 0 || praiseList.size() % PAGE_SIZE != 0)){
								isLastPage = true;
							}else{
								isLastPage = false;
							}
							// The merged list replaces the adapter's list, and the notify call
							// redraws the grid with it.
							adapter.setList(all);
							adapter.notifyDataSetChanged();
						}
						
					} 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;	
		default:
		break;
		
		}

	}

	@Override
	public void onFault(int tag, String url, String result) {
		// Clears the spinner and the in-flight flag, then steps the page back so the next scroll
		// to the end requests the failed page again. Example: if page 3 fails, page returns to 2
		// and the next load asks for 3.
		mPullGridView.setRefreshing(false);
		isRefreshing = false;
		if(page > 1){
			page--;
		}
	}
	
	

	/** 点赞适配器 */
	class PraiseAdapter extends BaseAdapter {
		/**
		 * Feeds the grid from a list of PraiseItem, reusing cell views through PraiseViewHolder
		 * and loading thumbnails with the shared ImageLoader.
		 */
		LayoutInflater inflater;
		private Context context;
		private List<PraiseItem> list;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions mOptions;
		
		public PraiseAdapter(Context con, List<PraiseItem> list) {
			this.context = con;
			this.list = list;
			inflater = LayoutInflater.from(context);
			
			// One placeholder drawable is shown while loading, on failure and for an empty URI.
			// Images are cached on disk but not in memory, and RGB_565 decoding uses two bytes per
			// pixel.
			mOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.lmall_goodspicloadinglit)
			.showImageForEmptyUri(R.drawable.lmall_goodspicloadinglit)
			.showImageOnLoading(R.drawable.lmall_goodspicloadinglit)
			.cacheOnDisk(true)
			.cacheInMemory(false)
			.imageScaleType(ImageScaleType.EXACTLY)
			 .bitmapConfig(Bitmap.Config.RGB_565)   //Set bitmap config for loading and decoding image. Determines color quality of image.
			 .build();
		}

		public List<PraiseItem> getList(){
			return this.list;
		}
		
		@Override
		public int getCount() {
			// A null list counts as an empty grid.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int i) {
			return list == null ? null : list.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the item id.
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final  PraiseViewHolder holder;
			// A new cell is inflated only when no recycled view is offered; its views are looked
			// up once and kept in the tag.
			if (convertView == null) {
				holder = new PraiseViewHolder();
				convertView = inflater.inflate(R.layout.lmall_praise_item, parent, false);
				holder.selling = (ImageView) convertView.findViewById(R.id.imageView);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.fav_num = (TextView) convertView.findViewById(R.id.fav_num);
				
				convertView.setTag(holder);
			} else {
				holder = (PraiseViewHolder) convertView.getTag();
			}
			
			// Null entries leave the cell's views as they are.
			PraiseItem item = list.get(position);
			if(item != null){
				holder.name.setText(item.goods_name);
				// The shop price is shown with a yen sign in front.
				holder.price.setText("￥"+item.shop_price);
				holder.fav_num.setText(item.favorite_number);
				imageLoader.displayImage(item.goods_thumb, holder.selling, mOptions);
			}
			
			return convertView;
		}
		public void setList(ArrayList<PraiseItem> list) {
			this.list=list;
		}
	}

	 /**
	  * Caches the four child views of a grid cell so getView skips repeated findViewById calls.
	  */
	 private class PraiseViewHolder {
		 private ImageView selling;
		 private TextView name;
		 private TextView price;
		 private TextView fav_num;
	 }
	
	 /**
	  * Holds one goods entry parsed from the praise reply, with every value kept as the raw string
	  * from the JSON.
	  */
	 class PraiseItem{
		
		String goods_id;
		String cat_id;
		String brand_id;
		String goods_sn;
		String goods_name;
		String shop_price;
		String market_price;
		String goods_brief;
		String goods_desc;
		String goods_thumb;
		String goods_img;
		String sold_number;
		String comment_number;
		String favorite_number;
		
		String ship_template_id;
		String is_package;
		String is_on_sale;
		String is_delete;
		
		String create_time;
		String update_time;
		String unsale_time;
		String onsale_time;
		String discount;
		
		/**
		 * Two items are equal when goods_id is non-null and both goods_id and brand_id match; an
		 * item with a null goods_id never equals anything.
		 */
		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if(o != null && (o instanceof PraiseItem)){
				PraiseItem other = (PraiseItem) o;
				if(this.goods_id != null && this.goods_id.equals(other.goods_id)
						&& this.brand_id.equals(other.brand_id)){
					result = true;
				}
			}
			return result;
		}
		
	 }

}
