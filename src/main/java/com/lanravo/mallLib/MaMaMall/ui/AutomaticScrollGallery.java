/*
 * A Gallery that moves its selection forward every three seconds, jumping from the last item back
 * to the first, and that decides per gesture whether its parents may take the touch stream. A
 * background Timer only posts a message to mHandler, so the selection change runs on the looper of
 * the thread that built the view, and mFlag can mute ticks while the timer keeps running.
 * onInterceptTouchEvent records the down point and blocks parent interception; onTouchEvent makes
 * one keep-or-release decision on the first move past touch slop; onFling turns each fling into a
 * single key step.
 */
package com.lanravo.mallLib.MaMaMall.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Gallery;

import com.lanravo.mallLib.view.MyViewPager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 定时自动滚动、到最后一项后回到第一项的Gallery
 * 
 */
public class AutomaticScrollGallery extends Gallery {

	private Timer timer = null;
	/**
	 * When true, timer ticks post nothing, pausing the scrolling without cancelling the timer.
	 */
	boolean mFlag = false;
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int cSize = getCount();
			int cPosition = getSelectedItemPosition();
			// At the last position (for example count 5, position 4) a left key step is sent and
			// the selection then jumps to item 0 with animation; any other position takes a right
			// key step.
			if (cPosition >= cSize - 1) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				setSelection(0, true);
			} else {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				setSelection(cPosition, true);
			}
		}
	};
	/**
	 * mLastMotionX doubles as a flag: -1 means this gesture's interception decision is already
	 * made, and the next ACTION_DOWN in onInterceptTouchEvent overwrites it.
	 */
	private float  mLastMotionX;
	private float  mLastMotionY;
	private int     mTouchSlop;

	{
		// The instance initializer runs after the super constructor, so getContext() is already
		// set here; the slop is in pixels.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public AutomaticScrollGallery(Context context) {
		super(context);
		// Every constructor starts the timer, so auto-scrolling begins as soon as the view exists.
		initTimer();
	}

	public AutomaticScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTimer();
	}

	public AutomaticScrollGallery(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initTimer();
	}

	/**
	 * 启动时钟
	 * 
	 */
	private void initTimer() {
		// Any running timer is cancelled before a new one is made, so repeated starts never stack
		// several tick sources.
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// First tick after 3000 ms, then one every 3000 ms.
		timer.schedule(new TimerTask() {
			public void run() {
				if (!mFlag) {
					mHandler.sendEmptyMessage(1);
				}
			}
		}, 3000, 3000);
	}

	/**
	 * A fresh Timer is needed because a cancelled java.util.Timer cannot be scheduled again.
	 */
	public void startAutoScroll() {
		initTimer();
	}

	public void stopAutoScroll() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void destoryAutoScroll() {
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;

		}
	}

	/**
	 * 检测快速滑动的时候用
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the finger moved right; that drag maps to DPAD_LEFT, showing the previous
		// item.
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Velocity is ignored: any fling moves exactly one item, and returning true consumes the
		// fling.
		int keyCode;
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		return true;
	}

	/**
	 * 按下时记录位置，并禁止父控件拦截事件
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			requestParentDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		if (event.getAction() == MotionEvent.ACTION_MOVE
				&& mLastMotionX != -1) {
			float curMotionX = event.getX();
			float curMotionY = event.getY();
			float xDistence = curMotionX - mLastMotionX;
			float yDistence = curMotionY - mLastMotionY;
			float xAbsDistence = Math.abs(xDistence);
			float yAbsDistence = Math.abs(yDistence);
			// Below touch slop nothing is decided and the move is consumed without reaching super.
			if (xAbsDistence > mTouchSlop || yAbsDistence > mTouchSlop) {
				if (xAbsDistence != 0) {
					// Angle of the drag from horizontal: dx 30, dy 10 gives atan(1/3) ≈ 18.4°,
					// which counts as horizontal.
					double agle = Math
							.toDegrees(Math.atan(yAbsDistence / xAbsDistence));
					if (agle <= 45) {// 横向滑动
						int selectedPos = getSelectedItemPosition();
						// Dragging right on the first item, or left on the last, hands the gesture
						// outward because the gallery cannot move further; in the middle the
						// gallery keeps it.
						if (selectedPos == 0 && xDistence > 0) {
							allowInterceptTouchEventBelowViewPager();
						} else if (selectedPos == getCount() - 1
								&& xDistence < 0) {
							requestParentDisallowInterceptTouchEvent(false);
						} else {
							requestParentDisallowInterceptTouchEvent(true);
						}
					} else {// 纵向滑动
						requestParentDisallowInterceptTouchEvent(false);
					}
					// After the decision, later moves skip this branch and go to the Gallery's own
					// handling.
					mLastMotionX = -1; // 置空
				} else { // 竖向滑动
					requestParentDisallowInterceptTouchEvent(false);
					mLastMotionX = -1; // 置空
				}
			}
			handled = true;
		} else {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	/**
	 * Set whether this view disallows its parent to intercept
	 * TouchEvents.
	 * 
	 * @param disallowIntercept
	 */
	private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	/**
	 * Allow the parent views to handle the touch event.
	 */
	private void allowInterceptTouchEventBelowViewPager() {

		/*
		 * Let the direct parent intercept the event; if an enclosing
		 * MyViewPager is not on its first page, disallow the pager's parent
		 * from intercepting so the pager can handle it.
		 */
		requestParentDisallowInterceptTouchEvent(false);
		ViewParent parent = this;
		while ((parent = parent.getParent()) != null) {
			if (parent instanceof MyViewPager) {
				MyViewPager pager = (MyViewPager) parent;
				if (pager.getCurrentItem() > 0) {
					parent = parent.getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}
				// The walk stops at the nearest MyViewPager whether or not it acted.
				break;
			}
		}

	}

}
