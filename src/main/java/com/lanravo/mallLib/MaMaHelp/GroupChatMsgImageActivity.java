/*
 * Shows a local image file, given in the "path" extra, full-screen in a pinch-zoomable view and
 * returns the user's choice to the caller. onCreate first reads only the image bounds and picks a
 * sample size from them with a 1024 by 1024 target. It then decodes a scaled RGB_565 bitmap; a
 * wider-than-tall image is passed to Tools.rotateImg and decoded again before display. The back
 * and save buttons both finish with RESULT_OK and differ only in the "flag" extra. onDestroy
 * recycles the first decoded bitmap and strips drawables and children from the layout tree.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cmcc.sdk.CmccDataStatistics;
import com.garvotec.R;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.MultiPointTouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class GroupChatMsgImageActivity extends BaseActivity implements View.OnClickListener {

	private String tag = "ViewImage";
	WeakReference<Bitmap> weak;
    private Button back, save;
    private String path;
    /**
     * Holds the first scaled decode, which is what onDestroy recycles; the second bitmap decoded
     * for wide images is not kept in a field.
     */
    private Bitmap mbitmap;
    private RelativeLayout mHallPicShowLay;
    /**
     * Viewport size passed to MultiPointTouchImageView, computed in onCreate from the display
     * metrics.
     */
    private int mWidth,mHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
			CrashHandler.current_classname = tag;
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.lmall_preview_image);
	        save=(Button) findViewById(R.id.save_btn);
	        back=(Button) findViewById(R.id.back_button);
	        back.setOnClickListener(this);
	        save.setOnClickListener(this);
	        mHallPicShowLay = (RelativeLayout)findViewById(R.id.hallPicShowLay);
	        path=getIntent().getStringExtra("path");
	        Logcat.v("path"+path);
	        BitmapFactory.Options op = new BitmapFactory.Options();
	        op.inJustDecodeBounds = true;
	        // With inJustDecodeBounds set, decodeFile only fills op.outWidth and op.outHeight and
	        // returns null, so mbitmap stays null unless the later decode succeeds.
	        mbitmap = BitmapFactory.decodeFile(path, op);

	        op.inPreferredConfig = Bitmap.Config.RGB_565;
	        op.inPurgeable = true;
	        op.inInputShareable = true;
	        // 设置缩放比例
	        // 注意，这次再把options.inJustDecodeBounds 设为 false
	        op.inJustDecodeBounds = false;
	        // The same options object is reused, so the bounds just read feed the sample size and
	        // the RGB_565 setting (2 bytes per pixel) carries into the real decode.
	        op.inSampleSize = Tools.getFitSample(op.outWidth, op.outHeight, 1024, 1024);
	        try {
	        	FileInputStream is = new FileInputStream(new File(path));
	        	try {
		        	mbitmap= BitmapFactory.decodeStream(is, null, op);
	        	} finally {
	        		// Closed in finally so the stream is released even when decoding throws,
	        		// including OutOfMemoryError.
	        		closeQuietly(is);
	        	}
		        weak = new WeakReference<Bitmap>(mbitmap);
	        } catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (java.lang.OutOfMemoryError e) {
			}
	        //获取屏幕方法
	        Rect frame = new Rect();
	        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	        int statusBarHeight = frame.top;

	        DisplayMetrics metric = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metric);
	        mWidth = metric.widthPixels;     //屏幕宽度（像素）
	        // Height left below the status bar and a 44 dp bar; e.g. a 1920-pixel display, a
	        // 75-pixel status bar and 132 pixels from dip2px give 1713.
	        mHeight = metric.heightPixels-statusBarHeight-Tools.dip2px(getApplicationContext(), 44);
	        // If the file was missing or decoding ran out of memory, no image view is added and
	        // only the layout is shown.
	        if(mbitmap != null)
	        {
	        	

	        	MultiPointTouchImageView multiPointTouchImageView = new MultiPointTouchImageView(this,mWidth,mHeight);

				int width1 = mbitmap.getWidth();
				int height1 = mbitmap.getHeight();
				Logcat.v("width1"+width1+"height1"+height1);
				// Only strictly wider images take this path; a square image is shown as first
				// decoded.
				if(width1 > height1)
				{
					if(path != null)
					{
						BitmapFactory.Options opts = new BitmapFactory.Options();
						try {
							// The file on disk goes to Tools.rotateImg before being read again,
							// and the new decode reuses the sample size computed for the first
							// one.
							Tools.rotateImg(path, 90);
							FileInputStream is = new FileInputStream(new File(path));
							opts.inPreferredConfig = Bitmap.Config.RGB_565;
							opts.inPurgeable = true;
							opts.inInputShareable = true;
							opts.inSampleSize = op.inSampleSize;
							Bitmap bitmap2;
							try {
								bitmap2= BitmapFactory.decodeStream(is, null, opts);
							} finally {
								closeQuietly(is);
							}
							multiPointTouchImageView.setImageBitmap(bitmap2);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (java.lang.OutOfMemoryError e) {
						}
					}

				}
				else
					multiPointTouchImageView.setImageBitmap(mbitmap);

		        // If the second decode threw FileNotFoundException or OutOfMemoryError, the view
		        // is still added, with no image set.
		        mHallPicShowLay.addView(multiPointTouchImageView);
	        }        	
        }catch(Exception e)
        {
        	e.printStackTrace();
        }


    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the field bitmap is recycled; nulling it and the weak reference makes a repeated
		// check skip it.
		if (mbitmap != null && !mbitmap.isRecycled()) {
			mbitmap.recycle();
			mbitmap = null;
			weak = null;
		}
		// Walks the tree rooted at R.id.ll to drop drawable callbacks and child views as the
		// activity is destroyed.
		unbindDrawables(findViewById(R.id.ll));
		System.gc();
	}
	@Override
    public void onClick(View v) {
        // Both buttons finish with RESULT_OK; the caller tells them apart by the "flag" extra,
        // "back" or "ok", and nothing is written to disk here.
        if (v == back) {
	         Intent data = new Intent();
	         data.putExtra("flag", "back");
	         this.setResult(RESULT_OK, data);
	         this.finish();
		} else if (v == save) {
	         Intent data = new Intent();
	         data.putExtra("flag", "ok");
	         this.setResult(RESULT_OK, data);
	         this.finish();
		}
    }
	@Override
	protected void initViews() {
	}
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		// Set again on resume so CrashHandler names this screen after returning from another
		// activity.
		CrashHandler.current_classname = tag;
		CmccDataStatistics.onStart(this);
	}
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop(){
		super.onStop();
		CmccDataStatistics.onStop(this);
	}
	/**
	 * A failing close is ignored, since the decoded bitmap is already in hand.
	 */
	private static void closeQuietly(FileInputStream is) {
		try {
			is.close();
		} catch (IOException e) {
		}
	}
	/**
	 * Depth-first: children are unbound before removeAllViews detaches them, and any exception
	 * during the walk is swallowed.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}

}
