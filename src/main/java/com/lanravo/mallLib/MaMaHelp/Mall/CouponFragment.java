/*
 * Shows a paged, pull-to-refresh list of coupons, either usable or expired depending on `isAble`.
 * The first page loads in `onCreateView`; each time a scroll settles on the last row, the next
 * page is fetched through `GetCouponListTask`. The shared `couponListener` then updates the tab
 * count on the host `MallCouponActivity`, decides whether more pages remain, and either installs a
 * new adapter or merges the page into the old list. `CouponAdapter` colours each row by coupon
 * status and wires its tap to a mall page.
 */
package com.lanravo.mallLib.MaMaHelp.Mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.domain.CouponList;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.GotoPageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 优惠券页面
 */
@SuppressLint("ValidFragment")
public class CouponFragment extends BaseFragment {

	private CouponAdapter mAdapter;
	private PullToRefreshListView mListView;
	
	/**
	 * Page size sent with each request; a page shorter than this marks the end of the list.
	 */
	private final static int PAGE_SIZE = 25;
	private boolean isLastPage = false;
	/**
	 * Set before a page request and cleared in `onPostExecute`, so further scroll events cannot
	 * start a second load meanwhile.
	 */
	boolean isRefreshing = false;

	private View loading;
	/**
	 * The page number being requested; it goes up before each next-page request and picks between
	 * the first-page and merge branches in the listener.
	 */
	private int page = 1;
	
	/**
	 * 1 selects the usable list and the unused total; any other value selects the expired total
	 * and the second tracking code.
	 */
	private int isAble = 1;


	private String from = ""; 
	
	public CouponFragment(int isAble, String from){
		this.isAble = isAble;
		this.from = from;
	}

	/**
	 * Records a tracking event only when opened from "More_Coupon", with a different code for each
	 * list type.
	 */
	private void doPostData() {
		if (!TextUtils.isEmpty(from)) {
			if (from.equals("More_Coupon")) {
				if(isAble == 1){
					Tools.collectStringData(getActivity(), "10015", "170601");
				}else{
					Tools.collectStringData(getActivity(), "10015", "170602");
				}
			}

		}
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lmall_coupon_fragment, null);

