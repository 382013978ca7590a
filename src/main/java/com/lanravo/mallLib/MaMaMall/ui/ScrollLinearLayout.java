/*
 * Watches vertical drags passing through this layout. When its scrollable child is at its top and
 * the finger moves down by more than the touch slop in one move event, it asks the PullLayout six
 * ancestors up to run rollBackAnimation2. The child is found once after inflation. Touch events
 * are always passed on to the normal dispatch afterwards, so the children still scroll.
 */
package com.lanravo.mallLib.MaMaMall.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanravo.mallLib.view.PullLayout;

public class ScrollLinearLayout extends LinearLayout {
	/** 按下时Y坐标 */
	private int mDownY;
	/** 上拉/下拉的多少距离才算做有效滑动 */
	private int mTouchSlop;
	/** 子对象 */
	private View child;

	@SuppressLint("NewApi")
	public ScrollLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public ScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public ScrollLinearLayout(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Takes the first direct child that is a ListView, WebView or PullToRefreshListView. If
		// there is none, child stays null and moves are ignored.
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View view = getChildAt(i);
			if(view instanceof ListView){
				child = view;
				break;
			}else if(view instanceof WebView){
				child = view;
				break;
			}
			else if(view instanceof PullToRefreshListView){
				child = view;
				break;
			}

		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int currentY;
		currentY = (int)ev.getY();

		
		switch(ev.getAction()){
		
		case MotionEvent.ACTION_DOWN:
			mDownY = currentY;
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			
			if (child != null) {
				// Needs at least six ancestor levels on every move. A PullLayout must sit at the
				// sixth whenever one of the casts below runs.
				ViewParent vp=getParent().getParent().getParent().getParent().getParent().getParent();
				if (child instanceof ListView) {
					
					ListView lv = (ListView) child;
					
					int firstPos = lv.getFirstVisiblePosition();
					
					if(firstPos == 0){
						
						PullLayout pullLayout = (PullLayout)vp; 
						
						// deltaY is negative when the finger moves down. With a slop of 8, a move
						// from y=100 to 110 gives -10 and triggers the rollback, while a move to
						// 105 does not.
						final int deltaY = mDownY - currentY;
						
						if (deltaY < -mTouchSlop && !pullLayout.isMoving) {
							
							pullLayout.rollBackAnimation2();
						}
						
						
					}
					
					
					
				}
				if(child instanceof PullToRefreshListView){
					
					PullToRefreshListView plv = (PullToRefreshListView)child;
					
					ListView lv = plv.getRefreshableView();
					
					int headerCount = lv.getHeaderViewsCount();
					int firstPos = lv.getFirstVisiblePosition();
					View lView = lv.getChildAt(0);
					
					// Treated as scrolled to the top when the first row is shown with its top at 0, or
					// when headers exist and position 0 is visible.
					if((firstPos == 0 && lView != null && lView.getTop()==0) || (headerCount>0 && firstPos == 0)){
						
						PullLayout pullLayout = (PullLayout)vp; 
						
						final int deltaY = mDownY - currentY;
						
						if (deltaY < -mTouchSlop && !pullLayout.isMoving) {
							
							pullLayout.rollBackAnimation2();
						}
						
					}	
				}else if (child instanceof WebView) {
					if(child.getScrollY()==0){ 
						
						PullLayout pullLayout = (PullLayout)vp; 
						
						final int deltaY = mDownY - currentY;
						
						if (deltaY < -mTouchSlop && !pullLayout.isMoving) {
							
							pullLayout.rollBackAnimation2();
						}
						
					}
				}
			
			}
			
			// mDownY is replaced on every move, so the slop is compared per event, not against the
			// first press. A slow drag of a few pixels per event never triggers.
			mDownY = currentY;
			break;
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Releases any earlier intercept block on the parent at the end of the gesture.
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
			
		}
		
		return super.dispatchTouchEvent(ev);
		
	}

}
