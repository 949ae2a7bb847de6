/*
 * A dialog that inflates the emailchooser layout and passes it to the host activity's
 * setDatosEmails so the activity can fill it. Its two buttons report the user's choice through
 * ClickBotonEmailChooser: Aceptar sends true and Cancelar sends false. The host activity must
 * implement both interfaces; otherwise the casts throw ClassCastException.
 */
package com.renronex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renronex.outletjoyeria2.R;

public class EmailChooser  extends DialogFragment{
	
	/**
	 * Implemented by the host activity to fill the dialog's view once it is inflated.
	 */
	public interface setDatosEmails {
		public void setDatosEmails(View view);
	}
	/**
	 * Implemented by the host activity to receive the chosen button, with true for accept and
	 * false for cancel.
	 */
	public interface ClickBotonEmailChooser{
		public void Impl_ClickBotonEmailChooser(Boolean selected);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.emailchooser, container, false);
		Activity parent = getActivity();
		((setDatosEmails)parent).setDatosEmails( view);
		Button btAceptar = (Button) view.findViewById(R.id.btAceptar);
		btAceptar.setOnClickListener(new View.OnClickListener() {
			// The activity is taken when the listener is created during onCreateView, not when the
			// button is clicked.
			Activity parent = getActivity();
			
			@Override
			public void onClick(View v) {
				((ClickBotonEmailChooser)parent).Impl_ClickBotonEmailChooser(true);
				
			}
		});
		
		Button btCancelar = (Button) view.findViewById(R.id.btCancelar);
		btCancelar.setOnClickListener(new View.OnClickListener() {
			Activity parent = getActivity();
			
			@Override
			public void onClick(View v) {
				((ClickBotonEmailChooser)parent).Impl_ClickBotonEmailChooser(false);
				
			}
		});
		
		
		return view;
	}
	
	
}
