/*
 * Gathers a post's title, text and album pictures, then uploads them in one multipart POST.
 * Pictures picked through ACTION_PICK come back to onActivityResult, which resolves each one to a
 * file path, keeps it in picPaths and adds a thumbnail; a tap on the thumbnail removes both.
 * publish() checks the text and the network, copies the path list and runs the upload on
 * executorService. It then returns to the UI thread to re-enable the button and toast the result.
 */
package com.garvotec;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvotec.bean.FollowerStarBean;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.CustomerHttpClient;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Publishes a post on the fan wall of the "wall_info" extra: an optional title, the text and up to
 * nine pictures from the album, sent together to /star/publishPost. On success the screen closes
 * and the wall reloads.
 */
public class PublishTopicActivity extends BaseActivity {

	/**
	 * Request code that links the picker's result back to onActivityResult.
	 */
	private static final int SELECT_PICTURE = 1;
	/**
	 * At this count the add button hides; removing any picture shows it again.
	 */
	private static final int MAX_PICTURES = 9;
	private FollowerStarBean wall_info;
	private EditText titleeditText, contenteditText;
	private LinearLayout piclayout;
	private ImageView addimageView;
	private Button publishbutton;
	/**
	 * Absolute file paths of the chosen pictures, kept in pick order; that order sets the upload
	 * part names file0, file1 and so on.
	 */
	private ArrayList<String> picPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishtopic);
		wall_info = (FollowerStarBean) getIntent().getSerializableExtra("wall_info");
		initViews();
		// Set after initViews, and falls back to an empty title when no wall_info extra was
		// passed.
		initTitle(wall_info != null ? wall_info.star_name : "");
	}

	@Override
	protected void initViews() {
		titleeditText = (EditText) findViewById(R.id.titleeditText);
		contenteditText = (EditText) findViewById(R.id.contenteditText);
		piclayout = (LinearLayout) findViewById(R.id.piclayout);
		addimageView = (ImageView) findViewById(R.id.addimageView);
		publishbutton = (Button) findViewById(R.id.publishbutton);
		publishbutton.setText("发布");
		addimageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PICTURE);
			}
		});
		publishbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled pick, and a result with no content uri.
		if (requestCode != SELECT_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// Asks the media store for the DATA column, the file path behind the picked uri; a null
		// cursor ends here.
		Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return;
		}
		// An empty cursor gives a null path, and the cursor is closed before any of the early
		// returns below.
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		// Empty paths and pictures already chosen are skipped, so each path appears only once in
		// picPaths.
		if (TextUtils.isEmpty(path) || picPaths.contains(path)) {
			return;
		}
		picPaths.add(path);
		// each picture goes before the add button; a tap takes it out again
		final ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int size = Tools.dip2px(this, 70);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = Tools.dip2px(this, 5);
		// Index getChildCount() - 1 is the slot before the layout's last child. If the layout
		// starts with just the add button and two thumbnails are already in place, the count is 3
		// and the new one lands at index 2.
		piclayout.addView(imageView, piclayout.getChildCount() - 1, lp);
		imageLoader.displayImage("file://" + path, imageView, options);
		// The tag holds the path so the tap handler can remove the matching entry from picPaths.
		imageView.setTag(path);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picPaths.remove(v.getTag());
				piclayout.removeView(v);
				addimageView.setVisibility(View.VISIBLE);
			}
		});
		// Checked after the add, so the ninth pick hides the button.
		if (picPaths.size() >= MAX_PICTURES) {
			addimageView.setVisibility(View.GONE);
		}
	}

	private void publish() {
		final String title = titleeditText.getText().toString().trim();
		final String content = contenteditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showShortToast("内容不能为空");
			return;
		}
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast("暂无网络");
			return;
		}
		// The button stays disabled until the reply is handled, which blocks a second upload while
		// one is running.
		publishbutton.setEnabled(false);
		showLoadingDialog(this);
		// The upload reads this copy off the UI thread, so taps that remove pictures meanwhile
		// don't change it.
		final ArrayList<String> paths = new ArrayList<String>(picPaths);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// msg keeps this default when the request throws or the reply has no msg. code
				// stays null on any exception, which counts as not ok.
				String code = null, msg = "发布失败，请重试";
				try {
					Charset utf8 = Charset.forName("UTF-8");
					// LinkedHashMap keeps the parts in insertion order; Tools.putToken gets the
					// same map before it is turned into parts.
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("star_id", wall_info.star_id);
					params.put("title", title);
					params.put("content", content);
					Tools.putToken(params, PublishTopicActivity.this);
					MultipartEntity entity = new MultipartEntity();
					for (String key : params.keySet()) {
						// Each text field is sent as a UTF-8 string part so Chinese text arrives
						// intact.
						entity.addPart(key, new StringBody(params.get(key), utf8));
					}
					for (int i = 0; i < paths.size(); i++) {
						// Pictures go as parts named file0 up to file8, in the order they were
						// picked.
						entity.addPart("file" + i, new FileBody(new File(paths.get(i))));
					}
					HttpPost post = new HttpPost(Define.host + "/star/publishPost");
					post.setEntity(entity);
					// The reply body is read as UTF-8 and parsed as JSON; a network or parse error
					// lands in the catch and keeps the default message.
					JSONObject jsonObject = new JSONObject(EntityUtils.toString(CustomerHttpClient.getHttpClient().execute(post).getEntity(), "UTF-8"));
					code = jsonObject.optString("code");
					msg = jsonObject.optString("msg", msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Counts as success only when code is exactly "200"; otherwise the server's msg,
				// or the default, is shown.
				final boolean ok = "200".equals(code);
				final String text = ok ? "发布成功" : msg;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Runs on the UI thread because it touches views. finish is called only on
						// success, so a failed post keeps the typed text and the pictures.
						dismissLoading(PublishTopicActivity.this);
						publishbutton.setEnabled(true);
						showShortToast(text);
						if (ok) {
							finish();
						}
					}
				});
			}
		});
	}
}
