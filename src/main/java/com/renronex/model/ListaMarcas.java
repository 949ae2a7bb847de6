/*
 * Parcelable wrapper around a list of Marca objects, written with writeTypedList and restored
 * through Marca.CREATOR.
 */
package com.renronex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ListaMarcas implements Parcelable{

    private ArrayList<Marca> lista;

    public ArrayList<Marca> getLista() {
        return lista;
    }

    public void setLista(ArrayList<Marca> lista) {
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
     * Creates lista up front so getLista returns an empty list rather than null.
     */
    public ListaMarcas() {
        lista = new ArrayList<>();
    }

    public ListaMarcas(Parcel in) {
        lista = new ArrayList<>();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ListaMarcas> CREATOR = new Parcelable.Creator<ListaMarcas>() {

        @Override
        public ListaMarcas createFromParcel(Parcel parcel) {
            return new ListaMarcas(parcel);
        }

        @Override
        public ListaMarcas[] newArray(int size) {
            return new ListaMarcas[size];
        }
    };

    /**
     * readTypedList writes into the existing lista, which the Parcel constructor creates just
     * before calling here.
     */
    public void readFromParcel(Parcel in) {
        in.readTypedList(lista, Marca.CREATOR);
    }
}
