/*
 * Builds the "more" settings page. onCreateView inflates the rows and routes their clicks to
 * onClick. It also shows the image-loader disk cache size from calCacheSize, the stored
 * auto-update-on-Wi-Fi flag and the installed version name, then starts checkUpdate. checkUpdate
 * builds and runs an AsyncWeakTask that shows a loading dialog, asks MallNetManager for the latest
 * client info off the UI thread, and writes the returned version into the static current_version
 * view. onDestroyView cancels the task held in updateTask and nulls both static views, so a result
 * arriving later is dropped by the null check in onPostExecute.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.BaseFragment;
import com.garvotec.MallAbout;
import com.garvotec.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lanravo.mallLib.MaMaHelp.Feedback;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.manager.entity.UpgradeInfo;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.LoadingDialog;

import java.io.File;
import java.math.BigDecimal;

/**
 * 更多界面
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * These views are static so the static checkUpdate task can reach them. They are cleared in
	 * onDestroyView.
	 */
	private static TextView nowversionTextView;
	static TextView current_version;
	private TextView memory_size;
	
	private Button slip_btn;
	/**
	 * Only a default. onCreateView replaces it with the value Tools has stored, and the slip_btn
	 * branch of onClick toggles and saves it.
	 */
	private boolean isAutoUpdate = true;
	
	private AsyncWeakTask<String, Void, UpgradeInfo> updateTask;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.lmall_more, null);
		v.findViewById(R.id.layout1).setOnClickListener(this);
		v.findViewById(R.id.layout2).setOnClickListener(this);
		v.findViewById(R.id.layout3).setOnClickListener(this);
		v.findViewById(R.id.layout5).setOnClickListener(this);
		nowversionTextView = (TextView) v.findViewById(R.id.nowversionTextView);
		slip_btn = (Button)v.findViewById(R.id.slip_btn);
		current_version = (TextView) v.findViewById(R.id.version_prompt);
		memory_size = (TextView) v.findViewById(R.id.memory_size);

		memory_size.setText(calCacheSize());
		isAutoUpdate = Tools.isAutoUpdateInWifi(getActivity());
		slip_btn.setBackgroundResource(isAutoUpdate ? R.drawable.lmall_addr_on : R.drawable.lmall_addr_off);
		slip_btn.setOnClickListener(this);
		current_version.setText(Tools.getVersionName(getActivity()));
		checkUpdate(getActivity());
		return v;
	}
	
	/**
	 * The returned task is not kept by onCreateView, so only the task started from the layout2 row
	 * is stored in updateTask and cancelled on destroy.
	 */
	public static AsyncWeakTask<String, Void, UpgradeInfo> checkUpdate(final Activity activity) {
		AsyncWeakTask<String, Void, UpgradeInfo> updateTask = new AsyncWeakTask<String, Void, UpgradeInfo>(activity) {
			Dialog mDialog;
			boolean isCanceled;
			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				// objs[0] is read as a Context; the task is constructed with the activity passed
				// in.
				Context context = (Context) objs[0];

				mDialog = LoadingDialog.createLoadingDialog(context,
						context.getResources().getString(R.string.lmall_checking_version));
				mDialog.show();
				// Dismissing the loading dialog before the result arrives, for example with the
				// back key, sets isCanceled. onPostExecute and onException then return early
				// without touching the dialog or the views.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						isCanceled = true;
					}
				});
			}

			@Override
			protected UpgradeInfo doInBackgroundImpl(String... params) throws Exception {
				// A null activity yields a null result, which onPostExecute skips.
				return activity != null ? MallNetManager.getLastClientInfo(activity) : null;
			}

			@Override
			protected void onPostExecute(Object[] objs, UpgradeInfo result) {
				super.onPostExecute(objs, result);
				if (isCanceled) {
					return;
				}
				mDialog.dismiss();
				Context context = (Context) objs[0];
				// current_version is null once the view has been destroyed, so a late result is
				// not applied. The label shows result.version in place of the installed version
				// name.
				if (result != null && current_version != null) {
					Integer.valueOf(result.version_id);
					Tools.getVersionCode(context);
					current_version.setText(new StringBuilder().append(result.version).toString());
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				if (isCanceled) {
					return;
				}
				mDialog.dismiss();
				Context context = (Context) objs[0];
				// Any failure from doInBackgroundImpl ends here and shows a network-failure toast.
				Toast.makeText(context, R.string.network_request_faild, Toast.LENGTH_SHORT).show();
			}
		};
		// The string argument is not read by doInBackgroundImpl.
		updateTask.execute("");
		return updateTask;
	}
	
	private String calCacheSize() {
		Long cache_size = 0l;
		// The shared ImageLoader is initialised with a default configuration so that its disk
		// cache directory can be read.
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(getActivity());
		ImageLoader.getInstance().init(configuration);
		File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
		if (dir != null && dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			// Only files directly inside the cache directory are counted; subdirectories add
			// nothing.
			for (File f : files) {
				if (f.isFile()) {
					cache_size += f.length();
				}
			}
		}
		// Sizes are in 1024-based units, rounded half-up to one decimal. 0 gives "0 M" and 1 to
		// 1023 bytes give "1 K". 1536 bytes gives 1536/1024 = 1.5 K, 2,000,000 bytes gives 1.907…
		// → 1.9 M, and 1 GiB or more is shown in G.
		if (cache_size == 0l) {
			return "0 M";
		} else if (cache_size < 1024) {
			return "1 K";
		} else if (cache_size >= 1024 && cache_size < 1024 * 1024) {
			BigDecimal bigDecimal = new BigDecimal(cache_size / 1024d).setScale(1, BigDecimal.ROUND_HALF_UP);
			return bigDecimal + " K";
		} else if (cache_size >= 1024 * 1024 && cache_size < 1024 * 1024 * 1024) {
			BigDecimal bigDecimal = new BigDecimal(cache_size / (1024d * 1024)).setScale(1, BigDecimal.ROUND_HALF_UP);
			return bigDecimal + " M";
		} else if (cache_size >= 1024 * 1024 * 1024) {
			BigDecimal bigDecimal = new BigDecimal(cache_size / (1024d * 1024 * 1024)).setScale(1,
					BigDecimal.ROUND_HALF_UP);
			return bigDecimal + " G";
		} else {
			return "Error";
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout1) {
			Intent intent = new Intent(getActivity(), MallAbout.class);
			startActivity(intent);
		} else if (v.getId() == R.id.layout2) {
			// The task is kept so onDestroyView can cancel it.
			updateTask = Tools.checkUpdate(getActivity());
		} else if (v.getId() == R.id.layout3) {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setMessage("确定清除缓存数据?\n(包括本地的帖子和图片)")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Memory and disk caches are cleared only after the user confirms. The
							// label is then reset without recounting.
							ImageLoader.getInstance().clearMemoryCache();
							ImageLoader.getInstance().clearDiskCache();
							memory_size.setText("0M");
							Toast.makeText(getActivity(), "已清除本地缓存", Toast.LENGTH_LONG).show();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).create();
			dialog.show();
		} else if (v.getId() == R.id.slip_btn) {
			// Flips the flag, saves it through Tools and updates the switch drawable so that all
			// three stay in step.
			isAutoUpdate = !isAutoUpdate;
			Tools.setAutoUpdateInWifi(getActivity(), isAutoUpdate);
			slip_btn.setBackgroundResource(isAutoUpdate ? R.drawable.lmall_addr_on : R.drawable.lmall_addr_off);
		} else if(v.getId() == R.id.layout5) {
			Intent intent = new Intent(getActivity(),Feedback.class);
			startActivity(intent);
	    }
	}

	
	@Override  
	public void onDestroyView() {
		super.onDestroyView();
		if (updateTask != null) {
			// cancel(true) also requests interruption of a running background fetch.
			updateTask.cancel(true);
		}
		// Clearing the static views keeps a still-running static task from updating a destroyed
		// layout.
		nowversionTextView = null;
		current_version = null;
    }
}
