/*
 * Parcelable holder for three strings and a list of string codes, sent between Android components
 * by writing the fields to a Parcel and rebuilding them through CREATOR. writeToParcel and
 * readFromParcel must handle the fields in the same order: the three strings, then the list.
 */
package com.renronex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class InfoGeneralOfertas implements Parcelable {

    private String urlWebSite;
    private String dirImagenes;
    private String urlCDN;
    private ArrayList<String> codigos;

    public String getUrlWebSite() {
        return urlWebSite;
    }

    public void setUrlWebSite(String urlWebSite) {
        this.urlWebSite = urlWebSite;
    }

    public String getDirImagenes() {
        return dirImagenes;
    }

    public void setDirImagenes(String dirImagenes) {
        this.dirImagenes = dirImagenes;
    }

    public String getUrlCDN() {
        return urlCDN;
    }

    public void setUrlCDN(String urlCDN) {
        this.urlCDN = urlCDN;
    }

    public ArrayList<String> getCodigos() {
        return codigos;
    }

    public void setCodigos(ArrayList<String> codigos) {
        this.codigos = codigos;
    }

    /**
     * Creates codigos before reading because readList adds the parcelled elements into an existing
     * list rather than returning a new one.
     */
    public InfoGeneralOfertas(Parcel in) {
        codigos = new ArrayList<>();
        readFromParcel(in);
    }

    /**
     * Leaves every field null, including codigos, until the setters are used.
     */
    public InfoGeneralOfertas() {

    }

    public static final Parcelable.Creator<InfoGeneralOfertas> CREATOR = new Parcelable.Creator<InfoGeneralOfertas>() {

        @Override
        public InfoGeneralOfertas createFromParcel(Parcel parcel) {
            return new InfoGeneralOfertas(parcel);
        }

        @Override
        public InfoGeneralOfertas[] newArray(int size) {
            return new InfoGeneralOfertas[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(urlWebSite);
        parcel.writeString(dirImagenes);
        parcel.writeString(urlCDN);
        parcel.writeList(codigos);
    }

    /**
     * Reads in the same order that writeToParcel writes; reordering either side would put each
     * string into the wrong field, e.g. urlCDN into dirImagenes. Expects codigos to be non-null,
     * as the Parcel constructor ensures.
     */
    public void readFromParcel(Parcel in) {
        urlWebSite = in.readString();
        dirImagenes = in.readString();
        urlCDN = in.readString();
        in.readList(codigos, null);
    }
}
