package com.renronex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable wrapper around a list of InfoOfertaUnitaria, written with writeTypedList and rebuilt
 * element by element through InfoOfertaUnitaria.CREATOR; the elements' Bitmaps do not survive the
 * trip.
 */
public class ListaInfoOfertaUnitaria implements Parcelable {

    private ArrayList<InfoOfertaUnitaria> lista;

    public ArrayList<InfoOfertaUnitaria> getLista() {
        return lista;
    }

    public void setLista(ArrayList<InfoOfertaUnitaria> lista) {
        this.lista = lista;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lista);
    }

    /**
     * Leaves lista null until setLista is called, unlike the Parcel constructor, which creates an
     * empty list.
     */
    public ListaInfoOfertaUnitaria() {

    }

    public ListaInfoOfertaUnitaria(Parcel in) {
        lista = new ArrayList<>();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ListaInfoOfertaUnitaria> CREATOR = new Parcelable.Creator<ListaInfoOfertaUnitaria>() {

        @Override
        public ListaInfoOfertaUnitaria createFromParcel(Parcel parcel) {
            return new ListaInfoOfertaUnitaria(parcel);
        }

        @Override
        public ListaInfoOfertaUnitaria[] newArray(int size) {
            return new ListaInfoOfertaUnitaria[size];
        }
    };

    /**
     * Fills lista in place, so it depends on the list that the Parcel constructor creates first.
     */
    public void readFromParcel(Parcel in) {
        in.readTypedList(lista, InfoOfertaUnitaria.CREATOR);
    }
}
