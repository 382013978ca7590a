/*
 * Fills a list of activity cards from StarActive items, picking one of four row layouts by the
 * item's type and styling the time area by its activity_status. Items in sign-up status get a live
 * countdown: startDaojishi starts a java.util.Timer that ticks every second, writes to the row's
 * time view and is stored as that view's tag. getView cancels the Timer found on a recycled row
 * before building the new one. Each tick stops its own Timer once the activity is finishing or the
 * countdown reaches zero. The rows shown come from the constructor's list, while setList,
 * setArrayList and getList use a separate field.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.view.NumberSeekBar;
import com.garvotec.R;
import com.garvotec.bean.StarActive;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StarActiveAdapter extends BaseAdapter{
	/**
	 * 所有推荐
	 */
	private List<StarActive> arrayList;
	/**
	 * Used to inflate rows, load drawables, post countdown ticks to the UI thread and check
	 * whether the screen is finishing.
	 */
	Activity activity;
	/**
	 * The list actually shown. getCount, getItem, getView and updateItem all use it, and it is the
	 * same list object the constructor was given, so changes are shared with the caller.
	 */
	private List<StarActive> talentRecommends;
	
	public  StarActiveAdapter(Activity activity,List<StarActive> arrayList) {
		super();
		this.activity = activity;
		this.talentRecommends = arrayList;
	}
	@Override
	public int getCount() {
		return talentRecommends.size();
	}
	@Override
	public Object getItem(int position) {
		return talentRecommends.get(position);
	}
	
	/**
	 * Replaces only arrayList, which getList returns; the rows shown still come from
	 * talentRecommends.
	 */
	public void setList(List<StarActive> talentRecommends){
		this.arrayList = talentRecommends;
	}
	
	/**
	 * Returns null until setList or setArrayList has been called.
	 */
	public List<StarActive> getList(){
		return arrayList;
	}
	
	public void setArrayList(List<StarActive> arrayList){
		this.arrayList = arrayList;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the item in the displayed list, which is also the caller's list, and redraws.
	 * position must lie in 0..getCount()-1 or List.set throws.
	 */
	public void updateItem(int position,StarActive starRecommend){
		talentRecommends.set(position, starRecommend);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StarActive starActive = talentRecommends.get(position);
		// Every layout keeps its countdown on R.id.textView3, and startDaojishi tags that view
		// with its Timer. Cancelling it here stops a recycled row's old countdown before the row
		// is rebuilt.
		if (convertView != null) {
			View oldTimeView = convertView.findViewById(R.id.textView3);
			if (oldTimeView.getTag() instanceof Timer) {
				((Timer) oldTimeView.getTag()).cancel();
			}
		}
		// Each create method inflates a fresh view and ignores the one passed in, so convertView
		// is used only for the Timer cleanup above. A type other than "1" to "4" returns
		// convertView as it came in, which may be null. A null type throws NullPointerException.
		if(starActive.type.equals("1")){
			//会员招募
			convertView = createMemberItem(starActive,convertView);
		}else if(starActive.type.equals("2")){
			//互助活动
			convertView = createHelpItem(starActive,convertView);
		}else if( starActive.type.equals("3")){
			//众筹吧活动
			convertView = createChouItem(starActive,convertView);
		}else if(starActive.type.equals("4")){
			//其他行程
			convertView = createOtherItem(starActive,convertView);
		}
		
		return convertView;
	}
	
	/**
	 * 创建嗨众筹条目
	 * @param starActive
	 * @param view
	 * @return
	 */
	private View createChouItem(final StarActive starActive,View view){
		// A new view is inflated on every call, so views keep the layout's own visibility and
		// colors unless they are set below.
		view = View.inflate(activity, R.layout.chouitem, null);
		/**
		 * 进度条
		 */
		NumberSeekBar seekBar1 = (NumberSeekBar) view.findViewById(R.id.seekBar1);
		seekBar1.setTextSize(20);
		seekBar1.setTextColor(Color.parseColor("#fb3556"));
		seekBar1.setMyPadding(10, 10, 10, 10);
		seekBar1.setImagePadding(0, 1);
		seekBar1.setTextPadding(-10, 0);
		/**
		 * 圆角图片
		 */
		RoundImageView round_imageView = (RoundImageView) view.findViewById(R.id.round_imageView);
		/**
		 * 昵称
		 */
		TextView name_textView = (TextView) view.findViewById(R.id.textView1);
		/**
		 * 目标金额
		 */
		TextView moneyTextView = (TextView) view.findViewById(R.id.moneytextView);
		/**
		 * 活动标题
		 */
		TextView titleTextView = (TextView) view.findViewById(R.id.textView5);
		/**
		 * 结束时间
		 */
		TextView endtimeTextView = (TextView) view.findViewById(R.id.textView3);
		/**
		 * 距离结束还剩余多少天
		 */
		TextView toendTextView = (TextView) view.findViewById(R.id.textView7);
		/**
		 * 支持者人数
		 */
		TextView personTextView = (TextView) view.findViewById(R.id.persontextView);
		/**
		 * 时钟
		 */
		ImageView timeiconImageView = (ImageView) view.findViewById(R.id.timeiconImageview);
		/**
		 * 图片
		 */
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		/**
		 * 类型界面
		 */
		ImageView typeimageView = (ImageView) view.findViewById(R.id.typeimageview);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView3);
		
		// imageView3 is shown only for use_range "1". Because the view is fresh, other values keep
		// the layout's visibility with no reset needed.
		if(starActive.use_range.equals("1")){
		   imageView.setVisibility(View.VISIBLE);
		}
		
		// getView reaches this method only for type "3", so this chain picks the chou icon here.
		// The same chain appears in each create method.
		if(starActive.type.equals("1")){
			typeimageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.mu));
		}else if(starActive.type.equals("2")){
			typeimageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.yuan));
		}else if(starActive.type.equals("3")){
			typeimageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.chou));
		}else if(starActive.type.equals("4")){
			typeimageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ta));
		}
		
		/**
		 * 设置进度条百分比
		 */
		double alreadyMoney = Double.parseDouble(starActive.already_money);
		double lowMoney = Double.parseDouble(starActive.low_money);
		seekBar1.setProgress((int)((alreadyMoney/lowMoney)*100));
		
		imageLoader.displayImage(starActive.club_pic, round_imageView,options);
		imageLoader.displayImage(starActive.pic, imageView1,options);
		titleTextView.setText(starActive.title);
		name_textView.setText(starActive.club_name);
		personTextView.setText("支持者"+starActive.join_num+"人");
		moneyTextView.setText("目标¥"+starActive.low_money);
		// An empty end_day is replaced inside the item itself, so the placeholder stays when the
		// row is drawn again.
		if(Tools.isEmpty(starActive.end_day)){
			starActive.end_day="未知";
		}
		toendTextView.setText("距离结束"+starActive.end_day+"天");
		
		// Status "3" hides the clock and greys the text, "1" starts the countdown in blue, and "2"
		// shows the in-progress label in red. Null or any other value leaves the layout defaults;
		// the other create methods follow the same scheme.
		if(starActive.activity_status!=null){
			if(starActive.activity_status.equals("3")){
				//已结束
				timeiconImageView.setVisibility(View.GONE);
				endtimeTextView.setText("已结束");
				endtimeTextView.setTextColor(Color.parseColor("#c1c1c1"));
			}else if(starActive.activity_status.equals("1")){
				//报名中
				timeiconImageView.setImageResource(R.drawable.timer_clock);
				endtimeTextView.setTextColor(Color.parseColor("#6c86d0"));
				startDaojishi(starActive, endtimeTextView);
				
			}else if(starActive.activity_status.equals("2")){
				//进行中
				endtimeTextView.setText("进行中");
				endtimeTextView.setTextColor(Color.parseColor("#fb3556"));
				timeiconImageView.setImageResource(R.drawable.goingicon);
			}
		}
		return view;
	}
	
	/**
	 * 创建其他行程
	 * @param view
	 * @return
	 */
	private View createOtherItem(final StarActive starActive,View view){
		view = View.inflate(activity, R.layout.otheritem, null);
		/**
		 * 圆角图片
		 */
		RoundImageView round_imageView = (RoundImageView) view.findViewById(R.id.round_imageView);
		/**
		 * 昵称
		 */
		TextView name_textView = (TextView) view.findViewById(R.id.textView1);
		/**
		 * 主标题
		 */
		TextView titleTextView = (TextView) view.findViewById(R.id.textView5);
		/**
		 * 活动结束时间
		 */
		TextView endTimeTextView = (TextView) view.findViewById(R.id.textView3);
		/**
		 * 距离结束还剩多少天
		 */
		TextView toendTextView = (TextView) view.findViewById(R.id.textView9);
		
		TextView locationTextView = (TextView) view.findViewById(R.id.textView7);
		/**
		 * 时钟
		 */
		ImageView timeiconImageView = (ImageView) view.findViewById(R.id.timeiconImageview);
		/**
		 * 活动图片
		 */
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		/**
		 * 活动类型
		 */
		ImageView imageView2 = (ImageView) view.findViewById(R.id.typeimageview);
		/**
		 * 对号
		 */
		ImageView imageView3 = (ImageView) view.findViewById(R.id.imageView3);
		if(starActive.use_range.equals("1")){
		   imageView3.setVisibility(View.VISIBLE);
		}
		
		if(starActive.type.equals("1")){
			imageView2.setImageDrawable(activity.getResources().getDrawable(R.drawable.mu));
		}else if(starActive.type.equals("2")){
			imageView2.setImageDrawable(activity.getResources().getDrawable(R.drawable.yuan));
		}else if(starActive.type.equals("3")){
			imageView2.setImageDrawable(activity.getResources().getDrawable(R.drawable.chou));
		}else if(starActive.type.equals("4")){
			imageView2.setImageDrawable(activity.getResources().getDrawable(R.drawable.ta));
		}
		
		
		imageLoader.displayImage(starActive.club_pic, round_imageView,options);
		imageLoader.displayImage(starActive.pic, imageView1,options);
		name_textView.setText(starActive.club_name);
		titleTextView.setText(starActive.title);
		
		if(starActive.activity_status!=null){
			if(starActive.activity_status.equals("3")){
				//已结束
				timeiconImageView.setVisibility(View.GONE);
				endTimeTextView.setText("已结束");
				endTimeTextView.setTextColor(Color.parseColor("#c1c1c1"));
			}else if(starActive.activity_status.equals("1")){
				//报名中
				timeiconImageView.setImageResource(R.drawable.timer_clock);
				endTimeTextView.setTextColor(Color.parseColor("#6c86d0"));
				startDaojishi(starActive, endTimeTextView);
				
			}else if(starActive.activity_status.equals("2")){
				//进行中
				timeiconImageView.setVisibility(View.VISIBLE);
				endTimeTextView.setText("进行中");
				endTimeTextView.setTextColor(Color.parseColor("#fb3556"));
				timeiconImageView.setImageResource(R.drawable.goingicon);
			}
			
			// These two fields are set only inside the non-null status block, and end_day gets no
			// empty check here, unlike the chou and help rows.
			toendTextView.setText("距离结束"+starActive.end_day+"天");
			locationTextView.setText(starActive.city_name);
		}
		return view;
	}
	
	/**
	 * 创建互助活动
	 * @param view
	 * @return
	 */
	private View createHelpItem(final StarActive starActive,View view){
		view = View.inflate(activity, R.layout.helpactiveitem, null);
		/**
		 * 圆角图片
		 */
		RoundImageView round_imageView = (RoundImageView) view.findViewById(R.id.round_imageView);
		/**
		 * 昵称
		 */
		TextView name_textView = (TextView) view.findViewById(R.id.textView1);
		/**
		 * 已获金额
		 */
		TextView moneyTextView = (TextView) view.findViewById(R.id.textView9);
		/**
		 * 主标题
		 */
		TextView titleTextView = (TextView) view.findViewById(R.id.textView5);
		/**
		 * 活动结束时间
		 */
		TextView endTimeTextView = (TextView) view.findViewById(R.id.textView3);
		/**
		 * 距离结束还剩多少天
		 */
		TextView toendTextView = (TextView) view.findViewById(R.id.textView7);
		/**
		 * 时钟
		 */
		ImageView timeiconImageView = (ImageView) view.findViewById(R.id.timeiconImageview);
		/**
		 * 活动图片
		 */
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		/**
		 * 活动类型
		 */
		ImageView imageView2 = (ImageView)view.findViewById(R.id.typeimageview);
		/**
		 * 对号
		 */
		ImageView imageView3 = (ImageView) view.findViewById(R.id.imageView3);
		if(starActive.use_range.equals("1")){
		   imageView3.setVisibility(View.VISIBLE);
		}
		
		if(starActive.type.equals("1")){
			imageView2.setImageDrawable(activity.getResources().getDrawable(R.drawable.mu));
		}else if(starActive.type.equals("2")){
			imageView2.setImageDrawable(activity.getResources().getDrawable(R.drawable.yuan));
		}else if(starActive.type.equals("3")){
			imageView2.setImageDrawable(activity.getResources().getDrawable(R.drawable.chou));
		}else if(starActive.type.equals("4")){
			imageView2.setImageDrawable(activity.getResources().getDrawable(R.drawable.ta));
		}
		
		
		imageLoader.displayImage(starActive.club_pic, round_imageView,options);
		imageLoader.displayImage(starActive.pic, imageView1,options);
		name_textView.setText(starActive.club_name);
		// Shows the amount raised so far, not the target.
		moneyTextView.setText("已获支持¥"+starActive.already_money);
		titleTextView.setText(starActive.title);
		
		if(Tools.isEmpty(starActive.end_day)){
			starActive.end_day = "未知";
		}
		
		toendTextView.setText("距离结束"+starActive.end_day+"天");
		
		if(starActive.activity_status!=null){
			
			if(starActive.activity_status!=null){
				if(starActive.activity_status.equals("3")){
					//已结束
					timeiconImageView.setVisibility(View.GONE);
					//判断人数
					int count = 0;
					int alreadycount = 0;
					// If activity_num fails to parse, join_num is never parsed and both stay 0, so
					// 0 >= 0 shows the success label. activity_num "10" with join_num "12" shows
					// success; with join_num "abc", alreadycount stays 0 and failure shows.
					try {
						 count = Integer.parseInt(starActive.activity_num);
						 alreadycount = Integer.parseInt(starActive.join_num);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Success means the joined count has reached the required count; equal counts
					// also count as success.
					if(alreadycount>=count){
						endTimeTextView.setText("成功");
					}else{
						endTimeTextView.setText("失败");
					}
					
					endTimeTextView.setTextColor(Color.parseColor("#c1c1c1"));
				}else if(starActive.activity_status.equals("1")){
					//报名中
					timeiconImageView.setImageResource(R.drawable.timer_clock);
					endTimeTextView.setTextColor(Color.parseColor("#6c86d0"));
					startDaojishi(starActive, endTimeTextView);
					
				}else if(starActive.activity_status.equals("2")){
					//进行中
					timeiconImageView.setVisibility(View.VISIBLE);
					endTimeTextView.setText("进行中");
					endTimeTextView.setTextColor(Color.parseColor("#fb3556"));
					timeiconImageView.setImageResource(R.drawable.goingicon);
				}
			}
		}
		return view;
	}
	
	/**
	 * 创建巴友招募条目
	 * @param view
	 * @return
	 */
	private View createMemberItem(final StarActive starActive,View view){
		view = View.inflate(activity, R.layout.staractiveitem, null);
		/**
		 * 圆角图片
		 */
		RoundImageView round_imageView = (RoundImageView) view.findViewById(R.id.round_imageView);
		/**
		 * 昵称
		 */
		TextView name_textView = (TextView) view.findViewById(R.id.textView1);
		/**
		 * 活动开始时间
		 */
		TextView timeTextView = (TextView) view.findViewById(R.id.textView9);
		/**
		 * 主标题
		 */
		TextView titleTextView = (TextView) view.findViewById(R.id.textView5);
		/**
		 * 活动时间
		 */
		TextView endTimeTextView = (TextView) view.findViewById(R.id.textView3);
		/**
		 * 活动总人数
		 */
		TextView toendTextView = (TextView) view.findViewById(R.id.textView7);
		/**
		 * 活动人数
		 */
		TextView totalpersonTextView = (TextView) view.findViewById(R.id.textView8);
		/**
		 * 图片
		 */
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		/**
		 *类型
		 */
		ImageView imageView2 = (ImageView) view.findViewById(R.id.typeimageview);
		/**
		 * 对号
		 */
		ImageView imageView3 = (ImageView) view.findViewById(R.id.imageView3);
		/**
		 * 时钟
		 */
		ImageView timeiconImageView = (ImageView) view.findViewById(R.id.timeiconImageview);
		
		if(starActive.use_range.equals("1")){
		   imageView3.setVisibility(View.VISIBLE);
		}
		
		if(starActive.type.equals("1")){
			imageView2.setImageDrawable(activity.getResources().getDrawable(R.drawable.mu));
		}else if(starActive.type.equals("2")){
			imageView2.setImageDrawable(activity.getResources().getDrawable(R.drawable.yuan));
		}else if(starActive.type.equals("3")){
			imageView2.setImageDrawable(activity.getResources().getDrawable(R.drawable.chou));
		}else if(starActive.type.equals("4")){
			imageView2.setImageDrawable(activity.getResources().getDrawable(R.drawable.ta));
		}
		
		
		
		imageLoader.displayImage(starActive.club_pic, round_imageView,options);
		imageLoader.displayImage(starActive.pic, imageView1,options);
		name_textView.setText(starActive.club_name);
		timeTextView.setText(StringUtils.phpdateformat(starActive.activity_start));
		titleTextView.setText(starActive.title);
		
		// An empty activity_num or "-1" means no limit: the count line shows the no-limit text and
		// the "/N" suffix is cleared. Otherwise activity_num "20" with join_num "5" shows "5" and
		// "/20人".
		if(Tools.isEmpty(starActive.activity_num)||starActive.activity_num.equals("-1")){
			//不限制人数
			totalpersonTextView.setText("不限制人数");
			toendTextView.setText("");
		}else{
			toendTextView.setText("/"+starActive.activity_num+"人");
			totalpersonTextView.setText(starActive.join_num);
		}
		
		if(starActive.activity_status!=null){
			
			if(starActive.activity_status!=null){
				if(starActive.activity_status.equals("3")){
					//已结束
					timeiconImageView.setVisibility(View.GONE);
					endTimeTextView.setText("已结束");
					endTimeTextView.setTextColor(Color.parseColor("#c1c1c1"));
				}else if(starActive.activity_status.equals("1")){
					//报名中
					timeiconImageView.setImageResource(R.drawable.timer_clock);
					endTimeTextView.setTextColor(Color.parseColor("#6c86d0"));
					startDaojishi(starActive, endTimeTextView);
					
				}else if(starActive.activity_status.equals("2")){
					//进行中
					timeiconImageView.setVisibility(View.VISIBLE);
					endTimeTextView.setText("进行中");
					endTimeTextView.setTextColor(Color.parseColor("#fb3556"));
					timeiconImageView.setImageResource(R.drawable.goingicon);
				}
			}
		}
		return view;
	}
	
	/**
	 * 开始倒计时
	 * @param starActive
	 * @param timeTextView
	 */
	private void startDaojishi(final StarActive starActive,final TextView timeTextView){
		// Each call makes its own Timer, whose background thread lives until it is cancelled.
		// Storing the Timer as the view's tag is what lets getView find and cancel it when the row
		// is recycled.
		final Timer timer = new Timer();
		timeTextView.setTag(timer);
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				// This runs on the Timer thread. Once the screen is finishing, the Timer is
				// cancelled without touching any views.
				if (activity.isFinishing()) {
					timer.cancel();
					return;
				}
				// The time math and text updates are posted to the UI thread because views may be
				// changed only there.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// 活动开始时间（秒级时间戳转毫秒）
		                long endtime = Long.parseLong(starActive.activity_start + "000");  
		                // distTime is the milliseconds left, and a non-numeric activity_start
		                // throws NumberFormatException on the UI thread. For example, 90061000 ms
		                // is 90061 s, which gives 1 day, 1 hour, 1 minute and 1 second, shown as
		                // "1天   1:1:1".
		                long distTime = endtime - System.currentTimeMillis();  
		                long day = (distTime / 1000) / (24 * 3600);  
		                long hour = ((distTime / 1000) - day * 24 * 3600)  
		                        / 3600;  
		                long minutes = ((distTime / 1000) - day * 24 * 3600 - hour  
		                        * 3600)  
		                        / 60;  
		                long seconds = (distTime / 1000) - day * 24 * 3600 - hour  
		                        * 3600 - minutes * 60;  
		                // Long division truncates toward zero, so once the start time has passed
		                // every part is zero or negative. The stop branch runs once no time is left.
		                if (day <= 0) {  
		                    // With no whole day left, the countdown stops at zero: when distTime
		                    // reaches 0 or every part is 0, the Timer is cancelled and the
		                    // in-progress label replaces the digits. Otherwise it shows h:m:s
		                    // without zero padding, e.g. 5 minutes 3 seconds as "0:5:3".
		                    if (distTime <= 0 || (hour == 0 && minutes == 0 && seconds == 0)) {  
		                        timer.cancel(); 
		                        timeTextView.setText("进行中");
		                    }else{
		                    	 timeTextView.setText(hour + ":" + minutes + ":" + seconds);
		                    }
		                } else {  
		                	timeTextView.setText(day + "天   " + hour + ":" + minutes  
		  	                      + ":" + seconds);  
		                }  
					}
				});
			}
		};
		// The first tick runs at once, then every 1000 ms. This schedule uses fixed delay, so
		// ticks may drift later when the Timer thread is delayed.
		timer.schedule(task, 0,1000);
	}
	

	
}
