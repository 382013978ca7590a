/*
 * Fragment whose onCreateView hands back its package-visible view field unchanged, so the screen
 * shows whatever that field holds.
 */
package com.garvotec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ShopCarNoLoginFragment extends BaseFragment {

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        return this.view;
	    }
	    
	    View view;

}
