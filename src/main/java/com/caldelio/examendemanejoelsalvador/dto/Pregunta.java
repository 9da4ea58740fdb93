/*
 * Holds one question: its wording, an image field, four option texts and the number of the right
 * option, grouped under a category by idCategoria.
 */
package com.caldelio.examendemanejoelsalvador.dto;

/**
 * Una pregunta del temario. respCorrecta numera las opciones de 1 a 4 (A a D).
 */
public class Pregunta {

    private int idPregunta;
    private int idCategoria;
    /**
     * The wording of the question itself.
     */
    private String interrogante;
    private String image;
    private String respuesta1;
    private String respuesta2;
    private String respuesta3;
    private String respuesta4;
    /**
     * Options are numbered from 1, so a value of 3 means respuesta3, which is option C.
     */
    private int respCorrecta;

    public void setIdPregunta(int idPregunta) {
        this.idPregunta = idPregunta;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getInterrogante() {
        return interrogante;
    }

    public void setInterrogante(String interrogante) {
        this.interrogante = interrogante;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRespuesta1() {
        return respuesta1;
    }

    public void setRespuesta1(String respuesta1) {
        this.respuesta1 = respuesta1;
    }

    public String getRespuesta2() {
        return respuesta2;
    }

    public void setRespuesta2(String respuesta2) {
        this.respuesta2 = respuesta2;
    }

    public String getRespuesta3() {
        return respuesta3;
    }

    public void setRespuesta3(String respuesta3) {
        this.respuesta3 = respuesta3;
    }

    public String getRespuesta4() {
        return respuesta4;
    }

    public void setRespuesta4(String respuesta4) {
        this.respuesta4 = respuesta4;
    }

    public int getRespCorrecta() {
        return respCorrecta;
    }

    public void setRespCorrecta(int respCorrecta) {
        this.respCorrecta = respCorrecta;
    }
}
