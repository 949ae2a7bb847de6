/*
 * Runs the home screen under Robolectric. The category and brand lists must hold the watch rows at
 * start and the jewellery rows after rbJoyeria is clicked. Harness.rows gives each list's row
 * texts, which must match exactly and in order.
 */
package com.renronex.outletjoyeria;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.RadioButton;

import com.renronex.outletjoyeria2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The catalogue home. */
@RunWith(RobolectricTestRunner.class)
public class CatalogoTest {

	/**
	 * JUnit builds a new test object per method, so each test gets a fresh rule.
	 */
	@Rule
	public final Harness.Shop shop = new Harness.Shop();

	@Test
	public void homeListsRelojeriaAndJoyeriaWithoutIdZero() {
		RealMainActivity home = Harness.home();
		ListView categorias = (ListView) home.findViewById(R.id.lvCategorias);
		ListView marcas = (ListView) home.findViewById(R.id.lvMarcas);
		assertEquals(Arrays.asList("Relojes de caballero", "Relojes de se\u00f1ora", "Relojes deportivos"), Harness.rows(categorias));
		assertEquals(Arrays.asList("Cronos", "Horolog\u00eda Sur", "Tempus & Co"), Harness.rows(marcas));

		((RadioButton) home.findViewById(R.id.rbJoyeria)).performClick();
		assertEquals(Arrays.asList("Anillos", "Pendientes"), Harness.rows((ListView) home.findViewById(R.id.lvCategorias)));
		assertEquals(Arrays.asList("Orfebre Real", "Perla Azul"), Harness.rows((ListView) home.findViewById(R.id.lvMarcas)));
	}
}
