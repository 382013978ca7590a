/*
 * Shows the user's message sessions in a pull-to-refresh list that is paged from a message-board
 * endpoint and patched by single pushed updates. loadMsg runs the request on executorService and
 * parses each JSON item into a HashMap, turning its content into a Spanned through emojiGetter. It
 * then posts the batch to SecretHandler, which runs on the UI thread that created it and merges
 * the batch into al_secret and the adapter. last_time carries the dateline of the last parsed item
 * and is sent as the paging cursor, so a refresh clears it while "load more" reuses it.
 * isRefreshing, lastBln and time are shared by the worker, the scroll listener and the handler to
 * gate repeated loads and to choose where a batch is placed.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garvotec.BaseFragment;
import com.garvotec.GexinSdkMsgReceiver;
import com.garvotec.R;
import com.szy.weibo.util.TextUtil;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.SecretSmsAdapter;
import com.lanravo.mallLib.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.mallLib.MaMaHelp.utils.FileUtils;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;
import com.lanravo.mallLib.view.EmojiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListFragment extends BaseFragment{
	/**
	 * Built lazily by SecretHandler from the first non-empty batch and null until then, so the
	 * scroll listener and loadMsg check it before use.
	 */
	private SecretSmsAdapter secretSmsAdapter;
	private PullToRefreshListView secret_lv;
	/**
	 * Created in initViews on the UI thread, so handleMessage runs there even though loadMsg posts
	 * to it from a worker thread.
	 */
	SecretHandler mSecretHandler;
	ClickScreenToReload clickScreenToReload;
	private View moreView;
	private Button more_btn;
	private ProgressBar pb;
	/**
	 * Decides what a 100001 (not logged in or token expired) reply does: false opens the Login
	 * screen, true only shows the server's msg text.
	 */
	private boolean tourist_binding;// 检查是否有游客身份
	/**
	 * Set to true by loadLatestMsg so that SecretHandler inserts the next batch at the front of
	 * al_secret instead of appending it. The handler sets it back to false after a merge into an
	 * existing adapter.
	 */
	private boolean lastBln = false;
	private boolean moreBln = false;
	/**
	 * Rows backing the list. The scroll listener reads list position j as index j - 1 here, and
	 * SecretHandler may replace this reference with a new list when no adapter exists yet.
	 */
	ArrayList<HashMap<String, Object>> al_secret = new ArrayList<HashMap<String, Object>>();
	
	
	/**
	 * Paging cursor sent as last_time. An empty value asks for the first page, and after a parse
	 * it holds the dateline of the last item received.
	 */
	private String last_time = "";
	/**
	 * Pixel size of the square emoji images drawn inline in message text, equal to 20dp on this
	 * device.
	 */
	private int fontSize;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.lmall_messagelist, null);
		// Computed before the first load because emojiGetter reads fontSize when setting drawable
		// bounds.
		fontSize = Tools.dip2px(getActivity(), 20);
		initViews(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from the first page and clears the current rows.
		loadMsg(true);
	}
	
	protected void initViews(View view) {
		mSecretHandler = new SecretHandler();
		clickScreenToReload=(ClickScreenToReload) view.findViewById(R.id.clickScreenToReload1);
		secret_lv = (PullToRefreshListView) view.findViewById(R.id.secret_lv);
		// Pulling the list down resets the cursor and reloads through OnReceiveData.
		secret_lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				OnReceiveData("");
			}
		});

		secret_lv.setOnScrollListener(new MyOnScrollListener());
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		pb = (ProgressBar) moreView.findViewById(R.id.pb);
		// The footer button asks for the next page with loadMsg(false), which keeps last_time as
		// the cursor.
		more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMsg(false);

			}
		});
	}
	
	/**
	 * 刷新首页列表获取最新消息
	 */
	protected void OnReceiveData(final String jsonString) {
		// Clears the cursor, starts a full reload, and ends the pull spinner at once.
		// SecretHandler also ends the spinner again when the batch arrives.
		dismissLoading(getActivity());
		last_time = "";
		loadMsg(true);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					secret_lv.onRefreshComplete();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * Start time in milliseconds of the last loadMsg worker run, used to drop a second run that
	 * starts within 100 ms of the previous one.
	 */
	long time;
	/**
	 * 得到消息列表，并处理
	 * 
	 * @param isFirstGet
	 *            更多&刷新改成一个函数，所以需要一个标记判断是更多还是刷新
	 */
	private void loadMsg(Boolean isFirstGet) {
		// 如果当前网络没有链接就提示
		try {
			// With no network a toast is shown and nothing is cleared, so the rows already on
			// screen stay.
			if (!Tools.isNetworkAvailable(getActivity())) {
				showShortToast(R.string.network_no_available);
				dismissLoading(getActivity());
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A first get empties the rows and notifies the adapter before the request starts, so old
		// rows are not shown while the new page loads.
		if (isFirstGet) {
			if (al_secret != null) { // 当前有值的时候清空
				al_secret.clear();
				if (secretSmsAdapter != null) {
					secretSmsAdapter.notifyDataSetChanged();
				}
			}
			last_time = "";
			// 刷新的时候清空最后消息时间
			clickScreenToReload.setLoading();
		}

		// 访问网络，获取服务端消息，isFirstGet来记录是否是更多、刷新
		
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on an executor thread. last_time is read here, after the reset above, so a
				// refresh always sends an empty cursor.
				Logcat.v("last_time" + last_time);
				String uriAPI = "https://api.group.app.example/msg/board";
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("last_time", last_time);
				// Asks for pages of 30 items.
				hashMap.put("ps", "30");
				// Throttle. If the previous run started at 1000 ms and this one at 1050 ms, the
				// gap of 50 is under 100, so this run clears isRefreshing and returns. A run at
				// 1150 ms goes ahead. This return is outside the try, so the finally does not run
				// and isRefreshing must be reset here.
				if (time == 0) {
					time = System.currentTimeMillis();

				} else {
					long newtime = System.currentTimeMillis();
					if (newtime - time < 100) {
						time = System.currentTimeMillis();
						isRefreshing = false;
						return;
					}
					time = System.currentTimeMillis();
				}
				try {
					String strResult = HttpRequest
							.sendGetRequestWithMd5(getActivity(),uriAPI, hashMap);
					// An empty reply only hides the progress indicator. Parsing then fails below
					// and takes the busy-toast path.
					if (TextUtil.isEmpty(strResult)) {
						hideProgress();
					}
					JSONObject jsonObject = null;
					Logcat.v("loadMsgstrResult" + strResult);
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {
						// 返回的不是json串
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(),
										R.string.network_busy_wait,
										Toast.LENGTH_SHORT).show();
								dismissLoading(getActivity());
							}
						});
						return;
					} catch (Exception e) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showShortToast(R.string.network_busy_wait);
								dismissLoading(getActivity());
							}
						});
						return;
					}
					// optString gives an empty string for a missing key, so a reply without ret
					// matches neither branch and shows nothing.
					String ret = jsonObject.optString("ret");
					String msg = jsonObject.optString("msg");
					if ("0".equalsIgnoreCase(ret)) {
						try {
							JSONArray array = null;
							try {
								// Without a data key, array stays null. The else branch further
								// down then also posts the empty state and removes the footer.
								if (jsonObject.has("data")) {
									array = jsonObject.getJSONArray("data");
								} else {
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													if (al_secret.size() <= 0) {
														clickScreenToReload.setloadfail();
														clickScreenToReload.show_button.setVisibility(View.GONE);
													} else {
														clickScreenToReload.setloadEnd();
													}
												}
											});
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												if (al_secret.size() <= 0) {
													clickScreenToReload.setloadfail();
													clickScreenToReload.show_button.setVisibility(View.GONE);
												} else {
													clickScreenToReload.setloadEnd();
												}
											}
										});
							}
							// Each item becomes a map with type, content, dateline and unread
							// keys, plus identity fields that depend on the type.
							ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();
							if(array!=null){
								for (int i = 0; i < array.length(); i++) {
									dismissLoading(getActivity());
									HashMap<String, Object> map = new HashMap<String, Object>();
									JSONObject itemObject = array
											.getJSONObject(i);
									String type = itemObject.optString("type");
									map.put("type", type);
									// System messages (smsg) carry no sender fields. pmsg stores
									// the title as nickname, and gmsg stores it as title along
									// with gid and members.
									if (!"smsg".equals(type)) { // 不是系统消息才加用户信息
										if ("pmsg".equals(type)) {
											String uid = itemObject.optString("uid");
											map.put("uid", uid);
											String authtype = itemObject.optString("authtype");
											map.put("authtype", authtype);
											String bbgender = itemObject.optString("bbgender");
											map.put("bbgender", bbgender);
											try {
												String face = itemObject.optString("face");
												map.put("face", face);
											} catch (Exception e) {
												e.printStackTrace();
											}

											String nickname = itemObject.optString("title");
											map.put("nickname", nickname);
										} else if ("gmsg".equals(type)) {
											String gid = itemObject.optString("gid");
											map.put("gid", gid);
											String uid = itemObject.optString("uid");
											map.put("uid", uid);
											try {
												String face = itemObject.optString("face");
												map.put("face", face);
											} catch (Exception e) {
												e.printStackTrace();
											}

											String title = itemObject.optString("title");
											map.put("title", title);
											String members = itemObject.optString("members");
											map.put("members", members);

										}
									}

									// getString throws if content is missing, which abandons the
									// whole batch and lands in the JSONException catch that toasts
									// its message.
									String content = itemObject.getString(
											"content").trim();
									// Html.fromHtml calls emojiGetter for each image tag. This
									// runs here on the worker thread, where emojiGetter may load
									// images from disk or from the network.
									content = EmojiUtils.convertTag(content);
									Spanned content_spanned = Html.fromHtml(
											content, emojiGetter, null);
									map.put("content", content_spanned);
									String dateline = itemObject
											.optString("dateline");
									// Overwritten for each item, so the cursor ends at the last
									// item. For datelines 300, 200 and 100 in that order, the next
									// page is requested with last_time=100.
									last_time = dateline;
									Logcat.v("last_timedateline" + last_time);
									int unread = 0;
									try {
										// A missing unread defaults to "0", and a value that is
										// not a number leaves the count at 0 instead of failing
										// the item.
										unread = Integer.parseInt(itemObject
												.optString("unread", "0"));

									} catch (Exception e) {
										e.printStackTrace();
									}
									map.put("dateline", dateline);
									map.put("unread", unread);

									// After the loop the batch goes to SecretHandler with what=1
									// for a first get, which clears al_secret before merging, or
									// what=0, which appends.
									al_temp.add(map);
								}
								// 有更多当前是否加载之前的消息
								mSecretHandler
								.obtainMessage(isFirstGet ? 1 : 0, al_temp)
								.sendToTarget();
							}else{
								// Touching views must happen on the UI thread, so the empty state
								// and footer removal are posted there.
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										clickScreenToReload.setloadEmpty("没有收到消息");
										secret_lv.removeFooterView(moreView);
										
									}
								});
								
							}
							hideProgress();
						} catch (final JSONException e) {
							// Catches a data value that is not an array or an item without
							// content, and shows the parser's message.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity(),
											e.getMessage().toString(),
											Toast.LENGTH_LONG).show();
									hideProgress();
								}
							});

						}
					} else if (ret.equals("100001")) {// 未登陆或token已过期
						// 100001 means the user is not logged in or the token has expired.
						if (!tourist_binding) {// 不是游客身分等登录
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showLongToast(R.string.network_not_log_or_log_timeout);
									startActivity(new Intent(getActivity(),
											Login.class));
								}
							});
						} else {
							// 游客有话说
							showLongToast(msg);
							hideProgress();
						}
					}
				}catch (final Exception e) {
					e.printStackTrace();
					if (getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(e.getMessage()!=null&&e.getMessage().toString()!=null){
								Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(getActivity(), R.string.network_request_faild, Toast.LENGTH_LONG).show();
							}
							hideProgress();
						}
					});

				} finally {
					// Clears the flag on every path inside the try, so that the scroll listener
					// can start the next page.
					isRefreshing = false;
				}
			}
		});
	}

	private void hideProgress() {
		// Dismisses the loading indicator owned by BaseFragment for the host activity.
		dismissLoading(getActivity());

	}

	// 首页加载推送的消息
	private Boolean loadLatestMsg(boolean isFirstGet) {
		// 如果当前网络没有链接就提示
		try {
			// Fetches one pushed session, named by the static GexinSdkMsgReceiver.gid and
			// GexinSdkMsgReceiver.type. The POST runs on the calling thread, not on
			// executorService, and every path returns false.
			if (!Tools.isNetworkAvailable(getActivity())) {
				showShortToast(R.string.network_no_available);
				hideProgress();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 访问网络，获取服务端消息
		Logcat.v("GexinSdkMsgReceiver.gidGexinSdkMsgReceiver.gid" + GexinSdkMsgReceiver.gid);
		Logcat.v("GexinSdkMsgReceiver.typeGexinSdkMsgReceiver.type" + GexinSdkMsgReceiver.type);
		try {
			String uriAPI = "https://api.group.app.example/msg/latest";
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("gid", GexinSdkMsgReceiver.gid);
			hashMap.put("type", GexinSdkMsgReceiver.type);
			String strResult = HttpRequest.sendPostRequestWithMd5(
					getActivity(),uriAPI, hashMap);
			Logcat.v("loadLatestMsg" + strResult);
			JSONObject jsonObject = null;
			hideProgress();
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				// 返回的不是json串
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(),
								R.string.network_busy_wait,
								Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			} catch (Exception e) {
				showShortToast(R.string.network_busy_wait);
				hideProgress();
				return false;
			}

			// Unlike loadMsg this uses getString, so a reply without ret or msg throws and is
			// shown by the outer catch as a toast.
			String ret = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				try {

					// data must be a single object here, not an array, so the batch always holds
					// exactly one item.
					JSONObject dataObject = jsonObject.getJSONObject("data");
					ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();
					HashMap<String, Object> map = new HashMap<String, Object>();
					String type = dataObject.getString("type");
					map.put("type", type);
					if (!"smsg".equals(type)) { // 不是系统消息才加用户信息
						if ("pmsg".equals(type)) {
							String uid = dataObject.getString("uid");
							map.put("uid", uid);
							String authtype = dataObject
									.optString("authtype");
							map.put("authtype", authtype);
							String bbgender = dataObject
									.optString("bbgender");
							map.put("bbgender", bbgender);
							try {
								String face = dataObject.optString("face");
								map.put("face", face);
							} catch (Exception e) {
								e.printStackTrace();
							}
							String nickname = dataObject
									.optString("title");
							map.put("nickname", nickname);
						} else if ("gmsg".equals(type)) {
							String gid = dataObject.optString("gid");
							map.put("gid", gid);
							String uid = dataObject.optString("uid");
							map.put("uid", uid);
							try {
								String face = dataObject.optString("face");
								map.put("face", face);
							} catch (Exception e) {
								e.printStackTrace();
							}
							String title = dataObject.optString("title");
							map.put("title", title);
							String members = dataObject
									.optString("members");
							map.put("members", members);

						}
					}

					String content = dataObject.getString("content").trim();
					content = EmojiUtils.convertTag(content);
					Spanned content_spanned = Html.fromHtml(content,
							emojiGetter, null);
					map.put("content", content_spanned);
					String dateline = dataObject.optString("dateline");
					last_time = dateline;
					Logcat.v("last_timedateline" + last_time);
					String myunread = dataObject.optString("unread");
					int unread = 0;
					// An empty unread leaves 0. A value that is not a number throws
					// NumberFormatException, which only the outer catch handles.
					if (myunread != null && !"".equals(myunread)) {
						unread = Integer.parseInt(myunread);
					}
					map.put("dateline", dateline);

					map.put("unread", unread);

					al_temp.add(map);
					/*
					 * 检查 al_secret
					 * 里有没有GexinSdkMsgReceiver.gid这个值的云信类型是群，
					 * 是单聊，是系统消息
					 */
					if ("1".equals(GexinSdkMsgReceiver.type)) {// 去列表中找群云信
						for (int j = 0; j < al_secret.size(); j++) {
							if (GexinSdkMsgReceiver.gid.equals(al_secret
									.get(j).get("gid"))) {
								Logcat.v("GexinSdkMsgReceiver.gid"
										+ GexinSdkMsgReceiver.gid);
								Logcat.v("al_secret.get(j).get(gid)"
										+ al_secret.get(j).get("gid"));
								al_secret.remove(j);
							}
						}
					} else if ("2".equals(GexinSdkMsgReceiver.type)) {// 去列表中找单聊是否和当前一个uid

						for (int j = 0; j < al_secret.size(); j++) {
							if (GexinSdkMsgReceiver.gid.equals(al_secret
									.get(j).get("uid"))) {
								Logcat.v("GexinSdkMsgReceiver.gid"
										+ GexinSdkMsgReceiver.gid);
								Logcat.v("al_secret.get(j).get(uid)"
										+ al_secret.get(j).get("uid"));

								al_secret.remove(j);
							}
						}
					} else if ("3".equals(GexinSdkMsgReceiver.type)) {// 去列表中找系統消息
						for (int j = 0; j < al_secret.size(); j++) {
							if ("smsg".equals(al_secret.get(j).get("type"))) {
								Logcat.v("al_secret.get(j).get(type)"
										+ al_secret.get(j).get("type"));
								al_secret.remove(j);
							}
						}
					}
					// Makes SecretHandler put this item at the top of the list rather than at the
					// end.
					lastBln = true;
					// 有更多当前是否加载之前的消息
					mSecretHandler.obtainMessage(isFirstGet ? 1 : 0, al_temp)
							.sendToTarget();
					hideProgress();
				} catch (final JSONException e) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(),
									e.getMessage().toString(),
									Toast.LENGTH_LONG).show();
							hideProgress();
						}
					});
				}
			} else if (ret.equals("100001")) {// 未登陆或token已过期
				if (!tourist_binding) {// 不是游客身分等登录
					showLongToast(R.string.network_not_log_or_log_timeout);
					startActivity(new Intent(getActivity(), Login.class));
				} else {
					// 游客有话说
					showLongToast(msg);
					hideProgress();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// Shows the exception message when there is one, and a generic request-failed text
			// otherwise.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(e.getMessage()!=null&&e.getMessage().toString()!=null){
						Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getActivity(), R.string.network_request_faild, Toast.LENGTH_LONG).show();
					}
					hideProgress();
				}
			});

		}
		return false;

	}
	
	/**
	 * Static, so it is shared by every instance. It is true while the list is touch-scrolled or
	 * flung, and avatar loading is skipped while it is set.
	 */
	public static Boolean mBusy = false;

	/**
	 * Tracks the scroll state, fills avatar images for visible rows once scrolling settles, and
	 * requests the next page at the bottom.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		private void loadMoreDate() {
			loadMsg(false);

		}

		// scrollState 有三个常量：空闲、触摸滚动、惯性滚动
		@Override
		public void onScrollStateChanged(final AbsListView view,
				final int scrollState) {
			switch (scrollState) {
			// 空闲状态
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				mBusy = false;
				break;
			// 滚动状态
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mBusy = true;
				break;
			// 惯性滚动状态
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				mBusy = true;
				break;
			}
			// Avatars are filled when the list is idle, when the visible range runs past the
			// adapter count (the footer is showing), or when the first row is visible.
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			try {
				if (secretSmsAdapter != null) {
					if (scrollState == SCROLL_STATE_IDLE
							|| (first + count) > secretSmsAdapter.getCount()
							|| (first == 0)) {
						mBusy = false;
						int firstVisiblePosition = view
								.getFirstVisiblePosition();
						int lastVisiblePosition = view
								.getLastVisiblePosition();
						// Position 0 is skipped as a header, so list position j maps to al_secret
						// index j - 1.
						for (int j = firstVisiblePosition; j <= lastVisiblePosition; j++) {
							Log.v("tag", j + "j");
							if (j >= 1) {
								// The footer view has no avatar, so it is skipped when it is the
								// last visible child.
								if (j == lastVisiblePosition
										&& view.getChildAt(
												j
														- firstVisiblePosition)
												.equals(moreView)) {// 跳过“更多”底部栏
									continue;
								}
								// The list view may hold more rows than al_secret after a clear,
								// so out-of-range indices are skipped.
								if (j - 1 >= al_secret.size()) {
									continue;
								}
								String type = (String) al_secret.get(j - 1)
										.get("type");
								String face = (String) al_secret.get(j - 1)
										.get("face");
								final ImageView member_touXiang = (ImageView) view
										.getChildAt(
												j
														- firstVisiblePosition)
										.findViewById(R.id.member_touXiang);
								// The load callback writes through iv[0], which is the same view
								// found for this row.
								final ImageView[] iv = new ImageView[] { member_touXiang };
								// System rows get a fixed icon. Private and group rows load face
								// unless it is empty, equal to Define.host, or the list is still
								// busy scrolling.
								if ("smsg".equals(type)) {
									member_touXiang
											.setImageResource(R.drawable.lmall_system_head);
								} else if ("pmsg".equals(type)) {
									/**
									 * 图片的异步加载
									 */
									if (face != null && face.length() > 0
											&& !face.equals(Define.host)
											&& !mBusy) {
										// The URL is kept as the view's tag so that the view
										// records which image it expects.
										member_touXiang.setTag(face);
										Bitmap cachedImage = BaseActivity.getAsyncImageLoader(
												getActivity()).loadDrawable(
												face,
												face,
												new AsyncImageLoader.ImageCallback11() {
													@Override
													public void imageLoaded(
															Bitmap imageDrawable,
															String tag,
															String imageUrl) {
														if (imageDrawable != null) {
															iv[0].setImageBitmap(imageDrawable);
														} else {
															iv[0].setImageResource(R.drawable.lmall_default_user_head);
														}
													}
												}, false);
										// A null result shows the default head until the callback
										// sets the loaded bitmap or falls back to the default.
										if (cachedImage == null) {
											member_touXiang
													.setImageResource(R.drawable.lmall_default_user_head);
										} else {
											member_touXiang
													.setImageBitmap(cachedImage);
										}
									} else {
										member_touXiang.setTag(face);
										member_touXiang
												.setImageResource(R.drawable.lmall_default_user_head);

									}

								} else if ("gmsg".equals(type)) {// 群
									// Same flow as private chats, but the fallback image is the
									// group head.
									if (face != null && face.length() > 0
											&& !face.equals(Define.host)
											&& !mBusy) {
										member_touXiang.setTag(face);
										Bitmap cachedImage = BaseActivity.getAsyncImageLoader(
												getActivity()).loadDrawable(
												face,
												face,
												new AsyncImageLoader.ImageCallback11() {
													@Override
													public void imageLoaded(
															Bitmap imageDrawable,
															String tag,
															String imageUrl) {
														if (imageDrawable != null) {
															iv[0].setImageBitmap(imageDrawable);
														} else {
															iv[0].setImageResource(R.drawable.lmall_group_head);
														}
													}
												}, false);
										if (cachedImage == null) {
											member_touXiang
													.setImageResource(R.drawable.lmall_group_head);
										} else {
											member_touXiang
													.setImageBitmap(cachedImage);
										}
									} else {
										member_touXiang.setTag(face);
										member_touXiang
												.setImageResource(R.drawable.lmall_group_head);

									}
								}
							}
						}
					}

				}

			} catch (OutOfMemoryError e) {// 内存不足
				// Out of memory abandons the rest of this pass after asking for garbage
				// collection. The next scroll event tries again.
				System.gc();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (secretSmsAdapter != null) {
				// Reaching the last position loads the next page. isRefreshing is set before the
				// thread starts so that further scroll events do not start another load, and the
				// loadMsg worker clears it in its finally.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& !isRefreshing) {
					isRefreshing = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							loadMoreDate();
							hideProgress();
						}
					}).start();
				}
			}
		}
	}

	/**
	 * Posts type and gid to the delete-session endpoint on executorService. Success only shows a
	 * toast and does not change al_secret, so the row stays until the next reload.
	 */
	public void deleteMessage(String type, String gid) {
		try {
			if (!Tools.isNetworkAvailable(getActivity())) {
				showShortToast(R.string.network_no_available);
				hideProgress();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String uriAPI = "https://api.group.app.example/msg/delsession";
					LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
					hashMap.put("type", type);
					hashMap.put("gid", gid);
					JSONObject jsonObject = null;
					String strResult = HttpRequest.sendPostRequestWithMd5(
							getActivity(),uriAPI, hashMap);
					Logcat.v("deleteMessage" + strResult);
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {
						// 返回的不是json串
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(),
										R.string.network_busy_wait,
										Toast.LENGTH_SHORT).show();
								hideProgress();
							}
						});
						return;
					} catch (Exception e) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showShortToast(R.string.network_busy_wait);
								hideProgress();
							}
						});
						return;
					}

					// getString throws on a reply without ret or msg, and the outer catch shows
					// that as a toast.
					String ret = jsonObject.getString("ret");
					String msg = jsonObject.getString("msg");
					if (ret.equalsIgnoreCase("0")) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "删除成功",
										Toast.LENGTH_LONG).show();
							}
						});

					} else if (ret.equals("100001")) {// 未登陆或token已过期
						if (!tourist_binding) {// 不是游客身分等登录
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showLongToast(R.string.network_not_log_or_log_timeout);
									startActivity(new Intent(getActivity(),
											Login.class));
								}
							});
						} else {
							// 游客有话说
							showLongToast(msg);
							hideProgress();
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(e.getMessage()!=null&&e.getMessage().toString()!=null){
								Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_LONG).show();
							}
							hideProgress();
						}
					});

				}
			}
		});
	}

	/**
	 * True from the moment a bottom-of-list load is scheduled until the loadMsg worker finishes or
	 * is throttled.
	 */
	boolean isRefreshing;

	/**
	 * Merges a parsed batch into al_secret on the UI thread. msg.what selects between refresh (1)
	 * and append (0), and lastBln selects prepending.
	 */
	class SecretHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Boolean isFirstGet = false;
			try {
				secret_lv.onRefreshComplete();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The reload overlay is hidden before the merge. The end of this method shows it again
			// in a failed state if no rows remain.
			clickScreenToReload.setVisibility(View.GONE);
			switch (what) {
			case 0:
				isFirstGet = false;
				break;
			case 1:
				isFirstGet = true; // 已经是第一次进入了，就不用判断 isFirst 了
				break;
			}
			try {

				ArrayList<HashMap<String, Object>> temparrayList = (ArrayList<HashMap<String, Object>>) msg.obj;
				ArrayList<HashMap<String, Object>> temparrayListsecond = new ArrayList<HashMap<String, Object>>();
				// 过滤掉群消息
				for (int i = 0; i < temparrayList.size(); i++) {
					String type = (String) temparrayList.get(i).get("type");
					if(!"gmsg".equals(type)){
						temparrayListsecond.add(temparrayList.get(i));
					}
				}
				if (isFirstGet) { // 刷新时先清空原有列表
				
					al_secret.clear();

				}
				// With no adapter, the filtered batch becomes al_secret. The adapter is built only
				// if that batch has rows, so an empty batch leaves the adapter null and the next
				// batch takes this branch again.
				if (secretSmsAdapter == null) { // 当前没有这个就直接用就好了
					al_secret.clear();
					al_secret = temparrayListsecond;
					if (al_secret.size() > 0) {
						secretSmsAdapter = new SecretSmsAdapter(MessageListFragment.this,getActivity(), secret_lv, al_secret,
								R.layout.lmall_secret_sms_item, new String[] { "content" },
								new int[] { R.id.title_tv });
						secret_lv.setAdapter(secretSmsAdapter);
						secretSmsAdapter.notifyDataSetChanged();
						secret_lv.setVisibility(View.VISIBLE);
						clickScreenToReload.setloadEnd();
					}

				} else {

					// Prepending keeps a pushed session at the top. Other batches are appended
					// below the existing rows.
					if (lastBln) {// 最新的消息加到列表前面
						try {
							al_secret.addAll(0,temparrayListsecond);

							if (al_secret.size() > 0) {
								secretSmsAdapter.notifyDataSetChanged();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						try {
							al_secret.addAll(temparrayListsecond);

							if (al_secret.size() > 0) {
								secretSmsAdapter.notifyDataSetChanged();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
					// Cleared only after a merge into an existing adapter.
					lastBln = false;
				}
				try {
					// No rows at all shows the failed state with its button hidden. Otherwise the
					// list is shown.
					if (al_secret.size() <= 0) {
						clickScreenToReload.setloadfail();
						clickScreenToReload.show_button.setVisibility(View.GONE);
					} else {
						clickScreenToReload.setloadEnd();
						secret_lv.setVisibility(View.VISIBLE);

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// 获取emoji表情图片，本地没有时从网络加载
	private Html.ImageGetter emojiGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable d;
			// The emoji URL is the prefix plus the tag source plus ".png". Its MD5 names the
			// cached file under the data directory's emoji path, and that file is loaded when
			// present, otherwise the image is fetched by URL.
			String picUrl = Define.emoji_prefix + source + ".png";
			FileUtils fileUtils = new FileUtils();
			String gifloadsrc = fileUtils.getDataDirPATH() + Define.emoji_path
					+ MD5.md5(picUrl);
			String gifsrc = MD5.md5(picUrl);
			File file = new File(gifloadsrc);
			if (file.exists()) {// 先去本地找
				d = new BitmapDrawable(BaseActivity.getAsyncImageLoaderInstance(getActivity()).loadEmojiFromFile(
						picUrl, gifloadsrc, picUrl));
			} else {
				d = new BitmapDrawable(BaseActivity.getAsyncImageLoaderInstance(getActivity()).loadEmojiFromUrl(picUrl,
						gifsrc, picUrl));
			}

			// A drawable needs bounds to be drawn inline, so each emoji is a fontSize square.
			d.setBounds(0, 0, fontSize, fontSize);
			return d;
		}
	};
	
	/**
	 * Toast 短显示
	 * 
	 * @param id
	 */
	private void showShortToast(int id) {
		// Resolves the text through the host activity, so the fragment must be attached when this
		// is called.
		Toast.makeText(getActivity(),
				getActivity().getResources().getText(id), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Toast长显示
	 */
	private void showLongToast(int id) {
		Toast.makeText(getActivity(),
				getActivity().getResources().getText(id), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Shows server-provided text, such as the msg field returned to a tourist user.
	 */
	private void showLongToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}
}
