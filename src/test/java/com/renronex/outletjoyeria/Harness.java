package com.renronex.outletjoyeria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renronex.outletjoyeria2.R;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

/**
 * Test helper: the shop stand-in on the port the build reserved (the JVM's http.proxyPort sends the
 * app's fixed URLs there), and the main looper run until the app's worker threads have answered.
 */
public final class Harness {

	public static ShopServer startShop() throws IOException {
		return ShopServer.start(Integer.getInteger("http.proxyPort"));
	}

	public static void waitFor(BooleanSupplier condicion) {
		long fin = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > fin) {
				throw new AssertionError("the app did not get there in 20 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The home screen, started and with both lists loaded. */
	public static RealMainActivity home() {
		RealMainActivity home = Robolectric.buildActivity(RealMainActivity.class).setup().get();
		waitFor(() -> ((ListView) home.findViewById(R.id.lvMarcas)).getAdapter() != null);
		return home;
	}

	/** The text each row of a list shows. */
	public static List<String> rows(ListView lista) {
		List<String> textos = new ArrayList<String>();
		ListAdapter adapter = lista.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View fila = adapter.getView(i, null, lista);
			textos.add(((TextView) fila.findViewById(R.id.tDescripcion)).getText().toString());
		}
		return textos;
	}
}
