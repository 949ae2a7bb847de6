/*
 * Drives the offers screen, MainActivity, from the home screen against the local shop server. It
 * checks card contents, arrows and swipes, lazy loading of details, dialogs, the gallery and the
 * buy link. Each test reaches the offers by tapping a list in RealMainActivity, with a fresh
 * server from the rule, so request counts start at zero. The pager acts as a ring: it opens on a
 * centre page, and page centre+k shows offer k modulo the total. Details for cards 1 to 3 and 6 to
 * 8 come with the first request, and card 4 loads when a neighbour needs it.
 */
package com.renronex.outletjoyeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renronex.outletjoyeria2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The offers screen, against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OfertasTest {

	@Rule
	public final Harness.Shop shop = new Harness.Shop();

	/**
	 * Opens the home, taps the category at this position, and returns the offers screen it starts,
	 * once the pager has an adapter.
	 */
	private MainActivity category(int position) {
		return Harness.offers(Harness.tapCategory(Harness.home(), position));
	}

	/**
	 * An image counts as loaded once the ImageView holds a bitmap 16 pixels wide, the width the
	 * server's images decode to.
	 */
	private static boolean imageLoaded(ImageView img) {
		return img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 16;
	}

	@Test
	public void categoryTapShowsItsOffersOnCards() {
		MainActivity offers = category(0);
		View card = Harness.card(offers);
		// Category 0 has eight offers, and the pager opens on the first.
		assertEquals("1 / 8", Harness.label(offers));
		assertEquals("Reloj de acero cl\u00e1sico", Harness.text(card, R.id.tDescripcionCorta));
		TextView recomendado = (TextView) card.findViewById(R.id.tPVPrec);
		assertEquals("129.90 \u20ac", recomendado.getText().toString());
		// The recommended price is struck through. The discount comes from the two prices: (129.90
		// - 89.90) / 129.90 = 40 / 129.90 ≈ 0.30793, shown as 30.79 %.
		assertTrue((recomendado.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("89.90 \u20ac", Harness.text(card, R.id.tPVPOutlet));
		assertEquals("30.79 %", Harness.text(card, R.id.tDto));
		LinearLayout principal = (LinearLayout) card.findViewById(R.id.principal);
		// The description is found by view id 14500 inside the principal layout and must have been
		// loaded as data with a base URL, not fetched.
		assertEquals("<p>Caja de acero inoxidable y esfera azul.</p>",
				shadowOf((android.webkit.WebView) principal.findViewById(14500)).getLastLoadDataWithBaseURL().data);
		// The last child of principal is a second WebView, loaded with a like-plugin URL.
		assertTrue(shadowOf((android.webkit.WebView) principal.getChildAt(principal.getChildCount() - 1)).getLastLoadedUrl()
				.startsWith("http://www.facebook.com/plugins/like.php?"));
		ImageView img = (ImageView) card.findViewById(R.id.imgArticulo);
		Harness.waitFor(() -> imageLoaded(img));
		// A count back at zero means the app closed every image stream it opened through
		// getContent().
		Harness.waitFor(() -> Harness.openImages.get() == 0);
		// All eight cards came from a single general-info request.
		assertEquals(1, shop.server.count("getInfoGeneralOfertas2"));
	}

	@Test
	public void brandTapShowsItsOffersEachOnItsOwnCard() {
		RealMainActivity home = Harness.home();
		((ListView) home.findViewById(R.id.lvMarcas)).performItemClick(null, 1, 1);
		MainActivity offers = Harness.offers(home);
		// Brand 1 has five offers.
		assertEquals("1 / 5", Harness.label(offers));
		// Five offers: the fourth and fifth cards get their own details from the one request.
		ViewPager pager = (ViewPager) offers.findViewById(R.id.pager);
		// Three pages on is the fourth offer and one more is the fifth. Both show details from the
		// single getInfoOfertas request counted at the end.
		pager.setCurrentItem(pager.getCurrentItem() + 3);
		assertEquals("Reloj de se\u00f1ora con brillantes", Harness.text(Harness.card(offers), R.id.tDescripcionCorta));
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		assertEquals("Reloj digital deportivo", Harness.text(Harness.card(offers), R.id.tDescripcionCorta));
		assertEquals("5 / 5", Harness.label(offers));
		assertEquals(1, shop.server.count("getInfoOfertas"));
	}

	@Test
	public void lastThreeCardsGetTheLastThreeOffers() {
		MainActivity offers = category(0);
		// The left arrow on the first card wraps round to the last offer, 8 / 8.
		Harness.card(offers).findViewById(R.id.txtIzda).performClick();
		assertEquals("8 / 8", Harness.label(offers));
		assertEquals("Reloj vintage", Harness.text(Harness.card(offers), R.id.tDescripcionCorta));
		Harness.card(offers).findViewById(R.id.txtIzda).performClick();
		// Two more left taps reach card 6. Its text is asserted without a wait, so it must already
		// be drawn.
		Harness.card(offers).findViewById(R.id.txtIzda).performClick();
		// Drawn at once: these details came with the first request, no further load was waited for.
		assertEquals("Reloj de titanio", Harness.text(Harness.card(offers), R.id.tDescripcionCorta));
	}

	@Test
	public void arrowsWrapAndSwipesMove() {
		MainActivity offers = category(0);
		ViewPager pager = (ViewPager) offers.findViewById(R.id.pager);
		// The centre page shows offer 1. Pages to either side are the neighbours in the ring.
		int centre = pager.getCurrentItem();
		Harness.card(offers).findViewById(R.id.txtIzda).performClick();
		// Left from the centre lands on centre - 1, which shows the last offer. Right then brings
		// back 1 / 8.
		assertEquals(centre - 1, pager.getCurrentItem());
		Harness.card(offers).findViewById(R.id.txtDcha).performClick();
		assertEquals("1 / 8", Harness.label(offers));
		// Setting the item directly, as a swipe does, shows offer 2. The right arrow then moves on
		// to 3.
		pager.setCurrentItem(centre + 1);
		assertEquals("2 / 8", Harness.label(offers));
		Harness.card(offers).findViewById(R.id.txtDcha).performClick();
		assertEquals("3 / 8", Harness.label(offers));
		assertEquals("Reloj autom\u00e1tico", Harness.text(Harness.card(offers), R.id.tDescripcionCorta));
	}

	@Test
	public void pagesFarFromTheCentreShowTheirOfferModuloTheTotal() {
		MainActivity offers = category(0);
		ViewPager pager = (ViewPager) offers.findViewById(R.id.pager);
		// 8 * 3 + 1 = 25 pages on, and 25 mod 8 = 1, so this page shows offer index 1, labelled 2
		// / 8.
		pager.setCurrentItem(pager.getCurrentItem() + 8 * 3 + 1);
		assertEquals("2 / 8", Harness.label(offers));
		assertEquals("Reloj cron\u00f3grafo", Harness.text(Harness.card(offers), R.id.tDescripcionCorta));
	}

	@Test
	public void cardWithoutDetailsLoadsItAndTheNextOnesBehindAProgress() {
		MainActivity offers = category(0);
		ViewPager pager = (ViewPager) offers.findViewById(R.id.pager);
		int centre = pager.getCurrentItem();
		// Card 3 becomes current, so its neighbour, card 4, is built. With no details it starts a
		// load behind a progress dialog.
		pager.setCurrentItem(centre + 2);
		// The neighbour card 4 has no details: they load for cards 4 and 5 (6 to 8 have theirs).
		assertTrue(Harness.progress("Cargando mas ofertas de Tienda Ejemplo..."));
		Harness.waitFor(() -> !Harness.progress("Cargando mas ofertas de Tienda Ejemplo..."));
		pager.setCurrentItem(centre + 3);
		// Cards 4 and 5 fill in only after the load, so their text is awaited rather than
		// asserted.
		Harness.waitFor(() -> "Reloj de cuarzo".equals(Harness.text(Harness.card(offers), R.id.tDescripcionCorta)));
		pager.setCurrentItem(centre + 4);
		Harness.waitFor(() -> "Reloj dorado".equals(Harness.text(Harness.card(offers), R.id.tDescripcionCorta)));
		// Card 5's main image is a GIF: it still shows, through the GIF path.
		ImageView gif = (ImageView) Harness.card(offers).findViewById(R.id.imgArticulo);
		Harness.waitFor(() -> imageLoaded(gif));
		Harness.waitFor(() -> Harness.openImages.get() == 0);
		// Two detail requests in all, so cards 4 and 5 were loaded together in a single request.
		assertEquals(2, shop.server.count("getInfoOfertas"));
	}

	@Test
	public void noResultsSaysSoAndClosesWhenNothingWasShown() {
		RealMainActivity home = Harness.home();
		Intent search = new Intent(home, MainActivity.class);
		// Category 2, brand 3 and type 1 make a search the server answers with no offers.
		search.putExtra("categoria", "2").putExtra("marca", "3").putExtra("tipo", "1");
		MainActivity offers = Robolectric.buildActivity(MainActivity.class, search).setup().get();
		Harness.waitFor(() -> "Sin resultados".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The screen finishes only after the "Sin resultados" dialog is confirmed, since no card
		// was shown.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.waitFor(offers::isFinishing);
	}

	@Test
	public void mainImageOpensTheGalleryForCdnAndWebImages() {
		MainActivity offers = category(0);
		// Tapping the first card's main image starts GaleryActivity, whose intent is passed to a
		// new controller.
		Harness.card(offers).findViewById(R.id.imgArticulo).performClick();
		GaleryActivity cdn = Robolectric.buildActivity(GaleryActivity.class, shadowOf(offers).getNextStartedActivity()).setup().get();
		Gallery thumbs = (Gallery) cdn.findViewById(R.id.gallery);
		assertEquals(2, thumbs.getAdapter().getCount());
		// The first offer has two images. Its thumbnails use the CDN thumbs.php URL, capped at 200
		// by 200, stored as each view's tag.
		assertEquals("http://cdn.tiendaejemplo.example/imagenes/thumbs.php?f=reloj101a.jpg&max_width=200&max_height=200",
				thumbs.getAdapter().getView(0, null, thumbs).getTag());
		ImageSwitcher big = (ImageSwitcher) cdn.findViewById(R.id.switcher);
		// The large switcher must end up showing a bitmap.
		Harness.waitFor(() -> ((ImageView) big.getCurrentView()).getDrawable() instanceof BitmapDrawable);

		((ViewPager) offers.findViewById(R.id.pager)).setCurrentItem(((ViewPager) offers.findViewById(R.id.pager)).getCurrentItem() + 1);
		Harness.card(offers).findViewById(R.id.imgArticulo).performClick();
		GaleryActivity web = Robolectric.buildActivity(GaleryActivity.class, shadowOf(offers).getNextStartedActivity()).setup().get();
		Gallery thumbs2 = (Gallery) web.findViewById(R.id.gallery);
		ImageView thumb = (ImageView) thumbs2.getAdapter().getView(0, null, thumbs2);
		assertEquals("http://www.tiendaejemplo.example/imagenes/reloj102a.jpg.ashx?maxwidth=200&maxheight=200", thumb.getTag());
		Harness.waitFor(() -> imageLoaded(thumb));
	}

	@Test
	public void buyOpensTheBrowserOnTheArticle() {
		MainActivity offers = category(0);
		// Buy opens a VIEW intent on the article page of the current offer, 101.
		Harness.card(offers).findViewById(R.id.imgComprar).performClick();
		Intent browser = shadowOf(offers).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.tiendaejemplo.example/ficha_mobile.asp?id=101", browser.getDataString());
	}

	@Test
	public void appIconLeavesTheOffers() {
		MainActivity offers = category(0);
		// The app icon in the custom action bar finishes the offers screen directly.
		offers.getSupportActionBar().getCustomView().findViewById(R.id.imapp).performClick();
		assertTrue(offers.isFinishing());
	}
}
