package com.renronex.sherlockfragments;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Brand list tab. The host Activity receives the tapped position.
 */
public class FrMarcas extends SherlockFragment {

	public interface ClickListaMarcas {
		public void onClickListaMarcas(int posicion);
	}
}
