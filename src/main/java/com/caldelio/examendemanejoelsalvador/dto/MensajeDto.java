/*
 * Carries one row of the message table to the inbox list and the detail screen. Fields are filled
 * one by one through setters. The adapter reads the id, header, title, date and activa to draw a
 * row and to pass the id on.
 */
package com.caldelio.examendemanejoelsalvador.dto;

/**
 * Un mensaje de la bandeja (tabla notificacion). activa es 1 mientras no se ha leido.
 */
public class MensajeDto {
    /**
     * This is the key of the row. NotificacionesAdapter sends it to the detail screen as the
     * "idNotificacion" extra.
     */
    private int idNotificacion;
    /**
     * The header is the first line of a row, and its weight changes with activa.
     */
    private String cabecera;
    private String titulo;
    private String cuerpo;
    private String botonVer;
    /**
     * The date is held as text and shown as it is. Nothing here parses or orders it.
     */
    private String fecha;
    private String imagen;
    /**
     * This is a short flag rather than a boolean, and it is read through isUbicacion.
     */
    private short ubicacion;
    private String url;
    private String telefono;
    private String mail;
    /**
     * A value of 1 marks the message unread and draws its header in bold. The adapter treats any
     * other value as read.
     */
    private short activa;
    private String webView;
    private String colorVista;
    private String sonido;
    private String ticker;
    private String subText;

    public int getIdNotificacion() {
        return idNotificacion;
    }

    public void setIdNotificacion(int idNotificacion) {
        this.idNotificacion = idNotificacion;
    }

    public String getCabecera() {
        return cabecera;
    }

    public void setCabecera(String cabecera) {
        this.cabecera = cabecera;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getCuerpo() {
        return cuerpo;
    }

    public void setCuerpo(String cuerpo) {
        this.cuerpo = cuerpo;
    }

    public String getBotonVer() {
        return botonVer;
    }

    public void setBotonVer(String botonVer) {
        this.botonVer = botonVer;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public short isUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(short ubicacion) {
        this.ubicacion = ubicacion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public short getActiva() {
        return activa;
    }

    public void setActiva(short activa) {
        this.activa = activa;
    }

    public String getWebView() {
        return webView;
    }

    public void setWebView(String webView) {
        this.webView = webView;
    }

    public void setColorVista(String colorVista) {
        this.colorVista = colorVista;
    }

    public void setSonido(String sonido) {
        this.sonido = sonido;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }
}
