/*
 * Parcelable record for one offer: an integer id, short and long descriptions, three price-related
 * doubles, image location strings, a friendly URL and a list of image names. Objects are built
 * empty, from all fields at once, or from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor must list the ten fields in exactly the same order and with the same types.
 */
package com.renronex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class InfoOferta implements Parcelable {

    private int idOferta;
    private String descripcionCorta;
    private double pvpRecomendado;
    private double pvpOutlet;
    private double descuento;
    private String descripcionLarga;
    private ArrayList<String> imagenes;
    private String urlImagenes;
    private String dirImagenes;
    private String friendlyUrl;

    public int getIdOferta() {
        return idOferta;
    }

    public void setIdOferta(int idOferta) {
        this.idOferta = idOferta;
    }

    public String getDescripcionCorta() {
        return descripcionCorta;
    }

    /**
     * Despite its name, sets descripcionCorta, the value that getDescripcionCorta returns.
     */
    public void setDescripcion(String descripcion) {
        this.descripcionCorta = descripcion;
    }

    public double getPvpRecomendado() {
        return pvpRecomendado;
    }

    public void setPvpRecomendado(double pvpRecomendado) {
        this.pvpRecomendado = pvpRecomendado;
    }

    public double getPvpOutlet() {
        return pvpOutlet;
    }

    public void setPvpOutlet(double pvpOutlet) {
        this.pvpOutlet = pvpOutlet;
    }

    public double getDescuento() {
        return descuento;
    }

    public void setDescuento(double descuento) {
        this.descuento = descuento;
    }

    public String getDescripcionLarga() {
        return descripcionLarga;
    }

    public void setDescripcionLarga(String descripcionLarga) {
        this.descripcionLarga = descripcionLarga;
    }

    public ArrayList<String> getImagenes() {
        return imagenes;
    }

    public void setImagenes(ArrayList<String> imagenes) {
        this.imagenes = imagenes;
    }

    public String getUrlImagenes() {
        return urlImagenes;
    }

    public void setUrlImagenes(String urlImagenes) {
        this.urlImagenes = urlImagenes;
    }

    public String getDirImagenes() {
        return dirImagenes;
    }

    public void setDirImagenes(String dirImagenes) {
        this.dirImagenes = dirImagenes;
    }

    public String getFriendlyUrl() {
        return friendlyUrl;
    }

    public void setFriendlyUrl(String friendlyUrl) {
        this.friendlyUrl = friendlyUrl;
    }

    /**
     * Starts imagenes as an empty list so callers can add to it directly; the other fields keep
     * Java defaults (0, 0.0 or null).
     */
    public InfoOferta() {
        imagenes = new ArrayList<>();
    }

    /**
     * Keeps the caller's imagenes list by reference, so later changes to that list show up in this
     * offer; descripcion goes into descripcionCorta.
     */
    public InfoOferta(int idOferta, String descripcion, double pvpRecomendado, double pvpOutlet, double descuento, String descripcionLarga, String urlImagenes, String dirImagenes, String friendlyUrl, ArrayList<String> imagenes) {
        this.idOferta = idOferta;
        this.descripcionCorta = descripcion;
        this.pvpRecomendado = pvpRecomendado;
        this.pvpOutlet = pvpOutlet;
        this.descuento = descuento;
        this.descripcionLarga = descripcionLarga;
        this.urlImagenes = urlImagenes;
        this.dirImagenes = dirImagenes;
        this.friendlyUrl = friendlyUrl;
        this.imagenes = imagenes;
    }

    /**
     * Must mirror writeToParcel field by field: int, string, three doubles, four strings, then the
     * list. A mismatch shifts every later read; for example, swapping two readDouble calls would
     * silently exchange pvpOutlet and descuento.
     */
    public InfoOferta(Parcel source) {
        idOferta = source.readInt();
        descripcionCorta = source.readString();
        pvpRecomendado = source.readDouble();
        pvpOutlet = source.readDouble();
        descuento = source.readDouble();
        descripcionLarga = source.readString();
        urlImagenes = source.readString();
        dirImagenes = source.readString();
        friendlyUrl = source.readString();
        // readList fills an existing list, so a fresh one is created first; the null class loader
        // is enough here because the list holds strings.
        imagenes = new ArrayList<>();
        source.readList(imagenes, null);
    }

    public static final Parcelable.Creator<InfoOferta> CREATOR = new Parcelable.Creator<InfoOferta>() {
        @Override
        public InfoOferta createFromParcel(Parcel source) {
            return new InfoOferta(source);
        }

        @Override
        public InfoOferta[] newArray(int size) {
            return new InfoOferta[size];
        }
    };

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(idOferta);
        parcel.writeString(descripcionCorta);
        parcel.writeDouble(pvpRecomendado);
        parcel.writeDouble(pvpOutlet);
        parcel.writeDouble(descuento);
        parcel.writeString(descripcionLarga);
        parcel.writeString(urlImagenes);
        parcel.writeString(dirImagenes);
        parcel.writeString(friendlyUrl);
        parcel.writeList(imagenes);
    }
}
