/*
 * Binds conversation rows of three kinds, chosen by each map's "type" value: "smsg", "pmsg" and
 * "gmsg". getView builds a fresh row, sets the avatar through the async image loader, and tags the
 * view with its URL so a late callback can find it via findViewWithTag on lv. It then sets
 * content, time and the unread dot, and installs a horizontal-swipe listener that slides a delete
 * area open or closed. Delete buttons call the fragment's deleteMessage with type code "3", "2" or
 * "1", remove the row's map from al and refresh. The gesture fields are shared by all rows, so
 * they track only the current touch sequence.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garvotec.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lanravo.mallLib.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.MessageListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 私信消息适配器
 */
public class SecretSmsAdapter extends SimpleAdapter {

	private Context mContext;
	private PullToRefreshListView lv;
	private LayoutInflater mLayoutInflater;
	private MessageListFragment mFragment;

	/**
	 * These hold X positions of the current gesture; one set is shared by all rows.
	 */
	private float down_x, up_x, move_x; // 记录手按下、移动和抬起时的X值
	/**
	 * Set to true once a swipe or a group-row click toggles the delete area; ACTION_UP then
	 * returns it so the click that would follow is consumed.
	 */
	private boolean closeOnclick = false;// 为true时消费触摸事件，避免滑动后触发点击
	/**
	 * Limits toggling to once per gesture: ACTION_DOWN resets it to true and each toggle sets it
	 * to false.
	 */
	private boolean isOpen = true;// 本次手势是否还可以切换删除区域
	private List<View> viewList = new ArrayList<>();
	private List<View> deleteList = new ArrayList<>();
	/**
	 * al references the list passed as data, so removing from it changes which items later getView
	 * calls see.
	 */
	public SecretSmsAdapter(MessageListFragment fragment , Context context, PullToRefreshListView prl,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.al = data;
		mContext = context;
		mFragment = fragment;
		lv = prl;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Overwritten with the uid or gid of each private or group row bound; a system-row delete
	 * sends whatever value it holds at click time, which stays empty until such a row has been
	 * bound.
	 */
	String myId = "";

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so each row starts with
		// fresh listeners, tags and visibility.
		View view = mLayoutInflater.inflate(R.layout.lmall_secret_sms_item, parent,false);
		View divider = view.findViewById(R.id.divider);
		// 最后一个分割线不显示
		divider.setVisibility(position == al.size()-1 ? View.GONE : View.VISIBLE);

		try {
			// Skips binding when position is past the end of al, returning the bare row.
			if (position < al.size()) {
				// type gmsg:群聊消息 pmsg:私信消息 smsg:系统消息
				String type = (String) al.get(position).get("type");

				// 共用
				final int unread = (Integer) al.get(position).get("unread");
				Logcat.v("unread"+unread);
				final String dateline = (String) al.get(position).get("dateline");
				RoundedImageView member_touXiang = (RoundedImageView) view
						.findViewById(R.id.member_touXiang);
				TextView title_tv = (TextView) view.findViewById(R.id.title_tv);

				TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
				TextView date_tv = (TextView) view.findViewById(R.id.date_tv);
				ImageView unread_tv = (ImageView) view
						.findViewById(R.id.unread_tv);
				TextView member_tv = (TextView) view
						.findViewById(R.id.member_tv);
				final LinearLayout animLy = (LinearLayout)view.findViewById(R.id.anim_ly);
				final LinearLayout deleteLy = (LinearLayout)view.findViewById(R.id.delete_ly);
				final Button deleteBtn = (Button) view.findViewById(R.id.delete_btn);
				// 系统消息
				if("smsg".equals(type))
				{
					// The system avatar is set only while MessageListFragment.mBusy is false.
					if(!MessageListFragment.mBusy) {
						member_touXiang.setImageResource(R.drawable.lmall_system_head);
					}
					name_tv.setText("系统消息");

					deleteBtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Logcat.v("myType3");
							Logcat.v("myId"+myId);
							mFragment.deleteMessage("3", myId);
							// Removes by the position captured at bind time; notifyDataSetChanged
							// then rebinds every row with its new positions.
							al.remove(position);
							notifyDataSetChanged();
						}

					});

					// The empty listener still makes the row clickable, so it keeps receiving MOVE
					// and UP after DOWN for the swipe listener below.
					view.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
						}

					});
				}
				// 对方发私信
				else if("pmsg".equals(type))

				{

					final String uid = (String) al.get(position).get("uid");
					myId = uid;


					final String authtype = (String) al.get(position).get(
							"authtype");
					String gender = (String) al.get(position).get("bbgender");
					final String face = (String) al.get(position).get("face");
					final String nickname = (String) al.get(position).get(
							"nickname");

					member_touXiang.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}

					});

					name_tv.setText(nickname);
					ImageView authentication_iv = (ImageView)view.findViewById(R.id.authentication_iv);
					if ("0".equals(authtype))
					{
						authentication_url = "";
						authentication_iv.setVisibility(View.GONE);
					}
					else if ("1".equals(authtype))
					{
						authentication_url = "http://img.mall.example/images/comm/v1.png";
						authentication_iv.setVisibility(View.VISIBLE);
					}
					else if ("2".equals(authtype))
					{
						authentication_url = "http://img.mall.example/images/comm/v2.png";
						authentication_iv.setVisibility(View.VISIBLE);
					}
					else if ("3".equals(authtype))
					{
						authentication_url = "http://img.mall.example/images/comm/v3.png";
						authentication_iv.setVisibility(View.VISIBLE);
					}
					else if ("4".equals(authtype))
					{
						authentication_url = "http://img.mall.example/images/comm/v4.png";
						authentication_iv.setVisibility(View.VISIBLE);
					}
					else if ("5".equals(authtype))
					{
						authentication_url = "http://img.mall.example/images/comm/v5.png";
						authentication_iv.setVisibility(View.VISIBLE);
					}
					else if ("6".equals(authtype))
					{
						authentication_url = "http://img.mall.example/images/comm/v6.png";
						authentication_iv.setVisibility(View.VISIBLE);
					}
					else if ("7".equals(authtype))
					{
						authentication_url = "http://img.mall.example/images/comm/v7.png";
						authentication_iv.setVisibility(View.VISIBLE);
					}
					else if ("8".equals(authtype))
					{
						authentication_url = "http://img.mall.example/images/comm/v8.png";
						authentication_iv.setVisibility(View.VISIBLE);
					}

					// The badge is loaded only for a non-empty URL that differs from Define.host.
					if (authentication_url != null
						&& !"".equals(authentication_url)
						&& authentication_url.length() > 0
						&&!authentication_url.equals(Define.host))
						{
							// Tagging with the URL lets the callback find this ImageView through
							// lv; if the row has been replaced, findViewWithTag returns null and
							// the bitmap is dropped.
							authentication_iv
							.setTag(authentication_url);
							Bitmap tempBitmap = BaseActivity.getAsyncImageLoader(mContext.getApplicationContext())
									.loadDrawable(
											authentication_url,
											authentication_url,
											new AsyncImageLoader.ImageCallback11() {
												@Override
												public void imageLoaded(
														Bitmap imageDrawable,
														String id, String imageUrl) {

													ImageView imageViewByTag = (ImageView) lv
															.findViewWithTag(id);
													if (imageViewByTag != null
															&& imageDrawable != null) {
														imageViewByTag
																.setImageBitmap(imageDrawable);
													}

												}
											}, false);
							// A bitmap returned at once is shown immediately; otherwise the
							// callback fills the view later.
							if (tempBitmap != null) {
								authentication_iv
										.setImageBitmap(tempBitmap);
							}
						}



					// The avatar is requested only for a usable face URL while mBusy is false;
					// otherwise the default head is shown.
					if (face != null && face.length() > 0 && !face.equals(Define.host) && !MessageListFragment.mBusy)
					{

						member_touXiang.setTag(face);
						Bitmap tempBitmap = BaseActivity.getAsyncImageLoader(
								mContext.getApplicationContext())
								.loadDrawable(face, face,
										new AsyncImageLoader.ImageCallback11() {
											@Override
											public void imageLoaded(
													Bitmap imageDrawable,
													String id, String imageUrl) {
												ImageView imageViewByTag = (ImageView) lv
														.findViewWithTag(id);
												if (imageViewByTag != null) {
													if (imageDrawable != null) {
														imageViewByTag
																.setImageBitmap(imageDrawable);
													} else {
														imageViewByTag
																.setImageResource(R.drawable.lmall_default_user_head);
													}
												}
											}
										}, false);
						// The default head stays visible until the callback delivers a bitmap.
						if (tempBitmap == null) {
							member_touXiang
									.setImageResource(R.drawable.lmall_default_user_head);
						} else {
							member_touXiang.setImageBitmap(tempBitmap);
						}
					}
					else
					{
						member_touXiang.setTag(face);
						member_touXiang
						.setImageResource(R.drawable.lmall_default_user_head);
					}
					deleteBtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Logcat.v("myType2");
							Logcat.v("myId"+uid);
							// Private conversations are deleted with type "2" and the row's own
							// uid rather than myId.
							mFragment.deleteMessage("2", uid);
							al.remove(position);
							notifyDataSetChanged();
						}

					});

					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(mContext,
									SendSecretSmsNew.class);
							intent.putExtra("uid", uid);
							intent.putExtra("unread", unread);
							intent.putExtra("nickname", nickname);

							// Clearing "unread" in the item's map makes the next bind hide the
							// dot; the cast requires the data maps to be HashMaps.
							@SuppressWarnings("unchecked")
							HashMap<String,Object> hm = (HashMap<String,Object>) getItem(position);
							hm.put("unread", 0);
							mContext.startActivity(intent);
						}
					});

				}
				// 群聊
				else if("gmsg".equals(type))
				{
					final String gid = (String) al.get(position).get("gid");
					myId = gid;

					final String uid = (String) al.get(position).get("uid");
					final String face = (String) al.get(position).get("face");
					final String title = (String) al.get(position).get("title");
					String members = (String) al.get(position).get("members");
					name_tv.setText(title);
					// Shows a nonempty member count in brackets, so "12" becomes "(12人 )".
					if (!"".equals(members))
					{
						member_tv.setVisibility(View.VISIBLE);
						member_tv.setText("(" + members + "人" + " )");
					}

					if (face != null && face.length() > 0 && !face.equals(Define.host) && !MessageListFragment.mBusy)
					{
						member_touXiang.setTag(face);
						Bitmap tempBitmap = BaseActivity.getAsyncImageLoader(
								mContext.getApplicationContext())
								.loadDrawable(face, face,
										new AsyncImageLoader.ImageCallback11() {
											@Override
											public void imageLoaded(
													Bitmap imageDrawable,
													String id, String imageUrl) {
												ImageView imageViewByTag = (ImageView) lv
														.findViewWithTag(id);
												if (imageViewByTag != null) {
													if (imageDrawable != null) {
														imageViewByTag
																.setImageBitmap(imageDrawable);
													} else {
														imageViewByTag
																.setImageResource(R.drawable.lmall_group_head);
													}
												}
											}
										}, false);
						if (tempBitmap == null) {
							member_touXiang
							.setImageResource(R.drawable.lmall_group_head);
						} else {
							member_touXiang.setImageBitmap(tempBitmap);
						}
					}
					else
					{
						member_touXiang.setTag(face);
						member_touXiang
						.setImageResource(R.drawable.lmall_group_head);
					}
					member_touXiang.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					deleteBtn.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Logcat.v("myType1");
							Logcat.v("myId"+gid);
							mFragment.deleteMessage("1", gid);
							al.remove(position);
							notifyDataSetChanged();
						}

					});
					view.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							//是展开的时候点击空白背景关闭位移删除区域  
							  if (deleteLy.getVisibility() == View.VISIBLE) {
		                            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.lmall_closeanim);
		                            animLy.setAnimation(anim);
		                            anim.setAnimationListener(new Animation.AnimationListener() {
		                                @Override
		                                public void onAnimationStart(Animation animation) {
		                                }

		                                @Override
		                                public void onAnimationRepeat(Animation animation) {
		                                }

		                                @Override
		                                public void onAnimationEnd(Animation animation) {
		                                	deleteLy.setVisibility(View.INVISIBLE);
		                        			animLy.setVisibility(View.INVISIBLE);
		                                }
		                            });
		                            animLy.setVisibility(View.VISIBLE);
		                            closeOnclick = true;
		                            isOpen = false;
		                           
		                        }
						}

					});
				}


				// 内容与时间
				CharSequence content = (CharSequence) al.get(position).get("content");
				title_tv.setText(content);

				// An empty dateline hides the date. A value of zero or less also hides it, though
				// the text is still set; a non-numeric value throws, which the outer catch
				// handles.
				if (dateline == null || dateline.length() <=0 )
				{
					date_tv.setVisibility(View.GONE);
				}
				else
				{
					if(Long.parseLong(dateline) <= 0)
					{
						date_tv.setVisibility(View.GONE);
					}
					else
					{
						date_tv.setVisibility(View.VISIBLE);
					}
					date_tv.setText(Tools.getDiffByTimeStampString(Long
							.parseLong(dateline)));
				}

				if (unread > 0)
					unread_tv.setVisibility(View.VISIBLE);
				else
				unread_tv.setVisibility(View.GONE);

				// On DOWN the start X is recorded and the flags reset. A move more than 20 px from
				// the start toggles the delete area once: a press at 100 toggles at 125 but not at
				// 115. UP returns closeOnclick to suppress the click that would follow.
				view.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// 只有按下和抬起时才按closeOnclick消费事件
						boolean handled = false;
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							down_x = event.getX();
							closeOnclick = false;
							isOpen = true;
							// Returns false on DOWN so the view's own onTouchEvent still starts
							// click tracking.
							handled = closeOnclick;
							break;

						case MotionEvent.ACTION_MOVE:
							move_x = event.getX();
							if (Math.abs(move_x - down_x) > 20 && isOpen) {
								// An INVISIBLE delete area opens, and any other state triggers the
								// close animation.
								if (deleteLy.getVisibility() == View.INVISIBLE) {
		                            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.lmall_openanim);
		                            animLy.setAnimation(anim);
		                            anim.setAnimationListener(new Animation.AnimationListener() {
		                                @Override
		                                public void onAnimationStart(Animation animation) {
		                                }

		                                @Override
		                                public void onAnimationRepeat(Animation animation) {
		                                }

		                                @Override
		                                public void onAnimationEnd(Animation animation) {
		                                    // After the open animation only animLy is hidden;
		                                    // deleteLy stays visible.
		                                    animLy.setVisibility(View.INVISIBLE);
		                                }
		                            });
		                            animLy.setVisibility(View.VISIBLE);
		                            deleteLy.setVisibility(View.VISIBLE);
		                            closeOnclick = true;
		                            isOpen = false;
		                            viewList.add(animLy);
		                            deleteList.add(deleteLy);

		                        } else {
		                            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.lmall_closeanim);
		                            animLy.setAnimation(anim);
		                            anim.setAnimationListener(new Animation.AnimationListener() {
		                                @Override
		                                public void onAnimationStart(Animation animation) {
		                                }

		                                @Override
		                                public void onAnimationRepeat(Animation animation) {
		                                }

		                                @Override
		                                public void onAnimationEnd(Animation animation) {
		                                    deleteLy.setVisibility(View.INVISIBLE);
		                                    animLy.setVisibility(View.INVISIBLE);
		                                }
		                            });
		                            animLy.setVisibility(View.VISIBLE);
		                            closeOnclick = true;
		                            isOpen = false;
		                        }
								
							}
							break;
						case MotionEvent.ACTION_UP:
							up_x = event.getX();
							// Returning true after a toggle bypasses the view's onTouchEvent, so
							// the click listener does not fire for that gesture.
							handled = closeOnclick;
							break;

						default:
							break;
						}
						return handled;
					}
				});
			}
		}
        catch(OutOfMemoryError ooe){
            // When memory runs out, a collection is requested and the partly bound row is still
            // returned.
            System.gc();
        }catch(Exception e){
            e.printStackTrace();
        }
		return view;
	}

	/**
	 * The constructor replaces this default with the list passed as data.
	 */
	List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();
	/**
	 * Shared across binds, so it keeps the last badge URL until a recognised authtype overwrites
	 * it.
	 */
	private String authentication_url = "";
}
