/*
 * Shows a list of Categoria objects as rows of the itemcategoria2 layout, both in the closed view
 * and in the drop-down list. Each row is inflated once and then reused, with a ViewHolder in the
 * row's tag that keeps its TextView. Rows whose id is "-1" or "-2" are drawn bold with a 20 px
 * left padding. All other rows use the plain typeface and a 40 px left padding, so they sit
 * indented beneath those entries. getView and getDropDownView run the same steps.
 */
package com.renronex.arrayadapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renronex.model.Categoria;
import com.renronex.outletjoyeria2.R;

import java.util.ArrayList;

public class CategoriasAdapter extends ArrayAdapter<Categoria>{

	private final Activity context;
	ArrayList<Categoria> objects;
	
	public CategoriasAdapter(Context context,int resource, ArrayList<Categoria> objects) {
		super(context, resource, objects);
		// The context must be an Activity, because its LayoutInflater is used below; any other
		// Context fails here with a ClassCastException.
		this.context=(Activity)context ;
		// Rows are read from this list with objects.get, so the position passed in must be a valid
		// index into it.
		this.objects = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View rowView=convertView;
		ViewHolder viewHolder;
			if(rowView==null)
			{
			  LayoutInflater inflater=context.getLayoutInflater();
			  // Inflating with a null parent gives a detached row, which the adapter's caller then
			  // attaches.
			  rowView=inflater.inflate(R.layout.itemcategoria2, null);
			  // configure view holder
			  viewHolder = new ViewHolder();
			  viewHolder.tDescripcion = (TextView) rowView.findViewById(R.id.tDescripcion);
			 
			  // The holder is stored in the tag so a recycled row skips inflation and the
			  // findViewById lookup.
			  rowView.setTag(viewHolder);
			}
			// fill data
			viewHolder = (ViewHolder) rowView.getTag();
		
			Categoria cat = objects.get(position);
			viewHolder.tDescripcion.setText(cat.getNombre());
			
			// Typeface and padding are set in both branches because a recycled row still carries
			// the style of the row it last showed. For example, a bold "-1" row reused for id "7"
			// is reset to plain with a 40 px left padding.
			if (cat.getId().equals("-1")||cat.getId().equals("-2")){
				viewHolder.tDescripcion.setTypeface( Typeface.DEFAULT_BOLD);
				viewHolder.tDescripcion.setPadding(20, 20, 20, 20);
			}
			else{
				viewHolder.tDescripcion.setTypeface( Typeface.DEFAULT);
				viewHolder.tDescripcion.setPadding(40, 20, 20, 20);
				
			}
			
		
		return rowView;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		 View rowView=convertView;
		ViewHolder viewHolder;
			if(rowView==null)
			{
			  LayoutInflater inflater=context.getLayoutInflater();
			  rowView=inflater.inflate(R.layout.itemcategoria2, null);
			  // configure view holder
			  viewHolder = new ViewHolder();
			  viewHolder.tDescripcion = (TextView) rowView.findViewById(R.id.tDescripcion);
			 
			  rowView.setTag(viewHolder);
			}
			// fill data
			viewHolder = (ViewHolder) rowView.getTag();
		
			Categoria cat = objects.get(position);
			viewHolder.tDescripcion.setText(cat.getNombre());
			
			// Same style rule as in getView, so drop-down rows and the closed view look alike.
			if (cat.getId().equals("-1")||cat.getId().equals("-2")){
				viewHolder.tDescripcion.setTypeface( Typeface.DEFAULT_BOLD);
				viewHolder.tDescripcion.setPadding(20, 20, 20, 20);
			}
			else{
				viewHolder.tDescripcion.setTypeface( Typeface.DEFAULT);
				viewHolder.tDescripcion.setPadding(40, 20, 20, 20);
				
			}
			
		
		return rowView;
	}

	/**
	 * Keeps the row's TextView so findViewById runs only once for each inflated row.
	 */
	static class ViewHolder {
		  TextView tDescripcion;
	}

	
}
