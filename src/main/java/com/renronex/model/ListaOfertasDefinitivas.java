/*
 * Parcelable wrapper around a list of OfertaDefinitiva. Each element is written with
 * writeTypedList and rebuilt through OfertaDefinitiva.CREATOR, which in turn reads a nested
 * InfoOfertaUnitaria.
 */
package com.renronex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ListaOfertasDefinitivas implements Parcelable {

    private ArrayList<OfertaDefinitiva> listaOfertas;

    /**
     * Leaves listaOfertas null until setListaOfertas is called.
     */
    public ListaOfertasDefinitivas() {

    }

    /**
     * Creates listaOfertas first because readTypedList fills an existing list instead of returning
     * one.
     */
    public ListaOfertasDefinitivas(Parcel in) {
        listaOfertas = new ArrayList<>();
        readFromParcel(in);
    }

    public ArrayList<OfertaDefinitiva> getListaOfertas() {
        return listaOfertas;
    }

    public void setListaOfertas(ArrayList<OfertaDefinitiva> listaOfertas) {
        this.listaOfertas = listaOfertas;
    }

    public static final Parcelable.Creator<ListaOfertasDefinitivas> CREATOR = new Parcelable.Creator<ListaOfertasDefinitivas>() {

        @Override
        public ListaOfertasDefinitivas createFromParcel(Parcel parcel) {
            return new ListaOfertasDefinitivas(parcel);
        }

        @Override
        public ListaOfertasDefinitivas[] newArray(int size) {
            return new ListaOfertasDefinitivas[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needs a non-null listaOfertas; elements come back in the order that writeToParcel wrote
     * them.
     */
    public void readFromParcel(Parcel in) {
        in.readTypedList(listaOfertas, OfertaDefinitiva.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(listaOfertas);
    }
}
