/*
 * Runnable that has the shared BitmapManager load the image at surl into img, requesting ancho for
 * both dimensions.
 */
package com.renronex.runnables;

import android.widget.ImageView;

import com.renronex.helpers.BitmapManager;

public class CargarImagen implements Runnable {

	private String surl;
	private int ancho;
	private ImageView img;
	
	public CargarImagen(String surl, int ancho, ImageView img){
		this.surl = surl;
		this.ancho = ancho;
		this.img = img;
	}
	
	@Override
	public void run() {
		// With a null view nothing is loaded.
		if (img != null) {
		      BitmapManager.INSTANCE.loadBitmap(surl, img, ancho, ancho);
		}
	}
}
