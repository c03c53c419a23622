/*
 * Tests the promo code field on the packs page through the enter() helper. The server answers a
 * code with refused, granted or already used, and the test matches the toast each time. Malformed
 * codes are rejected on the device, so no /aptv/promo request is sent for them.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The subscription (promo) code on the packs page. */
@RunWith(RobolectricTestRunner.class)
public class PromoCodeTest {

	@Test
	public void aCodeIsRefusedUntilTheServerGrantsItThenUsedOnce() {
		AppDriver host = new AppDriver(null);
		PackScreens s = new PackScreens(host).home();
		SettingsScreen packs = s.openPacks();
		s.select("Subscription Code");

		enter(host, packs, "ORBIT2024");
		// A code the server does not know gets the RequestResponseMsg150 text.
		assertEquals(host.app.getString(R.string.RequestResponseMsg150), ShadowToast.getTextOfLatestToast());
		// The request carries the code as promoCode and the user's number as userId.
		assertEquals("ORBIT2024", host.server.requests("/aptv/promo").get(0).param("promoCode"));
		assertEquals(AppDriver.MSISDN, host.server.requests("/aptv/promo").get(0).param("userId"));
		assertTrue(host.server.subscriptions(AppDriver.MSISDN).isEmpty());

		// From here on the server maps this code to PI_SHOWS, so the same entry now subscribes.
		host.server.grantPromoCode("ORBIT2024", "PI_SHOWS");
		enter(host, packs, "ORBIT2024");
		assertEquals("You have successfully subscribed to Shows Pack Shows Pack for 30 days", ShadowToast.getTextOfLatestToast());
		assertTrue(host.server.subscriptions(AppDriver.MSISDN).contains("PI_SHOWS"));

		// A third use of a granted code is refused with RequestResponseMsg152.
		enter(host, packs, "ORBIT2024");
		assertEquals(host.app.getString(R.string.RequestResponseMsg152), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyOrMalformedCodeIsRefusedWithoutAsking() {
		AppDriver host = new AppDriver(null);
		PackScreens s = new PackScreens(host).home();
		SettingsScreen packs = s.openPacks();
		s.select("Subscription Code");
		int asked = host.server.requests("/aptv/promo").size();
		// The codes are empty or contain a space, a dash or a dot, and each must be refused.
		for (String code : new String[] { "", "ORBIT 2024", "ORBIT-2024", "a.b" }) {
			// The toasts are reset so the latest toast belongs to this code.
			ShadowToast.reset();
			enter(host, packs, code);
			assertEquals(code, "Please enter valid Code", ShadowToast.getTextOfLatestToast());
		}
		// The request count is unchanged, so no code was sent to the server.
		assertEquals(asked, host.server.requests("/aptv/promo").size());
	}

	private static void enter(AppDriver host, SettingsScreen packs, String code) {
		// Both the field and the activate button live inside descriptionContainer, which is filled
		// in once "Subscription Code" has been selected.
		EditText field = (EditText) packs.descriptionContainer.findViewById(R.id.promocode);
		field.setText(code);
		host.click(packs.descriptionContainer.findViewById(R.id.promocodeactivate));
	}
}
