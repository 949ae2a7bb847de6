package com.renronex.sherlockfragments;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Category list tab. The host Activity receives the tapped position.
 */
public class FrCategorias extends SherlockFragment {

	public interface ClickListaCategorias {
		public void onClickListaCategorias(int posicion);
	}
}
