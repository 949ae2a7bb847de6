/*
 * A page that inflates fragmentficha and has the host activity fill it, through
 * setOferta.setDatos, for the index in posicion. The index is given with setPosicion before the
 * view is created and is saved in the instance state. The host activity must implement setOferta.
 */
package com.renronex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renronex.outletjoyeria2.R;

public class FragmentFicha extends Fragment {
	private int posicion;
	
	public interface setOferta {
		public void setDatos(View view,int posicion);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmentficha, container, false);
		// A page rebuilt from its saved state keeps its offer.
		if (savedInstanceState!=null){
			posicion = savedInstanceState.getInt("posicion");
		}
		Activity parent = getActivity();
		((setOferta)parent).setDatos( view,posicion);
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the index lets a recreated page show the same entry.
		outState.putInt("posicion", posicion);
	}
	
	/**
	 * Must be called before onCreateView. Otherwise the page is filled for index 0.
	 */
	public void setPosicion(int posicion){
		this.posicion = posicion;
	}
}
