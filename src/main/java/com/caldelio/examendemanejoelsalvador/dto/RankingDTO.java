/*
 * Holds one leaderboard row (player key, photo URL, name, position, points and level) and passes
 * it between Android components as a Parcelable. The only constructor reads from a Parcel, so
 * outside this package and its subclasses, instances come from CREATOR. writeToParcel and that
 * constructor share a fixed positional order: three strings, two ints, then a string.
 */
package com.caldelio.examendemanejoelsalvador.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class RankingDTO implements Parcelable
{
    private String socialNetKey;
    private String urlFotoPerfil;
    private String nombre;
    private int posicion;
    private int puntos;
    private String nivel;

    /**
     * Must read in the same order writeToParcel writes. Reading posicion before nombre, for
     * example, would misalign every value after it.
     */
    protected RankingDTO(Parcel in) {
        socialNetKey = in.readString();
        urlFotoPerfil = in.readString();
        nombre = in.readString();
        posicion = in.readInt();
        puntos = in.readInt();
        nivel = in.readString();
    }

    /**
     * newArray returns an array of nulls, and createFromParcel delegates to the protected
     * constructor.
     */
    public static final Creator<RankingDTO> CREATOR = new Creator<RankingDTO>() {
        @Override
        public RankingDTO createFromParcel(Parcel in) {
            return new RankingDTO(in);
        }

        @Override
        public RankingDTO[] newArray(int size) {
            return new RankingDTO[size];
        }
    };

    public String getSocialNetKey()
    {
        return socialNetKey;
    }

    public void setSocialNetKey(String socialNetKey)
    {
        this.socialNetKey = socialNetKey;
    }

    public String getUrlFotoPerfil()
    {
        return urlFotoPerfil;
    }

    public void setUrlFotoPerfil(String urlFotoPerfil)
    {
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

    public String getNivel()
    {
        return nivel;
    }

    public void setNivel(String nivel)
    {
        this.nivel = nivel;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Ignores flags. Null strings round-trip as null, while the ints always come back as numbers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(socialNetKey);
        dest.writeString(urlFotoPerfil);
        dest.writeString(nombre);
        dest.writeInt(posicion);
        dest.writeInt(puntos);
        dest.writeString(nivel);
    }

    /**
     * Prints only socialNetKey and nombre, so two rows that differ only in points, position or
     * level look identical in logs.
     */
    @Override
    public String toString()
    {
        return "RankingDTO{" +
                "socialNetKey='" + socialNetKey + '\'' +
                ", nombre='" + nombre + '\'' +
                '}';
    }
}
