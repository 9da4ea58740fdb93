/*
 * Carries one place record with text contact fields, coordinates kept as strings, display colors
 * and two nested DTOs, and passes it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same field order, because a parcel holds values by
 * position, not by name. Only IdLugar and the twelve string fields go through the parcel.
 * departamento and tipoServicio are not written, so a copy rebuilt through CREATOR has both as
 * null.
 */
package com.caldelio.examendemanejoelsalvador.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class LugarDTO implements Parcelable
{

    /**
     * Defaults to 0 when the no-argument constructor is used and the setter is never called.
     */
    private int IdLugar;
    private String titulo;
    private String direccion;
    private String textoAlterno;
    private String telefono;
    private String correo;
    private String web;
    private String webVisible;
    /**
     * Coordinates are stored as text, so any numeric use has to parse them and deal with null or
     * malformed values.
     */
    private String longitud;
    private String latitud;
    private String logo;
    private String colorMarcador;
    /**
     * Neither nested DTO is written to or read from the parcel.
     */
    private DepartamentoDTO departamento;
    private TipoServicioDTO tipoServicio;

    /**
     * Declared after the nested DTOs, but it is the last value in the parcel, right after
     * colorMarcador.
     */
    private String colorContenedor;

    /**
     * Reads in exactly the order writeToParcel writes: the int id, then the twelve strings ending
     * with colorMarcador and colorContenedor. Adding a field to only one of the two methods shifts
     * every later value.
     */
    protected LugarDTO(Parcel in) {
        IdLugar = in.readInt();
        titulo = in.readString();
        direccion = in.readString();
        textoAlterno = in.readString();
        telefono = in.readString();
        correo = in.readString();
        web = in.readString();
        webVisible = in.readString();
        longitud = in.readString();
        latitud = in.readString();
        logo = in.readString();
        colorMarcador = in.readString();
        colorContenedor = in.readString();
    }

    /**
     * Used by the platform to rebuild instances from a parcel. newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<LugarDTO> CREATOR = new Creator<LugarDTO>() {
        @Override
        public LugarDTO createFromParcel(Parcel in) {
            return new LugarDTO(in);
        }

        @Override
        public LugarDTO[] newArray(int size) {
            return new LugarDTO[size];
        }
    };

    /**
     * Leaves every field at its default, null for objects and 0 for IdLugar, so callers fill it
     * through the setters.
     */
    public LugarDTO() {

    }

    public int getIdLugar()
    {
        return IdLugar;
    }

    public void setIdLugar(int idLugar)
    {
        IdLugar = idLugar;
    }

    public String getTitulo()
    {
        return titulo;
    }

    public void setTitulo(String titulo)
    {
        this.titulo = titulo;
    }

    public String getDireccion()
    {
        return direccion;
    }

    public void setDireccion(String direccion)
    {
        this.direccion = direccion;
    }

    public String getTextoAlterno()
    {
        return textoAlterno;
    }

    public void setTextoAlterno(String textoAlterno)
    {
        this.textoAlterno = textoAlterno;
    }

    public String getTelefono()
    {
        return telefono;
    }

    public void setTelefono(String telefono)
    {
        this.telefono = telefono;
    }

    public String getCorreo()
    {
        return correo;
    }

    public void setCorreo(String correo)
    {
        this.correo = correo;
    }

    public String getWeb()
    {
        return web;
    }

    public void setWeb(String web)
    {
        this.web = web;
    }

    public String getWebVisible()
    {
        return webVisible;
    }

    public void setWebVisible(String webVisible)
    {
        this.webVisible = webVisible;
    }

    public String getLongitud()
    {
        return longitud;
    }

    public void setLongitud(String longitud)
    {
        this.longitud = longitud;
    }

    public String getLatitud()
    {
        return latitud;
    }

    public void setLatitud(String latitud)
    {
        this.latitud = latitud;
    }

    public String getLogo()
    {
        return logo;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }

    public String getColorMarcador()
    {
        return colorMarcador;
    }

    public void setColorMarcador(String colorMarcador)
    {
        this.colorMarcador = colorMarcador;
    }

    /**
     * Kept only on the instance it was set on, because it is not parcelled.
     */
    public DepartamentoDTO getDepartamento() {
        return departamento;
    }

    public void setDepartamento(DepartamentoDTO departamento) {
        this.departamento = departamento;
    }

    public TipoServicioDTO getTipoServicio()
    {
        return tipoServicio;
    }

    public void setTipoServicio(TipoServicioDTO tipoServicio)
    {
        this.tipoServicio = tipoServicio;
    }

    public String getColorContenedor() {
        return colorContenedor;
    }

    public void setColorContenedor(String colorContenedor) {
        this.colorContenedor = colorContenedor;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ignores flags and writes each field unconditionally. Null strings are stored as null and
     * readString restores them as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(IdLugar);
        dest.writeString(titulo);
        dest.writeString(direccion);
        dest.writeString(textoAlterno);
        dest.writeString(telefono);
        dest.writeString(correo);
        dest.writeString(web);
        dest.writeString(webVisible);
        dest.writeString(longitud);
        dest.writeString(latitud);
        dest.writeString(logo);
        dest.writeString(colorMarcador);
        dest.writeString(colorContenedor);
    }
}
