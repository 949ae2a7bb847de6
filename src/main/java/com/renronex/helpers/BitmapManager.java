package com.renronex.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.renronex.model.InfoOfertaUnitaria;
import com.renronex.outletjoyeria2.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An enum singleton: one cache, one download pool and one view-to-URL map for the whole process.
 */
public enum BitmapManager {
	INSTANCE;
	private Bitmap placeholder;
	private LruCache<String,Bitmap> cache;
	private final ExecutorService pool;
	/**
	 * Holds the last URL requested for each view. Weak keys let discarded views be collected.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private BitmapManager(){
		// The heap limit in KB. With a 64 MB heap, 65536 KB gives an 8192 KB cache.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		int cacheSize = maxMemory / 8;

		cache = new LruCache<String, Bitmap>(cacheSize) {
			// Sizes are in KB to match cacheSize. A 200x100 ARGB_8888 bitmap gives 800 x 100 /
			// 1024 = 78. Bitmaps under 1 KB count as 0.
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
		// At most 25 downloads run at once; further jobs wait in the queue.
		pool = Executors.newFixedThreadPool(25);
	}

	/**
	 * Seleccionar un placeholder de destino mientras se descarga la imagen.
	 * @param bmp
	 */
	public void setPlaceholder(Bitmap bmp){
		placeholder = bmp;
	}
	/**
	 * Obtener una imagen desde el cache.
	 */
	public Bitmap getBitmapFromCache(String url){
		Bitmap bitmap = null;
		try {
			// A null key makes LruCache throw, and that is treated as a miss.
			bitmap = cache.get(url);
		} catch (Exception e) {
			Log.d("devlog", "error en cache"+e.getMessage());
			bitmap=null;
		}		
		return bitmap;
	}
	/**
	 * The Handler binds to the calling thread's Looper, so call this from a thread that has one.
	 * Results are applied on that thread.
	 */
	public void queueJob(final String url, final ImageView imageView, final int width, final int height) {
		/* Crear manejador para componer el recepción de los resultados del trabajo. */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				// Results for a URL no longer bound to this view are dropped.
				if (tag != null && tag.equals(url))
				{
					if (msg.obj != null) 
					{
						Drawable drawable = new BitmapDrawable( (Bitmap) msg.obj );
						imageView.setImageDrawable(drawable);
						imageView.setBackgroundColor(Color.TRANSPARENT);
					} 
					else 
					{
						Drawable drawable = new BitmapDrawable( placeholder );
						imageView.setImageDrawable( drawable );
					}
				}
			}
		};

		pool.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = downloadBitmap(url,width,height);
				if (bmp==null)
				{
					// A failed download is retried once with the same URL. A second null shows the
					// placeholder.
					Bitmap bmp2 = downloadBitmap(url,width,height);
					Message message = Message.obtain();
					message.obj = bmp2;
					handler.sendMessage(message);
				}
				else{
					Message message = Message.obtain();
					message.obj = bmp;
					handler.sendMessage(message);
				}					
			}
		});
	}

	/**
	 * Falls back to url2, but the result is still matched against url and cached under url2's key.
	 */
	public void queueJob(final String url,final String url2, final ImageView imageView, final int width, final int height) {
		/* Crear manejador para componer el recepción de los resultados del trabajo. */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				if (tag != null && tag.equals(url))
				{
					if (msg.obj != null) 
					{
						Drawable drawable = new BitmapDrawable( (Bitmap) msg.obj );
						imageView.setImageDrawable(drawable);
						imageView.setBackgroundColor(Color.TRANSPARENT);
					} 
					else 
					{
						Drawable drawable = new BitmapDrawable( placeholder );
						imageView.setImageDrawable( drawable );
					}
				}
			}
		};

		pool.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = downloadBitmap(url,width,height);
				if (bmp==null)
				{
					Bitmap bmp2 = downloadBitmap(url2,width,height);
					Message message = Message.obtain();
					message.obj = bmp2;
					handler.sendMessage(message);
				}
				else{
					Message message = Message.obtain();
					message.obj = bmp;
					handler.sendMessage(message);
				}					
			}
		});
	}
	/**
	 * There is no retry. The result, even null, is stored on oferta before it is posted.
	 */
	public void queueJob(final String url, final ImageView imageView, final int width, final int height,final InfoOfertaUnitaria oferta) {
		/* Crear manejador para componer el recepción de los resultados del trabajo. */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				if (tag != null && tag.equals(url))
				{
					if (msg.obj != null) 
					{
						Drawable drawable = new BitmapDrawable( (Bitmap) msg.obj );
						imageView.setImageDrawable(drawable);
						imageView.setBackgroundColor(Color.TRANSPARENT);
					} 
					else 
					{
						Drawable drawable = new BitmapDrawable( placeholder );
						imageView.setImageDrawable( drawable );
					}
				}
			}
		};

		pool.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = downloadBitmap(url,width,height);
				Message message = Message.obtain();
				oferta.setImagen(bmp);
				message.obj = bmp;
				handler.sendMessage(message);
			}
		});
	}
	/**
	 * Si la imagen no está en el cache, descargarla en segundo plano
	 * y asignarla a la oferta proporcionada.
	 * 
	 * @param url: URL of image to download
	 * @param width: Desired output width
	 * @param height: Desired height of image
	 * @param oferta: oferta que recibe la imagen
	 */
	public void loadBitmap(final String url,final int width,final int height, final InfoOfertaUnitaria oferta){
		// The key joins URL and size, as in "a.jpg,200,100". Width and height are never applied to
		// the image; they only tell cache entries apart. On a hit, oferta is left unchanged.
		final String surl = url+","+width+","+height;

		Bitmap bitmap = getBitmapFromCache(surl);

		if (bitmap == null) {
			pool.submit(new Runnable() {
				@Override
				public void run() {
					downloadBitmap2(url,width,height,oferta);
				}
			});
		}
	}
	public void loadBitmap(final String url, final ImageView imageView,final int width,final int height) {
		final String surl = url+","+width+","+height;

		// Registered before the lookup, so a job still pending for an earlier URL on this view is
		// ignored.
		imageViews.put(imageView, url);
		Bitmap bitmap = getBitmapFromCache(surl);

		if (bitmap != null) {
			Drawable drawable = new BitmapDrawable(bitmap);
			imageView.setImageDrawable(drawable);
		} else {
			imageView.setImageResource(R.drawable.cargando);
			queueJob(url, imageView, width,height);
		}
	}

	public void loadBitmap(final String url,final String url2, final ImageView imageView,final int width,final int height) {
		final String surl = url+","+width+","+height;

		imageViews.put(imageView, url);
		Bitmap bitmap = getBitmapFromCache(surl);


		if (bitmap != null) {
			Drawable drawable = new BitmapDrawable(bitmap);
			imageView.setImageDrawable(drawable);
		}
		else {
			imageView.setImageResource(R.drawable.cargando);
			queueJob(url, url2, imageView, width,height);
		}
	}

	public void loadBitmap(final String url,final ImageView imageView,final int width,final int height,final InfoOfertaUnitaria oferta) {
		final String surl = url+","+width+","+height;

		imageViews.put(imageView, url);
		Bitmap bitmap = getBitmapFromCache(surl);

		if (bitmap != null) {
			Drawable drawable = new BitmapDrawable(bitmap);
			imageView.setImageDrawable(drawable);
		} else {
			// No loading image here; the view keeps its content until the download ends.
			queueJob(url, imageView, width,height,oferta);
		}
	}
	/**
	 * Mostrar el placeholder y descargar la imagen sin consultar el cache.
	 * @param url: la URL de la imagen para descargar
	 * @param imageView: ImageView donde poner la imagen
	 * @param width: ancho de salida
	 * @param height: altura deseada
	 */
	public void loadBitmap(final String url, final ImageView imageView,final int width,final int height, Boolean nocache) {
		// Skips the lookup, but the download still refreshes the cache entry.
		imageViews.put(imageView, url);		
		Drawable drawable = new BitmapDrawable(placeholder);
		imageView.setImageDrawable(drawable);
		queueJob(url, imageView, width,height);
	}

	/**
	 * Obtener el bitmap desde el servidor web
	 */
	private Bitmap downloadBitmap(String url, int width, int height) {
		Bitmap bitmap = null;
		try (InputStream is = (InputStream) new URL(url).getContent()) {
			bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
			// A failed decode gives null, which LruCache rejects by throwing. The catch turns that
			// into a null result.
			cache.put(url+","+width+","+height, bitmap);
		} catch(Exception e) {				
			bitmap = null;
		} 
		return bitmap;
	}
	
	/**
	 * url2 must not be null; empty means no fallback. Results are not checked against imageViews,
	 * so the last job to finish wins, and nothing is cached.
	 */
	public void queueJobGif(final String url,final String url2, final ImageView imageView) {
		imageView.setImageResource(R.drawable.cargando);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) 
				{
					Drawable drawable = (Drawable) msg.obj ;
					imageView.setImageDrawable(drawable);
					imageView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		};
		if (!url2.equals("")){//con url2 se reintenta si la primera imagen no se puede crear
		  	pool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					Drawable d = drawableFromUrl(url);
					if (d == null)
					{	
						// url2 is tried only when url yields no drawable. An exception on url
						// skips it.
						d = drawableFromUrl(url2);
					}
					Message message = Message.obtain();
					message.obj = d;
					handler.sendMessage(message);
					
				} catch (Exception e) {
					// Nothing is sent, so the view keeps the loading image.
					Log.d("devlog", "queueJobGif->"+e.getMessage());
				}

			}
		});
	  	}
		else{//si la primera imagen falla no hay una segunda url donde buscar
			pool.submit(new Runnable(){
				@Override
				public void run() {
					try {
						Drawable d = drawableFromUrl(url);
						Message message = Message.obtain();
						message.obj = d;
						handler.sendMessage(message);
						
					} catch (Exception e) {
						Log.d("devlog", "queueJobGif->"+e.getMessage());
					}

				}
			});
			
		}
			
	}
	
	/**
	 * Obtener el bitmap desde el servidor web y asignarlo a la oferta
	 */
	private void downloadBitmap2(String url, int width, int height, InfoOfertaUnitaria oferta) {
		Bitmap bitmap = null;
		try (InputStream is = (InputStream) new URL(url).getContent()) {
			bitmap = BitmapFactory.decodeStream(is);
			
			// Set before caching, so the offer gets the image even if caching fails.
			oferta.setImagen(bitmap);
			cache.put(url+","+width+","+height, bitmap);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}	
	
	/**
	 * The drawable at url, its stream closed once read.
	 */
	private Drawable drawableFromUrl(String url) throws IOException {
		try (InputStream is = (InputStream) new URL(url).getContent()) {
			return Drawable.createFromStream(is, null);
		}
	}

	/**
	 * Downloads on the calling thread, which on Android must not be the main thread.
	 */
	public void downloadGif(String url, ImageView gif) {
		try {
			Drawable d = drawableFromUrl(url);
			gif.setImageDrawable(d);
		} catch (Exception e) {
			Log.d("devlog", "gifex->"+e.getMessage());
		} 
	}
	
	public void downloadGif(String url,String url2, ImageView gif) {
		try {
			Drawable d = drawableFromUrl(url);
			gif.setImageDrawable(d);
		} catch (Exception e) {
			// The fallback runs only when url throws. A null drawable from url is set as is.
			downloadGif(url2,gif);
			
			Log.d("devlog", "gifex->"+e.getMessage());
		} 
	}
}
