/*
 * Shows a paged list of balance change records under a header that shows the current balance.
 * getDtail asks for one page, numbered by page, on the activity's executorService. Replies come
 * back through onSuccess or onFault, which clear isloading. Pull-to-refresh starts again at page 1
 * with an empty list, and scrolling to the end asks for the next page. isloading and islastpage
 * stop the scroll listener from asking again while a request is pending or after a short page.
 */
package com.garvotec;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garvotec.adapter.MonyAdapter;
import com.garvotec.bean.MoneyBean;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMoneyListActivity extends BaseActivity implements LmbRequestCallBack{
	PullToRefreshListView pullToRefreshListView1;
	private MonyAdapter membershipadapter;
	private ArrayList<MoneyBean> arraylist=new ArrayList<MoneyBean>();
	private int page=1; 
	private final static int pageSize=20;	 
	private final int GET_INFO=11;
	private boolean islastpage=false;
	private boolean isloading=false;
	String balance;
	TextView moneyTextView;
	View headview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membershipcard);
		initTitle("我的余额");
		
		initViews();
		
		// The balance from the intent shows at once. onSuccess later replaces the header text with
		// the server's user_money, prefixed by ¥.
		headview=getLayoutInflater().inflate(R.layout.moneyhead, null);
		moneyTextView=(TextView)headview.findViewById(R.id.textView2);
		if(getIntent().getStringExtra("balance")!=null){
		
			balance=getIntent().getStringExtra("balance");
			moneyTextView.setText(balance);
		}
		pullToRefreshListView1.addHeaderView(headview);
		
		getDtail();
	}

	@Override
	protected void initViews() {
		pullToRefreshListView1=(PullToRefreshListView)findViewById(R.id.pullToRefreshListView1);
		membershipadapter=new MonyAdapter(this, arraylist);
		pullToRefreshListView1.setAdapter(membershipadapter);
		
		pullToRefreshListView1.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				page=1;
				islastpage=false;
				// Clearing before the request makes a refresh start from an empty list instead of
				// adding page 1 after the old rows.
				arraylist.clear();
				membershipadapter.notifyDataSetChanged();
				getDtail();
				
			}
		});
		
		
		pullToRefreshListView1.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the end of the list is reached
				if(view.getLastVisiblePosition()==view.getCount()-1&&(!islastpage)&&(!isloading)){
					pullToRefreshListView1.showFootView();
					// The page is moved forward before the request, so onFault moves it back.
					page++;
					getDtail();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	private void getDtail(){
		isloading=true;
		LinkedHashMap<String, String> requestMap=new LinkedHashMap<String, String>();
		Tools.putToken(requestMap,this);
		requestMap.put("page_size", pageSize+"");
		// The page sent here lets onSuccess tell which page a reply belongs to.
		requestMap.put("page", page+"");
		executorService.execute(new LmbRequestRunabel(MyMoneyListActivity.this, GET_INFO, Define.host+"/User/getUserMoneyList", requestMap, this));
	}

	@Override
	public void onStart(int type) {
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		// A reply for another page is dropped. For example, a page 2 reply that arrives after a
		// refresh has reset page to 1 is ignored.
		if(params!=null&&!String.valueOf(page).equals(params.get("page"))){
			return;
		}
		isloading=false;
		try {
			pullToRefreshListView1.onRefreshComplete();
			JSONObject json=new JSONObject(result);
			String code=json.optString("code");
			String msg=json.optString("msg");
			
			// A code other than "200" only shows a toast. The data below is still parsed.
			if(!"200".equals(code)){
				showShortToast(msg);
			}
			JSONObject jsonData=json.optJSONObject("data");
			
			String user_money=jsonData.optString("user_money");
			moneyTextView.setText("¥"+user_money);
			JSONArray jsonarray=jsonData.optJSONArray("list");
			

				for(int i=0;i<jsonarray.length();i++){
					JSONObject jsondata=jsonarray.optJSONObject(i);
					MoneyBean moneyBean=new MoneyBean();
					moneyBean.user_money=jsondata.optString("user_money");
					moneyBean.change_desc=jsondata.optString("change_desc");
					moneyBean.change_type=jsondata.optString("change_type");
					moneyBean.change_reason=jsondata.optString("change_reason");
					moneyBean.change_time=jsondata.optString("change_time");
					moneyBean.type=jsondata.optString("type");
					moneyBean.change_type_name=jsondata.optString("change_type_name");
					moneyBean.change_reason_name=jsondata.optString("change_reason_name");
					arraylist.add(moneyBean);
				}
			// A short page marks the end. With 20 rows per page, a reply of 13 rows sets
			// islastpage and stops further scroll loads.
			if(jsonarray.length()<pageSize){
				islastpage=true;
			}
			membershipadapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onFault(int type, String url, String result) {
		isloading=false;
		pullToRefreshListView1.onRefreshComplete();
		// Moving back keeps the next scroll on the same page. A failed page 3 sets page to 2, so
		// the next scroll asks for 3 again. Page 1 stays as it is.
		if(page>1){
			page--;
		}
	}
	
}
