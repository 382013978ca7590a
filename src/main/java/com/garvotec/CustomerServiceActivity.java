/*
 * Hosts two tabs, refund and return, each shown in its own frame with a fragment that is added
 * only when needed. The radio group listener recolours the two buttons, shows the selected tab's
 * frame and hides the other. On the first visit to a tab it adds that tab's fragment under a fixed
 * tag. The tab opened at start comes from the WHICH_TAB extra: TAB_RETURN opens the return tab,
 * and any other value or none opens the refund tab.
 */
package com.garvotec;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;

public class CustomerServiceActivity extends BaseActivity {
	/**
	 * These are the intent extra key and value that callers use to open this screen on the return
	 * tab.
	 */
	public static final String WHICH_TAB = "WhichTab";
	public static final String TAB_RETURN = "TabReturn";
	
	@Override
	protected void initViews() {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_custome_service_activity);
		RadioGroup rg = (RadioGroup)findViewById(R.id.rg);
		final RadioButton rbRefund = (RadioButton)findViewById(R.id.rbRefund);
		final RadioButton rbReturn = (RadioButton)findViewById(R.id.rbReturn);
		final FrameLayout refundContent = (FrameLayout)findViewById(R.id.refundContent);
		final FrameLayout returnContent = (FrameLayout)findViewById(R.id.returnContent);
		
		final Resources res = getResources();
		// The listener must be set before the setChecked calls at the end of onCreate, because
		// that first check is what adds the first fragment.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == rbRefund.getId()){
					rbRefund.setTextColor(res.getColor(R.color.lmall_white));
					rbReturn.setTextColor(res.getColor(R.color.lmall_black));
					
					refundContent.setVisibility(View.VISIBLE);
					returnContent.setVisibility(View.GONE);
					
					// the fragment is added only the first time its tab is shown
					Fragment tmpF = getSupportFragmentManager().findFragmentByTag("CustomerServiceRefundFragment");
					if(tmpF == null){
						CustomerServiceRefundFragment fragment = new CustomerServiceRefundFragment();
						getSupportFragmentManager().beginTransaction()
						.add(refundContent.getId(), fragment, "CustomerServiceRefundFragment").commit();	
					}

				}else if(checkedId == rbReturn.getId()){
					rbRefund.setTextColor(res.getColor(R.color.lmall_black));
					rbReturn.setTextColor(res.getColor(R.color.lmall_white));
					
					refundContent.setVisibility(View.GONE);
					returnContent.setVisibility(View.VISIBLE);

					// The fragment is looked up by tag, so switching back to a tab reuses the
					// fragment already in its frame, which was only hidden, rather than adding
					// another.
					Fragment tmpF = getSupportFragmentManager().findFragmentByTag("CustomerServiceReturnFragment");
					if(tmpF == null){
						CustomerServiceReturnFragment fragment = new CustomerServiceReturnFragment();
						getSupportFragmentManager().beginTransaction()
						.add(returnContent.getId(), fragment, "CustomerServiceReturnFragment").commit();
					}

				}
			}
		});
		View btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Checking a button here fires the listener above, which makes the chosen tab's frame
		// visible and adds its fragment.
		String whichTab = getIntent().getStringExtra(WHICH_TAB);
		if(TAB_RETURN.equals(whichTab)){
			rbReturn.setChecked(true);
		}else{
			rbRefund.setChecked(true);
		}
	}
}
