/*
 * Exercises the search dialog, the fragment tagged frFiltros, opened from the home screen and from
 * the offers screen, plus the microphone on its text field. A search from home starts the offers
 * activity with the choices as string extras, and the tests then check the "n / total" label and
 * the first card's description. Opened from the offers screen, the dialog shows the earlier
 * choices and reloads the same activity. The last two tests register or omit a speech recognizer
 * to check both states of the microphone.
 */
package com.renronex.outletjoyeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.renronex.fragments.Filtros;
import com.renronex.outletjoyeria2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** The search dialog and voice search, against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FiltrosTest {

	@Rule
	public final Harness.Shop shop = new Harness.Shop();

	/**
	 * The dialog is added by a fragment transaction, so this polls until the tag is found before
	 * taking its view.
	 */
	private static View dialog(FragmentActivity host) {
		Harness.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("frFiltros") != null);
		return ((Filtros) host.getSupportFragmentManager().findFragmentByTag("frFiltros")).getView();
	}

	private static View search(RealMainActivity home) {
		// Opens the dialog from the home screen's search menu item.
		shadowOf(home).clickMenuItem(R.id.action_search);
		return dialog(home);
	}

	@Test
	public void homeSearchOpensTheMatchingOffers() {
		RealMainActivity home = Harness.home();
		View filtros = search(home);
		((EditText) filtros.findViewById(R.id.edTexto)).setText("SE\u00d1ORA");
		filtros.findViewById(R.id.btFiltro).performClick();
		// peek reads the started intent without taking it off the queue.
		Intent sent = shadowOf(home).peekNextStartedActivity();
		// The text goes out exactly as typed, upper case and accent included; the lower-case offer
		// below is still found.
		assertEquals("SE\u00d1ORA", sent.getStringExtra("nombre"));
		MainActivity offers = Harness.offers(home);
		assertEquals("1 / 1", Harness.label(offers));
		assertEquals("Reloj de se\u00f1ora con brillantes", Harness.text(Harness.card(offers), R.id.tDescripcionCorta));
	}

	@Test
	public void cancelOnlyClosesTheDialog() {
		RealMainActivity home = Harness.home();
		search(home).findViewById(R.id.btCancelar).performClick();
		Harness.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("frFiltros") == null);
		// Null means cancelling started no activity.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void emptyTextSearchesAllOffersOfTheChosenCategory() {
		RealMainActivity home = Harness.home();
		View filtros = search(home);
		((Spinner) filtros.findViewById(R.id.spcategoria)).setSelection(3);
		filtros.findViewById(R.id.btFiltro).performClick();
		Intent sent = shadowOf(home).peekNextStartedActivity();
		// An empty field is sent as nombre "-1", the same "any" marker the spinners' first row
		// uses.
		assertEquals("-1", sent.getStringExtra("nombre"));
		assertEquals("3", sent.getStringExtra("categoria"));
		MainActivity offers = Harness.offers(home);
		assertEquals("1 / 1", Harness.label(offers));
		assertEquals("Reloj digital deportivo", Harness.text(Harness.card(offers), R.id.tDescripcionCorta));
	}

	@Test
	public void typeChangeReloadsSpinnersAndMapsPositionsToThatTypesIds() {
		RealMainActivity home = Harness.home();
		View filtros = search(home);
		((RadioButton) filtros.findViewById(R.id.rbJoyeria)).performClick();
		Spinner categorias = (Spinner) filtros.findViewById(R.id.spcategoria);
		// Three rows: the "all" row plus the two jewellery categories the home screen lists.
		assertEquals(3, categorias.getAdapter().getCount());
		categorias.setSelection(2);
		((Spinner) filtros.findViewById(R.id.spmarca)).setSelection(2);
		filtros.findViewById(R.id.btFiltro).performClick();
		Intent sent = shadowOf(home).peekNextStartedActivity();
		// Position 2 in each spinner maps to id "5" in both, and tipo "2" is jewellery, as in the
		// model classes.
		assertEquals(Arrays.asList("5", "5", "2"), Arrays.asList(sent.getStringExtra("categoria"), sent.getStringExtra("marca"), sent.getStringExtra("tipo")));
		MainActivity offers = Harness.offers(home);
		assertEquals("Pendientes de perla", Harness.text(Harness.card(offers), R.id.tDescripcionCorta));
	}

	@Test
	public void offersSearchShowsThePreviousChoicesAndReloadsInPlace() {
		// Tapping the first home category opens the offers screen already filtered by it.
		MainActivity offers = Harness.offers(Harness.tapCategory(Harness.home(), 0));
		offers.getSupportActionBar().getCustomView().findViewById(R.id.imgBoton).performClick();
		View filtros = dialog(offers);
		Spinner categorias = (Spinner) filtros.findViewById(R.id.spcategoria);
		// The tapped category shows at position 1 because of the leading "all" row.
		assertEquals(1, categorias.getSelectedItemPosition());
		assertTrue(((RadioButton) filtros.findViewById(R.id.rbRelojeria)).isChecked());
		categorias.setSelection(2);
		filtros.findViewById(R.id.btFiltro).performClick();
		// The reload happens inside the same activity, so the test polls it until the label and
		// card change.
		Harness.waitFor(() -> "1 / 1".equals(Harness.label(offers)));
		Harness.waitFor(() -> "Reloj de se\u00f1ora con brillantes".equals(Harness.text(Harness.card(offers), R.id.tDescripcionCorta)));

		offers.getSupportActionBar().getCustomView().findViewById(R.id.imgBoton).performClick();
		assertEquals(2, ((Spinner) dialog(offers).findViewById(R.id.spcategoria)).getSelectedItemPosition());
		dialog(offers).findViewById(R.id.btCancelar).performClick();
		Harness.waitFor(() -> offers.getSupportFragmentManager().findFragmentByTag("frFiltros") == null);
		// Two loads in all, the first opening and the filter; reopening and cancelling the dialog
		// asks for nothing more.
		assertEquals(2, shop.server.count("getInfoGeneralOfertas2"));
	}

	private static void tapMic(EditText campo) {
		// CustomEditText accepts any x from the drawable's left edge to the right, so the last
		// column always lands on the microphone.
		float x = campo.getWidth() - 1;
		// A down before the up makes a full tap; only the up starts recognition.
		campo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		campo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void micStartsRecognitionAndTheWordsFillTheField() {
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		// Registering this for ACTION_RECOGNIZE_SPEECH makes queryIntentActivities non-empty, so
		// the screen treats speech as available.
		recognizer.activityInfo.packageName = "com.example.voz";
		recognizer.activityInfo.name = "Reconocedor";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		RealMainActivity home = Harness.home();
		EditText campo = (EditText) search(home).findViewById(R.id.edTexto);
		tapMic(campo);
		ShadowActivity.IntentForResult voz = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voz.intent.getAction());
		// 1234 is the request code CustomEditText passes to the host.
		assertEquals(1234, voz.requestCode);
		Intent palabras = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("reloj", "dorado")));
		shadowOf(home).receiveResult(voz.intent, Activity.RESULT_OK, palabras);
		// The result words are joined with a single space into the field.
		assertEquals("reloj dorado", campo.getText().toString());
	}

	@Test
	public void withoutRecognizerTheMicIsRemoved() {
		RealMainActivity home = Harness.home();
		EditText campo = (EditText) search(home).findViewById(R.id.edTexto);
		// With no recognizer, the right drawable is null, so CustomEditText hands the tap on to
		// normal editing.
		assertNull(campo.getCompoundDrawables()[2]);
		tapMic(campo);
		// No activity was started for a result.
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}
}
