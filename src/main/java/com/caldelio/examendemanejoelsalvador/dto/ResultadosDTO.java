/*
 * Gathers the results of one finished exam for display: experience values, exam name, grade, time
 * spent, level, player name and photo, and counts of right and wrong answers. It is a plain holder
 * with no Parcelable support and no logic, so every value arrives through a setter.
 */
package com.caldelio.examendemanejoelsalvador.dto;

public class ResultadosDTO {

    private int expInicial;
    private int expFinal;
    private int expActual;
    private String nombreExamen;
    /**
     * Boxed Double, so it stays null until set. Unboxing it into a double before then throws a
     * NullPointerException, and tiempoInvertido behaves the same way.
     */
    private Double nota;
    private Double tiempoInvertido;
    private String nivel;
    private String nombre;
    private String urlFotoPerfil;

    /**
     * Primitive ints default to 0, so an unset count reads as zero answers rather than as missing.
     * The experience fields behave the same way.
     */
    private int respBuenas;
    private int respMalas;

    public int getExpInicial() {
        return expInicial;
    }

    public void setExpInicial(int expInicial) {
        this.expInicial = expInicial;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getUrlFotoPerfil() {
        return urlFotoPerfil;
    }

    public void setUrlFotoPerfil(String urlFotoPerfil) {
        this.urlFotoPerfil = urlFotoPerfil;
    }

    public Double getNota() {
        return nota;
    }

    public void setNota(Double nota) {
        this.nota = nota;
    }

    public Double getTiempoInvertido() {
        return tiempoInvertido;
    }

    public void setTiempoInvertido(Double tiempoInvertido) {
        this.tiempoInvertido = tiempoInvertido;
    }

    public String getNombreExamen() {
        return nombreExamen;
    }

    public void setNombreExamen(String nombreExamen) {
        this.nombreExamen = nombreExamen;
    }

    public int getRespBuenas() {
        return respBuenas;
    }

    public void setRespBuenas(int respBuenas) {
        this.respBuenas = respBuenas;
    }

    public int getRespMalas() {
        return respMalas;
    }

    public void setRespMalas(int respMalas) {
        this.respMalas = respMalas;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    public int getExpActual() {
        return expActual;
    }

    public void setExpActual(int expActual) {
        this.expActual = expActual;
    }

    public int getExpFinal() {
        return expFinal;
    }

    public void setExpFinal(int expFinal) {
        this.expFinal = expFinal;
    }

}
