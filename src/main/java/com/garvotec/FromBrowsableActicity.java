/*
 * Handles a link opened from outside the app: it reads the type and objectId query parameters of
 * the intent's URI and passes them to GotoPageUtil.externalGotoPage. If reading objectId throws,
 * null is passed instead.
 */
package com.garvotec;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.utils.GotoPageUtil;

public class FromBrowsableActicity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri data =  intent.getData();
		String typeStr = data.getQueryParameter("type");
		String objectId = null;
		try {
			objectId =  data.getQueryParameter("objectId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		GotoPageUtil.externalGotoPage(FromBrowsableActicity.this, typeStr, objectId,null);
	}

	@Override
	protected void initViews() {
		
	}
	
	
	
	

}
