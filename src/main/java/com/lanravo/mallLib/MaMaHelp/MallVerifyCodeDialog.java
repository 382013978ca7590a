/*
 * Shows a modal dialog that asks the user to type the code from a server-supplied image, then
 * submits it with mobile, send and type to the sendcode endpoint. All state is held in static
 * fields, which createDialog fills; the click handlers, commitVerifyCode, codeHandler and
 * loadImage all read those fields, so createDialog must run before any of them. Network calls run
 * on the supplied ExecutorService. Submit results return through codeHandler, and images return
 * through runOnUiThread. The listener receives the server's countdown time only when the server
 * reports success.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class MallVerifyCodeDialog {
	/**
	 * Because every field is static, only one dialog can be live at a time; a second createDialog
	 * call overwrites the views and parameters that the first dialog's pending callbacks will
	 * read.
	 */
	static Dialog verifyDialog;
	static EditText  inputEditText;
	static Button commitButton;
	static ProgressBar loadingBar;
	static ExecutorService executorService;
	static Activity activity;
	static OnVerifyCompleteListener listener;
	/**
	 * These are copied unchanged into each submit request.
	 */
	static String  mobile,send,type;
	/**
	 * This holds the countdown from data.time in the last parsed reply and is handed to the
	 * listener on success.
	 */
	static int waittime;
	public static interface OnVerifyCompleteListener{
		public void onVerifyComplete(int waittime);
	}
	static String urlString;
	static ProgressBar progressBar1;
	static ImageView verifyimageview;
	static TextView errortextView;
	/**
	 * Builds and wires the dialog and returns it without showing it, so the caller must call
	 * show().
	 */
	public static Dialog createDialog(String mobile,String send,String type,final Activity context,final String url ,final ImageLoader imageLoader,
			Handler verifyhandler,final ExecutorService executorService,OnVerifyCompleteListener  listener){
		MallVerifyCodeDialog.mobile = mobile;
		MallVerifyCodeDialog.send = send;
		MallVerifyCodeDialog.type = type;
		MallVerifyCodeDialog.activity = context;
		MallVerifyCodeDialog.urlString = url;
		MallVerifyCodeDialog.listener = listener;
		MallVerifyCodeDialog.executorService = executorService;
		View v = LayoutInflater.from(context).inflate(R.layout.lmall_verifycode, null);
		progressBar1 = (ProgressBar)v.findViewById(R.id.progressBar1);
		verifyimageview = (ImageView)v.findViewById(R.id.verifyimageview);
		errortextView = (TextView)v.findViewById(R.id.errortextView3);
		// A null or empty url skips the first image load; the refresh clicks still call loadImage
		// with that same url.
		if(!TextUtils.isEmpty(url)){
			loadImage(context, executorService, url, progressBar1, verifyimageview);
		}
		loadingBar = (ProgressBar)v.findViewById(R.id.loadingprogressBar1);
		loadingBar.setVisibility(View.GONE);
		TextView changeImageTextView = (TextView)v.findViewById(R.id.changetextView4);
		changeImageTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadImage(context, executorService, url, progressBar1, verifyimageview);
			}
		});
		verifyimageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadImage(context, executorService, url, progressBar1, verifyimageview);
			}
		});
		inputEditText = (EditText)v.findViewById(R.id.editText1);
		final ImageView codeImageView = (ImageView)v.findViewById(R.id.code_imageview);
		inputEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String inputString  = inputEditText.getText().toString().trim();
				// The input is trimmed first, so whitespace-only text hides the clear icon just as
				// empty text does.
				if(!StringUtils.isEmpty(inputString)&&inputString.length()>0){
					codeImageView.setVisibility(View.VISIBLE);
				}else{
					codeImageView.setVisibility(View.GONE);
				}
			}
		});

		codeImageView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				inputEditText.setText("");
			}
		});
		ImageView closeImageView = (ImageView)v.findViewById(R.id.closeimageView1);
		verifyDialog = new Dialog(context, R.style.loading_dialog);
		// The back key cannot dismiss the dialog; it closes only from the close icon or a
		// successful submit.
		verifyDialog.setCancelable(false);
		verifyDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		closeImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verifyDialog.dismiss();
			}
		});
		commitButton = (Button)v.findViewById(R.id.button1);
		commitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String verifycode = inputEditText.getText().toString().trim();
				// Empty or whitespace-only input sends nothing and leaves the UI unchanged.
				if(StringUtils.isEmpty(verifycode)){
					return;
				}
				loadingBar.setVisibility(View.VISIBLE);
				errortextView.setText("请稍后...");
				errortextView.setVisibility(View.VISIBLE);
				// The button stays disabled until codeHandler runs.
				commitButton.setClickable(false);
				commitButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.lmall_code_ok_disabled));
				// The request runs on the executor, so this returns at once and the outcome
				// arrives later in codeHandler.
				commitVerifyCode(context,executorService,verifycode);
				Tools.hideInputBoard(activity);
				
			}
		});
		return verifyDialog;
	}
	
	/**
	 * Sends the code and posts the outcome to codeHandler. The outcome is message 1 with the body
	 * when the reply is non-empty, or message 0 when the reply is empty or the request throws.
	 * LinkedHashMap keeps the parameters in insertion order.
	 */
	private static void commitVerifyCode(final Activity activity,final ExecutorService executorService,final String verifycode){
		executorService.execute(new Runnable(){

			@Override
			public void run() {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("mobile", mobile);
				hashMap.put("send", send);
				hashMap.put("type", type);
				hashMap.put("checkcode", verifycode);
				try {
					String resultString = HttpRequest.sendGetRequestWithMd5NEW(activity, Define.host + "/user-member/sendcode", hashMap);
					if(!StringUtils.isEmpty(resultString)){
						Message msg = new Message();
						msg.what = 1;
						msg.obj = resultString;
						codeHandler.sendMessage(msg);
					}else{
						codeHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					codeHandler.sendEmptyMessage(0);
				}
			}});
	}
	
	/**
	 * Every message first clears the busy state that the submit click set. Message 0 stops there,
	 * so a failed request silently re-enables the button.
	 */
	private  static Handler codeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			loadingBar.setVisibility(View.GONE);
			commitButton.setClickable(true);
			commitButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.lmall_verifycodebutton));
			errortextView.setVisibility(View.GONE);
			switch (msg.what) {
				case 1:

					String result = (String)msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ret = jsonObject.optString("ret");
						jsonObject.optString("msg");
	
						/********************************
						 * 提交成功，获得倒计时时间
						 ********************************/
						JSONObject data  = jsonObject.getJSONObject("data");
						waittime = data.getInt("time");
						data.getString("img");
						String dataMessageString = data.getString("msg");
						// A ret of "0" dismisses the dialog, shows data.msg and reports waittime.
						// Any other non-empty ret shows data.msg inline, clears the input and
						// fetches a fresh image. An empty ret does nothing further.
						if(!StringUtils.isEmpty(ret)){
							if(ret.equals("0")){
								verifyDialog.dismiss();
								Toast.makeText(activity, dataMessageString, 2000).show();
								if(listener!=null){
									listener.onVerifyComplete(waittime);
								}
							}else {
								errortextView.setVisibility(View.VISIBLE);
								errortextView.setText(dataMessageString);
								inputEditText.setText("");
								loadImage(activity, executorService, urlString, progressBar1, verifyimageview);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
	
					break;
			}
		}
	};
	/**
	 * Hides the image and shows the spinner before fetching. If the fetch returns null, that state
	 * stays until a later load succeeds.
	 */
	private static void loadImage(final Activity activity,final ExecutorService executorService,final String url,final ProgressBar progressBar1,final ImageView verifyimageview){
		progressBar1.setVisibility(View.VISIBLE);
		verifyimageview.setVisibility(View.GONE);
		executorService.execute(new Runnable(){

			@Override
			public void run() {
				final Bitmap bitmap = HttpRequest.sendGetImageMd5NEW(activity, url, null);
				if(bitmap!=null){
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							progressBar1.setVisibility(View.GONE);
							verifyimageview.setVisibility(View.VISIBLE);
							verifyimageview.setImageBitmap(bitmap);
						}});
				}
			}});
	}
}
