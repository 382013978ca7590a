/*
 * Shows the cart title layout centred and, in the background, fetches the cart count through
 * MallNetManager. The count is then broadcast with the action android.intent.action.RefreshCarNum
 * under the extra "carnum". The task is started in each onCreateView and cancelled in
 * onDestroyView.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lmbang.util.AsyncWeakTask;

import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

public class ShoppingCarDefaultFragment extends BaseFragment {
	private AsyncWeakTask<Object, Object, Object> task=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout wrap=new LinearLayout(getActivity());
		wrap.setGravity(Gravity.CENTER);
		RelativeLayout llTotal = (RelativeLayout) inflater.inflate(R.layout.lmall_shoppingcar_title, null);
		wrap.addView(llTotal, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		wrap.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		task=new AsyncWeakTask<Object, Object, Object>() {

			@Override
			protected Object doInBackgroundImpl(Object... params)
					throws Exception {
				return MallNetManager.getCarNum(getActivity());
			}
			@Override
			protected void onPostExecute(Object[] obj, Object resul) {
				super.onPostExecute(obj, resul);
				// A null result sends no broadcast at all.
				if(resul!=null){
					String strNum=(String)resul;
					Intent intent=new Intent();
					intent.setAction("android.intent.action.RefreshCarNum");
					// A blank result or the literal text "null" is broadcast as "0"; any other
					// text, such as "3", is sent unchanged.
					if(!StringUtils.isEmpty(strNum)&&!strNum.equals("null"))
						intent.putExtra("carnum", strNum);
					else intent.putExtra("carnum","0");
					getActivity().sendBroadcast(intent);
				}
			}
		};
		// The empty-string argument reaches doInBackgroundImpl, which ignores it.
		task.execute("");
		return wrap;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(task!=null){
			task.cancel(true);
			task=null;
		}
	}
}
