// Stand-in for the U-Share SDK's UMImage: the image (by URL) a share carries.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}
}
