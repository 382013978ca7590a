/*
 * Static helpers for the comment endpoints. Each one builds a parameter map, adds the user token
 * and runs an LmbRequestRunabel on the caller's executor. The reply reaches the given callback
 * under requestType. Report and delete post to the same endpoint and differ only in the status
 * value and the report_reason field.
 */
package com.garvotec;

import android.app.Activity;

import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

public class NetDealWith {
	/**
	 * Request type codes that callers can pass as requestType, so the callback can tell replies
	 * apart.
	 */
	public static final int DELET=1011;//删除

	public static final int REPORT=1012;//举报

	public static final int SEND_COMMENT=1013;//发评论
	
	public static void reportComment(ExecutorService executorService,String id,String reason,String type,Activity activity,int requestType,
			LmbRequestCallBack lmbRequestCallBack) {
		LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
		String url = Define.host + "/comment/reportAtom";
		requestMap.put("id", id);
		requestMap.put("status", "1");
		requestMap.put("report_reason", reason);
		requestMap.put("type", type);
		Tools.putToken(requestMap, activity);
		// Unlike the other helpers, this one passes an extra argument of 1 to the
		// LmbRequestRunabel constructor.
		executorService.execute(new LmbRequestRunabel(activity, requestType, url, 1, requestMap, lmbRequestCallBack));
	}
	
	public static void deleteComment(ExecutorService executorService,String id,String type,Activity activity,int requestType,
			LmbRequestCallBack lmbRequestCallBack) {
		LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
		String url = Define.host + "/comment/reportAtom";
		requestMap.put("id", id);
		requestMap.put("status", "2");
		requestMap.put("type", type);
		Tools.putToken(requestMap, activity);
		executorService.execute(new LmbRequestRunabel(activity, requestType, url, requestMap, lmbRequestCallBack));
	}
	
	public static void getCommentList(ExecutorService executorService,String id,String class_id,Activity activity,int requestType,
			LmbRequestCallBack lmbRequestCallBack,int page) {
		LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
		String url = Define.host + "/comment/getComments";
		requestMap.put("schedular_id", id);
		requestMap.put("class_id", class_id);
		requestMap.put("page", page+"");
		// The page size is fixed at 100 for every request.
		requestMap.put("pageSize", "100");
		Tools.putToken(requestMap, activity);
		executorService.execute(new LmbRequestRunabel(activity, requestType, url, requestMap, lmbRequestCallBack));
	}
	
	public static void SendComment(ExecutorService executorService,String schedular_id,String father_id,String class_id,String reply_user_id,String reply_nick_name,String content,Activity activity,
			int requestType,LmbRequestCallBack lmbRequestCallBack){
		LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
		String url = Define.host + "/comment/userComment";
		requestMap.put("schedular_id", schedular_id);
		requestMap.put("father_id", father_id);
		requestMap.put("class_id", class_id);



		// Reply fields are sent only when they are non-empty, so a comment without a reply target
		// carries just the ids and the content.
		if(!StringUtils.isEmpty(reply_user_id)){
			requestMap.put("reply_user_id", reply_user_id);
		}
		if(!StringUtils.isEmpty(reply_nick_name)){
			// The text is URL-encoded twice with the platform default charset. For example, "a b"
			// becomes "a+b" and then "a%2Bb", so a single decode gives "a+b".
			requestMap.put("reply_nick_name", URLEncoder.encode(URLEncoder.encode(reply_nick_name)));
		}
		// Content is always sent and is encoded the same way as the nick name. A null content
		// makes URLEncoder throw before any request is queued.
		requestMap.put("content", URLEncoder.encode(URLEncoder.encode(content)));
		Tools.putToken(requestMap, activity);
		executorService.execute(new LmbRequestRunabel(activity, requestType, url, requestMap, lmbRequestCallBack));
	
	}
}
