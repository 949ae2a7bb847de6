/*
 * Recreates each screen through ActivityController, as a rotation would, and checks what comes
 * back from saved state. That covers the home lists and type, the offers card and label, the
 * search dialog's type and spinner, and the gallery thumbnails. Server call counts show that the
 * rebuilt screens did not load again. Two tests save state while no network is reported, before
 * anything loaded, and expect the rebuilt screen to load on its own.
 */
package com.renronex.outletjoyeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.renronex.fragments.Filtros;
import com.renronex.outletjoyeria2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** Turning the screen rebuilds each screen from its saved state without asking the service again. */
@RunWith(RobolectricTestRunner.class)
public class GiroTest {

	@Rule
	public final Harness.Shop shop = new Harness.Shop();

	@Test
	public void homeKeepsItsListsAndType() {
		// setup takes the activity from create through to visible.
		ActivityController<RealMainActivity> controller = Robolectric.buildActivity(RealMainActivity.class).setup();
		// The brand list getting its adapter marks the end of loading, so the type change below
		// acts on filled lists.
		Harness.waitFor(() -> ((ListView) controller.get().findViewById(R.id.lvMarcas)).getAdapter() != null);
		((RadioButton) controller.get().findViewById(R.id.rbJoyeria)).performClick();
		// recreate saves the instance state, destroys the activity and builds a new one from it;
		// controller.get then returns the new activity.
		controller.recreate();
		Harness.waitFor(() -> true);
		RealMainActivity home = controller.get();
		assertTrue(((RadioButton) home.findViewById(R.id.rbJoyeria)).isChecked());
		assertEquals(Arrays.asList("Anillos", "Pendientes"), Harness.rows((ListView) home.findViewById(R.id.lvCategorias)));
		assertEquals(Arrays.asList("Orfebre Real", "Perla Azul"), Harness.rows((ListView) home.findViewById(R.id.lvMarcas)));
		// One call for the whole test: neither the switch to jewellery nor the rebuild asked for
		// categories again.
		assertEquals(1, shop.server.count("getCategorias"));
	}

	/** The network is off while the screen starts, so its state is saved before anything loaded. */
	private static <T extends Activity> ActivityController<T> turnedBeforeLoading(ActivityController<T> controller) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so that it can be restored after setup.
		NetworkInfo red = cm.getActiveNetworkInfo();
		// With no active network, funciones.InternetConnection returns false, so the screen starts
		// without loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		controller.setup();
		shadowOf(cm).setActiveNetworkInfo(red);
		// The rebuild runs with the network back, so the restored screen must notice it holds
		// nothing yet and load.
		return controller.recreate();
	}

	@Test
	public void homeTurnedBeforeItsListsLoadedLoadsThem() {
		ActivityController<RealMainActivity> controller = turnedBeforeLoading(Robolectric.buildActivity(RealMainActivity.class));
		Harness.waitFor(() -> ((ListView) controller.get().findViewById(R.id.lvMarcas)).getAdapter() != null);
		assertEquals(Arrays.asList("Cronos", "Horolog\u00eda Sur", "Tempus & Co"), Harness.rows((ListView) controller.get().findViewById(R.id.lvMarcas)));
	}

	@Test
	public void offersTurnedBeforeTheirCardsLoadedLoadThem() {
		RealMainActivity home = Harness.tapCategory(Harness.home(), 0);
		// The intent the home screen started carries the category filter into the offers activity.
		ActivityController<MainActivity> controller = turnedBeforeLoading(Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()));
		Harness.waitFor(() -> ((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter() != null);
		// "1 / 8": the first of eight offers in that category.
		assertEquals("1 / 8", Harness.label(controller.get()));
		assertEquals("Reloj de acero cl\u00e1sico", Harness.text(Harness.card(controller.get()), R.id.tDescripcionCorta));
	}

	private ActivityController<MainActivity> offers() {
		RealMainActivity home = Harness.tapCategory(Harness.home(), 0);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		Harness.waitFor(() -> ((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter() != null);
		return controller;
	}

	@Test
	public void offersKeepTheirCardAndLabel() {
		ActivityController<MainActivity> controller = offers();
		// txtIzda on the first card leads to "8 / 8", so moving left from the first offer wraps to
		// the last.
		Harness.card(controller.get()).findViewById(R.id.txtIzda).performClick();
		controller.recreate();
		Harness.waitFor(() -> true);
		MainActivity offers = controller.get();
		assertEquals("8 / 8", Harness.label(offers));
		assertEquals("Reloj vintage", Harness.text(Harness.card(offers), R.id.tDescripcionCorta));
		// Both service calls are counted once, from the first load; the rebuild used saved state
		// only.
		assertEquals(1, shop.server.count("getInfoGeneralOfertas2"));
		assertEquals(1, shop.server.count("getInfoOfertas"));
	}

	@Test
	public void searchDialogKeepsItsTypeAndTakesTheVoiceResult() {
		ActivityController<MainActivity> controller = offers();
		controller.get().getSupportActionBar().getCustomView().findViewById(R.id.imgBoton).performClick();
		Harness.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("frFiltros") != null);
		controller.recreate();
		Harness.waitFor(() -> true);
		MainActivity offers = controller.get();
		View filtros = ((Filtros) offers.getSupportFragmentManager().findFragmentByTag("frFiltros")).getView();
		assertTrue(((RadioButton) filtros.findViewById(R.id.rbRelojeria)).isChecked());
		// Four rows: the "all" row plus the three watch categories, restored with rbRelojeria.
		assertEquals(4, ((Spinner) filtros.findViewById(R.id.spcategoria)).getAdapter().getCount());
		Intent palabras = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("reloj")));
		// Calls the new activity's onActivityResult directly, so request 1234 has to reach the
		// restored dialog's field.
		shadowOf(offers).callOnActivityResult(1234, Activity.RESULT_OK, palabras);
		assertEquals("reloj", Harness.text(filtros, R.id.edTexto));
	}

	@Test
	public void galleryKeepsItsImages() {
		ActivityController<MainActivity> offers = offers();
		Harness.card(offers.get()).findViewById(R.id.imgArticulo).performClick();
		ActivityController<GaleryActivity> controller = Robolectric.buildActivity(GaleryActivity.class, shadowOf(offers.get()).getNextStartedActivity()).setup();
		controller.recreate();
		Gallery thumbs = (Gallery) controller.get().findViewById(R.id.gallery);
		// Two thumbnails for the tapped article survive the rebuild.
		assertEquals(2, thumbs.getAdapter().getCount());
		// Each thumbnail view's tag is its CDN URL, capped at 200 by 200 pixels.
		assertEquals("http://cdn.tiendaejemplo.example/imagenes/thumbs.php?f=reloj101b.jpg&max_width=200&max_height=200",
				thumbs.getAdapter().getView(1, null, thumbs).getTag());
	}
}
