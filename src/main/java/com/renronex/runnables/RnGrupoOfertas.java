/*
 * Runnable that builds the parser from the codigos string, parses a list of single offers and
 * sends it to the handler under the key "listaOfertas".
 */
package com.renronex.runnables;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renronex.model.ListaInfoOfertaUnitaria;
import com.renronex.parsers.InfoOfertaUnitariaParser;

public class RnGrupoOfertas implements Runnable {

	private String codigos;
	private Handler h;
	
	public RnGrupoOfertas(String codigos, Handler h){
		this.codigos = codigos;
		this.h = h;
	}
	
	@Override
	public void run() {
		// codigos reaches the parser exactly as the caller gave it.
		InfoOfertaUnitariaParser parser = new InfoOfertaUnitariaParser(codigos);
		
		ListaInfoOfertaUnitaria lista = parser.parse();
		
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		// The receiving handler must read this same key to get the list.
		b.putParcelable("listaOfertas", lista);
		msg.setData(b);
		h.sendMessage(msg);
	}

}
