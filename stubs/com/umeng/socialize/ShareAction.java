// Stand-in for the U-Share SDK's ShareAction: collects a share, and open() reports it cancelled (no share app here).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private SHARE_MEDIA[] mPlatforms = {};
	private UMShareListener[] mListeners = {};

	public ShareAction(Activity activity) {
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		mPlatforms = platforms;
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		return this;
	}

	public ShareAction setListenerList(UMShareListener... listeners) {
		mListeners = listeners;
		return this;
	}

	/** The share panel is closed at once: the first listener hears onCancel for the first platform. */
	public void open() {
		if (mListeners.length == 0) {
			return;
		}
		final UMShareListener listener = mListeners[0];
		final SHARE_MEDIA platform = mPlatforms.length > 0 ? mPlatforms[0] : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel(platform);
			}
		});
	}
}
