/*
 * Loads the folder list into the static ImageManager.bucketList on executorService the first time,
 * then reuses it on later opens. One screen switches between a ListView of folders and a GridView
 * of the tapped folder's pictures, with the back key going from grid to list before leaving. Ticks
 * are kept in selected across folders and reach imageChose only when the done label is tapped.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.Images;
import com.lanravo.mallLib.MaMaHelp.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Album picker: the photo folders of ImageManager.bucketList, then the pictures of one folder. Up to
 * BaseActivity.maxsize pictures can be ticked; "完成" hands them over in BaseActivity.imageChose,
 * which the calling screen reads when it shows again.
 */
public class BucketListActivity extends BaseActivity {
	private ListView bucketLv;
	private GridView imageGv;
	private TextView doneTv;
	private TextView tvName;
	/**
	 * Replaced by showBuckets; list positions index into it, so it must be the same list the
	 * adapter was built from.
	 */
	private List<ImageManager.Bucket> buckets = new ArrayList<ImageManager.Bucket>();
	private ImageManager.Bucket bucket;
	/**
	 * Holds ticks from every visited folder; contains and remove rely on the equals of Images.
	 */
	private final ArrayList<Images> selected = new ArrayList<Images>();
	private ImageAdapter imageAdapter = new ImageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_bucket_list);
		initTitle("相册");
		initViews();
		// A cached list skips the scan; otherwise the loaded list is stored statically, so a later
		// open of this screen reuses it.
		if (ImageManager.bucketList != null) {
			showBuckets(ImageManager.bucketList);
		} else {
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					ImageManager.bucketList = ImageManager.loadAllBucketList(BucketListActivity.this);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showBuckets(ImageManager.bucketList);
						}
					});
				}
			});
		}
	}

	@Override
	protected void initViews() {
		tvName = (TextView) findViewById(R.id.tvName);
		bucketLv = (ListView) findViewById(R.id.bucket_lv);
		imageGv = (GridView) findViewById(R.id.bucket_image_gv);
		doneTv = (TextView) findViewById(R.id.bucket_done_tv);
		doneTv.setOnClickListener(this);
		imageGv.setAdapter(imageAdapter);
		bucketLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// bucket must be set before the grid is shown, since the grid's clicks and
				// ImageAdapter read it.
				bucket = buckets.get(position);
				tvName.setText(bucket.name);
				bucketLv.setVisibility(View.GONE);
				imageGv.setVisibility(View.VISIBLE);
				imageAdapter.notifyDataSetChanged();
			}
		});
		imageGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Images image = bucket.images.get(position);
				// A tap toggles the tick; adding is refused once the count reaches maxsize (with
				// maxsize 9 and 9 ticked, a tenth shows the toast), while unticking is always
				// allowed.
				if (selected.contains(image)) {
					selected.remove(image);
				} else if (selected.size() >= maxsize) {
					Toast.makeText(BucketListActivity.this, "最多选择" + maxsize + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(image);
				}
				imageAdapter.notifyDataSetChanged();
				showDone();
			}
		});
		// Sets the starting label, e.g. "完成(0/9)" when maxsize is 9.
		showDone();
	}

	private void showBuckets(List<ImageManager.Bucket> list) {
		buckets = list;
		ArrayList<String> names = new ArrayList<String>();
		for (ImageManager.Bucket b : list) {
			// Each row reads as name and count, e.g. "Camera (12)".
			names.add(b.name + " (" + b.images.size() + ")");
		}
		bucketLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void showDone() {
		doneTv.setText("完成(" + selected.size() + "/" + maxsize + ")");
	}

	@Override
	public void onClick(View v) {
		if (v == doneTv) {
			// Appends rather than replaces, so pictures already in imageChose stay and the calling
			// screen sees the new ones added after them.
			imageChose.addAll(selected);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// While a folder's grid is shown, back returns to the folder list instead of finishing.
		if (imageGv.getVisibility() == View.VISIBLE) {
			imageGv.setVisibility(View.GONE);
			bucketLv.setVisibility(View.VISIBLE);
			tvName.setText("相册");
		} else {
			super.onBackPressed();
		}
	}

	private class ImageAdapter extends android.widget.BaseAdapter {
		@Override
		public int getCount() {
			// Zero until a folder is tapped, so the grid is empty before any choice.
			return bucket == null ? 0 : bucket.images.size();
		}

		@Override
		public Object getItem(int position) {
			return bucket.images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.lmall_bucket_image_item, null);
			}
			Images image = bucket.images.get(position);
			ImageLoader.getInstance().displayImage("file://" + image._data,
					(ImageView) convertView.findViewById(R.id.bucket_image_iv), options);
			((CheckBox) convertView.findViewById(R.id.bucket_image_cb)).setChecked(selected.contains(image));
			return convertView;
		}
	}
}
