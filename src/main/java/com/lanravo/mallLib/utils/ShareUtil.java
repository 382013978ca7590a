/*
 * Opens a share panel for one share content, offering five platforms, with its title, text,
 * picture and target URL. Each opening overwrites the static shareRetrunValue, so only the latest
 * call's id is kept. InfoDialog is a separate message box that closes when its confirm button is
 * tapped.
 */
package com.lanravo.mallLib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsShareContent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享：把分享内容交给分享面板。shareRetrunValue 记下所分享的 id，微信分享成功后由 WXEntryActivity 回报后台。
 */
public class ShareUtil {

	public static String shareRetrunValue;

	private Activity activity;
	private GoodsShareContent content;
	private String id;

	public ShareUtil(Activity activity, GoodsShareContent content, String id) {
		this.activity = activity;
		this.content = content;
		this.id = id;
	}

	public void showShareDialog() {
		// With no content nothing opens, and shareRetrunValue keeps its earlier value.
		if (content == null) {
			return;
		}
		// The id is set before open, so it is already in place when a share result comes back.
		// Being static, it is one value shared by all instances.
		shareRetrunValue = id;
		new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.withTitle(content.title).withText(content.content).withMedia(new UMImage(activity, content.pic))
				.withTargetUrl(content.url).open();
	}

	/**
	 * 只有确定按钮的提示框，显示 msg
	 */
	public static class InfoDialog extends Dialog {

		public InfoDialog(Context context, String msg) {
			super(context, R.style.loading_dialog);
			setContentView(R.layout.lmall_has_regster_layout);
			((TextView) findViewById(R.id.content_text)).setText(msg);
			findViewById(R.id.cancel_text).setVisibility(View.GONE);
			findViewById(R.id.divider).setVisibility(View.GONE);
			findViewById(R.id.confirm_text).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
