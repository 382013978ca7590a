package com.lanravo.mallLib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Zoomable picture view of a fixed size (width x height); each bitmap set is fitted into it first.
 */
public class MultiPointTouchImageView extends GroupChatPhotoImageView {

	public MultiPointTouchImageView(Context context, int width, int height) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null) {
			setImageSize(bm.getWidth(), bm.getHeight());
		}
	}
}
