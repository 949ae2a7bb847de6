/*
 * Parcelable wrapper around a list of Categoria objects, each written with writeTypedList and
 * rebuilt with readTypedList through Categoria.CREATOR.
 */
package com.renronex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ListaCategorias implements Parcelable{

    private ArrayList<Categoria> lista;

    public ArrayList<Categoria> getLista() {
        return lista;
    }

    public void setLista(ArrayList<Categoria> lista) {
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
     * Both constructors create lista, so it is null only if setLista is given null.
     */
    public ListaCategorias() {
        lista = new ArrayList<>();
    }

    public ListaCategorias(Parcel in) {
        lista = new ArrayList<>();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ListaCategorias> CREATOR = new Parcelable.Creator<ListaCategorias>() {

        @Override
        public ListaCategorias createFromParcel(Parcel parcel) {
            return new ListaCategorias(parcel);
        }

        @Override
        public ListaCategorias[] newArray(int size) {
            return new ListaCategorias[size];
        }
    };

    /**
     * readTypedList fills the existing lista in place, which is why the Parcel constructor creates
     * it before calling this method.
     */
    public void readFromParcel(Parcel in) {
        in.readTypedList(lista, Categoria.CREATOR);
    }
}
