/*
 * Shows the user's notifications in a pull-to-refresh list that loads 25 per page. The base class
 * runs doBackgroundLoad for page 1 and passes the result to onCreateViewCompletely, or calls
 * onResultIsNull to show an empty page. The list's lazy-loading callback fetches later pages,
 * turning every notice into a data holder. A tap opens a screen chosen by the notice's act_type
 * and id. A long press confirms and then deletes the notice through a background task that
 * onDestroyView cancels.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.BaseLoadFragment;
import com.garvotec.MallMainActivity;
import com.garvotec.MallOrderDetailActivity;
import com.garvotec.MallSpecialStore;
import com.garvotec.R;
import com.handmark.pulltorefresh.library.GenericRefreshAdapter;
import com.handmark.pulltorefresh.library.ListViewRefreshAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.DataHolder.DynamicNoticeDataHolder;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.ActionData;
import com.lanravo.mallLib.MaMaHelp.domain.DynamicNotice;
import com.lanravo.mallLib.MaMaHelp.domain.DynamicNoticeData;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicNoticeFragment extends BaseLoadFragment {

	private PullToRefreshListView listView;
	private ListViewRefreshAdapter mAdapter;
	/**
	 * Set only by onResultIsNull and read through isResultIsNull.
	 */
	private boolean isNUll;// 是否服务器返回为空

	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lmall_dynamic_notice, null);
		getActivity().sendBroadcast(new Intent("hideOrShowTab"));
		DynamicNoticeData noticeData = (DynamicNoticeData) result;
		ArrayList<DynamicNotice> notices = noticeData.list;
		if (notices != null && notices.size() > 0) {
			listView = (PullToRefreshListView) view
					.findViewById(R.id.listView);
			mAdapter = new ListViewRefreshAdapter(this.getActivity(),
					new GenericRefreshAdapter.LoadCallback() {

						@Override
						protected void onNotMore() {
							Toast.makeText(getActivity(), "木有更多", Toast.LENGTH_SHORT).show();
						}

						@Override
						protected void onLoadSuccessed(int type) {
						}

						@Override
						protected void onLoadFailure() {
							Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						protected Object[] onLoad(int page, int loadNum)
								throws Exception {
							DynamicNoticeData noticeData = MallNetManager
									.loadDynamicNotice(page, getActivity());
							ArrayList<DynamicNotice> notices = noticeData.list;

							List<DataHolder> holders = new ArrayList<DataHolder>();
							for (DynamicNotice notice : notices) {
								holders.add(new DynamicNoticeDataHolder(notice,
										null));
							}
							return new Object[] { holders };
						}

						@Override
						protected void onHadRefreshed() {
							Toast.makeText(getActivity(), "已是最新",Toast.LENGTH_SHORT).show();
						}
					});
			// 25 matches the threshold below that decides whether paging up is enabled.
			mAdapter.bindLazyLoading(listView, 25);
			mAdapter.setFirstPage(1);

			List<DataHolder> holders = new ArrayList<DataHolder>();
			for (DynamicNotice notice : notices) {
				holders.add(new DynamicNoticeDataHolder(notice, null));
			}
			mAdapter.addDataHolders(holders);

			listView.setAdapter(mAdapter);

			// A first page shorter than 25 cannot have more, so only pull-down refresh stays, e.g.
			// 10 notices; exactly 25 enables both directions.
			if (holders.size() < 25) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// The list reports positions one higher than the adapter's holder indices, so one
				// is subtracted here and on long press.
				DynamicNotice notice = (DynamicNotice) mAdapter.queryDataHolder(
						position - 1).getData();
				String act_type = notice.act_type;
				// Types "1" to "4" open nothing.
				if ("1".equals(act_type) || "2".equals(act_type)
						|| "3".equals(act_type) || "4".equals(act_type)) {
				} else if ("5".equals(act_type)) {
					ActionData actData = notice.getRealActionData();
					Intent intent = new Intent(getActivity(),
							MallOrderDetailActivity.class);
					intent.putExtra("order_sn", actData.order_sn);
					getActivity().startActivity(intent);
				}
				else if ("6".equals(act_type)) {
					ActionData actData = notice.getRealActionData();
					// id has the form "<type>:<goodsId>"
					String mId = actData.id;
					if(!TextUtils.isEmpty(mId)){
						int pos = mId.indexOf(":");
						if(pos != -1 && pos < mId.length()){
							String type = mId.substring(0,pos);
							String goodsId = mId.substring(pos+1);
							if("1".equals(type)){
								Intent intent = new Intent(getActivity(), MallMainActivity.class);
								getActivity().startActivity(intent);
							}else if("2".equals(type)){
								Intent intent = new Intent(getActivity(),MallSpecialStore.class);
								intent.putExtra("special_id", goodsId);
								getActivity().startActivity(intent);
							}else if("3".equals(type)){
								Intent intent = new Intent(getActivity(), MallMainActivity.class);
								intent.putExtra("tabType", 1);
								getActivity().startActivity(intent);
							}else if("4".equals(type)){
								Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
								intent.putExtra("goodsId", goodsId);
								getActivity().startActivity(intent);
							}else if("5".equals(type)){
								Intent intent = new Intent(getActivity(), MallMainActivity.class);
								intent.putExtra("tabType", 0);
								getActivity().startActivity(intent);
							}else if("6".equals(type)){
								Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
								intent.putExtra("secondKill", true);
								getActivity().startActivity(intent);
							}
							// Finishes the host activity whenever the id has a colon, even for a
							// type that starts nothing.
							getActivity().finish();
						}
					}
				}
			}
		});

		listView.setOnItemLongListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DataHolder holder = mAdapter.queryDataHolder(position - 1);
				DynamicNotice mDynamicNotice = (DynamicNotice) holder.getData();
				final String notifyId = String.valueOf(mDynamicNotice.notify_id);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("确定删除？");
				builder.setTitle("删除");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Passes the holder index, which the task later uses to remove that holder
						// from the adapter.
						delete(notifyId, position - 1);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				return true;
			}
		});
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable currentResult)
			throws Exception {
		// Always loads page 1; later pages come from the adapter's onLoad.
		return MallNetManager.loadDynamicNotice(1, getActivity());
	}

	@Override
	protected void onResultIsNull(LinearLayout ll_full) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.lmall_error_page, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ll_full.addView(view);
		view.setVisibility(View.VISIBLE);
		ImageView error_page_iv = (ImageView) view
				.findViewById(R.id.error_page_iv);
		error_page_iv.setBackgroundResource(R.drawable.lmall_error_null_bg);// 背景图片空
		Button changeBtn = (Button) view.findViewById(R.id.show_btn);
		changeBtn.setVisibility(View.GONE);
		TextView show_tv = (TextView) view.findViewById(R.id.error_show_tv);
		show_tv.setText("没有收到通知");
		// Lets callers see that the server returned no notices.
		isNUll = true;
	}

	public boolean isResultIsNull() {
		return isNUll;
	}

	private AsyncWeakTask<Object, Object, String[]> deleteTask;

	private void delete(final String notifyId, final int position) {
		// The activity, adapter and holder index given here return in each callback as objs[0],
		// objs[1] and objs[2].
		deleteTask = new AsyncWeakTask<Object, Object, String[]>(
				getActivity(), mAdapter, position) {

			private Dialog dialog;
			private boolean isCanceled;

			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				dialog = LoadingDialog.createLoadingDialog((Context) objs[0],
						"删除中");
				dialog.show();
				// Any dismissal, including the user closing it, sets isCanceled, so a late result
				// neither dismisses the dialog nor shows a toast.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isCanceled = true;
					}
				});
			}

			@Override
			protected String[] doInBackgroundImpl(Object... args)
					throws Exception {
				String url = Define.mall_host
						+ "/api-user-notify/del";
				String notifyId = (String) args[0];
				return MallNetManager.deleteDynamicNotice(getActivity(), url,
						notifyId);
			}

			@Override
			protected void onPostExecute(Object[] objs, String[] result) {
				super.onPostExecute(objs, result);
				if (!this.isCanceled) {
					dialog.dismiss();
					Context context = (Context) objs[0];
					String ret = result[0];
					// result[0] "0" means success; otherwise result[1] holds the message, with a
					// default failure text when it is empty.
					if ("0".equals(ret)) {
						GenericAdapter adapter = (GenericAdapter) objs[1];
						int pos = (Integer) objs[2];
						adapter.removeDataHolder(pos);
						Toast.makeText(context, "删除成功",Toast.LENGTH_SHORT).show();
					} else {
						String msg = result[1];
						if (TextUtils.isEmpty(msg)) {
							msg = "删除失败";
						}
						Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				if (!this.isCanceled) {
					dialog.dismiss();
					Toast.makeText((Context) objs[0], "删除失败",Toast.LENGTH_SHORT).show();
				}
			}

		};
		deleteTask.execute(notifyId);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (deleteTask != null) {
			// Cancels a pending delete so it does not report after the view is gone.
			deleteTask.cancel(true);
			deleteTask = null;
		}
	}
}
