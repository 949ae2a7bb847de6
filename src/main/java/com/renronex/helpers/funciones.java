/*
 * Static helpers that the screens share. A private preferences file keeps the last opened offer
 * and whether the e-mail registration was done, and the device accounts supply the e-mail list.
 * The other helpers check the network and speech support, fill spinners with a leading "all" row,
 * Base64-encode text, parse service numbers and fetch images. The class keeps no state of its own:
 * each call works through the Context or views passed in.
 */
package com.renronex.helpers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.renronex.arrayadapters.CategoriasAdapter;
import com.renronex.arrayadapters.MarcasAdapter;
import com.renronex.model.Categoria;
import com.renronex.model.Marca;
import com.renronex.outletjoyeria2.R;
import com.renronex.runnables.CargarImagen;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Funciones comunes de la aplicación: preferencias, cuentas, conexión, spinners e imágenes.
 */
public class funciones {

	/**
	 * Preferences file that holds both keys below.
	 */
	private static final String PREFERENCIAS = "OutletJoyeria";
	private static final String LASTOFFER = "lastOffer";
	private static final String REGISTRADO = "registrado";

	private static SharedPreferences getPreferencias(Context context) {
		// MODE_PRIVATE keeps the file to this app.
		return context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
	}

	/**
	 * Last opened offer id; "-5" until something is stored.
	 */
	public static String getLastOferta(Context context) {
		return getPreferencias(context).getString(LASTOFFER, "-5");
	}

	public static void setLastOffer(Context context, String id) {
		// commit writes synchronously and returns only after the value is stored.
		getPreferencias(context).edit().putString(LASTOFFER, id).commit();
	}

	public static Boolean Registrado(Context context) {
		return getPreferencias(context).getBoolean(REGISTRADO, false);
	}

	public static void GrabarRegistroEmail(Context context) {
		// Nothing here writes false back, so once set, Registrado stays true.
		getPreferencias(context).edit().putBoolean(REGISTRADO, true).commit();
	}

	/**
	 * The e-mail shaped names of the device accounts, without repeats.
	 */
	public static ArrayList<String> getEmails(Context context) {
		ArrayList<String> lista = new ArrayList<String>();
		for (Account cuenta : AccountManager.get(context).getAccounts()) {
			// A name that is not an address is skipped. contains keeps a single entry when two
			// account types share an address, so the list can be shorter than the account count.
			if (Patterns.EMAIL_ADDRESS.matcher(cuenta.name).matches() && !lista.contains(cuenta.name)) {
				lista.add(cuenta.name);
			}
		}
		return lista;
	}

	public static Boolean TieneCuentas(Context context) {
		// Only e-mail shaped names count, so a device whose accounts are all non-email gives
		// false.
		return getEmails(context).size() > 0;
	}

	public static Boolean InternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which counts as no connection.
		return info != null && info.isConnected();
	}

	/**
	 * Tells the user there is no connection and closes the activity once accepted.
	 */
	public static void CerrarAppNoInternet(Context context) {
		// The Context must be an Activity, because the dialog needs its window and the button
		// calls finish on it.
		final Activity activity = (Activity) context;
		// The dialog is not cancelable, so back or an outside tap cannot dismiss it; Aceptar is
		// the only way out, and it ends the activity.
		new AlertDialog.Builder(activity)
			.setTitle("Sin conexi\u00f3n")
			.setMessage("No se pudo conectar con Tienda Ejemplo. Compruebe su conexi\u00f3n a Internet.")
			.setCancelable(false)
			.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					activity.finish();
				}
			})
			.show();
	}

	/**
	 * The first entry, id "-1", means any category.
	 */
	public static void setSpinnerArrayAdapterCategoria(Activity context, Spinner sp, ArrayList<Categoria> lista) {
		Categoria todas = new Categoria();
		todas.setId("-1");
		todas.setNombre("Todas las categor\u00edas");
		// The caller's list is changed. The "all" row takes position 0 and every real category
		// moves up one, so spinner position p is lista.get(p). Calling this twice on the same list
		// adds two "all" rows.
		lista.add(0, todas);
		sp.setAdapter(new CategoriasAdapter(context, R.layout.itemcategoria2, lista));
	}

	/**
	 * The first entry, id "-1", means any brand.
	 */
	public static void setSpinnerArrayAdapterMarca(Activity context, Spinner sp, ArrayList<Marca> lista) {
		Marca todas = new Marca();
		todas.setId("-1");
		todas.setNombre("Todas las marcas");
		// Same shift as for categories: real brands start at position 1.
		lista.add(0, todas);
		sp.setAdapter(new MarcasAdapter(context, R.layout.itemmarca, lista));
	}

	public static void setSpinnerArrayTipo(Activity context, Spinner sp, ArrayList<String> lista) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, lista);
		// The closed spinner uses the compact row and the open list uses the dropdown rows.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
	}

	/**
	 * True when a speech recognizer is installed.
	 */
	public static Boolean SpeechRecognition(PackageManager pm) {
		// An empty result means no installed app handles ACTION_RECOGNIZE_SPEECH.
		return pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() > 0;
	}

	public static String Encode64(String texto) {
		try {
			// NO_WRAP gives a single line with no line breaks.
			return Base64.encodeToString(texto.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available in Java; this only satisfies the checked exception.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The service writes decimals with a comma or a point: "129,90" and "129.90" give 129.9.
	 */
	public static double FromStringWebServiceToDouble(String valor) {
		// Only a trim and a comma-to-point swap happen here. Null or text that is not a number
		// throws, and nothing catches it.
		return Double.parseDouble(valor.trim().replace(',', '.'));
	}

	/**
	 * Downloads and decodes an image on the calling thread; null when either step fails.
	 */
	public static Bitmap loadBitmap(String surl) {
		try {
			InputStream is = new URL(surl).openStream();
			try {
				// decodeStream returns null for data it cannot decode, so callers get null on bad
				// data as well as on a failed download.
				return BitmapFactory.decodeStream(is);
			} finally {
				// The stream closes even when decoding throws.
				is.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static void loadImagen(String surl, int ancho, ImageView img) {
		// run is called directly, not through a Thread, so the load happens on the calling thread.
		new CargarImagen(surl, ancho, img).run();
	}
}
