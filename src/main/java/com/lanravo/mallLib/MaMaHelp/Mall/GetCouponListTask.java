/*
 * Fetches one page of the user's coupons off the UI thread and hands the parsed CouponList to a
 * listener. The constructor fixes the page, page size and coupon type. doInBackground builds the
 * query, sends it through HttpRequest's signed GET and parses the reply only when its "ret" is
 * "0". onPostExecute then passes the result, or null on any failure, to the listener on the UI
 * thread.
 */
package com.lanravo.mallLib.MaMaHelp.Mall;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.CouponList;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class GetCouponListTask extends AsyncTask<String, Void, CouponList> {

	private final String TAG = "GetCouponListTask";

	/**
	 * A weak reference, so a running task does not keep a finished activity in memory; get() may
	 * then return null, and that null is what reaches HttpRequest.
	 */
	private WeakReference<Activity> activityRef = null;
	private GetCouponListTaskListener listener = null;
	private int page =1;
	private int pageSize = 25;
	/**
	 * Coupon type sent to the server; -1 keeps the default type 1
	 */
	private int is_able = -1;

	public GetCouponListTask(Activity activity, GetCouponListTaskListener listener, int page, int pageSize, int is_able) {
		this.activityRef = new WeakReference<Activity>(activity);
        this.listener = listener;
        this.page = page;
        this.pageSize = pageSize;
        this.is_able = is_able;
    }

	@Override
	protected CouponList doInBackground(String... params) {
		Activity activity = null;
		if(this.activityRef != null){
			activity = this.activityRef.get();
		}
		// The LinkedHashMap keeps the parameters in insertion order, and that is the order the
		// request helper receives them in.
		LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();
		pms.put("p", "" + page);
		pms.put("ps", "" + pageSize);
		pms.put("type", "1");
		pms.put("v", "8");
		// Any is_able of 0 or more replaces the default "1". Putting an existing key keeps its
		// first position, so is_able 2 yields p, ps, type=2, v.
		if(is_able > -1){
			pms.put("type", "" + is_able);
		}
		
		String strResult = HttpRequest.sendGetRequestWithMd5(activity, Define.mall_host + "/user-coupon/list", pms);
		if (strResult != null) {
			try {
				// getString throws when the reply has no "ret"; the catch below logs the raw reply
				// and the task returns null.
				String ret = new JSONObject(strResult).getString("ret");
				if("0".equals(ret)){
					// an empty "total" array is turned into an object so Gson can parse it
					String emptyTotalArray = "\"total\":[]";
					String emptyTotalObject = "\"total\":{}";
					// Plain text matching, so only the exact form with no spaces around the colon
					// is rewritten.
					if(strResult.contains(emptyTotalArray)){
						strResult = strResult.replace(emptyTotalArray,emptyTotalObject );
					}
					Type type = new TypeToken<CouponList>() {}.getType();
					CouponList list = new Gson().fromJson(strResult, type);
					// A parse that yields no data counts as a failure and falls through to null.
					if (list != null && list.data != null) {
						
						return list;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, strResult);
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(CouponList result) {
		Activity activity = null;
		if(this.activityRef != null){
			activity = this.activityRef.get();
		}
		// The listener is called even when the result is null, so it must handle failure itself.
		if(this.listener != null){
			this.listener.onPostExecute( result);
		}
	}

	public interface GetCouponListTaskListener{
		public void onPostExecute(CouponList result);
	}
}
