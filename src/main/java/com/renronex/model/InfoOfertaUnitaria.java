/*
 * Parcelable record for one article in an offer, close to InfoOferta but with a main image name, a
 * stored CDN string and an in-memory Bitmap instead of the image URL and directory fields. The
 * Parcel constructor and writeToParcel mirror each other over nine scalar fields and the image
 * list. The Bitmap in imagen is kept outside the parcel, so it exists only on the instance where
 * setImagen was called. Its parcel layout differs from InfoOferta's, so neither class can read the
 * other's data.
 */
package com.renronex.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.renronex.helpers.funciones;

import java.util.ArrayList;

public class InfoOfertaUnitaria implements Parcelable {

    private int idArticulo;
    private String descripcionCorta;
    private double pvpRecomendado;
    private double pvpOutlet;
    private double descuento;
    private String descripcionLarga;
    private ArrayList<String> imagenes;
    private String imagenPrincipal;
    private String friendlyUrl;
    private Bitmap imagen;
    private String storedCDN;

    public int getIdArticulo() {
        return idArticulo;
    }

    /**
     * Sets idArticulo, the value returned by getIdArticulo, despite the method name.
     */
    public void setIdOferta(int idArticulo) {
        this.idArticulo = idArticulo;
    }

    public String getDescripcionCorta() {
        return descripcionCorta;
    }

    /**
     * Stores descripcionCorta, the value read by getDescripcionCorta.
     */
    public void setDescripcion(String descripcionCorta) {
        this.descripcionCorta = descripcionCorta;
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

    public String getFriendlyUrl() {
        return friendlyUrl;
    }

    public void setFriendlyUrl(String friendlyUrl) {
        this.friendlyUrl = friendlyUrl;
    }

    /**
     * Starts imagenes empty so images can be appended; imagen stays null until setImagen is
     * called.
     */
    public InfoOfertaUnitaria() {
        imagenes = new ArrayList<>();
    }

    public void setBitmap(String surl, int displayW) {
        funciones.loadImagen(surl, displayW, null);
    }

    /**
     * setImagen is the only method that assigns the Bitmap that getBitmap returns.
     */
    public void setImagen(Bitmap bmp) {
        imagen = bmp;
    }

    public Bitmap getBitmap() {
        return imagen;
    }

    public String getImagenPrincipal() {
        return imagenPrincipal;
    }

    public void setImagenPrincipal(String imagenPrincipal) {
        this.imagenPrincipal = imagenPrincipal;
    }

    public String getStoredCDN() {
        return storedCDN;
    }

    public void setStoredCDN(String storedCDN) {
        this.storedCDN = storedCDN;
    }


    /**
     * Keeps the given imagenes list by reference and leaves imagen null.
     */
    public InfoOfertaUnitaria(int idArticulo, String descripcion, double pvpRecomendado, double pvpOutlet, double descuento,
                              String descripcionLarga, String urlImagenes, String dirImagenes, String friendlyUrl, String imagenPrincipal,
                              ArrayList<String> imagenes, String storedCDN) {
        this.idArticulo = idArticulo;
        this.descripcionCorta = descripcion;
        this.pvpRecomendado = pvpRecomendado;
        this.pvpOutlet = pvpOutlet;
        this.descuento = descuento;
        this.descripcionLarga = descripcionLarga;
        this.friendlyUrl = friendlyUrl;
        this.imagenPrincipal = imagenPrincipal;
        this.imagenes = imagenes;
        this.storedCDN = storedCDN;
    }

    /**
     * Reads in writeToParcel's order: int, string, three doubles, four strings, then the list,
     * which readList adds into a new ArrayList. A copy made this way has imagen null, because the
     * Bitmap was never written.
     */
    public InfoOfertaUnitaria(Parcel source) {
        idArticulo = source.readInt();
        descripcionCorta = source.readString();
        pvpRecomendado = source.readDouble();
        pvpOutlet = source.readDouble();
        descuento = source.readDouble();
        descripcionLarga = source.readString();
        friendlyUrl = source.readString();
        imagenPrincipal = source.readString();
        storedCDN = source.readString();
        imagenes = new ArrayList<>();
        source.readList(imagenes, null);
    }

    /**
     * Used by readTypedList in ListaInfoOfertaUnitaria and by readParcelable in OfertaDefinitiva
     * to rebuild instances.
     */
    public static final Parcelable.Creator<InfoOfertaUnitaria> CREATOR = new Parcelable.Creator<InfoOfertaUnitaria>() {
        @Override
        public InfoOfertaUnitaria createFromParcel(Parcel source) {
            return new InfoOfertaUnitaria(source);
        }

        @Override
        public InfoOfertaUnitaria[] newArray(int size) {
            return new InfoOfertaUnitaria[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Bitmap field is left out; the nine scalar fields and imagenes are written in the order
     * that the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(idArticulo);
        parcel.writeString(descripcionCorta);
        parcel.writeDouble(pvpRecomendado);
        parcel.writeDouble(pvpOutlet);
        parcel.writeDouble(descuento);
        parcel.writeString(descripcionLarga);
        parcel.writeString(friendlyUrl);
        parcel.writeString(imagenPrincipal);
        parcel.writeString(storedCDN);
        parcel.writeList(imagenes);
    }
}