		loading = view.findViewById(R.id.init_progress_ll);
		loading.setVisibility(View.VISIBLE);
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);

		View empty = view.findViewById(R.id.emptyView);
		mListView.setEmptyView(empty);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when the scroll state changes, so a load starts once the last row
				// is visible, no load is running and the last page has not come yet.
				if(view.getLastVisiblePosition() == view.getCount() - 1 && !isRefreshing && !isLastPage) {
					isRefreshing = true;
					page++;
					new GetCouponListTask(getActivity(), couponListener, page, PAGE_SIZE,isAble).execute();
					doPostData();

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
			}

			
		});

		// Reset to 1 so a recreated view starts again from the first page and takes the first-page
		// branch.
		page = 1;
		new GetCouponListTask(getActivity(), couponListener, page, PAGE_SIZE,isAble).execute();

		return view;
	}

	/**
	 * Handles both first and later pages; the result is told apart by `page`, not by anything in
	 * the reply.
	 */
	private GetCouponListTask.GetCouponListTaskListener couponListener = new GetCouponListTask.GetCouponListTaskListener(){

		@Override
		public void onPostExecute(CouponList res) {
			isRefreshing = false;
			loading.setVisibility(View.GONE);
			List<CouponList.Item> result = null;
			if(res != null){
				if(res.data != null){
					
					result = res.data.list;
					
					// Counts the rows received, but a `total` block in the reply overrides it with
					// the server's full count for this list type.
					int count = 0;
					if (result != null) {
						count = result.size();
					}
					if (res.data.total != null) {
						if (isAble == 1) {
							count = res.data.total.unused;
						}else{
							count = res.data.total.expired;
						}
					}
					// The host activity must be a `MallCouponActivity`, or this cast throws; a
					// null activity after detach is skipped.
					MallCouponActivity act = (MallCouponActivity) getActivity();
					if (act != null) {
						act.setCouponCount(count,isAble);
					}
				}
				if(result != null){
					// Preset by a remainder test, e.g. 25 rows gives 0 (more pages) and 10 rows
					// gives 10 (last page); the branches below overwrite it with a size
					// comparison.
					isLastPage = result.size() % PAGE_SIZE != 0;
				}else{
					if(mAdapter!=null){
						// With no list in the reply, an adapter that already has no rows is set to
						// null and refreshed.
						if(mAdapter.getCount()<=0){//为空时重置
							mAdapter.setList(null);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				if(mListView != null && result != null){
					if(page == 1){//第一页
						// A first page of fewer than 25 rows is final; a new adapter replaces any
						// earlier one, so a reload does not keep old rows.
						isLastPage = result.size() >= PAGE_SIZE ? false:true;
						mAdapter = new CouponAdapter(getActivity(), result);
						mListView.setAdapter(mAdapter);
					}else if(page > 1){//第2页及之后的
						// Later pages are merged into a fresh list, which the adapter then takes
						// over.
						List<CouponList.Item> all = new ArrayList<CouponList.Item>();
						if(mAdapter != null){
							List<CouponList.Item> oldList = new ArrayList<CouponList.Item>();
							if (mAdapter.getList() != null) {
								oldList.addAll(mAdapter.getList());
							}
							//兼容判断 去重
							if (oldList != null && oldList.size() > 0) {
								List<CouponList.Item> delList = new ArrayList<CouponList.Item>();
								// Drops old entries that are null or equal to an entry in the new
								// page, matched by `equals`, so re-sent coupons are shown once, at
								// their new position after the older rows.
								for (CouponList.Item oi : oldList) {
									for (CouponList.Item s : result) {
										if (oi != null && !oi.equals(s)) {
											
										}else{
											delList.add(oi);
											break;
										}
									}
								}
								if (delList != null && delList.size() > 0) {
									oldList.removeAll(delList);
									delList.clear();
								}
								all.addAll(oldList);
							}
							all.addAll(result);
							// The end is decided by this page's size alone, so a full 25-row last
							// page leads to one more request that returns fewer rows.
							isLastPage = result.size() >= PAGE_SIZE ? false : true;
							mAdapter.setList(all);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}else{
				// A null reply, for example a failed request, empties the list currently shown.
				if(mAdapter != null){
					mAdapter.setList(null);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		
	};

	/**
	 * Holds a replaceable list and reports 0 rows for a null list; `getItem` and `getView` are
	 * only reached with positions inside the list.
	 */
	class CouponAdapter extends BaseAdapter{
		private List<CouponList.Item> list;
		private LayoutInflater inflater;
		private Context mContext;

		public CouponAdapter(Context context, List<CouponList.Item> list){
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			this.mContext = context;
		}

		public void setList(List<CouponList.Item> list) {
			this.list = list;
		}
		
		public List<CouponList.Item> getList() {
			return list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every step below resets the text, colours, listener and
			// background of the reused view.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.lmall_coupon_item, null);
			}

			final CouponList.Item item = list.get(position);
			
			TextView title = (TextView) convertView.findViewById(R.id.title);
			// Default background for any status other than "0" to "3"; the branches below replace
			// it.
			convertView.setBackgroundResource(R.drawable.lmall_coupon_item_bg);
			
			TextView validityTime_title = (TextView) convertView.findViewById(R.id.validityTime_title);
			TextView couponPrice = (TextView) convertView.findViewById(R.id.couponPrice);
			TextView flagText = (TextView) convertView.findViewById(R.id.flag);
			TextView limit = (TextView) convertView.findViewById(R.id.limit);
			
			//未使用=0=>粉; 已冻结=1=>灰; 已使用=2=>灰; 已过期=3=>灰
			String status = item.status;
			// "0" (unused) gets the pink scheme; "1" frozen, "2" used and "3" expired share the
			// grey scheme and differ only in the label.
			if("0".equals(status)){
				validityTime_title.setText("有效期:");
				flagText.setTextColor(Color.parseColor("#fc6496"));
				couponPrice.setTextColor(Color.parseColor("#fc6496"));
				title.setTextColor(Color.parseColor("#fc6496"));
				limit.setTextColor(Color.parseColor("#735660"));
				convertView.setBackgroundResource(R.drawable.lmall_coupon_item_bg2);
			}else if("1".equals(status)){
				validityTime_title.setText("已冻结，有效期:");
				flagText.setTextColor(Color.parseColor("#999094"));
				couponPrice.setTextColor(Color.parseColor("#999094"));
				title.setTextColor(Color.parseColor("#999094"));
				limit.setTextColor(Color.parseColor("#999094"));
				convertView.setBackgroundResource(R.drawable.lmall_coupon_item_bg_de2);
				
			}else if("2".equals(status)){
				validityTime_title.setText("已使用，有效期:");
				flagText.setTextColor(Color.parseColor("#999094"));
				couponPrice.setTextColor(Color.parseColor("#999094"));
				title.setTextColor(Color.parseColor("#999094"));
				limit.setTextColor(Color.parseColor("#999094"));
				convertView.setBackgroundResource(R.drawable.lmall_coupon_item_bg_de2);
				
			}else if("3".equals(status)){
				validityTime_title.setText("已过期，有效期:");
				flagText.setTextColor(Color.parseColor("#999094"));
				couponPrice.setTextColor(Color.parseColor("#999094"));
				title.setTextColor(Color.parseColor("#999094"));
				limit.setTextColor(Color.parseColor("#999094"));
				convertView.setBackgroundResource(R.drawable.lmall_coupon_item_bg_de2);
				
			}
			
			//jump_type为空或0时不可点击
			if(TextUtils.isEmpty(item.jump_type) || "0".equals(item.jump_type)){
				// Clears any listener left on a recycled view, so rows with an empty or "0" jump
				// type cannot be tapped.
				convertView.setOnClickListener(null);
			}else{
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if("lamall".equals("lamall")){
							String temp = "3"+"|"+item.jump_link;
							Tools.collectStringData(getActivity(), "30004", temp);
						}
						// Maps the coupon jump type to a navigation code for `GotoPageUtil`: "1"
						// to "6", "2" to "5", "3" to "3"; any other value only sends the tracking
						// string.
						if("1".equals(item.jump_type)){
							GotoPageUtil.mallGotoPage(mContext, "6", item.jump_link, "");
						}else if("2".equals(item.jump_type)){
							GotoPageUtil.mallGotoPage(mContext, "5", item.jump_link, "");
						}else if("3".equals(item.jump_type)){
							GotoPageUtil.mallGotoPage(mContext, "3", item.jump_link, "");
						}
					}
				});
			}
			
			couponPrice.setText(item.worth);
			title.setText(item.title);
			String subTitle = item.sub_title;
			if(!TextUtils.isEmpty(subTitle)){
				// A non-empty `sub_title` replaces `title` and is parsed as HTML, so it can carry
				// its own markup.
				title.setText(Html.fromHtml(subTitle));
			}
			limit.setText(item.instr);
			
			TextView validityTime = (TextView) convertView.findViewById(R.id.validityTime);
			
			long second = 0;
			try {
				// `end_time` holds seconds and `Date` needs milliseconds, hence the factor of
				// 1000; a missing or non-numeric value throws, leaves 0 and gives an empty date.
				second = 1000*Long.parseLong(item.end_time);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if(second > 0){
				Date date = new Date(second);
				// Formatted in the device's default time zone, so the date shown can differ
				// between devices.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				validityTime.setText(sdf.format(date));
			}else{
				validityTime.setText("");
			}

			return convertView;
		}

	}
}
