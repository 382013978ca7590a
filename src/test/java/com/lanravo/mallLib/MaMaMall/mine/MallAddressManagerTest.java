/*
 * Drives the address flow from the address manager: open the add-address form, fill it, pick a
 * region through MallSelectProv, then save. Activity results are passed back by hand with
 * receiveResult, first from the picker to the form and then from the form to the manager. The add
 * helper stores the manager's request in a static field, so a test must call add before it relays
 * the form's result to the manager.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.ListView;

import com.garvotec.AppTestRunner;
import com.garvotec.MallInputAddress;
import com.garvotec.MallSelectProv;
import com.garvotec.R;

@RunWith(AppTestRunner.class)
public class MallAddressManagerTest {
	/**
	 * Holds the request the manager started for the form in the latest add call; addAnAddress
	 * reuses its intent to return the form's result.
	 */
	private static ShadowActivity.IntentForResult add;

	/** Fills the add-address form from the manager (region picked in MallSelectProv) and saves it with the phone given. */
	public static MallInputAddress add(MallAddressManager manager, String phone) {
		tap(manager.findViewById(R.id.add_address_btn));
		// Read right after the tap, so it is the request the manager made for the form.
		add = shadowOf(manager).getNextStartedActivityForResult();
		MallInputAddress input = Robolectric.buildActivity(MallInputAddress.class, add.intent).setup().get();
		((EditText) input.findViewById(R.id.consignee_et)).setText("小红");
		((EditText) input.findViewById(R.id.phone_number_et)).setText(phone);
		((EditText) input.findViewById(R.id.detail_address_et)).setText("天河路8号");
		tap(input.findViewById(R.id.regional_et));
		ShadowActivity.IntentForResult pick = shadowOf(input).getNextStartedActivityForResult();
		MallSelectProv prov = Robolectric.buildActivity(MallSelectProv.class, pick.intent).setup().get();
		ListView lv = (ListView) prov.findViewById(R.id.prov_lv);
		// Waits until the picker's list has its adapter and three rows before any tap.
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == 3);
		// Taps rows at positions 2, 0 and 1 in turn; the region text asserted below shows the
		// three levels these picks produce.
		lv.performItemClick(shown(lv, 2), 2, 2);
		lv.performItemClick(shown(lv, 0), 0, 0);
		lv.performItemClick(shown(lv, 1), 1, 1);
		// Hands the picker's result code and intent to the form, as the framework would when the
		// picker finishes.
		shadowOf(input).receiveResult(pick.intent, shadowOf(prov).getResultCode(), shadowOf(prov).getResultIntent());
		assertEquals("广东省   广州市   天河区", ((android.widget.TextView) input.findViewById(R.id.regional_et)).getText().toString());
		// Returns the form after OK without waiting, because whether it finishes depends on the
		// phone number; callers check isFinishing themselves.
		tap(input.findViewById(R.id.ok_btn));
		return input;
	}

	/** Add an address (region picked in MallSelectProv); the manager then lists it from the server. */
	@Test
	public void addAnAddress() throws Exception {
		login("13800000002", "pass888");
		MallAddressManager manager = Robolectric.buildActivity(MallAddressManager.class).setup().get();
		MallInputAddress input = add(manager, "13900000009");
		waitFor(() -> input.isFinishing());
		// Relays the form's result to the manager with the intent saved in add; after that, the
		// manager must list the new address.
		shadowOf(manager).receiveResult(add.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		waitFor(() -> screen(manager).contains("广东省 广州市 天河区天河路8号"));
	}

	/** A second address (a wrong phone number refused first) is added as a normal one; the first stays the default. */
	@Test
	public void secondAddressLeavesTheDefault() throws Exception {
		login("13800000903", "addr903");
		MallAddressManager manager = Robolectric.buildActivity(MallAddressManager.class).setup().get();
		waitFor(() -> screen(manager).contains("星河路9号"));
		// A seven-digit phone number is expected to raise a toast and leave the form open.
		MallInputAddress wrong = add(manager, "1390000");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(!wrong.isFinishing());
		// The second add starts a fresh form from the manager and reassigns the static request.
		MallInputAddress input = add(manager, "13900000903");
		waitFor(() -> input.isFinishing());
		String list = get("/User/getUserAddressList?x=");
		// The regex requires the existing address 9003 to keep state 1, and the new 小红 address,
		// listed after it, to carry state 0.
		assertTrue(list, list.contains("\"address_id\":\"9003\",\"consignee\":\"阿址\"") && list.matches("(?s).*\"address_id\":\"9003\".*?\"state\":\"1\".*\"consignee\":\"小红\".*?\"state\":\"0\".*"));
	}
}
