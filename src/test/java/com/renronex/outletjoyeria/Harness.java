package com.renronex.outletjoyeria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renronex.outletjoyeria2.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FilterInputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

/**
 * Test helper: the shop stand-in on the port the build reserved (the JVM's http.proxyPort sends the
 * app's fixed URLs there), and the main looper run until the app's worker threads have answered.
 */
public final class Harness {

	/** Image streams the app has had from getContent() and not closed yet. */
	public static final AtomicInteger openImages = new AtomicInteger();

	public static ShopServer startShop() throws IOException {
		// Host setting: Android's URLConnection.getContent() gives an image as its stream, the
		// JDK's as an ImageProducer; this factory gives the stream, as the app expects, counted
		// in openImages until it is closed.
		try {
			URLConnection.setContentHandlerFactory(tipo -> tipo.startsWith("image/") ? new ContentHandler() {
				@Override
				public Object getContent(URLConnection conexion) throws IOException {
					openImages.incrementAndGet();
					return new FilterInputStream(conexion.getInputStream()) {
						private boolean cerrado;

						@Override
						public void close() throws IOException {
							if (!cerrado) {
								cerrado = true;
								openImages.decrementAndGet();
							}
							super.close();
						}
					};
				}
			} : null);
		} catch (Error yaPuesta) {
			// set once per JVM
		}
		return ShopServer.start(Integer.getInteger("http.proxyPort"));
	}

	/** The shop stand-in, started before each test and stopped after it. */
	public static class Shop extends ExternalResource {
		public ShopServer server;

		@Override
		protected void before() throws IOException {
			server = startShop();
		}

		@Override
		protected void after() {
			server.stop();
		}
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

	/** A tap on a category of the home's list. */
	public static RealMainActivity tapCategory(RealMainActivity home, int posicion) {
		((ListView) home.findViewById(R.id.lvCategorias)).performItemClick(null, posicion, posicion);
		return home;
	}

	/** The offers screen the home started, once its first cards are drawn. */
	public static MainActivity offers(RealMainActivity home) {
		MainActivity offers = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		waitFor(() -> ((ViewPager) offers.findViewById(R.id.pager)).getAdapter() != null);
		return offers;
	}

	/** The offer card on screen. */
	public static View card(MainActivity offers) {
		ViewPager pager = (ViewPager) offers.findViewById(R.id.pager);
		return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	/** The "n / N" label of the offers' action bar. */
	public static String label(MainActivity offers) {
		return text(offers.getSupportActionBar().getCustomView(), R.id.tvPaginado);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A progress dialog with this message is showing. */
	public static boolean progress(String mensaje) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof ProgressDialog && dialog.isShowing()
				&& mensaje.equals(shadowOf((ProgressDialog) dialog).getMessage().toString());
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
