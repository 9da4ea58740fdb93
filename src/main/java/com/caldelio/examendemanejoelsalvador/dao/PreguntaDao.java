/*
 * Builds randomized question sets from the local preguntas table for the different test modes.
 * Each public method asks armarPrueba for the questions of one or more categories with a row
 * limit, or for every question with no filter, and shuffles the resulting list before returning
 * it. armarPrueba binds the category and limit into the query, maps each cursor row by position
 * into a Pregunta, and closes the cursor. A query error is printed and leaves whatever questions
 * were already read, possibly none.
 */
package com.caldelio.examendemanejoelsalvador.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldelio.examendemanejoelsalvador.dto.Pregunta;

import java.util.ArrayList;
import java.util.Collections;

public class PreguntaDao {

    /**
     * Has no placeholders and no limit, so it returns every question in random order. It must be
     * run with null arguments.
     */
    private final String PRUEBA_QUERY_FULL = "SELECT _id AS C1, idcategoria AS C2, interrogante AS C3, imagen AS C4, solucion1 AS C5, " +
            "solucion2 AS C6, solucion3 AS C7, solucion4 as C8, respCorrecta as C9 FROM preguntas " +
            "ORDER BY random()";

    /**
     * Both placeholders are filled from armarPrueba in order, first the category id and then the
     * row limit. ORDER BY random() picks a different random subset of that category on each call.
     */
    private final String PRUEBA_QUERY = "SELECT _id AS C1, idcategoria AS C2, interrogante AS C3, imagen AS C4, solucion1 AS C5, " +
            "solucion2 AS C6, solucion3 AS C7, solucion4 as C8, respCorrecta as C9 FROM preguntas " +
            "WHERE idcategoria=? ORDER BY random() LIMIT ?";

    /**
     * Category ids are kept as strings because they are bound as rawQuery selection arguments.
     */
    private final String CATEORIA_LEY_TRANSPORTE_TERRESTRE = "1";
    private final String CATEORIA_REGLAMENTO_GRAL_TRANSITO = "2";
    private final String CATEORIA_SENHALIZACION = "3";

    //LIBRE
    public ArrayList<Pregunta> getPruebaLibre(SQLiteDatabase db) {

        // Takes up to 30 + 30 + 40 = 100 questions. A category with fewer rows than its limit
        // simply contributes fewer.
        ArrayList<Pregunta> listaPreguntas = armarPrueba(db,
                PRUEBA_QUERY, CATEORIA_LEY_TRANSPORTE_TERRESTRE, "30");
        listaPreguntas.addAll(armarPrueba(db,
                PRUEBA_QUERY, CATEORIA_REGLAMENTO_GRAL_TRANSITO, "30"));
        listaPreguntas.addAll(armarPrueba(db,
                PRUEBA_QUERY, CATEORIA_SENHALIZACION, "40"));

        // The three lists are appended category by category, so without this shuffle the questions
        // would appear grouped by category.
        Collections.shuffle(listaPreguntas);

        return listaPreguntas;
    }

    //VMT
    public ArrayList<Pregunta> getPruebaVMT(SQLiteDatabase db) {

        // Ten per category gives at most 30 questions.
        ArrayList<Pregunta> listaPreguntas = armarPrueba(db,
                PRUEBA_QUERY, CATEORIA_LEY_TRANSPORTE_TERRESTRE, "10");
        listaPreguntas.addAll(armarPrueba(db,
                PRUEBA_QUERY, CATEORIA_REGLAMENTO_GRAL_TRANSITO, "10"));
        listaPreguntas.addAll(armarPrueba(db,
                PRUEBA_QUERY, CATEORIA_SENHALIZACION, "10"));

        Collections.shuffle(listaPreguntas);

        return listaPreguntas;
    }

    //SI TE EQUIVOCAS PIERDES (SE ENVIAN TODAS LAS PREGUNTAS SIN LIMITE PARA PODER OBTENER LA MAYOR CANTIDAD DE PREGUNTAS
    // EN LA PRUEBA)
    public ArrayList<Pregunta> getPruebaSiTeEquivocasPierdes(SQLiteDatabase db) {
        // Passing null for category and limit makes armarPrueba send no arguments, which
        // PRUEBA_QUERY_FULL needs because it has no placeholders.
        ArrayList<Pregunta> listaPreguntas = armarPrueba(db, PRUEBA_QUERY_FULL, null, null);
        Collections.shuffle(listaPreguntas);
        return listaPreguntas;
    }

