/*
 * Wraps the activity's content view in this FrameLayout with a menu layer under it, and shows or
 * hides the menu by sliding the content sideways. attachToActivity supplies the content and
 * setMenu the menu; toggle reads the mode and behind offset set beforehand. Closing through toggle
 * notifies the OnClosedListener.
 */
package com.lanravo.mallLib.MaMaHelp.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu: holds the activity's content and a menu view beside it. While the menu shows, the
 * content moves aside and leaves the behind offset of it in sight.
 */
public class SlidingMenu extends FrameLayout {

	public static final int RIGHT = 1;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnClosedListener {
		void onClosed();
	}

	private View content;
	private View menu;
	private int mode;
	private int touchModeAbove;
	private int behindOffset;
	private float behindScrollScale;
	private float fadeDegree;
	private boolean showing;
	private OnClosedListener onClosedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Takes the activity's content view into this menu and puts the menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		// The content must leave its old parent before addView, because a view can belong to only
		// one parent.
		parent.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// This layout now fills the frame where the content was, with the content inside it.
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		menu.setVisibility(View.GONE);
		// Index 0 draws the menu under the content, so it is seen only where the content has moved
		// away.
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		showing = !showing;
		if (menu != null) {
			LayoutParams lp = (LayoutParams) menu.getLayoutParams();
			// The margin on the content's side keeps the menu out of the strip the content still
			// covers; with RIGHT and offset 100 the menu starts 100 px from the left.
			lp.leftMargin = mode == RIGHT ? behindOffset : 0;
			lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
			menu.setLayoutParams(lp);
			menu.setVisibility(showing ? View.VISIBLE : View.GONE);
		}
		if (content != null) {
			// Width 1080 and offset 100 give a shift of 980; RIGHT moves the content left by it
			// and any other mode right, leaving 100 px in view.
			int shift = showing ? getWidth() - behindOffset : 0;
			content.setTranslationX(mode == RIGHT ? -shift : shift);
		}
		// The listener runs only on closing, after the views are updated.
		if (!showing && onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
	}

	public void setBehindScrollScale(float behindScrollScale) {
		this.behindScrollScale = behindScrollScale;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}
}
