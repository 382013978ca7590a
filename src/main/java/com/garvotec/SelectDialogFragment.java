/*
 * Shows a title and a non-cyclic wheel of strings in a dialog, and hands the chosen string to a
 * listener when OK is tapped. newInstance puts the title and array into the arguments Bundle, and
 * onCreateView reads them back, using an empty array when the list is missing. onClick looks up
 * the wheel's current index in that same items array, so the listener has to be set before OK is
 * tapped. onCreateDialog removes the window title, so only the layout's dialogTitle view shows
 * one.
 */
package com.garvotec;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanravo.view.wheelview.ArrayWheelAdapter;
import com.lanravo.view.wheelview.OnWheelChangedListener;
import com.lanravo.view.wheelview.WheelView;

/**
 * 自定义Dialog
 *
 */
@SuppressLint("WrongViewCast")
public class SelectDialogFragment extends DialogFragment implements View.OnClickListener{
	private WheelView wheelView;
	private static final String KEY_LIST = "list";
	private static final String KEY_TITLE = "title";
	
	/**
	 * Gets the picked string. While it is null, OK only dismisses the dialog.
	 */
	private onItemSelectedListener itemSelectedListener;
	
	/**
	 * Same array the wheel adapter was built from, so the wheel's index maps straight into it.
	 */
	private String[] items;
	
	Button closeButton;
	Button okButton;
	
	public void setOnItemSelectedListener(onItemSelectedListener listener){
		itemSelectedListener = listener;
	}
	
	/**
	 * Keeps title and list in the arguments Bundle so they survive re-creation of the fragment. A
	 * null list is not stored and later reads back as an empty wheel.
	 */
	public static SelectDialogFragment newInstance(String title, String[] list){
		SelectDialogFragment pf = new SelectDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_TITLE, title);
		if(list != null){
			bundle.putStringArray(KEY_LIST, list);
		}
		pf.setArguments(bundle);
		return pf;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lmall_fragment_select_dialog, container, false);
		TextView dialogTitle = (TextView) view.findViewById(R.id.dialogTitle);
		
		// Empty default keeps the adapter and the bounds check in onClick working when there are
		// no arguments or no list.
		items = new String[]{};
		
		Bundle bundle = getArguments();
		if(bundle != null){
			String title = bundle.getString(KEY_TITLE);
			dialogTitle.setText(title);
			String[] list = bundle.getStringArray(KEY_LIST);
			if(list != null){
				items = list;
			}
		}
		
		wheelView = (WheelView) view.findViewById(R.id.wheelView);
		wheelView.setCyclic(false);
		ArrayWheelAdapter<String> viewAdapter = new ArrayWheelAdapter<String>(getActivity(), items);
		wheelView.setViewAdapter(viewAdapter);
        wheelView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
        okButton = (Button) view.findViewById(R.id.btnOK);
        closeButton = (Button) view.findViewById(R.id.closeIv);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        return view;
	}
	
	/**
	 * 点击按钮
	 */
	@Override
	public void onClick(View view) {
		if(view == okButton){
			if(itemSelectedListener != null && wheelView != null){
				int current = wheelView.getCurrentItem();
				// Bounds guard: with an empty list the index 0 is not below length 0, so nothing
				// is reported.
				if(items != null && current < items.length){
					itemSelectedListener.onItemSelected(items[current]);
				}
			}
			// OK dismisses whether or not an item was delivered.
			dismiss();
		} else if(view == closeButton){
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	public interface onItemSelectedListener{
		void onItemSelected(String item);
	}
}
