/*
 * Fetches a list of banners over HTTP in an AsyncTask, parses the JSON with Gson and shows the
 * banners in a ViewPager that can advance on its own. The view starts GONE. setUrl stores the URL
 * and query parameters, adds location values read from preferences, and starts the request;
 * onPostExecute makes the view VISIBLE only when the response code is "200" and the ad list is
 * non-empty. With several banners, bindData wraps a SliderAdapter in an InfinitePagerAdapter, can
 * add dot indicators, and starts mHandler, which moves one page forward every timer milliseconds
 * and schedules itself again. A single banner gets a plain ImageView page with no rotation.
 */
package com.lanravo.mallLib.view;

import android.content.Context;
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
import com.garvotec.bean.Banner;
import com.garvotec.bean.BannerLists;
import com.garvotec.bean.LmbRequestResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.SharePersistent;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.AdPagerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AdvPagerView extends RelativeLayout {
	/**
	 * Banners from the last successful response; onPostExecute sets this just before it calls
	 * bindData.
	 */
	private ArrayList<Banner> mBannerList;
    // 广告图显示尺寸
    public static final int SIZE_640_272 = 1;//640*272
    public static final int SIZE_710_120 = 2;//710*120
    public static final int SIZE_750_250 = 3;//750*250
    public static final int SIZE_730_150 = 4;
    public static final int SIZE_604_114 = 5;
    protected static final String TAG = "AdvPagerView";
	private Context mContext;
	private ViewPager mViewPager;

	private RadioGroup rg;

	/**
	 * isShowDot and isShowClose are read in bindData once the response arrives, so hasDot and
	 * hasClose take effect only if they are called before the request completes.
	 */
	private boolean isShowDot = true;

	private boolean isShowClose = false;
	/**
	 * URL and query parameters set by setUrl; params is the caller's own map object, which setUrl
	 * also adds entries to.
	 */
	private String advUrl;
	private LinkedHashMap<String, String> params;
	private ImageView close;

	private String sp_ad_close;
	private String userid;
	/**
	 * Milliseconds between automatic page advances; also the first delay after the view is
	 * attached.
	 */
	private int timer = 3000;
	/**
	 * One of the SIZE_ codes, or 0 until setAdSize is called.
	 */
	private int mAdSize = 0;
	/**
	 * Position of the last ACTION_DOWN, used to tell horizontal drags from vertical ones.
	 */
	private float mDownX;
	private float mDownY;
	public AdvPagerView(Context context) {
		super(context);
		initView(context);
	}

	public AdvPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	public AdvPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);

	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts rotation after a re-attach only in the multi-banner case
		// (InfinitePagerAdapter), only while visible, and only when no tick is already queued.
		// Before any data arrives the adapter is null, so instanceof yields false.
		if (mViewPager.getAdapter() instanceof InfinitePagerAdapter && getVisibility() == View.VISIBLE
				&& !mHandler.hasMessages(TYPE_START)) {
			mHandler.sendEmptyMessageDelayed(TYPE_START, timer);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops pending ticks so the loop stops while detached; onAttachedToWindow starts it
		// again.
		mHandler.removeMessages(TYPE_START);
		super.onDetachedFromWindow();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				// Claims the gesture at touch-down, so a scrolling parent cannot take it before
				// the drag direction is known.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				// Moves that are mostly horizontal stay with the pager, while mostly vertical ones
				// let the parent intercept again. For example, dx=30 and dy=10 keeps the swipe
				// here, but dx=5 and dy=40 lets a scrolling parent take over.
				if (Math.abs(dx) > Math.abs(dy)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Releases the claim when the gesture ends, so the next gesture starts fresh.
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Counts the ViewPager's child views, that is, the pages it currently holds as views, not the
	 * length of the banner list.
	 */
	public int getAdvCount() {
		return mViewPager.getChildCount();
	}

	private void initView(Context mContext) {
		this.mContext = mContext;
		// Kept hidden until a request returns at least one banner.
		setVisibility(View.GONE);
		mViewPager = new ViewPager(getContext());
		// The pager fills this layout; the dots and the close button are added on top of it later.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		addView(mViewPager, lp);
	}

	public void hasDot(boolean isShowDot) {
		this.isShowDot = isShowDot;
	}

	public void hasClose(boolean isShowClose) {
		this.isShowClose = isShowClose;
	}

	/**
	 * Sets this view's height from the screen width and the chosen ratio, using integer division.
	 * For example, a 1080 px screen with SIZE_640_272 gives 1080*272/640 = 459 px.
	 * getLayoutParams() must already be non-null. An unknown code or a screen width of zero leaves
	 * the height unchanged.
	 */
	public void setAdSize(int type) {
		mAdSize = type;
		int viewWidth = getRight() - getLeft();
		// 屏幕宽度
		int screenWidth = Tools.getScreenSize(getContext()).x;
		if (mAdSize == SIZE_640_272 && screenWidth > 0) {
			getLayoutParams().height = (screenWidth * 272 / 640);//640*272
			this.invalidate();
		} else if (mAdSize == SIZE_710_120 && screenWidth > 0) {
			getLayoutParams().height = (screenWidth * 120 / 710);//710*120
			this.invalidate();
		} else if (mAdSize == SIZE_750_250 && screenWidth > 0) {
			getLayoutParams().height = (screenWidth * 250 / 750);//750*250
			this.invalidate();
		} else if (mAdSize == SIZE_730_150 && screenWidth > 0) {
			getLayoutParams().height = (screenWidth * 150 / 730);//730*150
			this.invalidate();
        } else if (mAdSize == SIZE_604_114 && screenWidth > 0) {
            getLayoutParams().height = (screenWidth * 114 / 604);//604*114
            this.invalidate();
        }
	}
    private void collectADData(String bannerid, int position) {
        // Returns at once when no pid came with the request parameters.
        if (Tools.isEmpty(pid))
            return;

        if ("96".equals(pid)) {

            HashMap<String, String> analyMap = new HashMap<String, String>();
            analyMap.put("Grid_ID", position+"");

        } else if ("122".equals(pid)) {// 福利站轮播图

            HashMap<String, String> analyMap = new HashMap<String, String>();
            analyMap.put("Welfare_Banner_Tap", position+"");

        }
    }

    /**
     * Builds the pager for the banner list. A null or empty list hides the view. More than one
     * banner gets numbered slides inside an infinite adapter; exactly one banner gets a single
     * static ImageView page. Runs from onPostExecute on the UI thread.
     */
    private synchronized void bindData(ArrayList<Banner> list) {
		if (list == null || list.size() == 0) {
            setVisibility(View.GONE);
			return;
		}
		if (list.size() != 1) {
			AdvPagerAdapter mAdapter = new AdvPagerAdapter(getContext());

			// adPosition is 1-based, so three banners get 1, 2 and 3.
			int i = 1;
			for (Banner mBanner : list) {
				mBanner.adPosition = i++;
				mAdapter.addSlider(new AdvPagerItem(getContext(), mBanner, pid));
			}
			// The wrapper exposes a large range of virtual positions, which lets setCurrentItem
			// below start far from 0.
			InfinitePagerAdapter adapter = new InfinitePagerAdapter(mAdapter);
			mViewPager.setAdapter(adapter);
		} else {

            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);//完整显示图片
            // Copied into a final local because the listener reads it later, once loading
            // finishes.
            final String exposureurl = list.get(0).exposureurl;
            // The exposure URL is reported only after the image has finished loading, not when the
            // page is built.
            ImageLoader.getInstance().displayImage(list.get(0).pic,
                    imageView, options_ad, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            BrushAd.expoSureUrl(getContext(), exposureurl);
                        }
                    });
            // The banner is stored in the view tag so the click handler can read it back.
            imageView.setTag(list.get(0));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Banner mBanner = (Banner) v.getTag();
                    // The lone banner is always reported as position 1; on click its brushurl is
                    // reported as well.
                    collectADData(mBanner.id, 1);
                    Tools.jumpAD(getContext(), mBanner, null,
                            null);
                    BrushAd.expoSureUrl(getContext(), mBanner.brushurl);
                }
            });
            ArrayList<ImageView> views = new ArrayList<ImageView>();
            views.add(imageView);
            AdPagerAdapter adapter = new AdPagerAdapter(views);
            mViewPager.setAdapter(adapter);
		}
		// 添加关闭按钮
		if (isShowClose) {
			// The close button is added whether there is one banner or several.
			addCloseButton();
		}
		// 有多个广告时，请求回数据后执行播放轮转
        if (list.size() != 1) {
            // Dots, the deep start position and the rotation loop apply only when there are
            // multiple banners.
            if (isShowDot) {
                addDotLayout(list);
            }
            // Starts deep in the virtual range so the user can also swipe backwards; for example,
            // 4 banners give item 399. This is set before the listener is attached, so the jump
            // does not move the dots or reschedule the loop.
            mViewPager.setCurrentItem(list.size()*100 - 1);
            mViewPager.setOnPageChangeListener(new PagerChangerListener());
            // No delay: the first tick advances a page right away, and later ticks follow every
            // timer milliseconds.
            mHandler.sendEmptyMessage(TYPE_START);
        }
	}

	/**
	 * Checks the dot at the page position modulo the dot count; for example, 4 dots and page 401
	 * check dot 1. Depends on rg, which exists only once addDotLayout has run.
	 */
	private void changRadioButton(int position) {
		if (!isShowDot) {
			return;
		}
        // Positions 0 and 1 leave the dots unchanged.
        if (position < 2){// 前两页不切换指示点
            return;
        }
		int childCount = rg.getChildCount();
        int currPos = position%childCount;
		RadioButton radioButton = (RadioButton) rg.getChildAt(currPos);
		radioButton.setChecked(true);
	}

	/**
	 * Removes any earlier button, so repeated binds leave just one. The new button is
	 * right-aligned, vertically centred and 12 dp from the right edge.
	 */
	private void addCloseButton() {
		if (close != null)
			this.removeView(close);
		close = new ImageView(getContext());
		close.setImageResource(R.drawable.ad_close);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.rightMargin = Tools.dip2px(getContext(), 12);
		addView(close, rl);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing hides the view and cancels the pending tick. Because onAttachedToWindow
				// requires VISIBLE, a later re-attach does not restart rotation.
				setVisibility(View.GONE);
				mHandler.removeMessages(TYPE_START);
				if (!TextUtils.isEmpty(pid)) {

				}
			}
		});
	}

    private LinearLayout mDianLayout;
    /**
     * 2 puts the dots at the bottom right with a 20 dp margin; any other value centres them at the
     * bottom. Read only when the dot container is first created.
     */
    public void setDotAlign(int align){
        mDotAlign = align;
    }
    private int mDotAlign = 1;
	/**
	 * The container and RadioGroup are created once and reused. Each call rebuilds one radio
	 * button per banner and checks the first.
	 */
	private void addDotLayout(ArrayList<Banner> list) {

        if (mDianLayout == null) {

            mDianLayout = new LinearLayout(getContext());

            mDianLayout.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(

                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            if (mDotAlign == 2){

                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                rl.rightMargin = Tools.dip2px(getContext(), 20);

            }else {

                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                rl.addRule(RelativeLayout.CENTER_HORIZONTAL);

            }

            addView(mDianLayout, rl);

            rg = new RadioGroup(getContext());

            rg.setOrientation(RadioGroup.HORIZONTAL);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(

                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            llp.gravity = Gravity.CENTER_HORIZONTAL;

            mDianLayout.addView(rg, llp);

        }

        rg.removeAllViews();

        int count = list.size();

        // 2 dp on each side of every dot, converted to pixels for the current screen density.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,

                getResources().getDisplayMetrics());

        for (int i = 0; i < count; i++) {

            RadioButton rb = new RadioButton(getContext());

            RadioGroup.LayoutParams rgl = new RadioGroup.LayoutParams(

                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            rgl.leftMargin = margin;

            rgl.rightMargin = margin;

            rb.setButtonDrawable(getResources().getDrawable(

                    R.drawable.home_dian_selector_lmb));

            rg.addView(rb, rgl);

            if (i == 0) {

                rb.setChecked(true);

            }

        }

    }

	/**
	 * Each call starts a new AsyncTask; its result comes back on the UI thread in onPostExecute.
	 */
	private void requestData() {
		AdvRequest advRequest = new AdvRequest(getContext(), params);
		advRequest.execute(advUrl);
	}

	/**
	 * Stores the URL and requests the data. With non-null params it adds mvc=1, takes pid, and
	 * puts the stored lon under "jingdu" and lat under "weidu", all in the caller's map. With null
	 * params the earlier params, or null, are sent.
	 */
	public void setUrl(String urlString, LinkedHashMap<String, String> params) {
		this.advUrl = urlString;
		if (params != null) {
			this.params = params;
            this.params.put("mvc","1");
			// pid is later read by collectADData, by each AdvPagerItem and by the close button.
			pid = params.get("pid");
			String lat = SharePersistent.getInstance().getPerference(
					getContext(), "lat");
			String lon = SharePersistent.getInstance().getPerference(
					getContext(), "lon");
			params.put("jingdu", lon);
			params.put("weidu", lat);
		}
		requestData();
	}

    private String pid;
    private final static int TYPE_START = 1;
    /**
     * Bound to the looper of the thread that builds the view. Each TYPE_START tick moves one page
     * forward and queues the next tick.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case TYPE_START:
                    int currentItem = mViewPager.getCurrentItem();
                    currentItem++;
                    mViewPager.setCurrentItem(currentItem);
                    sendEmptyMessageDelayed(TYPE_START, timer);
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Image options for the single-banner page: one placeholder for loading, empty URIs and
     * failures, both caches on, and RGB_565, which uses half the bytes per pixel of ARGB_8888.
     */
    private DisplayImageOptions options_ad = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_normal_pic)
            .showImageOnLoading(R.drawable.default_normal_pic)
            .showImageOnFail(R.drawable.default_normal_pic).cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .build();

    private class PagerChangerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
            // A manual swipe also restarts the countdown, so the next automatic advance comes a
            // full timer after the last page change.
            mHandler.removeMessages(TYPE_START);
            mHandler.sendEmptyMessageDelayed(TYPE_START,timer);
            changRadioButton(position);
            try {
                if (mBannerList!= null && mBannerList.size()>0){
                    int i = position % mBannerList.size();
                    String exposureUrl = mBannerList.get(i).exposureurl;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	private class AdvRequest extends AsyncTask<String, Integer, String> {
		private Context mContext;
		/**
		 * ps is the same map object as the view's params.
		 */
		private LinkedHashMap<String, String> ps;
		public AdvRequest(Context mContext, LinkedHashMap<String, String> ps) {
			this.mContext = mContext;
			this.ps = ps;
		}
		@Override
		protected String doInBackground(String... params) {
            String result=null;
            try {
                // Any exception is printed and yields null, which onPostExecute treats as no data.
                result = HttpRequest.sendGetRequestWithMd5NEW(mContext,params[0],ps);
            } catch (Exception e) {
                e.printStackTrace();
            }

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
            // Records success so that finally sets the visibility; a parse exception or a
            // non-"200" code hides the view.
            boolean isInital = false;
			 if (!TextUtils.isEmpty(result)) {
                 try {
                     Gson gson = new Gson();
                     Type type = new TypeToken<LmbRequestResult<BannerLists>>() {
                     }.getType();
                     LmbRequestResult<BannerLists>  bannerResult = gson.fromJson(result, type);
                     if ("200".equals(bannerResult.code) && bannerResult.data != null && bannerResult.data.ad !=null && bannerResult.data.ad.size()>0) {
                         setVisibility(View.VISIBLE);
                         mBannerList = bannerResult.data.ad;
                         bindData(mBannerList);
                         isInital =true;
                     }
                 }catch (Exception e){
                     e.printStackTrace();
                 }finally {
                     if (isInital)
                         setVisibility(View.VISIBLE);
                     else
                         setVisibility(View.GONE);
                 }

			} else {
				setVisibility(View.GONE);
			}
		}
	}
}
