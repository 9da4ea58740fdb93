/*
 * Holds one row of a ranking that pairs points with a float time, and passes it between Android
 * components as a Parcelable. Its only constructor reads a Parcel, so outside this package and its
 * subclasses, instances come from CREATOR. The constructor's read order mirrors writeToParcel:
 * three strings, two ints, then the float tiempo.
 */
package com.caldelio.examendemanejoelsalvador.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class RankingSiTeEquivocasDTO implements Parcelable
{

    private String socialNetKey;
    private String urlFotoPerfil;
    private String nombre;
    private int posicion;
    private int puntos;
    /**
     * Written with writeFloat and read with readFloat. Changing its type means changing both calls
     * together, or the last slot is misread.
     */
    private float tiempo;

    /**
     * The field order here is the contract with writeToParcel, which is declared further down
     * after toString.
     */
    protected RankingSiTeEquivocasDTO(Parcel in) {
        socialNetKey = in.readString();
        urlFotoPerfil = in.readString();
        nombre = in.readString();
        posicion = in.readInt();
        puntos = in.readInt();
        tiempo = in.readFloat();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray only allocates nulls.
     */
    public static final Creator<RankingSiTeEquivocasDTO> CREATOR = new Creator<RankingSiTeEquivocasDTO>() {
        @Override
        public RankingSiTeEquivocasDTO createFromParcel(Parcel in) {
            return new RankingSiTeEquivocasDTO(in);
        }

        @Override
        public RankingSiTeEquivocasDTO[] newArray(int size) {
            return new RankingSiTeEquivocasDTO[size];
        }
    };

    public String getSocialNetKey() {
        return socialNetKey;
    }

    public void setSocialNetKey(String socialNetKey) {
        this.socialNetKey = socialNetKey;
    }

    public String getUrlFotoPerfil() {
        return urlFotoPerfil;
    }

    public void setUrlFotoPerfil(String urlFotoPerfil) {
        this.urlFotoPerfil = urlFotoPerfil;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getPosicion() {
        return posicion;
    }

    public void setPosicion(int posicion) {
        this.posicion = posicion;
    }

    public int getPuntos() {
        return puntos;
    }

    public void setPuntos(int puntos) {
        this.puntos = puntos;
    }

    public float getTiempo() {
        return tiempo;
    }

    public void setTiempo(float tiempo) {
        this.tiempo = tiempo;
    }

    /**
     * Includes only socialNetKey and nombre. Points, position, time and photo URL are left out of
     * the text.
     */
    @Override
    public String toString() {
        return "RankingSiTeEquivocasDTO{" +
                "socialNetKey='" + socialNetKey + '\'' +
                ", nombre='" + nombre + '\'' +
                '}';
    }

    /**
     * Ignores flags and writes every field, with tiempo last to match the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(socialNetKey);
        dest.writeString(urlFotoPerfil);
        dest.writeString(nombre);
        dest.writeInt(posicion);
        dest.writeInt(puntos);
        dest.writeFloat(tiempo);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
