/*
 * Shows an upgrade prompt built from UpgradeInfo. If the user confirms, it downloads the package
 * from the given url to external storage while a progress dialog is shown, then hands the file to
 * the system installer. Control runs from upgradeDesDialog to downloadClientDialog, then through
 * the AsyncWeakTask callbacks in order: onPreExecute, doInBackgroundImpl with onProgressUpdate,
 * then onPostExecute or onException. The anonymous task's fields (dialog, progressBar,
 * isCancelled) are shared across those callbacks.
 */
package com.lanravo.mallLib.MaMaHelp.manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.manager.entity.UpgradeInfo;
import com.lanravo.mallLib.utils.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeManager {
	private Context mContext;
	private UpgradeInfo mUpgradeInfo;
	private String appName = null;
	
	
	public UpgradeManager(Context context,UpgradeInfo upgradeInfo){
		mContext = context;
		mUpgradeInfo = upgradeInfo;
		// The app name becomes the downloaded file name, appName + ".apk".
		appName  = mContext.getString(R.string.app_name);
	}
	
	/**
	 * 版本更新信息Dialog
	 */
	public void upgradeDesDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.lmall_find_new_version);
		builder.setMessage(mUpgradeInfo.remark);
		
		builder.setPositiveButton(R.string.lmall_upgrade, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadClientDialog(mUpgradeInfo.url);
			}
		});
		// With is_force equal to 1 there is no cancel button and the dialog cannot be dismissed
		// with back, so the only way out is to upgrade. Any other value offers cancel.
		if(mUpgradeInfo.is_force!=1){
			builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		
		AlertDialog alertDialog = builder.create();
		if(mUpgradeInfo.is_force==1){
			alertDialog.setCancelable(false);
		}
		alertDialog.show();
		
	}
	
	/**
	 * 下载新版本
	 */
	private void downloadClientDialog(final String url){
		// The callbacks cast objs[0] to Context, which matches the mContext passed to this
		// constructor.
		new AsyncWeakTask<String, Integer , Object>(mContext) {
			
			Dialog dialog = null;
			ProgressBar progressBar = null;
			// Set by the cancel button; the download loop and the result callbacks read it.
			boolean isCancelled;
			
			@SuppressLint("NewApi")
			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_upgrade_progress, null);
				progressBar = (ProgressBar) view.findViewById(R.id.progress);
				builder.setView(view);
				builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isCancelled = true;
						// 取消下载，则退出应用
						System.exit(0);
					}
				});
				dialog = builder.create();
				// The dialog closes only through cancel or through the post-execute or exception
				// callbacks.
				dialog.setCancelable(false);
				dialog.show();
			}

			@SuppressLint("SdCardPath")
			@Override
			protected Object doInBackgroundImpl(final String... params)
					throws Exception {
				InputStream is = null;
				FileOutputStream fos = null;
				HttpURLConnection conn = null;
				File file = null;
				try {
					File dirFile = new File("/sdcard/lmall/VersionUpdate/");
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					// A fixed path means each download overwrites the previous file.
					file = new File(dirFile, appName + ".apk");

					int allSize = 0;
					long curAllSize = 0;
					
					URL url = new URL(params[0]);
					conn =(HttpURLConnection)url.openConnection();  
					conn.connect(); 
					// This is the total size from the response header, used below as the
					// percentage denominator.
					allSize = conn.getContentLength(); 

					is = conn.getInputStream();
					fos = new FileOutputStream(file);

					int readCount = 0;
					int filled = 0;
					int size = 2048;
					byte[] bytes = new byte[size];

					publishProgress(0);

					while (!isCancelled) {
						filled = 0;
						// A short read does not mean the stream has ended, so reading continues
						// until the 2048-byte buffer is full or read returns -1.
						while ((readCount = is.read(bytes, filled, bytes.length - filled)) != -1) {
							filled += readCount;
							if (filled == size) {
								break;
							}
						}

						if (filled > 0) {
							fos.write(bytes, 0, filled);
							curAllSize += filled;
							// Multiplying as a long avoids int overflow, e.g. 1,024,000 of
							// 2,048,000 bytes gives 102,400,000 / 2,048,000 = 50.
							int c = (int) (curAllSize * 100 / allSize);
							publishProgress(c);
						}

						// A partly filled buffer means the stream has ended. If fewer bytes
						// arrived than the header announced, the throw sends control to
						// onException instead of installing.
						if (filled < size) {
							if (curAllSize < allSize) {
								throw new IOException("the input read stream has been interrupted");
							}

							fos.flush();
							publishProgress(100);
							break;
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					// The exception is rethrown so onException receives it; finally still closes
					// the stream, file and connection.
					throw e;
				} finally {
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				return file;
			}

			@Override
			protected void onProgressUpdate(Object[] objs, Integer... values) {
				super.onProgressUpdate(objs, values);
				// values[0] is the percentage sent by publishProgress, from 0 to 100.
				progressBar.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(Object[] objs, Object result) {
				super.onPostExecute(objs, result);
				if (!isCancelled) {
					dialog.dismiss();
					Context context = (Context) objs[0];
					// result is the File returned by doInBackgroundImpl.
					File file = (File) result;
					Uri uri = Uri.fromFile(file);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The APK MIME type makes the ACTION_VIEW intent open the package installer
					// for the file.
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					context.startActivity(intent);
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				if (!isCancelled) {
					dialog.dismiss();
					// Shows a short failure toast using the Context in objs[0].
					Toast.makeText_3((Context) objs[0], R.string.lmall_version_failed, Toast.LENGTH_SHORT).show();
				}
			}
			
		}.execute(url);
	}
}
