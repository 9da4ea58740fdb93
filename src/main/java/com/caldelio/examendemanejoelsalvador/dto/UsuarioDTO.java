/*
 * Holds a user's profile as nine strings (id, name, profile URL, Firebase token, photo, birthday,
 * gender, location and email) and passes it between Android components as a Parcelable. The Parcel
 * constructor reads the nine strings in the same order writeToParcel writes them, so the two must
 * change together. Every field is a string, so values such as the birthday are stored as given,
 * with no parsing or checks.
 */
package com.caldelio.examendemanejoelsalvador.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class UsuarioDTO implements Parcelable {


    private String id;
    private String nombre;
    private String urlPerfil;
    private String tokenFirebase;
    private String fotoPerfil;
    private String cumpleanos;
    private String genero;
    private String location;
    private String correo;

    /**
     * Sets each field to null explicitly, the same value Java would assign anyway. A fresh
     * instance therefore returns null from every getter until it is filled.
     */
    public UsuarioDTO() {
        this.id = null;
        this.nombre = null;
        this.urlPerfil = null;
        this.tokenFirebase = null;
        this.fotoPerfil = null;
        this.cumpleanos = null;
        this.genero = null;
        this.location = null;
        this.correo = null;
    }

    /**
     * Reads id, nombre, urlPerfil, tokenFirebase, fotoPerfil, cumpleanos, genero, location, then
     * correo. A field added to writeToParcel without a matching read here shifts every value after
     * it.
     */
    protected UsuarioDTO(Parcel in) {
        id = in.readString();
        nombre = in.readString();
        urlPerfil = in.readString();
        tokenFirebase = in.readString();
        fotoPerfil = in.readString();
        cumpleanos = in.readString();
        genero = in.readString();
        location = in.readString();
        correo = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * nulls.
     */
    public static final Creator<UsuarioDTO> CREATOR = new Creator<UsuarioDTO>() {
        @Override
        public UsuarioDTO createFromParcel(Parcel in) {
            return new UsuarioDTO(in);
        }

        @Override
        public UsuarioDTO[] newArray(int size) {
            return new UsuarioDTO[size];
        }
    };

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

    public String getUrlPerfil() {
        return urlPerfil;
    }

    public void setUrlPerfil(String urlPerfil) {
        this.urlPerfil = urlPerfil;
    }

    public String getTokenFirebase() {
        return tokenFirebase;
    }

    public void setTokenFirebase(String tokenFirebase) {
        this.tokenFirebase = tokenFirebase;
    }

    public String getFotoPerfil() {
        return fotoPerfil;
    }

    public void setFotoPerfil(String fotoPerfil) {
        this.fotoPerfil = fotoPerfil;
    }

    public String getCumpleanos() {
        return cumpleanos;
    }

    public void setCumpleanos(String cumpleanos) {
        this.cumpleanos = cumpleanos;
    }

    public String getGenero() {
        return genero;
    }

    public void setGenero(String genero) {
        this.genero = genero;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCorreo()
    {
        return correo;
    }

    public void setCorreo(String correo)
    {
        this.correo = correo;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ignores flags. Null strings are written as null and come back as null through readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nombre);
        dest.writeString(urlPerfil);
        dest.writeString(tokenFirebase);
        dest.writeString(fotoPerfil);
        dest.writeString(cumpleanos);
        dest.writeString(genero);
        dest.writeString(location);
        dest.writeString(correo);
    }

    /**
     * Shows only id and nombre, leaving the token, email and other profile fields out of the
     * printed text.
     */
    @Override
    public String toString() {
        return "UsuarioDTO{" +
                "id='" + id + '\'' +
                ", nombre='" + nombre + '\'' +
                '}';
    }
}
