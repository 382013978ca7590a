package com.lanravo.mallLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvotec.R;

/**
 * Stands in for a screen's content while it loads: a spinner while loading, then on failure or
 * an empty result a picture, a message and a button. Tapping the screen or the button (except
 * while loading) calls the Reload set with setReloadClick. setloadEnd hides the whole view.
 */
public class ClickScreenToReload extends LinearLayout implements View.OnClickListener {

	public interface Reload {
		void OnReloadClick(View v);
	}

	private ProgressBar progressBar;
	private ImageView error_page_iv;
	public TextView error_show_tv;
	public Button show_button;
	private Reload reload;
	private boolean loading;

	public ClickScreenToReload(Context context) {
		this(context, null);
	}

	public ClickScreenToReload(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		error_page_iv = new ImageView(context);
		error_page_iv.setId(R.id.error_page_iv);
		error_page_iv.setImageResource(R.drawable.lmall_error_null_bg);
		error_show_tv = new TextView(context);
		error_show_tv.setId(R.id.error_show_tv);
		error_show_tv.setGravity(Gravity.CENTER);
		show_button = new Button(context);
		show_button.setId(R.id.show_btn);
		show_button.setText("再试试");
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		addView(progressBar, lp);
		addView(error_page_iv, lp);
		addView(error_show_tv, lp);
		addView(show_button, lp);
		setOnClickListener(this);
		show_button.setOnClickListener(this);
		int visibility = getVisibility();
		setLoading();
		setVisibility(visibility);
	}

	public void setReloadClick(Reload reload) {
		this.reload = reload;
	}

	@Override
	public void onClick(View v) {
		if (!loading && reload != null) {
			reload.OnReloadClick(v);
		}
	}

	public void setLoading() {
		show(true, "加载中...");
	}

	public void setloadEnd() {
		loading = false;
		setVisibility(View.GONE);
	}

	public void setloadfail() {
		show(false, "网络不给力呀!");
	}

	public void setloadEmpty() {
		setloadEmpty("空空的");
	}

	public void setloadEmpty(String msg) {
		show(false, msg);
	}

	public void setEmptyData(String msg) {
		setloadEmpty(msg);
	}

	private void show(boolean isLoading, String msg) {
		loading = isLoading;
		setVisibility(View.VISIBLE);
		progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		error_page_iv.setVisibility(isLoading ? View.GONE : View.VISIBLE);
		show_button.setVisibility(isLoading ? View.GONE : View.VISIBLE);
		error_show_tv.setText(msg);
	}
}
