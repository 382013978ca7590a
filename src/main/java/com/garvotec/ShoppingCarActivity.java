/*
 * Hosts the shopping cart screen. onCreate adds a ShoppingCarFragment to activityContent under the
 * tag "ShoppingCarFragment", but only on first creation, because after a restore the fragment
 * manager recreates the fragment itself. When the activity returns from being stopped, onRestart
 * looks that tag up and calls refresh, so the two tag strings must match.
 */
package com.garvotec;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;

public class ShoppingCarActivity extends BaseActivity {
	
	@Override
	protected void initViews() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_shoppingcar_activity);
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			ShoppingCarFragment main = new ShoppingCarFragment();
			transaction.add(R.id.activityContent, main, "ShoppingCarFragment");
			transaction.commit();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		getSupportFragmentManager().beginTransaction();
		Fragment fragment=  getSupportFragmentManager().findFragmentByTag("ShoppingCarFragment");
		if(fragment !=null){
			ShoppingCarFragment shoppingCarFragment = (ShoppingCarFragment)fragment;
			shoppingCarFragment.refresh();
		}
		
	}
}
