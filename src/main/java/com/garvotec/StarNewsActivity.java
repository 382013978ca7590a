/*
 * Loads and lists news for one star, taken from the "starbean" extra. getnewsList queues a request
 * with id GET_NEWS on executorService, and the callbacks onStart, onSuccess and onFault then drive
 * a loading dialog and the pull-to-refresh list. A successful reply replaces arraylist with beans
 * parsed from data.data. It then shows either the list, whose rows open StarNewsDetailActivity, or
 * an empty view whose reload repeats the request.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garvotec.adapter.StarnewsAdapter;
import com.garvotec.bean.StarNewsBean;
import com.garvotec.bean.StarRecommend;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarNewsActivity extends BaseActivity implements LmbRequestCallBack {

	static final int GET_NEWS= 10;
	PullToRefreshListView pullToRefreshListView1 ;
	StarRecommend starbean;
	 private ArrayList<StarNewsBean> arraylist = new ArrayList<>();
	 ClickScreenToReload clickScreenToReload;
	 /**
	  * Set once the empty view's reload is used and never cleared, so from then on onStart skips
	  * the loading dialog for every request.
	  */
	 boolean isreload = false ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starnewslist);
		initTitle("资讯");
		initViews();
		clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload1);
		// Without the extra nothing is requested and the screen stays as inflated.
		if(getIntent().getSerializableExtra("starbean")!=null) {
			
			starbean = (StarRecommend) getIntent().getSerializableExtra("starbean");
			getnewsList();
	
		}
		
		
	}
	@Override
	protected void initViews() {
		pullToRefreshListView1 = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		pullToRefreshListView1.hideFootView();
		pullToRefreshListView1.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The list is cleared when the reply is parsed, so a pull-to-refresh replaces the
				// list instead of appending to it.
				pullToRefreshListView1.hideFootView();
				getnewsList();

			}
		});

	}
	/**
	 * Precondition: starbean is set, since its id becomes the star_id parameter. The map keeps
	 * insertion order, star_id first and then whatever Tools.putToken adds, and the reply comes
	 * back through this activity's callbacks.
	 */
	private void getnewsList() {

		LinkedHashMap<String, String> paramsString = new LinkedHashMap<>();
		String url = Define.host + "/news/getNewsList";
		paramsString.put("star_id", starbean.id);
		Tools.putToken(paramsString, this);
		executorService.execute(new LmbRequestRunabel(StarNewsActivity.this,
				GET_NEWS, url, paramsString,
				StarNewsActivity.this));

		
	}
	@Override
	public void onStart(int id) {
		if(!isreload)
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int what, String url, Map<String, String> params, String msg) {
		// The dialog and refresh header are reset before what is checked, so they clear for any
		// request id.
		dismissLoading(this);
		pullToRefreshListView1.onRefreshComplete();
		if (what == GET_NEWS) {
			try {
				// A reply missing either data object makes this line throw. The catch then leaves
				// the list and the empty view as they were.
				JSONArray jsonArray = new JSONObject(msg).optJSONObject("data").optJSONArray("data");  
				int length = jsonArray.length();
				// Clearing only after the array was read keeps the old items when the reply cannot
				// be parsed.
				arraylist.clear();
				for(int i = 0 ;i < length ;i++) {
					StarNewsBean bean = new StarNewsBean();
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					bean.id = jsonObject.optString("id");
					bean.title = jsonObject.optString("title");
					bean.smalltitle = jsonObject.optString("smalltitle");
					bean.publish_time = jsonObject.optString("publish_time");
					bean.modifytime = jsonObject.optString("modifytime");
					bean.image = jsonObject.optString("image");
				
					arraylist.add(bean);
				}
				// An empty array hides the list and shows the reload view instead of an empty
				// adapter.
				if(arraylist.size()>0) {
					pullToRefreshListView1.setVisibility(View.VISIBLE);
					clickScreenToReload.setVisibility(View.GONE);
					pullToRefreshListView1.setAdapter(new StarnewsAdapter(arraylist, this));
					pullToRefreshListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// the list has a header row, so positions are shifted by one
							Intent intent = new Intent(StarNewsActivity.this,
									StarNewsDetailActivity.class);
							intent.putExtra("starNewsBean", arraylist .get(position-1));
							startActivity(intent);
						}

					});
					pullToRefreshListView1.hideFootView();
				}else{
					pullToRefreshListView1.setVisibility(View.GONE);
					pullToRefreshListView1.hideFootView();
					clickScreenToReload.setVisibility(View.VISIBLE);
					clickScreenToReload.setloadEmpty();
					clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
						@Override
						public void OnReloadClick(View v) {
							isreload = true;
							getnewsList();

						}
					});
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			pullToRefreshListView1.hideFootView();
		}
		
	}

	@Override
	public void onFault(int what, String url, String error) {
		// Only the dialog, the refresh header and the footer are reset. The list and the empty view
		// keep their current state.
		dismissLoading(this);
		pullToRefreshListView1.onRefreshComplete();
		pullToRefreshListView1.hideFootView();
		
		
	}

}
