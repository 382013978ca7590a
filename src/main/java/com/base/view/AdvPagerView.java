/*
 * Ad banner carousel built on a RelativeLayout that stays hidden until it has banners. setUrl
 * stores the request parameters and starts an AdvRequest AsyncTask; its onPostExecute parses the
 * JSON and calls bindData only for code "200" with a non-empty ad list, otherwise the view is
 * hidden. bindData shows a single banner as one plain page, or several banners through an
 * InfinitePagerAdapter with dots, a page listener and the mHandler TYPE_START loop that moves one
 * page forward every timer milliseconds. onAttachedToWindow and onDetachedFromWindow restart and
 * stop that loop, and dispatchTouchEvent keeps horizontal drags away from the parent.
 */
package com.base.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.lmbang.common.uimodule.slider.Tricks.InfinitePagerAdapter;

import com.garvotec.R;
import com.garvotec.bean.LmbRequestResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.WebViewActivity;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.domain.Banner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 广告轮播图
 */
public class AdvPagerView extends RelativeLayout {

	private ViewPager mViewPager;
	private RadioGroup radioGroup;
	private boolean isShowDot = true;
	private boolean isShowClose = false;
	/**
	 * Delay in milliseconds between automatic page advances (7000 ms, so 7 seconds).
	 */
	private int timer = 7000;
	/**
	 * The SIZE_ values select the height ratio applied in bindData; mAdSize 0 leaves the height
	 * unchanged.
	 */
	public static final int SIZE_640_272 = 1;
	public static final int SIZE_604_114 = 2;
	private int mAdSize = 0;
	/**
	 * Touch-down coordinates, compared against later ACTION_MOVE points.
	 */
	private float mDownX, mDownY;
	ImageView imageView;
	Context context;
	private String advUrl;
	private LinkedHashMap<String, String> params;
	private String pid;
	private String userid;
	private String sp_ad_close;
	protected static final String TAG = "AdvPagerView";

