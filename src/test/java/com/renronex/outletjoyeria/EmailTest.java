/*
 * Drives the e-mail chooser fragment that the home screen shows while no registration is stored.
 * Two accounts are added before each test. Accepting with boxes checked must send exactly those
 * addresses and set Registrado. Cancelling, or accepting with nothing checked, must send nothing
 * and leave it false. One test calls the adapter's getView with a used row, the way a scrolling
 * list would.
 */
package com.renronex.outletjoyeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.renronex.fragments.EmailChooser;
import com.renronex.helpers.funciones;
import com.renronex.outletjoyeria2.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** Registering the device's e-mail addresses on the first start. */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {

	@Rule
	public final Harness.Shop shop = new Harness.Shop();

	@Before
	public void setUp() {
		AccountManager cuentas = AccountManager.get(RuntimeEnvironment.getApplication());
		// Both names are e-mail shaped and distinct, so getEmails keeps two and the chooser shows
		// two rows; the account type plays no part.
		shadowOf(cuentas).addAccount(new Account("ana@correo.example", "com.google"));
		shadowOf(cuentas).addAccount(new Account("luis@correo.example", "com.example"));
	}

	/**
	 * Null once no fragment is tagged frEmailChooser, which the tests read as the chooser being
	 * gone.
	 */
	private static View chooser(RealMainActivity home) {
		EmailChooser chooser = (EmailChooser) home.getSupportFragmentManager().findFragmentByTag("frEmailChooser");
		return chooser == null ? null : chooser.getView();
	}

	private static void waitClosed(RealMainActivity home) {
		// Fragment removal is not immediate, so the check is polled rather than made straight
		// after the click.
		Harness.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("frEmailChooser") == null);
	}

	@Test
	public void acceptSendsTheCheckedAddressAndRecordsTheRegistration() {
		RealMainActivity home = Harness.home();
		ListView lista = (ListView) chooser(home).findViewById(R.id.listaEmails);
		// Two rows in account order, so index 1 is luis, the only address checked here.
		assertEquals(2, lista.getChildCount());
		((CheckBox) lista.getChildAt(1).findViewById(R.id.chkSelected)).performClick();
		chooser(home).findViewById(R.id.btAceptar).performClick();
		// The send completes after the click returns, so the test waits for the flag before
		// reading what the server received.
		Harness.waitFor(() -> funciones.Registrado(home));
		assertEquals(Collections.singletonList("luis@correo.example"), shop.server.emails());
		// A new home screen now sees Registrado true and must not show the chooser again.
		assertNull(chooser(Harness.home()));
	}

	@Test
	public void aRecycledRowShowsAndChecksItsOwnAddress() {
		RealMainActivity home = Harness.home();
		ListView lista = (ListView) chooser(home).findViewById(R.id.listaEmails);
		// A null convertView makes the adapter build a fresh row for position 0, whose box is then
		// checked.
		View fila = lista.getAdapter().getView(0, null, lista);
		((CheckBox) fila.findViewById(R.id.chkSelected)).performClick();
		// Scrolled: the list hands the first address's row back for the second one.
		View reciclada = lista.getAdapter().getView(1, fila, lista);
		assertEquals("luis@correo.example", Harness.text(reciclada, R.id.tEmail));
		CheckBox marca = (CheckBox) reciclada.findViewById(R.id.chkSelected);
		// The reused row arrives checked from ana, so an unchecked box proves the adapter resets
		// it for the address it now shows.
		assertFalse(marca.isChecked());
		marca.performClick();
		chooser(home).findViewById(R.id.btAceptar).performClick();
		Harness.waitFor(() -> funciones.Registrado(home));
		// Both checks are sent: ana's from the first row and luis's from the reused one.
		assertEquals(Arrays.asList("ana@correo.example", "luis@correo.example"), shop.server.emails());
	}

	@Test
	public void cancelSendsNothing() {
		RealMainActivity home = Harness.home();
		chooser(home).findViewById(R.id.btCancelar).performClick();
		waitClosed(home);
		// No sendInfoEmail request may reach the server on cancel.
		assertEquals(0, shop.server.count("sendInfoEmail"));
		assertFalse(funciones.Registrado(home));
	}

	@Test
	public void acceptWithNothingCheckedSendsNothing() {
		RealMainActivity home = Harness.home();
		chooser(home).findViewById(R.id.btAceptar).performClick();
		waitClosed(home);
		assertEquals(0, shop.server.count("sendInfoEmail"));
		assertTrue(shop.server.emails().isEmpty());
		// With nothing chosen, the registration must also stay unrecorded, so the chooser can come
		// back.
		assertFalse(funciones.Registrado(home));
	}
}
