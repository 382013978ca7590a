package com.lanravo.mallLib.MaMaMall.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaMall.ui.CustomViewPager;

/**
 * 消息中心: tabs for private messages, my messages, system messages and mall notices. The edit button
 * switches the delete mode of the my-messages and system-messages tabs by broadcast; their "RESET"
 * broadcast after a delete ends it. Opened from a push (ref "push"), it shows my messages, or the
 * private messages when the push names a conversation (gid).
 */
public class NoticeMsgActivity extends BaseActivity {
	public static final String RESET = "RESET";
	private static final String[] TITLES = { "私信", "我的消息", "系统消息", "商城通知" };
	/** the start and end of delete mode for each tab; null = the tab has none */
	private static final String[][] EDIT = { null, { "DELETEPERFORM", "CANCLEDELETEPERFORM" },
			{ "DELETEAROUND", "CANCLEDELETEAROUND" }, null };

	private CustomViewPager viewpager;
	private TextView tv_edit;
	private final TextView[] tabs = new TextView[4];
	private int index = -1;
	private boolean editing;
	private ResetReceiver resetReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_notice_msg);
		initTitle("消息");
		cleanPushNotify();
		initViews();
		int tab = getIntent().getStringExtra("gid") != null ? 0 : "push".equals(ref) ? 1 : 0;
		viewpager.setCurrentItem(tab);
		setTab(tab);
		resetReceiver = new ResetReceiver();
		registerReceiver(resetReceiver, new IntentFilter(RESET));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resetReceiver != null) unregisterReceiver(resetReceiver);
	}

	@Override
	protected void initViews() {
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setText("编辑");
		tv_edit.setOnClickListener(this);
		int[] ids = { R.id.notice_tab1, R.id.notice_tab2, R.id.notice_tab3, R.id.notice_tab4 };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = (TextView) findViewById(ids[i]);
			tabs[i].setText(TITLES[i]);
			tabs[i].setOnClickListener(this);
		}
		viewpager = (CustomViewPager) findViewById(R.id.pager);
		viewpager.setOffscreenPageLimit(3);
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0) return new MessageListFragment();
				if (position == 1) return new MyMessageFragement();
				if (position == 2) return new SystemMessageFragement();
				return new DynamicNoticeFragment();
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTab(position);
			}
		});
	}

	private void setTab(int position) {
		if (position == index) return;
		index = position;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == position ? R.color.red_1 : R.color.gray_9));
		}
		tv_edit.setVisibility(EDIT[position] != null ? View.VISIBLE : View.GONE);
	}

	/** Starts or ends delete mode on the current tab; tabs can't be changed meanwhile. */
	private void setEditing(boolean on) {
		if (EDIT[index] == null) return;
		editing = on;
		tv_edit.setText(on ? "取消" : "编辑");
		viewpager.setPagingEnabled(!on);
		for (TextView tab : tabs) {
			tab.setClickable(!on);
		}
		Intent intent = new Intent(EDIT[index][on ? 0 : 1]);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_edit) {
			setEditing(!editing);
			return;
		}
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) viewpager.setCurrentItem(i);
		}
	}

	class ResetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (editing) setEditing(false);
		}
	}
}
