/*
 * Provides a login test screen. A click reads the account and password fields and queues a request
 * to the login endpoint on a five-thread pool, with this activity as the callback. The loading
 * dialog is shown when a request starts and dismissed on success or fault. A successful login
 * response is written raw into the text view, and the pool is shut down when the activity is
 * destroyed.
 */
package com.ralbero.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.view.LoadingDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TestActivity extends Activity implements LmbRequestCallBack {
     private static final int	DO_LOGIN	= 1;
     /**
      * Every click queues a new request, so at most five requests run at once and the rest wait in
      * the pool's queue.
      */
     private ExecutorService executorService = Executors.newFixedThreadPool(5);
     
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.test);
    	 // The dialog is created once here and reused by every request's start and finish
    	 // callbacks.
    	 loadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后....");
    	 
    	 usernameEditText = (EditText)this.findViewById(R.id.editText1);	 
    	 passwordEditText = (EditText)this.findViewById(R.id.editText2);	
    	 
    	 loginButton = (Button)this.findViewById(R.id.button1);
    	 textView = (TextView)this.findViewById(R.id.textView1);
    	 loginButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				// Input is trimmed, but empty values are not rejected and are still sent.
				String username = usernameEditText.getText().toString().trim();
				String password = passwordEditText.getText().toString().trim();
				doLogin(username,password);
			}
    	});
		
	}
    private Button loginButton;
    EditText usernameEditText;
    EditText passwordEditText;
    TextView textView;
	Dialog loadingDialog;
	private void doLogin(String usernameString, String passwordString){
		String uriAPI = "https://login.example/user-login/index";
		// A LinkedHashMap keeps insertion order, so the parameters stay in the order account, then
		// password.
		LinkedHashMap<String,String> hashmap = new LinkedHashMap<String,String>();
		hashmap.put("account", usernameString);
		// the password is sent as its MD5 hash
		hashmap.put("password", MD5.md5(passwordString));
		// DO_LOGIN is passed as the request type so the shared callbacks can tell which request
		// they are answering.
		executorService.execute(new LmbRequestRunabel(this,
				DO_LOGIN,
				uriAPI,
				hashmap,
				this));
	}
	
	
	@Override
	public void onStart(int type){
		loadingDialog.show();
	}
	
	
	@Override
	public void onSuccess(int type, String url, Map<String,String> params, String result){
		loadingDialog.dismiss();
			// Only the login type shows its result; any other type just closes the dialog.
			if(type == DO_LOGIN){
					try {
						textView.setText(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
	}
	
	@Override
	public void onFault(int type, String url, String result){
		loadingDialog.dismiss();
	}

	@Override
	protected void onDestroy(){
		// shutdownNow drops queued requests and interrupts running ones before the activity goes
		// away.
		executorService.shutdownNow();
		super.onDestroy();
	}

}
