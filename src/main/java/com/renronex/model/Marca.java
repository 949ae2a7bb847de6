/*
 * Holds one catalogue brand as three strings that can pass through Parcels. The Parcel constructor
 * must read id, nombre and tipo in exactly the order writeToParcel writes them, so a field added
 * to one must be added to the other at the same place.
 */
package com.renronex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable brand of the catalogue: id, name and tipo (1 Relojería, 2 Joyería).
 */
public class Marca implements Parcelable {

    private String id;
    private String nombre;
    private String tipo;

    public Marca() {

    }

    /**
     * CREATOR's entry point; any change in order here must be mirrored in writeToParcel.
     */
    public Marca(Parcel in) {
        id = in.readString();
        nombre = in.readString();
        tipo = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * Android reads this static field by name to rebuild brands and brand arrays.
     */
    public static final Parcelable.Creator<Marca> CREATOR = new Parcelable.Creator<Marca>() {

        @Override
        public Marca createFromParcel(Parcel parcel) {
            return new Marca(parcel);
        }

        @Override
        public Marca[] newArray(int size) {
            return new Marca[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because only strings are written, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nombre);
        dest.writeString(tipo);
    }
}
