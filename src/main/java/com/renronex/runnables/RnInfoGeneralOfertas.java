/*
 * Runnable that parses general offer information filtered by category, brand, type, name and id,
 * then sends the result to the handler under the key "InfoGeneralOfertas".
 */
package com.renronex.runnables;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renronex.model.InfoGeneralOfertas;
import com.renronex.parsers.InfoGeneralParser;

public class RnInfoGeneralOfertas implements Runnable {

	private String categoria, marca, tipo, nombre, id;
	private Handler h;
	
	/**
	 * The handler comes first here, but the five filter values keep the same order when passed to
	 * the parser.
	 */
	public RnInfoGeneralOfertas(Handler h, String categoria, String marca, String tipo, String nombre, String id){
		this.h = h;
		this.categoria = categoria; this.marca = marca;
		this.tipo = tipo; this.nombre = nombre;
		this.id = id;
	}
	
	@Override
	public void run() {
		InfoGeneralParser parser = new InfoGeneralParser(this.categoria, this.marca, this.tipo, this.nombre, this.id);
		InfoGeneralOfertas info = parser.parse();
		
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		// The parsed object travels as a Parcelable inside the message's data Bundle.
		b.putParcelable("InfoGeneralOfertas", info);
		msg.setData(b);
		h.sendMessage(msg);
	}

}
