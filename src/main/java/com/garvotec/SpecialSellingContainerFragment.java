/*
 * Inflates the special-selling container and sets its title. Only on first creation does it add a
 * SpecialSellingFragment, passed this fragment's serializable, into mainContent. After a restore
 * the child manager brings the existing child back, so adding it again would give two copies.
 */
package com.garvotec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SpecialSellingContainerFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lmall_specialselling_container, null);
		setTitleStyle(getActivity(), view,"SpecialSelling");
		if(savedInstanceState == null){
			SpecialSellingFragment	sellingFragment =new SpecialSellingFragment();
			sellingFragment.setSerializable(getSerializable());
			getChildFragmentManager().beginTransaction().add(R.id.mainContent, sellingFragment, "SpecialSellingFragment").commit();
		}
		return view;
	}
}
