/*
 * A filter dialog that collects search text, a category, a brand and a type, and returns them to
 * the host activity. The host, either RealMainActivity or MainActivity, fills both spinners for
 * the current type and sets up the widgets through InicializarDatos. Changing the radio button
 * updates tipoSeleccionado and refills the spinners. Aceptar sends the values through
 * ClickBotonFiltros, where "-1" stands for an empty field. The type comes from setTipoSeleccionado
 * or from the saved state.
 */
package com.renronex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.renronex.components.CustomEditText;
import com.renronex.outletjoyeria.MainActivity;
import com.renronex.outletjoyeria.RealMainActivity;
import com.renronex.outletjoyeria2.R;

public class Filtros  extends DialogFragment{
	
	private Activity parent;
	/**
	 * Set to 1 when rbRelojeria is checked and to 2 for any other check. It stays 0 until it is
	 * set or restored.
	 */
	private int tipoSeleccionado;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parent = activity;
	}
	
	public interface SeleccionSpinners{
		public void onSelSpinner(int posCategoria,int posMarca);
	}
	
	public interface InicializarDatos{
		public void onInicializarDatos(CustomEditText edBusqueda,Spinner spCategoria,Spinner spMarca,RadioButton rbJoyeria,RadioButton rbRelojeria);
	}
	
	public interface ClickBotonFiltros{
		public void Impl_ClickBotonFiltros(Boolean selected,String texto,String categoria,String marca,int tipo);
	}
	
	public interface TouchMic{
		public Boolean onTouchMic(View view,MotionEvent event);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		getDialog().setTitle("Filtros catálogo:");
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bordefiltros);
		View view = inflater.inflate(R.layout.filtros, container, false);
		parent = getActivity();
		// A dialog rebuilt from its saved state keeps its type.
		if (savedInstanceState!=null){
			// The restored value takes the place of any value set with setTipoSeleccionado.
			tipoSeleccionado = savedInstanceState.getInt("tipoSeleccionado");
		}
		
		
		Button btAceptar = (Button) view.findViewById(R.id.btFiltro);
		btAceptar.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// Fields are read through getView() at click time, so the values sent are the ones
				// on screen when the button is pressed.
				EditText t= (EditText)getView().findViewById(R.id.edTexto);
				String texto = t.getText().toString().trim();
				// Text that is empty or only spaces is sent as "-1".
				if (texto.equals(""))
					texto="-1";
				
				Spinner spCategoria = (Spinner)getView().findViewById(R.id.spcategoria);
				int pos = spCategoria.getSelectedItemPosition();
				
				// Spinner position 0 is sent as -1, and every other position is shifted down by
				// one. For example, position 3 is sent as "2".
				if (pos==0)
					pos = -1;
				else
					pos = pos-1;

				final String scat = String.valueOf(pos);
				
				Spinner spMarca = (Spinner)getView().findViewById(R.id.spmarca);
				int posMarca = spMarca.getSelectedItemPosition();
				
				if (posMarca==0)
					posMarca = -1;
				else
					posMarca = posMarca-1;

				final String sMarca = String.valueOf(posMarca);

				
				((ClickBotonFiltros)parent).Impl_ClickBotonFiltros(true, texto, scat, sMarca,tipoSeleccionado);
			
				
			}
		});

		Button btCancelar = (Button) view.findViewById(R.id.btCancelar);
		btCancelar.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				((ClickBotonFiltros)parent).Impl_ClickBotonFiltros(false,"-1","-1","-1",tipoSeleccionado);
			}
		}); 

		CustomEditText edBusqueda = (CustomEditText)view.findViewById(R.id.edTexto);
		// The search field receives the host activity.
		edBusqueda.setActivity(parent);
		Spinner spCat = (Spinner)view.findViewById(R.id.spcategoria);
		Spinner spMar = (Spinner)view.findViewById(R.id.spmarca);
		
		RadioButton rbJoyeria = (RadioButton) view.findViewById(R.id.rbJoyeria);
		RadioButton rbRelojeria = (RadioButton) view.findViewById(R.id.rbRelojeria);
		// Any host that is not a RealMainActivity is cast to MainActivity, so a host of any other
		// type throws here.
		if (parent instanceof RealMainActivity){
			((RealMainActivity) parent).setAdatperCategoriaSpinner(spCat, tipoSeleccionado);
			((RealMainActivity) parent).setAdatperMarcasSpinner(spMar, tipoSeleccionado);
		}
		else{
			((MainActivity) parent).setAdatperCategoriaSpinner(spCat, tipoSeleccionado);
			((MainActivity) parent).setAdatperMarcasSpinner(spMar, tipoSeleccionado);
		}
		((InicializarDatos)parent).onInicializarDatos( edBusqueda, spCat, spMar, rbJoyeria, rbRelojeria);
		
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.gruporb);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

		            @Override
		            public void onCheckedChanged(RadioGroup group, int checkedId) {
		                // Any other checked id, including -1 when the group is cleared, selects
		                // type 2.
		                if(checkedId == R.id.rbRelojeria){
		                	tipoSeleccionado = 1;
		                }else{
		                	tipoSeleccionado = 2;
		                }
		                // The spinners are refilled so their choices match the newly selected
		                // type.
		                if (parent instanceof RealMainActivity){
		        			((RealMainActivity) parent).setAdatperCategoriaSpinner(spCat, tipoSeleccionado);
		        			((RealMainActivity) parent).setAdatperMarcasSpinner(spMar, tipoSeleccionado);
		        		}
		        		else{
		        			((MainActivity) parent).setAdatperCategoriaSpinner(spCat, tipoSeleccionado);
		        			((MainActivity) parent).setAdatperMarcasSpinner(spMar, tipoSeleccionado);
		        		}
		            }
		        });
		
		return view;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the type so onCreateView can restore it after the dialog is recreated.
		outState.putInt("tipoSeleccionado", tipoSeleccionado);
	}
	
	/**
	 * Must be called before the view is created to affect the first spinner fill.
	 */
	public void setTipoSeleccionado(int tipoSeleccionado) {
		this.tipoSeleccionado = tipoSeleccionado;
	}
	
	
}
