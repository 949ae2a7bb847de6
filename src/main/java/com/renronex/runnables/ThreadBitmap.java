/*
 * Thread that loads a bitmap from surl and retries with surl2 when the first load gives null. When
 * img is null, it sends the bitmap to the handler together with the list index. Otherwise it posts
 * the bitmap to img on the UI thread. Each constructor picks the delivery path by setting either
 * the handler or img.
 */
package com.renronex.runnables;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.renronex.helpers.funciones;

public class ThreadBitmap extends Thread {
	
	String surl;
	String surl2;
   Handler handler;
   Bitmap bitmap;
   ImageView img;
   int indice;

	public ThreadBitmap(String surl, Handler handler, int position) {
		this.surl = surl;
		// An empty surl2 means there is no fallback URL.
		this.surl2 = "";
		this.handler = handler;
		this.indice = position;	
		img = null;
	}
	/**
	 * img stays at its default of null, so run() replies through the handler.
	 */
	public ThreadBitmap(String surl, String url2, Handler handler, int position) {
		this.surl = surl;
		this.surl2 = url2;
		this.handler = handler;
		this.indice = position;	
	}
	
	/**
	 * This constructor sets no handler, so run() posts the bitmap to img instead of sending a
	 * message.
	 */
	public ThreadBitmap(String surl, ImageView img) {
		
    	
		this.surl = surl;
		// With surl2 empty, no fallback load is tried.
		this.surl2 = "";
		this.img = img;	
	}

	public void run() {
	
		
		try {
			try{
	     
	             bitmap = funciones.loadBitmap(surl);
	             if (bitmap == null){
	               // intentamos por la url2;
	            	Log.d("appdebug", "entra en 2");
	            	// The fallback runs only for a non-empty surl2.
	            	if (!surl2.equals("")) {
	            		bitmap = funciones.loadBitmap(surl2);
	            	}
	             }
	             
	             if (img == null) {
	            	 // obj holds the bitmap, which is null if both loads failed. "indice" tells
	            	 // the receiver which position it belongs to.
	            	 Message msg = new Message();
	            	 msg.obj = bitmap;
	            	 msg.getData().putInt("indice", indice);
	            	 handler.sendMessage(msg);
	             } else {
	            	 // Views change only on the UI thread, so the bitmap is posted to img.
	            	 img.post(new Runnable() {
	            		 public void run() {
	            			 img.setImageBitmap(bitmap);
	            		 }
	            	 });
	             }

			} catch (Exception e) {
				Log.d("threadexception", e.getMessage().toString());
			}
			
		
			
			
		} catch (Exception e) {
			Log.d("appdebug", e.getMessage());
			e.printStackTrace();
		}

	}

}
