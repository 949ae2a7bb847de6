package com.renronex.runnables;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renronex.model.InfoOferta;
import com.renronex.parsers.OfertaSAXParser;

public class ThreadOferta extends Thread {
	
   Handler handler;
   InfoOferta oferta;

	public ThreadOferta(Handler handler) {
		this.handler = handler;
	}

	public void run() {
	
		
		try {
			// This local hides the field, so the field is never assigned.
			InfoOferta oferta = null;
			try{
				OfertaSAXParser datos = new OfertaSAXParser(); 
				
				oferta  = datos.parse();
	             
	             
			} catch (Exception e) {
				Log.d("threadexpception", e.getMessage().toString());
				// After a parse failure the handler still gets its reply, with no offer.
			}
			
			
			Message msg = Message.obtain();
			Bundle b = new Bundle();
			// The parsed offer, or null when it could not be had, is posted under the key "Oferta".
			b.putParcelable("Oferta", oferta);
			msg.setData(b);
			handler.sendMessage(msg);
			
		
			
			
		} catch (Exception e) {
			Log.d("appdebug", e.getMessage());
			e.printStackTrace();
		}

	}

}
