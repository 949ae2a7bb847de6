/*
 * Checks the daily offer flow from end to end. A boot broadcast must schedule a repeating daily
 * alarm aimed at CheckOfferChanged. Firing that alarm by hand must make one getInfoOferta request
 * to the local shop server, and the notification that follows must point RealMainActivity at the
 * current offer id. The rule restarts the server around each test. Every wait goes through
 * Harness.waitFor, which idles the main looper while the app's worker threads answer. Later tests
 * cover a changed catalogue, no notice for the offer last opened, scheduling only on the first
 * start, and opening a notified offer once.
 */
package com.renronex.outletjoyeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.renronex.broadcastreceivers.CheckOfferChanged;
import com.renronex.helpers.funciones;
import com.renronex.outletjoyeria2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import shop.ShopServer;

/** The daily offer check, its notification, and opening the notified offer. */
@RunWith(RobolectricTestRunner.class)
public class OfertaDiariaTest {

	/**
	 * A new server before each test, stopped after it, so request counts such as
	 * count("getInfoOferta") start from zero in every test.
	 */
	@Rule
	public final Harness.Shop shop = new Harness.Shop();

	/**
	 * The Robolectric application whose alarm and notification services the shadows below read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The daily alarm goes off: CheckOfferChanged asks the service for the current offer. */
	private void alarmFires() throws Exception {
		// The alarm is awaited rather than read at once, because waitFor idles the main looper
		// that delivers the boot broadcast.
		Harness.waitFor(() -> alarms().peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarma = alarms().peekNextScheduledAlarm();
		// Both checks pin the schedule: a repeat interval of one day, and a PendingIntent whose
		// saved intent targets the CheckOfferChanged receiver.
		assertEquals(AlarmManager.INTERVAL_DAY, alarma.getIntervalMs());
		assertEquals(CheckOfferChanged.class.getName(), shadowOf(alarma.operation).getSavedIntent().getComponent().getClassName());
		// send() fires the pending broadcast now instead of after a day.
		alarma.operation.send();
		// Exactly one query per firing. The second test calls this twice and still expects 1,
		// which holds only because the server is restarted in between with a fresh count.
		Harness.waitFor(() -> shop.server.count("getInfoOferta") == 1);
	}

	@Test
	public void bootSchedulesTheDailyCheckWhichNotifiesANewOffer() throws Exception {
		// Only the boot broadcast schedules the alarm here; no activity is started in this test.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		alarmFires();
		Harness.waitFor(() -> shadowOf(notifications()).size() == 1);
		Notification aviso = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("Promoci\u00f3n tienda.example", shadowOf(aviso).getContentText().toString());
		Intent abrir = shadowOf(aviso.contentIntent).getSavedIntent();
		assertEquals(RealMainActivity.class.getName(), abrir.getComponent().getClassName());
		// The notification must carry offer 103, the id the default catalogue's server reports as
		// current, in the "id" extra.
		assertEquals("103", abrir.getStringExtra("id"));
	}

	@Test
	public void aLaterOfferChangeOpensTheNewOffer() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		alarmFires();
		Harness.waitFor(() -> shadowOf(notifications()).size() == 1);
		// The shop's current offer becomes 201: the service restarts with that catalogue.
		Path catalogo = Files.createTempFile("catalogo", ".txt");
		List<String> lineas = new ArrayList<String>();
		// Copies the default catalogue, rewriting field 5 of every A line: "*" on the line whose
		// field 1 is 201 and "-" on all the others. Other lines pass through unchanged.
		for (String linea : Files.readAllLines(Paths.get(ShopServer.DEFAULT_CATALOGUE), StandardCharsets.UTF_8)) {
			// The -1 limit keeps trailing empty fields, so join writes each line back with as many
			// separators as it had.
			String[] campos = linea.split("\\|", -1);
			if (campos[0].equals("A")) {
				campos[5] = campos[1].equals("201") ? "*" : "-";
			}
			lineas.add(String.join("|", campos));
		}
		Files.write(catalogo, lineas, StandardCharsets.UTF_8);
		// The new server takes the same proxy port, so the old one must be stopped first. The
		// rule's after() then stops the new instance.
		shop.server.stop();
		shop.server = ShopServer.start(Integer.getInteger("http.proxyPort"), catalogo);
		alarmFires();
		// The wait passes once the first listed notification's saved intent carries id 201.
		Harness.waitFor(() -> "201".equals(shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent().getStringExtra("id")));
	}

	@Test
	public void noNotificationForTheLastOpenedOffer() throws Exception {
		// Recording 103 as the last offer before boot means the alarm's query returns an offer
		// already seen.
		funciones.setLastOffer(app, "103");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		alarmFires();
		// Any notification would come from a worker after the request, so the test gives it half a
		// second. The always-true wait then idles the main looper once before asserting that
		// nothing was posted.
		Thread.sleep(500);
		Harness.waitFor(() -> true);
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void firstStartSchedulesTheCheckOnce() {
		// Before the home screen has ever started, the stored value reads "-5". After the first
		// start it reads "-1" and one alarm is scheduled.
		assertEquals("-5", funciones.getLastOferta(app));
		Harness.home();
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals("-1", funciones.getLastOferta(app));
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Cancelling the alarm and starting the home again shows that a second start schedules
		// nothing, even with no alarm left.
		am.cancel(alarms().peekNextScheduledAlarm().operation);
		Harness.home();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	private Intent notified(String id) {
		// Builds an intent like the one a notification carries: RealMainActivity with the offer id
		// as the "id" extra.
		return new Intent(app, RealMainActivity.class).putExtra("id", id);
	}

	@Test
	public void notifiedOfferOpensOnItsCardOnlyOnce() {
		ActivityController<RealMainActivity> controller = Robolectric.buildActivity(RealMainActivity.class, notified("103")).setup();
		RealMainActivity home = controller.get();
		// With an id extra, the home starts the offers screen by itself. peek leaves that intent
		// in place for Harness.offers to take.
		Harness.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		MainActivity offers = Harness.offers(home);
		assertEquals("Reloj autom\u00e1tico", Harness.text(Harness.card(offers), R.id.tDescripcionCorta));
		// Opening the offer stores it as the last offer, which the second launch below runs into.
		assertEquals("103", funciones.getLastOferta(app));

		RealMainActivity again = Robolectric.buildActivity(RealMainActivity.class, notified("103")).setup().get();
		Harness.waitFor(() -> ((ListView) again.findViewById(R.id.lvMarcas)).getAdapter() != null);
		// The same id again: the home loads its lists but starts nothing, so a notified offer
		// opens only once.
		assertNull(shadowOf(again).getNextStartedActivity());

		// newIntent hands a different id to the existing home, which must open offer 201 alone,
		// hence "1 / 1".
		controller.newIntent(notified("201"));
		assertEquals("201", shadowOf(home).peekNextStartedActivity().getStringExtra("id"));
		MainActivity anillo = Harness.offers(home);
		assertEquals("1 / 1", Harness.label(anillo));
		assertEquals("Anillo de plata", Harness.text(Harness.card(anillo), R.id.tDescripcionCorta));
	}
}
