/*
 * Reads a picture list and a start index from the intent, hands the list to a BigAdapter inside a
 * MyGallery and selects the start index. Tapping any picture closes the screen.
 */
package com.garvotec;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garvotec.adapter.BigAdapter;
import com.garvotec.bean.PicItemBean;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.view.MyGallery;

import java.util.ArrayList;

/**
 * Shows the pictures of the "images" extra full screen, starting at "position", with a counter
 * such as "3/10" that BigAdapter updates; a tap closes the screen.
 */
public class BigPhotoActivity extends BaseActivity {

	/**
	 * Static, so it outlives this activity instance and is replaced by the next one created.
	 */
	public static TextView textView;
	public static int position;
	private ArrayList<PicItemBean> images = new ArrayList<PicItemBean>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bigphoto);
		// Without the extra the list stays empty rather than null.
		if (getIntent().getSerializableExtra("images") != null) {
			images = (ArrayList<PicItemBean>) getIntent().getSerializableExtra("images");
		}
		// Defaults to 0, the first picture.
		position = getIntent().getIntExtra("position", 0);
		initViews();
	}

	@Override
	protected void initViews() {
		textView = (TextView) findViewById(R.id.numtextView);
		MyGallery gallery = (MyGallery) findViewById(R.id.gallery);
		gallery.setAdapter(new BigAdapter(this, images));
		gallery.setSelection(position);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				finish();
			}
		});
	}
}
