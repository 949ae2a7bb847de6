/*
 * Lists email strings, each with a check box, and records which ones are checked in a Boolean
 * array indexed like the list. getView puts the row's position in the check box's tag before
 * setting its checked state. The shared listener uses that tag to write the flag for the right
 * position. getListaEmails then collects the checked emails in list order.
 */
package com.renronex.arrayadapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renronex.outletjoyeria2.R;

import java.util.ArrayList;
import java.util.List;

public class ListaEmailsAdapter extends ArrayAdapter<String> {
	
	private final Activity context;
	/**
	 * One flag per email, at the same index as objects. It is sized once, from the list's size at
	 * construction.
	 */
	Boolean[] bSelected;
	
	private List<String> objects;
	
	public ListaEmailsAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context=(Activity)context ;
		this.objects = objects;
		bSelected = new Boolean[objects.size()];
		// Every email starts unselected. Without this loop the Boolean slots would be null, and
		// unboxing them in getView or getListaEmails would throw.
		for (int ii = 0;ii<bSelected.length;ii++)
			bSelected[ii]=false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View rowView=convertView;
		
			if(rowView==null)
			{
			  LayoutInflater inflater=context.getLayoutInflater();
			  rowView=inflater.inflate(R.layout.listaemails, null);
			  CheckBox ch = (CheckBox)rowView.findViewById(R.id.chkSelected);
			  ch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A recycled row serves another position: the index is the one its check box is
					// tagged with now.
					int iPosicion = (Integer) buttonView.getTag();
					if (buttonView.isChecked()==true)
						bSelected[iPosicion]=true;
					else
						bSelected[iPosicion]=false;
					
				}
			});
			}
			// Every row, new or recycled, shows its position's email and flag.
			TextView tEmail = (TextView)rowView.findViewById(R.id.tEmail);
			tEmail.setText(objects.get(position));
			CheckBox ch = (CheckBox)rowView.findViewById(R.id.chkSelected);
			// The tag has to be set before setChecked. setChecked can fire the listener, which
			// reads this tag. With the current position in the tag it only writes back the flag it
			// already has, rather than changing the flag of the position this row showed before.
			ch.setTag(position);
			ch.setChecked(bSelected[position]);
		
			
		return rowView;
	}
	
	/**
	 * Returns the checked emails in list order. For example, emails a, b, c with flags true,
	 * false, true give [a, c]. If none are checked, it returns an empty list.
	 */
	public ArrayList<String> getListaEmails(){
		ArrayList<String> listaEmails = new ArrayList<String>();
		for (int ii = 0;ii<objects.size();ii++)
			if (bSelected[ii])
				listaEmails.add(objects.get(ii));
		return listaEmails;
	}
}
