/*
 * Fetches share content for one id in the background and then opens a share dialog for it.
 * onPreExecute shows a loading dialog on the Context given as the first constructor argument.
 * doInBackgroundImpl sends a GET request to the share endpoint with that id and parses the "data"
 * field with Gson, but only when "ret" is "0". onPostExecute passes the result and the second
 * constructor argument to ShareUtil. If the user dismisses the loading dialog first, isCanceled is
 * set and no share dialog opens.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.lmbang.util.AsyncWeakTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsShareContent;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.utils.ShareUtil;
import com.lanravo.mallLib.view.LoadingDialog;

import java.util.LinkedHashMap;

import org.json.JSONObject;

class ShareTask extends AsyncWeakTask<String, Object, GoodsShareContent> {
	Dialog dialog;
	/**
	 * Set to true by the loading dialog's dismiss listener and checked before the post-execute and
	 * exception handlers touch the dialog.
	 */
	boolean isCanceled;

	ShareTask(Object... params) {
		super(params);
	}

	@Override
	protected void onPreExecute(Object[] objs) {
		super.onPreExecute(objs);
		dialog = LoadingDialog.createLoadingDialog((Context) objs[0], "加载中");
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isCanceled = true;
			}
		});
	}

	@Override
	protected GoodsShareContent doInBackgroundImpl(String... params) throws Exception {

		LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();
		// The id passed to execute() arrives as params[0] and becomes the only query parameter.
		pms.put("id", params[0]);
		String typeUrl = "/common/share";
		String strResult = HttpRequest.sendGetRequestWithMd5(null, Define.host + typeUrl, pms);
		GoodsShareContent goodsShareContent = null;
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			// A "ret" other than "0", a missing field or a parse error leaves the result null, and
			// onPostExecute still hands that null to ShareUtil.
			if (jsonObject.getString("ret").equalsIgnoreCase("0")) {
				String data = jsonObject.getString("data");
				Gson gson = new Gson();
				goodsShareContent = gson.fromJson(data, new TypeToken<GoodsShareContent>() {
				}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodsShareContent;
	}

	@Override
	protected void onPostExecute(Object[] objs, GoodsShareContent result) {
		super.onPostExecute(objs, result);
		// This check has to run before dialog.dismiss(), because the dismiss fires the listener
		// and sets isCanceled itself.
		if (!isCanceled) {
			dialog.dismiss();
			Activity context = (Activity) objs[0];
			ShareUtil shareUtil = new ShareUtil(context, result,(String)objs[1]);
			shareUtil.showShareDialog();
		}
	}

	@Override
	protected void onException(Object[] objs, Exception e) {
		super.onException(objs, e);
		if (!isCanceled)
			dialog.dismiss();
	}

}
