package com.renronex.outletjoyeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;

import com.renronex.outletjoyeria2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** J15: turning the screen rebuilds each screen from its saved state without asking the service again. */
@RunWith(RobolectricTestRunner.class)
public class GiroTest {

	@Rule
	public final Harness.Shop shop = new Harness.Shop();

	@Test
	public void homeKeepsItsListsAndType() {
		ActivityController<RealMainActivity> controller = Robolectric.buildActivity(RealMainActivity.class).setup();
		Harness.waitFor(() -> ((ListView) controller.get().findViewById(R.id.lvMarcas)).getAdapter() != null);
		((RadioButton) controller.get().findViewById(R.id.rbJoyeria)).performClick();
		controller.recreate();
		Harness.waitFor(() -> true);
		RealMainActivity home = controller.get();
		assertTrue(((RadioButton) home.findViewById(R.id.rbJoyeria)).isChecked());
		assertEquals(Arrays.asList("Anillos", "Pendientes"), Harness.rows((ListView) home.findViewById(R.id.lvCategorias)));
		assertEquals(Arrays.asList("Orfebre Real", "Perla Azul"), Harness.rows((ListView) home.findViewById(R.id.lvMarcas)));
		assertEquals(1, shop.server.count("getCategorias"));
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
		Harness.card(controller.get()).findViewById(R.id.txtIzda).performClick();
		controller.recreate();
		Harness.waitFor(() -> true);
		MainActivity offers = controller.get();
		assertEquals("8 / 8", Harness.label(offers));
		assertEquals("Reloj vintage", Harness.text(Harness.card(offers), R.id.tDescripcionCorta));
		assertEquals(1, shop.server.count("getInfoGeneralOfertas2"));
		assertEquals(1, shop.server.count("getInfoOfertas"));
	}

	@Test
	public void galleryKeepsItsImages() {
		ActivityController<MainActivity> offers = offers();
		Harness.card(offers.get()).findViewById(R.id.imgArticulo).performClick();
		ActivityController<GaleryActivity> controller = Robolectric.buildActivity(GaleryActivity.class, shadowOf(offers.get()).getNextStartedActivity()).setup();
		controller.recreate();
		Gallery thumbs = (Gallery) controller.get().findViewById(R.id.gallery);
		assertEquals(2, thumbs.getAdapter().getCount());
		assertEquals("http://cdn.tiendaejemplo.example/imagenes/thumbs.php?f=reloj101b.jpg&max_width=200&max_height=200",
				thumbs.getAdapter().getView(1, null, thumbs).getTag());
	}
}
