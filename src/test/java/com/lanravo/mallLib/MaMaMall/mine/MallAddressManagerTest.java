package com.lanravo.mallLib.MaMaMall.mine;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import android.widget.EditText;
import android.widget.ListView;

import com.garvotec.AppTestRunner;
import com.garvotec.MallInputAddress;
import com.garvotec.MallSelectProv;
import com.garvotec.R;

@RunWith(AppTestRunner.class)
public class MallAddressManagerTest {
	/** Job 57: add an address (region picked in MallSelectProv); the manager then lists it from the server. */
	@Test
	public void addAnAddress() throws Exception {
		login("13800000002", "pass888");
		MallAddressManager manager = Robolectric.buildActivity(MallAddressManager.class).setup().get();
		manager.findViewById(R.id.add_address_btn).performClick();
		ShadowActivity.IntentForResult add = shadowOf(manager).getNextStartedActivityForResult();
		MallInputAddress input = Robolectric.buildActivity(MallInputAddress.class, add.intent).setup().get();
		((EditText) input.findViewById(R.id.consignee_et)).setText("小红");
		((EditText) input.findViewById(R.id.phone_number_et)).setText("13900000009");
		((EditText) input.findViewById(R.id.detail_address_et)).setText("天河路8号");
		input.findViewById(R.id.regional_et).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(input).getNextStartedActivityForResult();
		MallSelectProv prov = Robolectric.buildActivity(MallSelectProv.class, pick.intent).setup().get();
		ListView lv = (ListView) prov.findViewById(R.id.prov_lv);
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == 3);
		lv.performItemClick(null, 2, 2);
		lv.performItemClick(null, 0, 0);
		lv.performItemClick(null, 1, 1);
		shadowOf(input).receiveResult(pick.intent, shadowOf(prov).getResultCode(), shadowOf(prov).getResultIntent());
		assertEquals("广东省   广州市   天河区", ((android.widget.TextView) input.findViewById(R.id.regional_et)).getText().toString());
		input.findViewById(R.id.ok_btn).performClick();
		waitFor(() -> input.isFinishing());
		shadowOf(manager).receiveResult(add.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		waitFor(() -> screen(manager).contains("广东省 广州市 天河区天河路8号"));
	}
}
