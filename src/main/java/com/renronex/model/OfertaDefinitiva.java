/*
 * Parcelable pair of an offer id and the InfoOfertaUnitaria it describes. The id is written as an
 * int first and the nested object after it with writeParcelable, and readFromParcel reads them
 * back in that same order.
 */
package com.renronex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfertaDefinitiva implements Parcelable {

    private int idOferta;
    private InfoOfertaUnitaria info;

    public OfertaDefinitiva() {

    }

    public OfertaDefinitiva(Parcel in) {
        readFromParcel(in);
    }

    public int getIdOferta() {
        return idOferta;
    }

    public void setIdOferta(int idOferta) {
        this.idOferta = idOferta;
    }

    public InfoOfertaUnitaria getInfo() {
        return info;
    }

    public void setInfo(InfoOfertaUnitaria info) {
        this.info = info;
    }

    public static final Creator<OfertaDefinitiva> CREATOR = new Creator<OfertaDefinitiva>() {
        @Override
        public OfertaDefinitiva createFromParcel(Parcel in) {
            return new OfertaDefinitiva(in);
        }

        @Override
        public OfertaDefinitiva[] newArray(int size) {
            return new OfertaDefinitiva[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readParcelable needs the class loader of InfoOfertaUnitaria to find the app class named in
     * the parcel; the id must be read before it because it was written first.
     */
    public void readFromParcel(Parcel in) {
        idOferta = in.readInt();
        info = in.readParcelable(InfoOfertaUnitaria.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idOferta);
        dest.writeParcelable(info, flags);
    }

}
