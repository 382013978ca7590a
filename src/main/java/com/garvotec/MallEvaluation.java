/*
 * Collects a star rating, text and photos for each goods item of an order, then submits one
 * comment per item to the mall server. onCreate builds a list of goods with duplicate ids dropped.
 * The list adapter writes text, rating and photo changes back through the public callbacks. Photos
 * arrive from the album through the shared BaseActivity.imageChose list, read in onStart, or from
 * the camera in onActivityResult. On submit, photos are uploaded one at a time on worker threads;
 * the upload cursor is (parentPosition, childPosition) and myHandler advances it after each
 * upload. Once the cursor passes the last goods item, a further worker thread posts each comment
 * in turn.
 */
package com.garvotec;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.BucketListActivity;
import com.lanravo.mallLib.MaMaHelp.CustomerHttpClient;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.Images;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.domain.MyPicture;
import com.lanravo.mallLib.MaMaHelp.domain.Thumbnails;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.ImageManager;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.EvaluationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for reviewing an order's goods. goods_list is read and written both on the UI thread and
 * on upload and submit worker threads.
 */
@SuppressWarnings("all")
public class MallEvaluation extends BaseActivity {
	private LayoutInflater mInflater;
	private ImageButton circleBtn;
	private ListView lv;
	private RelativeLayout btn_rl;
	private Button cancel_select_pic_btn;
	private Button select_pic_from_album_btn;
	private Button select_pic_from_camera_btn;
	private ImageView backBtn;
	private ArrayList<MallOrderGoods> goods_list = new ArrayList<MallOrderGoods>();
	private String myPictureStr = "";
	private List<MyPicture> myPictures;
	private String order_sn = "";
	private ArrayList<String> id_list= new ArrayList<String>();
	/**
	 * Index of the next picture to upload within the goods item at parentPosition. Together the
	 * two fields form the upload cursor, and every picture before it already has a server URL in
	 * that item's thumb list.
	 */
	int childPosition = 0;
	int p = 0;
	int parentPosition = 0;
	/**
	 * Running total of picture counts, added to on each submit click. The submit path only checks
	 * whether it is positive.
	 */
	int maxsize = 0;
	/**
	 * Message codes for myHandler; SELECT_PIC_FROM_CAMERA is the request code for the camera
	 * activity.
	 */
	public static final int POST_PIC_SUCCESS = 1170;
	public static final int SELECT_PIC_FROM_CAMERA = 1171;
	public static final int POST_PIC_ERROR = 1172;
	private Animation mAnimation;
	private LinearLayout progress_ll;
	private boolean isRunning = true;
	private EvaluationAdapter adapter;
	private LinearLayout select_pic_ll;
	private Button comment_submit_tv;
	private Button send_comment_btn;
	/**
	 * Index of the goods item that album or camera pictures are added to. It is set when the user
	 * taps that item's add-picture control.
	 */
	private int oldposition;
	private List<Images> imageChose;
	/**
	 * Reads the order number and a serialized Object[] of goods from the intent. Any failure while
	 * reading is printed and leaves the list empty or partly filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_mall_evaluation);
		try {
			if (getIntent().hasExtra("order_sn")) {
				order_sn = getIntent().getStringExtra("order_sn");
			}
			Object[] obj = null;
			if (getIntent().hasExtra("goods_list")) {
				obj = (Object[]) getIntent().getSerializableExtra("goods_list");
		
			}
            //如果从外面传进来的goods_list不为空
			if (obj != null) {
				// A goods id already in id_list is skipped, so each item appears once. Example:
				// ids [7, 9, 7] yield two rows. Every kept item starts with empty text, no
				// pictures and a rating of "5".
				for (int i = 0; i < obj.length; i++) {
					MallOrderGoods goods = (MallOrderGoods) obj[i];
					if (!id_list.contains(goods.goods_id)) {
						Logcat.v("i" + i);
						goods.comment_content = "";
						goods.comment_pic = new ArrayList<Images>();
						goods.rating_num = "5";
						goods.thumb = new ArrayList<MyPicture>();
						goods_list.add(goods);
						id_list.add(goods.goods_id);
					}

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		myPictures = new ArrayList<MyPicture>();
		initViews();
		// fb is not declared here, so it comes from BaseActivity and is passed to the adapter as
		// is.
		adapter = new EvaluationAdapter(goods_list,this,this,fb);
		lv.setAdapter(adapter);
		loadBucketList();
		
	}
	/**
	 * 异步加载相机文件夹
	 */
	public void loadBucketList() {
		new Thread() {
			@Override
			public void run() {
				// Fills the shared ImageManager.bucketList off the UI thread, because
				// BucketListActivity reads it later. If external storage is not mounted, the
				// previous value is left unchanged.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ImageManager.bucketList = ImageManager.loadAllBucketList(MallEvaluation.this);
				}
			}
		}.start();
	}
	/**
	 * Finds the views and routes their clicks to onClick. The header "发表评价" button and the footer
	 * button added to the list both trigger the same submit path.
	 */
	@Override
	protected void initViews() {
		mInflater = LayoutInflater.from(this);
		backBtn = (ImageView) findViewById(R.id.back_button);
		backBtn.setOnClickListener(this);
		TextView txt_title = (TextView) findViewById(R.id.txt_title_text);
		txt_title.setText("评价晒单");
		lv = (ListView) findViewById(R.id.lv);
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		comment_submit_tv = (Button) findViewById(R.id.save_btn);
		comment_submit_tv.setVisibility(View.VISIBLE);
		comment_submit_tv.setText("发表评价");
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		btn_rl = (RelativeLayout) mInflater.inflate(R.layout.lmall_mall_evaluation_submit_button, null);
		send_comment_btn = (Button)btn_rl.findViewById(R.id.send_comment_btn);
		send_comment_btn.setOnClickListener(this);
		lv.addFooterView(btn_rl);
		// Returning true consumes every touch, so while the progress overlay is visible nothing
		// underneath reacts.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;

			}
		});
		comment_submit_tv.setOnClickListener(this);
		cancel_select_pic_btn = (Button) findViewById(R.id.cancel_select_pic_btn);
		select_pic_from_album_btn = (Button) findViewById(R.id.select_pic_from_album_btn);
		select_pic_from_camera_btn = (Button) findViewById(R.id.select_pic_from_camera_btn);
		cancel_select_pic_btn.setOnClickListener(this);
		select_pic_from_album_btn.setOnClickListener(this);
		select_pic_from_camera_btn.setOnClickListener(this);
		select_pic_ll = (LinearLayout) findViewById(R.id.select_pic_ll);
	}

	
	/**
	 * Moves the cursor past goods items with no pictures left to upload. Example: with picture
	 * counts [2, 0, 1], cursor (0,2) moves to (1,0), then to (2,0), and stops there because item 2
	 * still has one picture. If parentPosition ends at goods_list.size(), every picture has been
	 * uploaded.
	 */
	public void hasCommentPic(){
		if (parentPosition< goods_list.size() && childPosition >= goods_list.get(parentPosition).comment_pic.size()) {
			childPosition = 0;
			parentPosition++;
			hasCommentPic();
		}
	}
     
	/**
	 * Reads the file path at the cursor on the UI thread, before the worker starts. The cursor
	 * must already point at an existing picture, so hasCommentPic has to run first.
	 */
	public void postPictureThread(){
		final String myPath = goods_list.get(parentPosition).comment_pic.get(childPosition)._data;
		Logcat.v("myPath"+myPath);
		new Thread() {
			public void run() {
				if (postPicture(MallEvaluation.this, myPath)) {
				 Message msg = Message.obtain(); 
				 msg.what = POST_PIC_SUCCESS;
			     myHandler.sendMessage(msg);
				} else {
					Message msg = Message.obtain(); 
					msg.what = POST_PIC_ERROR;
					myHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Runs on the UI thread. On success it steps the cursor and either uploads the next picture
	 * or, once every item is done, starts the comment submission. On error it only hides the
	 * overlay, leaving the cursor at the failed picture so a later submit retries from there.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case POST_PIC_SUCCESS:
				    childPosition++;
				    hasCommentPic();
				    if (parentPosition >= goods_list.size()) {
				    try {
				    	// This JSON, keyed by "star" and "thumb", is only written to the log. The
				    	// server receives the per-item fields that commentSubmit sends.
				    	JSONArray goodsArr = new JSONArray();
				    	for (int i = 0; i < goods_list.size(); i++) {
				    		JSONObject commentOject = new JSONObject();
				    		commentOject.put("goods_id", goods_list.get(i).goods_id);
				    		commentOject.put("star", goods_list.get(i).rating_num);
				    		commentOject.put("content", goods_list.get(i).comment_content);
				    		JSONArray picArray = new JSONArray();
				    		List<MyPicture> pic_list =goods_list.get(i).thumb;
						    	for (int j = 0; j < pic_list.size(); j++) {
						    		picArray.put(j, pic_list.get(j).thumb);	
	   		                        Logcat.v("j"+j+"+++"+pic_list.get(j).thumb);
						    	}  
						    commentOject.put("thumb", picArray);
						    goodsArr.put(i, commentOject);
						}
						JSONObject obj = new JSONObject();
						obj.put("comment", goodsArr);
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// Posts one comment per goods item, in list order. The loop stops
								// at the first item for which commentSubmit returns false, so
								// later items are not sent.
								for (int i = 0; i < goods_list.size(); i++) {
								JSONArray picArray = new JSONArray();
					    		List<MyPicture> pic_list =goods_list.get(i).thumb;
					    		 for (int j = 0; j < pic_list.size(); j++) {
							    		try {
											picArray.put(j, pic_list.get(j).thumb);
										} catch (JSONException e) {
											e.printStackTrace();
										}	
		   		                        Logcat.v("j"+j+"+++"+pic_list.get(j).thumb);
							     }  
								if (!commentSubmit(goods_list.get(i).goods_id, order_sn,goods_list.get(i).comment_content, goods_list.get(i).rating_num,picArray.toString())) break;
								}
							}
						}).start();
						Logcat.v(obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				    	
					}else{
			        postPictureThread();		
				}
				
				break;
				case POST_PIC_ERROR:
					 hideProgress();
					break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Submit shows the spinner overlay and then either starts picture uploads or posts comments
	 * directly. The other buttons drive the picture-source panel.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backBtn) {
			finish();
		} else if (v == send_comment_btn||v==comment_submit_tv) {
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(this, circleBtn, mAnimation);
			for (int i = 0; i <goods_list.size(); i++) {
				maxsize=maxsize+goods_list.get(i).comment_pic.size();
				Logcat.v("maxsize"+maxsize);
			}
			
			if (maxsize > 0) {
				// Skips to the first goods item that still has a picture left to upload.
				hasCommentPic();
				// Pictures all uploaded by an earlier submit that the server refused: submit again.
				if (parentPosition >= goods_list.size()) myHandler.sendEmptyMessage(POST_PIC_SUCCESS);
				else postPictureThread();
			} else {
				try {
					JSONArray goodsArr = new JSONArray();
					for (int i = 0; i < goods_list.size(); i++) {
						JSONObject commentOject = new JSONObject();
						commentOject.put("goods_id", goods_list.get(i).goods_id);
						// The rank, content and picture URLs built here are only logged. The
						// worker below sends the same values through commentSubmit.
						commentOject.put("comment_rank", goods_list.get(i).rating_num);
						commentOject.put("content", goods_list.get(i).comment_content);
						JSONArray picArray = new JSONArray();
						List<MyPicture> pic_list = goods_list.get(i).thumb;
						for (int j = 0; j < pic_list.size(); j++) {
							picArray.put(j, pic_list.get(j).thumb);
							Logcat.v("j"+ j + "+++" + pic_list.get(j).thumb);
						}
						commentOject.put("img_list", picArray);
						goodsArr.put(i, commentOject);
					}
					JSONObject obj = new JSONObject();
					obj.put("comment", goodsArr);
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < goods_list.size(); i++) {
							JSONArray picArray = new JSONArray();
							List<MyPicture> pic_list = goods_list.get(i).thumb;
							for (int j = 0; j < pic_list.size(); j++) {
								try {
									picArray.put(j, pic_list.get(j).thumb);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Logcat.v("j" + j + "+++"+ pic_list.get(j).thumb);
							}
							if (!commentSubmit(goods_list.get(i).goods_id,order_sn,goods_list.get(i).comment_content,goods_list.get(i).rating_num,picArray.toString())) break;
							}
						}
					}).start();
					Logcat.v(obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (v == cancel_select_pic_btn) {
			AnimationSet animationSet = new AnimationSet(true);
			// Slides the panel down by its own height over 500 ms, then hides it.
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			0, Animation.RELATIVE_TO_SELF, 1.0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			select_pic_ll.startAnimation(animationSet);
			select_pic_ll.setVisibility(View.GONE);
		} else if (v == select_pic_from_album_btn) {
			Intent i = new Intent();
			i.setClass(this, BucketListActivity.class);
			// The picked images come back through BaseActivity.imageChose and are merged in
			// onStart when this screen returns.
			i.putExtra("flag", "MallEvaluation");
			startActivity(i);
			select_pic_ll.setVisibility(View.GONE);
		} else if (v == select_pic_from_camera_btn) {
			File destDir = new File(Environment.getExternalStorageDirectory() + "/lmbang/evaluation");
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			// The timestamp file name is stored in filePath so that onActivityResult can find the
			// photo the camera wrote.
			filePath = Environment.getExternalStorageDirectory() + "/lmbang/evaluation/"+ System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(filePath)));
			Logcat.v("filepath" + filePath);
			startActivityForResult(intent, SELECT_PIC_FROM_CAMERA);
			select_pic_ll.setVisibility(View.GONE);
		}

	}

	/**
	 * Caps how many more pictures the picker may return at five minus the current count. Example:
	 * an item with 2 pictures allows 3 more.
	 */
	public void addPicToComment(int position) {
		Tools.hideInputBoard(this);
		oldposition = position;
		BaseActivity.maxsize = 5 - goods_list.get(position).comment_pic.size();
		select_pic_ll.setVisibility(View.VISIBLE);

	}
	public void addContentComment(int position, String content) {
		goods_list.get(position).comment_content = content;
	}

	public void addRatingBarComment(int position, String rating) {
		goods_list.get(position).rating_num = rating;
	}
	/**
	 * A picture before the upload cursor has already been uploaded, so its URL is removed from
	 * thumb at the same index. If it belongs to the cursor's own item, childPosition is
	 * decremented so that the cursor still points at the same next picture. Example: three
	 * pictures with cursor (0,2); deleting index 1 moves childPosition to 1. The size check skips
	 * the thumb removal when no URL exists at that index.
	 */
	public void deletePicToComment(int position, int index) {
		if (position < parentPosition || (position == parentPosition && index < childPosition)) {
			if (position == parentPosition) childPosition--;
			if (index < goods_list.get(position).thumb.size()) goods_list.get(position).thumb.remove(index);
		}
		goods_list.get(position).comment_pic.remove(index);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Camera output path, shared between onClick and onActivityResult.
	 */
	String filePath = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC_FROM_CAMERA:
			    // After this call, the captured file is added as a picture of the goods item at
			    // oldposition, with an empty Thumbnails object.
			    Tools.saveBitmapAndGetPath(this, filePath);
				if (filePath != null) {
					try {
						Images image = new Images();
						image._data = filePath;
						Thumbnails thumbnails = new Thumbnails();
						image.thumbnails = thumbnails;
						image._data = filePath;
						goods_list.get(oldposition).comment_pic.add(image);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}

	}
	private String tag = "MallEvaluation";
	
	
	/**
	 * Called on a worker thread, so every UI change goes through runOnUiThread. It sends one goods
	 * item's comment and returns true only when the server returns ret "0". On every other path it
	 * hides the overlay and returns false, which stops the caller's loop.
	 */
	private boolean commentSubmit(final String goods_id,final String order_sn,final String comment,final String comment_rank, final String imgList) {
		try {
			if (!Tools.isNetworkAvailable(this)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MallEvaluation.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
				return false;
			}
		} catch (OutOfMemoryError e1) {
			System.gc();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String uriAPI = Define.mall_host+"/goods-comment/add";
		try {
			// A LinkedHashMap keeps the fields in insertion order for sendPostRequestWithMd5.
			LinkedHashMap<String, String> hashMap= new LinkedHashMap<String, String>();
			hashMap.put("goods_id", goods_id);
			hashMap.put("order_sn", order_sn);
			hashMap.put("content", comment);
			hashMap.put("comment_rank", comment_rank);
			hashMap.put("img_list", imgList.toString());
		    String strResult = HttpRequest.sendPostRequestWithMd5(this, uriAPI, hashMap);  
			Logcat.v("submit_comment" + strResult);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallEvaluation.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
			    hideProgress();
			    return false;
			}
			String ret = jsonObject.optString("ret");
			String msg = jsonObject.optString("msg");
			String timestamp = jsonObject.optString("timestamp");
			JSONObject data = jsonObject.optJSONObject("data"); 
			if (ret.equalsIgnoreCase("0")) {
				// On success the order list is asked to refresh through the "refresh_order_list"
				// broadcast. This screen then finishes with RESULT_OK.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
						sendBroadcast(new Intent("refresh_order_list"));
						Toast.makeText(MallEvaluation.this, "评论成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					}
				});
				return true;
			} else if (ret.equals("261101")) {
				showLongToast(R.string.network_not_log_or_log_timeout);
				finish();
				Intent login = new Intent(this, Login.class);
				startActivity(login);
				hideProgress();
			} else if (ret.equals("261701")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallEvaluation.this, "缺少参数diary_id", Toast.LENGTH_LONG).show();
					}
				});
			} else {
				showLongToast(msg);
			}
		} catch (OutOfMemoryError e1) {
			System.gc();
		} catch (Exception e1) {
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MallEvaluation.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			});
		}
		hideProgress();
		return false;
	
	}

	/**
	 * Uploads one picture file as multipart form data and returns true when ret is "0". The
	 * returned file_url is appended to the thumb list of the goods item at parentPosition, which
	 * keeps thumb indexes in step with comment_pic indexes.
	 */
	private boolean postPicture(final Context context,final String myPath) {
		try {
			if (!Tools.isNetworkAvailable(this)) {
				showShortToast(R.string.network_no_available);
				return false;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String uriAPI = Define.host + "/upload/file";
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		httpclient.getParams().setIntParameter("http.socket.timeout", 60 * 1000);
		httpclient.getParams().setIntParameter("http.connection.timeout", 60 * 1000);
		try {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("os", new StringBody("android"));
			entity.addPart("os_ver", new StringBody("4.0"));
			entity.addPart("client_flag", new StringBody("lamall"));
			String versionName = Tools.getAppVersionName(this);
			if (versionName != null) {
				entity.addPart("client_ver",
						new StringBody(versionName));
			}
			entity.addPart("market", new StringBody(BaseDefine.getMarket()));
			entity.addPart("dev", new StringBody(BaseTools.getIMEI(this)));
			entity.addPart("device_id", new StringBody(BaseTools.getIMEI(this)));
			entity.addPart("network", new StringBody("4G"));
			if (myPath != null && myPath.length() > 0) {
				entity.addPart("file", new FileBody(new File(myPath)));
			}
			// The same fields except the file are signed. They are sorted by key, joined as
			// key=value&, followed by key=myKey, then hashed with MD5 and sent as "sign".
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("os", "android");
			params.put("os_ver", "4.0");
			params.put("client_flag", "lamall");
			params.put("client_ver",versionName);
			params.put("market", BaseDefine.getMarket());
			params.put("dev", BaseTools.getIMEI(this));
			params.put("device_id", BaseTools.getIMEI(this));
			params.put("network", "4G");
			Map.Entry<String, String>[] entries = Tools.getSortedHashtableByKey(params);
			String paramsmd5 = "";
			for (int i = 0; i < entries.length; i++) {
				Map.Entry<String, String> entry = entries[i];
				paramsmd5 += entry.getKey().toString() + "=" + entry.getValue().toString() + "&";
			}
			paramsmd5 = paramsmd5 + "key=" + HttpRequest.myKey;
			entity.addPart("sign", new StringBody(MD5.md5(paramsmd5)));			
			httpRequest.setEntity(entity);
			// The stored login cookies are sent with the upload, and the cookies from the response
			// are saved back so later requests use them.
			httpclient.setCookieStore(Login.getCookie(getApplicationContext()));
			HttpResponse httpResponse = httpclient.execute(httpRequest); // 取得HttpResponse
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			Login.cookiestore = httpclient.getCookieStore();
			Tools.saveCookie(context,httpclient.getCookieStore());
			Logcat.v("tag"+ strResult);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				// 防止json格式不对解析出错
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallEvaluation.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			// getString throws if "ret", "msg" or "timestamp" is missing. The generic catch below
			// then shows a toast and the method returns false.
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			String timestamp = jsonObject.getString("timestamp");
			if (ret.equalsIgnoreCase("0")) {
				try {
					MyPicture myPicture = new MyPicture();
					JSONObject data = jsonObject.optJSONObject("data");
					myPicture.thumb = data.getString("file_url");
					myPicture.file_name = data.getString("file_name");
					myPictures.add(myPicture);
					goods_list.get(parentPosition).thumb.add(myPicture);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return true;
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					}
				});

			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e1.getMessage() != null && e1.getMessage().toString() != null) {
						Toast.makeText(MallEvaluation.this, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(MallEvaluation.this, "请求失败", Toast.LENGTH_LONG).show();
					}
				}
			});
		} catch (ConnectTimeoutException e1) {
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MallEvaluation.this, "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		} catch (OutOfMemoryError e1) {
			System.gc();
		} catch (Exception e1) {
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e1 != null && e1.getMessage() != null && e1.getMessage().toString() != null) {
						Toast.makeText(context, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, "发送图片失败！", Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
	}

	/**
	 * Runs after the album picker returns as well as on the first start. It adds each chosen image
	 * to the goods item at oldposition unless comment_pic already contains it. The shared list is
	 * then cleared so the same picks are not added again. Any exception is printed and ignored.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Logcat.v(oldposition+"oldposition");
		try {
			imageChose = new ArrayList<Images>();
			imageChose.addAll(BaseActivity.imageChose);
			if (imageChose != null && imageChose.size() > 0) {
				for (int i = 0; i < imageChose.size(); i++) {
				if (!goods_list.get(oldposition).comment_pic.contains(imageChose.get(i))) {
					goods_list.get(oldposition).comment_pic.add(imageChose.get(i));
					}
				}
				Logcat.v(goods_list.get(oldposition).comment_pic.size()+"comment_pic_size");
			adapter.notifyDataSetChanged();
			BaseActivity.imageChose.clear();
			Logcat.v("+++++"+goods_list.get(oldposition).comment_pic.size()+"comment_pic_size");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Can be called from any thread. The UI thread hides the overlay after a 200 ms delay.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						progress_ll.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets CrashHandler.current_classname to this screen's tag while it is in the foreground.
		CrashHandler.current_classname = tag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
