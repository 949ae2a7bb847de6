/*
 * Shows one offer's images as a large fading image viewer above a strip of thumbnails. onCreate
 * builds absolute image URLs from intent extras, or restores them from saved state. It then wires
 * an ImageSwitcher and a Gallery backed by ImageAdapter. The adapter loads 200x200 thumbnails
 * through BitmapManager. Selecting an item starts a ThreadBitmap sized to the switcher's width,
 * which delivers a bitmap to a Handler that swaps the displayed image. Throughout, the offer's
 * getStoredCDN flag picks between two URL shapes, and with "S" a second URL built on urlImagenes2
 * is also passed to the loader.
 */
package com.renronex.outletjoyeria;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.renronex.helpers.BitmapManager;
import com.renronex.model.InfoOfertaUnitaria;
import com.renronex.outletjoyeria2.R;
import com.renronex.runnables.ThreadBitmap;

import java.util.ArrayList;

public class GaleryActivity extends Activity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

	/**
	 * Holds absolute URLs once onCreate has prefixed them; the adapter and onItemSelected both
	 * index it by gallery position, so its order defines the items.
	 */
	private ArrayList<String> listaUrlsImagenes;
	private ImageSwitcher mSwitcher;
	private InfoOfertaUnitaria oferta;
	private String urlImagenes;
	private String urlImagenes2;
	private String dirImagenes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.galeryactivity);

		// Only a fresh launch reads the intent; a recreated activity takes the already prefixed
		// list from the bundle, so prefixes are never applied twice.
		if (savedInstanceState == null) {

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				listaUrlsImagenes = extras.getStringArrayList("imagenes");
				oferta =  getIntent().getParcelableExtra("oferta");
				urlImagenes = getIntent().getStringExtra("urlImagenes");
				urlImagenes2 = getIntent().getStringExtra("urlImagenes2");
				dirImagenes = getIntent().getStringExtra("dirImagenes");

				// Rewrites each entry in place, e.g. with urlImagenes "U", dirImagenes "D" and
				// entry "a", flag not "S" gives "UDa" while "S" gives "UDthumbs.php?f=a".
				for(int i =0; i< listaUrlsImagenes.size(); i++) {
					if(!oferta.getStoredCDN().equalsIgnoreCase("S")) {
						listaUrlsImagenes.set(i,urlImagenes+dirImagenes +listaUrlsImagenes.get(i));
					} else {
						listaUrlsImagenes.set(i,urlImagenes+dirImagenes +"thumbs.php?f="+listaUrlsImagenes.get(i));
					}
				}
			}
		} else {
			oferta =   savedInstanceState.getParcelable("oferta");
			listaUrlsImagenes = savedInstanceState.getStringArrayList("listaUrlsImagenes");
			urlImagenes = savedInstanceState.getString("urlImagenes");
			dirImagenes = savedInstanceState.getString("dirImagenes");
			urlImagenes2 = savedInstanceState.getString("urlImagenes2");
		}

		mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
        mSwitcher.setFactory(this);
        mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));

		Gallery g = (Gallery) findViewById(R.id.gallery);
		g.setAdapter(new ImageAdapter(this));
		g.setOnItemSelectedListener(this);
	}

	public void onItemSelected(final AdapterView<?> parent, View v, int position, long id) {

		// The switcher's width is used for both maximum width and height, so the requested image
		// fits a square as wide as the view.
		final int dimension  = mSwitcher.getWidth();
		final String surl;
		String surl2= "";

		if(!oferta.getStoredCDN().equalsIgnoreCase("S")) {
			surl = listaUrlsImagenes.get(position) + ".ashx?maxwidth="+dimension+"&maxheight="+dimension;
		} else {
			surl = listaUrlsImagenes.get(position) + "&max_width="+dimension+"&max_height="+dimension;
			String surlAux =  listaUrlsImagenes.get(position);
			// Recovers the bare file name after "?f=", e.g. "UDthumbs.php?f=a" yields "a", then
			// rebuilds an .ashx URL for it under urlImagenes2 with the same directory and size.
			int posi = surlAux.indexOf("?f=");
			surl2 = surlAux.substring(posi +3);
			surl2 = urlImagenes2 + dirImagenes + surl2 + ".ashx?maxwidth="+dimension+"&maxheight="+dimension;

		} 

		// The Handler is created on the UI thread, so handleMessage runs there and may touch
		// mSwitcher. msg.obj is taken as a Bitmap. A download for an image no longer selected
		// is dropped, whenever it ends.
		final Handler handler = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {
	            if (msg.getData().getInt("indice")!=parent.getSelectedItemPosition()) {
	            	return;
	            }
	            Bitmap bitmap = (Bitmap) msg.obj;
	            Drawable d = new BitmapDrawable(bitmap);
	            mSwitcher.setImageDrawable(d);
	        }
		};

		// An empty surl2 marks the non-"S" case, where only one URL exists.
		if(surl2.equals("")) {
			// The position travels with the request so handleMessage can compare the returned
			// "indice" with the current selection.
			ThreadBitmap tb = new ThreadBitmap(surl, handler, position);
			tb.start();
		} else {
			ThreadBitmap tb = new ThreadBitmap(surl,surl2, handler, position);
			tb.start();
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * ImageSwitcher calls this to create its child views; each fills the switcher on a black
	 * background and is scaled to fit without cropping.
	 */
	public View makeView() {
        ImageView i = new ImageView(this);
        i.setBackgroundColor(Color.BLACK);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        return i;
    }

	/**
	 * Count comes straight from listaUrlsImagenes, and getItem and getItemId both just return the
	 * position.
	 */
	public class ImageAdapter extends BaseAdapter {

		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return listaUrlsImagenes.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call builds and loads a new view.
			ImageView i = new ImageView(mContext);

			final String surl;
			String surl2= "";

			// Same two URL shapes as onItemSelected, but with a fixed 200x200 thumbnail size
			// instead of the switcher width.
			if(!oferta.getStoredCDN().equalsIgnoreCase("S")) {
				surl = listaUrlsImagenes.get(position) + ".ashx?maxwidth=200&maxheight=200";
			} else {
				surl = listaUrlsImagenes.get(position) + "&max_width=200&max_height=200";
				String surlAux =  listaUrlsImagenes.get(position);
				int posi = surlAux.indexOf("?f=");
				surl2 = surlAux.substring(posi +3);
				surl2 = urlImagenes2 + dirImagenes + surl2 + ".ashx?maxwidth=200&maxheight=200";
			} 

			i.setTag(surl);
			if(surl2.equals("")) {
				BitmapManager.INSTANCE.loadBitmap(surl, i, 200, 200);
			} else {
				BitmapManager.INSTANCE.loadBitmap(surl, surl2, i, 200, 200);
			}
			i.setAdjustViewBounds(true);
			i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			return i;
		}

	}
	
	/**
	 * Stores the prefixed list and URL parts under the keys onCreate's restore branch reads, so
	 * recreation does not rebuild URLs from the intent.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("listaUrlsImagenes", listaUrlsImagenes);
		outState.putParcelable("oferta", oferta);
		outState.putString("urlImagenes", urlImagenes);
		outState.putString("dirImagenes", dirImagenes);
		outState.putString("urlImagenes2", urlImagenes2);
	}
}