	public AdvPagerView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AdvPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public AdvPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * The loop restarts only for the multi-banner adapter, only when visible, and only when no
	 * TYPE_START is pending, so a second delayed chain is never added on top of a running one.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mViewPager.getAdapter() instanceof InfinitePagerAdapter && getVisibility() == View.VISIBLE
				&& !mHandler.hasMessages(TYPE_START)) {
			mHandler.sendEmptyMessageDelayed(TYPE_START, timer);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending message stops the loop from paging a detached pager.
		mHandler.removeMessages(TYPE_START);
		super.onDetachedFromWindow();
	}

	/**
	 * On down the parent may not intercept; on move the drag stays with the pager while horizontal
	 * distance exceeds vertical (dx 30, dy 10 keeps it) and otherwise, equal distances included,
	 * goes back to the parent. Every event still reaches super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float offsetX = Math.abs(ev.getX() - mDownX);
			float offsetY = Math.abs(ev.getY() - mDownY);
			if (offsetX > offsetY) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Counts the child views currently held by the ViewPager, not the banners passed to bindData.
	 */
	public int getAdvCount() {
		return mViewPager.getChildCount();
	}

	/**
	 * The view starts GONE and is shown by bindData or onPostExecute; the pager fills the whole
	 * layout.
	 */
	private void initView() {
		setVisibility(View.GONE);
		mViewPager = new ViewPager(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mViewPager, lp);
	}

	/**
	 * 设置是否显示小圆点
	 * 
	 * @param value
	 */
	public void hasDot(boolean value) {
		isShowDot = value;
	}

	/**
	 * 设置是否需要显示关闭按钮
	 * 
	 * @param value
	 */
	public void hasClose(boolean value) {
		isShowClose = value;
	}

	public void setAdSize(int size) {
		mAdSize = size;
	}

	/**
	 * Null or empty input hides the view and stops here. The new height uses the laid-out width,
	 * so before the first layout (width 0) no resize happens. With SIZE_640_272 a width of 720
	 * gives 720*280/720 = 280; with SIZE_604_114 a width of 1208 gives 1208*114/604 = 228, integer
	 * division truncating.
	 */
	public void bindData(ArrayList<Banner> list) {
		setVisibility(View.VISIBLE);
		if (list == null || list.size() == 0) {
			setVisibility(View.GONE);
			return;
		}
		int width = this.getRight() - this.getLeft();
		if (mAdSize == SIZE_640_272 && width > 0) {
			this.getLayoutParams().height = (width * 280 / 720);
			invalidate();
		} else if (mAdSize == SIZE_604_114 && width > 0) {
			this.getLayoutParams().height = (width * 114 / 604);
			invalidate();
		}
		// Two or more banners are wrapped for endless paging; one banner gets a single static page
		// with no dots and no timer.
		if (list.size() != 1) {
			AdvPagerAdapter mAdapter = new AdvPagerAdapter(getContext());
			for (Banner b : list) {
				mAdapter.addSlider(new AdvPagerItem(getContext(), b, mOptions));
			}
			InfinitePagerAdapter infiniteAdapter = new InfinitePagerAdapter(mAdapter);
			mViewPager.setAdapter(infiniteAdapter);
		} else {
			// The single page is kept in the imageView field, and its click handler reads the
			// Banner back from that field's tag.
			imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(list.get(0).pic, imageView, mOptions);
			imageView.setTag(list.get(0));
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Banner banner = (Banner) imageView.getTag();
					if (banner.url.startsWith("http://")) {
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("urlStr", banner.url);
						context.startActivity(intent);
					} else {
						Tools.webJumpToAndroidPage(context, banner.url);
					}
				}
			});
			ArrayList<ImageView> images = new ArrayList<ImageView>();
			images.add(imageView);
			AdPagerAdapter adapter = new AdPagerAdapter(images);
			mViewPager.setAdapter(adapter);
		}
		if (isShowClose) {
			addCloseButton();
		}
		if (list.size() != 1) {
			if (isShowDot) {
				addDotLayout(list);
			}
			// The pager starts at list.size()*100 - 1, e.g. 299 for three banners. The listener is
			// set only after this jump, so the jump does not reach changRadioButton and dot 0,
			// checked by addDotLayout, stays selected; the TYPE_START sent next has no delay, so
			// the first advance happens at once.
			mViewPager.setCurrentItem(list.size() * 100 - 1);
			mViewPager.setOnPageChangeListener(new PagerChangerListener());
			// TYPE_START starts the auto-advance loop in mHandler.
			mHandler.sendEmptyMessage(TYPE_START);
		}
	}

	/**
	 * Maps a pager position to a dot by position % dot count; with 3 dots, position 301 selects
	 * index 1. Positions below 2 are ignored, and radioGroup exists whenever dots are shown
	 * because addDotLayout runs before the listener is attached.
	 */
	private void changRadioButton(int position) {
		if (!isShowDot) {
			return;
		}
		if (position < 2) {
			return;
		}
		int count = radioGroup.getChildCount();
		int index = position % count;
		RadioButton rb = (RadioButton) radioGroup.getChildAt(index);
		rb.setChecked(true);
	}

	/**
	 * Places a close icon at the right edge, vertically centered, 12dp from the edge.
	 */
	private void addCloseButton() {
		ImageView close = new ImageView(getContext());
		close.setImageResource(R.drawable.ad_close);
		LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.rightMargin = BaseTools.dip2px(getContext(), 12);
		addView(close, rl);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing hides the view and stops its timer; the pager is kept.
				setVisibility(View.GONE);
				mHandler.removeMessages(TYPE_START);
				TextUtils.isEmpty(pid);
			}
		});
	}
	
	/***
	 * 选择小圆点的位置             1在底部正中间         2在右下角
	 */
	private int mDotAlign = 1;
	
	/**
	 * Read only by addDotLayout, so it must be set before bindData: 2 puts the dots bottom-right
	 * with a 20dp margin, any other value bottom-center.
	 */
	public void setDotAlign(int align) {
		this.mDotAlign = align;
	}

	/**
	 * The view's own tag holds the last dot layout so a rebind removes it before adding a new one.
	 * One RadioButton is added per banner with 2dp on each side, and the first is checked.
	 */
	private void addDotLayout(ArrayList<Banner> list) {
		Object obj = getTag();
		if (obj != null) {
			removeView((View) obj);
		}
		LinearLayout mDianLayout = new LinearLayout(getContext());
		setTag(mDianLayout);
		mDianLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		if (mDotAlign == 2) {
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rl.rightMargin = BaseTools.dip2px(getContext(), 20);
		} else {
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		
		addView(mDianLayout, rl);
		radioGroup = new RadioGroup(getContext());
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		mDianLayout.addView(radioGroup, llp);
		int count = list.size();
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			RadioButton rb = new RadioButton(getContext());
			RadioGroup.LayoutParams rgl = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rgl.leftMargin = margin;
			rgl.rightMargin = margin;
			rb.setButtonDrawable(getResources().getDrawable(R.drawable.home_dian_selector_lmb));
			radioGroup.addView(rb, rgl);
			if (i == 0) {
				rb.setChecked(true);
			}
		}
	}

	/**
	 * Shows the same placeholder while loading, for an empty uri and on failure, caches in memory
	 * and on disk, and decodes as RGB_565. As a field initializer it is set before any constructor
	 * body runs initView or bindData.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.lmall_goodspicloadinglit).showImageForEmptyUri(R.drawable.lmall_goodspicloadinglit)
			.showImageOnLoading(R.drawable.lmall_goodspicloadinglit).cacheOnDisk(true).cacheInMemory(true)// 缓存在内存
			.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * Gson target for the response's data object; only ad is read.
	 */
	private class BannerLists {
		public ArrayList<Banner> ad;
		public int count;
		public int adtype;
	}

	/**
	 * A non-null map is kept itself, not copied, so "mvc"="1" is also added to the caller's map; a
	 * null map keeps whatever params was before. Each call starts a new request.
	 */
	public void setUrl(String url, LinkedHashMap<String, String> params) {
		this.advUrl = url;
		if (params != null) {
			this.params = params;
			this.params.put("mvc", "1");
			pid = params.get("pid");
		}
		requestData();
	}

	private void requestData() {
		new AdvRequest(AdvPagerView.this.getContext(), params).execute(advUrl);
	}

	/**
	 * Fetches the banner JSON off the main thread; any exception is printed and gives a null
	 * result, which hides the view.
	 */
	private class AdvRequest extends AsyncTask<String, Integer, String> {

		private LinkedHashMap<String, String> requestParams;
		private Context mContext;

		public AdvRequest(Context context, LinkedHashMap<String, String> params) {
			mContext = context;
			requestParams = params;

		}

		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = HttpRequest.sendGetRequestWithMd5NEW(mContext, params[0], requestParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * The finally block decides visibility: VISIBLE only when bindData returned after a "200"
		 * code with a non-empty ad list; an exception from parsing or from bindData leaves
		 * isVisible false and hides the view.
		 */
		protected void onPostExecute(String result) {
			if (TextUtils.isEmpty(result)) {
				AdvPagerView.this.setVisibility(View.GONE);
				return;
			}
			boolean isVisible = false;
			try {
				Gson gson = new Gson();
				Type classOfT = new TypeToken<LmbRequestResult<BannerLists>>() {
				}.getType();
				LmbRequestResult<BannerLists> r = gson.fromJson(result, classOfT);
				if ("200".equals(r.code)) {
					if (r.data != null && r.data.ad != null && r.data.ad.size() > 0) {
						AdvPagerView.this.setVisibility(View.VISIBLE);
				
						AdvPagerView.this.bindData(r.data.ad);
						isVisible = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (isVisible) {
					AdvPagerView.this.setVisibility(View.VISIBLE);
				} else {
					AdvPagerView.this.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Each TYPE_START moves the pager one page forward and queues the next after timer ms, so the
	 * loop runs until its message is removed. It runs on the looper of the thread that created the
	 * view.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TYPE_START:
				int current = mViewPager.getCurrentItem();
				current++;
				mViewPager.setCurrentItem(current);
				sendEmptyMessageDelayed(TYPE_START, timer);
				break;
			}
		};
	};

	private class PagerChangerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// A manual swipe resets the delay, so the next auto-advance comes a full timer
			// interval after it.
			mHandler.removeMessages(TYPE_START);
			mHandler.sendEmptyMessageDelayed(TYPE_START, timer);
			changRadioButton(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	/**
	 * Message code for the auto-advance loop; it is a compile-time constant, so the earlier switch
	 * may use it.
	 */
	private static final int TYPE_START = 1;

}
