/*
 * Checks that the home and offers screens show a "Sin conexión" alert and finish only after its
 * button is pressed. The causes covered are no active network, no server at all, and a server
 * stopped midway. There is no rule here: the tests that need a server start it themselves and stop
 * it at the chosen point.
 */
package com.renronex.outletjoyeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.renronex.outletjoyeria2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;

import shop.ShopServer;

/** No connection, or general info that can't be fetched: a message, then the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class SinConexionTest {

	private static void sinRed() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static void closesAfterTheMessage(Activity activity) {
		Harness.waitFor(() -> "Sin conexi\u00f3n".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// The screen must stay open while the message shows. Only the positive button closes it.
		assertTrue(!activity.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.waitFor(activity::isFinishing);
	}

	@Test
	public void homeWithoutNetworkSaysSoAndCloses() {
		sinRed();
		closesAfterTheMessage(Robolectric.buildActivity(RealMainActivity.class).setup().get());
	}

	@Test
	public void offersWithoutNetworkSayItAndClose() {
		sinRed();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("categoria", "1");
		closesAfterTheMessage(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
	}

	@Test
	public void offersWhoseGeneralInfoCantBeFetchedClose() throws Exception {
		ShopServer shop = Harness.startShop();
		RealMainActivity home = Harness.home();
		// The server stops after the home loaded, so the offers' general-info request fails. The
		// zero count shows it never reached the server.
		shop.stop();
		Harness.tapCategory(home, 0);
		MainActivity offers = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		closesAfterTheMessage(offers);
		assertEquals(0, shop.count("getInfoGeneralOfertas2"));
	}

	@Test
	public void homeWhoseListsCantBeFetchedCloses() {
		// No server is started, so the home's list requests find nothing to answer them.
		closesAfterTheMessage(Robolectric.buildActivity(RealMainActivity.class).setup().get());
	}

	@Test
	public void offersWhoseDetailsCantBeFetchedClose() throws Exception {
		ShopServer shop = Harness.startShop();
		MainActivity offers = Harness.offers(Harness.tapCategory(Harness.home(), 0));
		shop.stop();
		ViewPager pager = (ViewPager) offers.findViewById(R.id.pager);
		// The neighbour card 4 has no details yet: they can't be loaded.
		pager.setCurrentItem(pager.getCurrentItem() + 2);
		closesAfterTheMessage(offers);
	}
}
