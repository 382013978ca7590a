/*
 * Shows a caller-supplied view inside a fixed-size dialog, with an optional title and OK/Cancel
 * buttons whose clicks go to a listener. The caller passes the view and title to the constructor
 * and registers the listener with setOnClickListener. onCreate then builds the layout, attaches
 * the view and wires the buttons.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvotec.R;

public class ShoppingDialog extends Dialog{
	private Context mContext;
	private OnClickListener mListener;
	private View wheelView;
	private String title;
	
	public ShoppingDialog(Context context, int theme, View wheelView) {
		super(context, theme);
		this.wheelView = wheelView;
		this.mContext = context;
	}

	public ShoppingDialog(Context context, int theme, View wheelView, String title) {
		this(context, theme, wheelView);
		this.title = title;
	}
	
	public interface OnClickListener {
		
		void onOk();
		
		void onCancel();
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_shoppingcar_input_dialog, null);
		// Width and height come from dimension resources, so the dialog keeps a fixed size
		// whatever the hosted view holds.
		setContentView(view, new ViewGroup.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.shoppingcar_dialog_width), 
				mContext.getResources().getDimensionPixelSize(R.dimen.shoppingcar_dialog_height)));
		
		FrameLayout content = (FrameLayout) findViewById(R.id.content);
		// The constructor's view becomes the frame's child; Android rejects adding a view that
		// already has a parent.
		content.addView(wheelView);
		
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		// A null or empty title hides the title row instead of leaving blank space.
		if(TextUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.GONE);
		}else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
		
		Button btnOk = (Button) findViewById(R.id.btnOK);
		btnOk.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The buttons only notify the listener; nothing here dismisses the dialog, so
				// closing it is up to the listener.
				mListener.onOk();
			}
		});
		
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				mListener.onCancel();
			}
		});
	}
	
	public void setOnClickListener(OnClickListener listener) {
		this.mListener = listener;
	}
	
}
