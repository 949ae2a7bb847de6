/*
 * Runnable that parses the brand list and sends it to the handler as a Parcelable under the key
 * "ListaMarcas".
 */
package com.renronex.runnables;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renronex.model.ListaMarcas;
import com.renronex.parsers.MarcasParser;

public class RnMarcas implements Runnable {

	private Handler h;
	public RnMarcas(Handler h){
		this.h = h;
	}
	
	@Override
	public void run() {
		MarcasParser parser = new MarcasParser();
		ListaMarcas info = parser.parse();
		
		// The message is filled with a Bundle, not with obj.
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		b.putParcelable("ListaMarcas", info);
		msg.setData(b);
		h.sendMessage(msg);
	}

}
