/*
 * Hosts two switchable panels, a subject panel and a comment panel, each in its own FrameLayout
 * and picked with a RadioGroup. Each panel's child fragment is created on first show, added with a
 * tag and found again by that tag on later shows, so switching back and forth never adds a second
 * copy. A page-statistics event is sent only when a panel's fragment is first created. The initial
 * panel comes from getSerializable: "0" shows subject, "1" shows comment, and null shows comment.
 */
package com.garvotec;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.lanravo.mallLib.MaMaHelp.MallApp;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

public class MallFoundFragment extends BaseFragment{
	private FrameLayout subjectContent;
	private FrameLayout commentContent;
	private String mCarNum;
	private RadioGroup radio_group;
	public static final String ACTION_SHOW_FOUND = "android.intent.action.ShowFound";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lmall_mallfound_main, null);
		radio_group = (RadioGroup) view.findViewById(R.id.radio_group);
		subjectContent = (FrameLayout) view.findViewById(R.id.subjectContent);
		commentContent = (FrameLayout) view.findViewById(R.id.commentContent);
		// The button keeps the visibility set in the layout; tapping it finishes the host
		// activity.
		Button back_button = (Button) view.findViewById(R.id.back_button);
		if(!"lamall".equals("lamall")){
			back_button.setVisibility(View.VISIBLE);
		}
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// The initial panel below is shown by direct calls, so this listener handles only later
		// user taps.
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.subject_radio) {
					showSubject();
				} else if (checkedId == R.id.comment_radio) {
					showComment();
				}
			}
		});
		// The serializable must be a String; any value other than "0" or "1" adds no child
		// fragment and leaves both panels as laid out.
		if(getSerializable() != null){
			String tabType = (String) getSerializable();
			if("0".equals(tabType)){  // 选中话题
				showSubject();
			}else if("1".equals(tabType)){//选中评论
				showComment();
			}
		}else{
			showComment();
		}

		if(!"lamall".equals("lamall")){
			getCarNum();
		}
		return view;
	}

	private void getCarNum() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					mCarNum = MallNetManager.getCarNum(activity);
					Message message = new Message();
					message.what = 1;
					message.obj = mCarNum;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String num = (String) msg.obj;
				//发送广播
				Intent intent = new Intent();
				intent.putExtra("carnum", num);
				intent.setAction("android.intent.action.RefreshCarNum");
				getActivity().sendBroadcast(intent);
			}
		};
	};

	/**
	 * Shows the subject panel and hides the comment panel. Going comment, subject, comment adds
	 * each fragment once and sends each statistics event once.
	 */
	private void showSubject() {
		subjectContent.setVisibility(View.VISIBLE);
		commentContent.setVisibility(View.GONE);
		Fragment f = getChildFragmentManager().findFragmentByTag("MallSubjectFragment");
		if (f == null) {
			f = new MallSubjectFragment();
			getChildFragmentManager().beginTransaction().add(R.id.subjectContent, f, "MallSubjectFragment").commit();
			Tools.collectMamaMallPageStringData(MallApp.getInstance().getBaseContext(), "stroll_find|null");
		}
	}

	/**
	 * Mirror of showSubject for the comment panel, with its own tag and statistics event.
	 */
	private void showComment() {

		subjectContent.setVisibility(View.GONE);
		commentContent.setVisibility(View.VISIBLE);
		Fragment f = getChildFragmentManager().findFragmentByTag("FoundCommentFragment");
		if (f == null) {
			f = new FoundCommentFragment();
			getChildFragmentManager().beginTransaction().add(R.id.commentContent, f, "FoundCommentFragment").commit();
			Tools.collectMamaMallPageStringData(MallApp.getInstance().getBaseContext(), "stroll_topic|null");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();


	}
}
