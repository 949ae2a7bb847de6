/*
 * Runnable that parses the category list and sends it to the handler as a Parcelable under the key
 * "ListaCategorias".
 */
package com.renronex.runnables;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renronex.model.ListaCategorias;
import com.renronex.parsers.CategoriasParser;

public class RnCategorias implements Runnable {

	private Handler h;
	
	public RnCategorias(Handler h){
		this.h = h;
	}
	
	@Override
	public void run() {
		
		CategoriasParser parser = new CategoriasParser();
		ListaCategorias info = parser.parse();
		
		// Message.obtain takes a message from the shared pool.
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		b.putParcelable("ListaCategorias", info);
		msg.setData(b);
		// The receiver must read the same key.
		h.sendMessage(msg);
		
	}

}