    //PRUEBA DE CATEGORIA
    //LEY DE TRANSPORTE TERRESTRE
    public ArrayList<Pregunta> getPruebaLeyDeTransporteTerrestre(SQLiteDatabase db) {
        // A single category with up to 40 questions. The shuffle after it only reorders rows the
        // query has already randomized.
        ArrayList<Pregunta> listaPreguntas = armarPrueba(db,
                PRUEBA_QUERY, CATEORIA_LEY_TRANSPORTE_TERRESTRE, "40");
        Collections.shuffle(listaPreguntas);
        return listaPreguntas;
    }

    //REGLAMENTO GRAL DE TRANSITO
    public ArrayList<Pregunta> getPruebaReglamentoGralDeTransito(SQLiteDatabase db) {
        ArrayList<Pregunta> listaPreguntas = armarPrueba(db,
                PRUEBA_QUERY, CATEORIA_REGLAMENTO_GRAL_TRANSITO, "40");
        Collections.shuffle(listaPreguntas);
        return listaPreguntas;
    }

    //SENHALIZACION
    public ArrayList<Pregunta> getPruebaSenhalizacion(SQLiteDatabase db) {
        ArrayList<Pregunta> listaPreguntas = armarPrueba(db,
                PRUEBA_QUERY, CATEORIA_SENHALIZACION, "40");
        Collections.shuffle(listaPreguntas);
        return listaPreguntas;
    }

    /**
     * Returns a list that is never null: it is empty when the query fails or matches nothing.
     */
    private ArrayList<Pregunta> armarPrueba(SQLiteDatabase db, String query, String idCategoria, String lim) {

        ArrayList<Pregunta> listaConsulta = new ArrayList<>();
        Cursor cursor = null;

        // Arguments are bound only when both category and limit are set. If either one is null, no
        // arguments are sent, which only suits a query without placeholders.
        String [] params = idCategoria != null && lim != null ?
                new String [] {idCategoria, lim} : null;
        try {
            cursor = db.rawQuery(query, params);

            if (cursor.moveToFirst()) {
                do {
                    Pregunta pregunta = new Pregunta();
                    pregunta.setIdPregunta(cursor.getInt(0));
                    pregunta.setIdCategoria(cursor.getInt(1));
                    pregunta.setInterrogante(cursor.getString(2));
                    // Image is optional. It is left unset for questions whose column is SQL NULL
                    // instead of being read as a string.
                    if (!cursor.isNull(3)) {
                        pregunta.setImage(cursor.getString(3));
                    }
                    pregunta.setRespuesta1(cursor.getString(4));
                    pregunta.setRespuesta2(cursor.getString(5));
                    pregunta.setRespuesta3(cursor.getString(6));
                    pregunta.setRespuesta4(cursor.getString(7));
                    // Column 8 is respCorrecta, read as an int, most likely an answer number
                    // matching one of the four solution columns.
                    pregunta.setRespCorrecta(cursor.getInt(8));

                    listaConsulta.add(pregunta);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Null when rawQuery itself threw. Otherwise the cursor is closed even when reading a
            // row fails.
            if (cursor != null) {
                cursor.close();
            }
        }
        return listaConsulta;
    }

    private ArrayList<Pregunta> armarPruebaSiTeEquivocasPierdes(SQLiteDatabase db, String query, String idCategoria, String lim) {

        ArrayList<Pregunta> listaConsulta = new ArrayList<>();
        Cursor cursor = null;

        String [] params = idCategoria != null && lim != null ?
                new String [] {idCategoria, lim} : null;
        try {
            cursor = db.rawQuery(query, params);

            if (cursor.moveToFirst()) {
                do {
                    Pregunta pregunta = new Pregunta();
                    pregunta.setIdPregunta(cursor.getInt(0));
                    pregunta.setIdCategoria(cursor.getInt(1));
                    pregunta.setInterrogante(cursor.getString(2));
                    if (!cursor.isNull(3)) {
                        pregunta.setImage(cursor.getString(3));
                    }
                    pregunta.setRespuesta1(cursor.getString(4));
                    pregunta.setRespuesta2(cursor.getString(5));
                    pregunta.setRespuesta3(cursor.getString(6));
                    pregunta.setRespuesta4(cursor.getString(7));
                    pregunta.setRespCorrecta(cursor.getInt(8));

                    listaConsulta.add(pregunta);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listaConsulta;
    }
}
