/*
 * Thread that parses sxml with AltaEmailParser and sends the resulting string to the handler under
 * the key "resp".
 */
package com.renronex.runnables;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renronex.parsers.AltaEmailParser;

public class ThreadAltaEmail extends Thread {
	
   Handler handler;
   String sxml;

	public ThreadAltaEmail(Handler handler, String sxml) {
		this.handler = handler;
		this.sxml = sxml;
	}

	public void run() {
	
		
		try {
			// res starts empty, so a parse that throws still sends a reply, with an empty string.
			String res = "";
			try{
				AltaEmailParser datos = new AltaEmailParser(sxml); 
				
				res  = datos.parse();
	             
	             
			} catch (Exception e) {
				Log.d("threadexception", e.getMessage().toString());
			}
			
			
			// This runs after the inner try, whether or not parsing succeeded.
			Message msg = Message.obtain();
			Bundle b = new Bundle();
			// The receiver reads "resp".
			b.putString("resp", res);
			msg.setData(b);
			handler.sendMessage(msg);
			
		
			
			
		} catch (Exception e) {
			Log.d("appdebug", e.getMessage());
			e.printStackTrace();
		}

	}

}
