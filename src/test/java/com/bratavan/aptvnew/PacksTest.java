/*
 * Drives the packs page through PackScreens and AppDriver, comparing the rendered texts of the
 * pack list, a pack's panel and its details popup with fixed strings. It also checks the
 * unsubscribe path against the subscriptions and requests recorded by host.server. Each test
 * builds its own AppDriver and must call home() before openPacks() and select().
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The packs page (overflow menu, Packages): the list, a pack's prices and channels, unsubscribing. */
@RunWith(RobolectricTestRunner.class)
public class PacksTest {

	@Test
	public void thePackListShowsEachPackWithItsPricesAndChannels() {
		AppDriver host = new AppDriver(null);
		// openPacks() returns the SettingsScreen, whose packMoreImage opens the selected pack's
		// details popup.
		PackScreens s = new PackScreens(host).home();
		SettingsScreen packs = s.openPacks();
		assertEquals("Subscription Code, Sports Pack, Shows Pack, Movie Pass", s.packs());

		// A pack: its name, what it holds, and one row per price (period from the purchase data).
		View panel = s.select("Sports Pack");
		// Every expected string begins with a space because each text in texts() is written as a
		// space followed by the quoted text.
		assertEquals(" \"Sports Pack\" \"Live TV 2 Channels\" \"Sports Pack (Weekly)\" \"Sports Pack for 7 days\""
				+ " \"Sports Pack (Monthly)\" \"Sports Pack for 30 days\"", PackScreens.texts(panel));
		// A pack the user does not hold has no Unsubscribe button on its price rows.
		assertNull(s.priceRow("Sports Pack for 7 days").findViewById(R.id.unsubscribe));

		// Its details list the channels by type; OK closes them.
		host.click(packs.packMoreImage);
		assertEquals(" \"Sports Pack\" \"Live TV 2 Channels\" \"Live TV Channels: / 1. Sports One / 2. Cricket Plus\" \"OK\"",
				PackScreens.texts(s.popup()));
		// The details popup's OK button has the subscribe id, but clicking it here only closes the
		// popup.
		host.click(s.popup().findViewById(R.id.subscribe));
		assertFalse(s.popupShowing());

		// Another pack, of another service type.
		panel = s.select("Shows Pack");
		assertEquals(" \"Shows Pack\" \"Shows 1 Channel\" \"Shows Pack (Monthly)\" \"Shows Pack for 30 days\"", PackScreens.texts(panel));
		host.click(packs.packMoreImage);
		// The popup text is passed as the assertion message, so a failure shows what was actually
		// listed.
		assertTrue(PackScreens.texts(s.popup()), PackScreens.texts(s.popup()).contains("\"Videos: / 1. Road Trips\""));
	}

	@Test
	public void aSubscribedPackIsUnsubscribedFromItsPriceRow() {
		AppDriver host = new AppDriver(null);
		// The grant is made before home(), so the app's first load of the packs already sees
		// PI_SHOWS as held.
		host.server.grant(AppDriver.MSISDN, "PI_SHOWS");
		PackScreens s = new PackScreens(host).home();
		s.openPacks();
		// Only the packs held, when asked.
		host.click(s.main.findViewById(R.id.showsubscribedchannelsckb));
		assertEquals("Shows Pack", s.packs());

		// The price held shows the days left and an Unsubscribe button.
		View panel = s.select("Shows Pack");
		View row = s.priceRow("Shows Pack for 30 days");
		assertNotNull(row.findViewById(R.id.unsubscribe));
		// Whole days of seconds: 30 while the app's clock is still in the second of the grant.
		String daysLeft = PackScreens.text(row, R.id.pdata_daysleft);
		// The pattern accepts both 29 and 30, so the result does not depend on how much time
		// passes between the grant and this check.
		assertTrue(daysLeft, daysLeft.matches("You have (29|30) days left in this pack\\."));

		host.click(row.findViewById(R.id.unsubscribe));
		// The toast is the pack name joined directly to the success string resource, with no
		// separator.
		assertEquals("Shows Pack" + host.app.getString(R.string.UnsubscriptionSucess), ShadowToast.getTextOfLatestToast());
		assertFalse(host.server.subscriptions(AppDriver.MSISDN).contains("PI_SHOWS"));
		// The server records the unsubscribed item under the pitem parameter.
		assertEquals("PI_SHOWS", host.server.requests("/aptv/unsubscribe").get(0).param("pitem"));
		// The pack is offered again.
		assertNull(s.priceRow("Shows Pack for 30 days").findViewById(R.id.unsubscribe));
		assertEquals(" \"Shows Pack\" \"Shows 1 Channel\" \"Shows Pack (Monthly)\" \"Shows Pack for 30 days\"", PackScreens.texts(panel));
	}
}
