/*
 * Keeps a short history of test results in five SQLite tables, one per test type, and reads it
 * back. Each insert method counts the table's rows, walks its ids in ascending order deleting the
 * oldest until fewer than MAX remain, then inserts one row with the hits, misses, a date from
 * DateUtils and a grade from Utils.calcularNota. Each select method returns an open cursor over
 * all rows of its table. Every method is static and uses the database the caller passes in, so the
 * caller opens and closes it. The five insert/select pairs run the same steps and differ only in
 * the table name.
 */
package com.caldelio.examendemanejoelsalvador.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldelio.examendemanejoelsalvador.utils.DateUtils;
import com.caldelio.examendemanejoelsalvador.utils.Utils;

public class RendimientoDao {

    /**
     * Cap on rows per history table: trimming leaves at most MAX-1 rows before the insert, so a
     * table ends with at most MAX rows after each successful call.
     */
    private static final int MAX = 7;
    /**
     * SQLiteDatabase.insert returns -1 when the row could not be inserted, so the insert methods
     * compare against this value.
     */
    private static final int ERROR = -1;

    private static final String TOTAL_REGISTROS = "SELECT COUNT(*) FROM historial_prueba_libre";
    /**
     * Ascending _id order puts the oldest row first, because the tables use AUTOINCREMENT and ids
     * only grow.
     */
    private static final String OBTENER_REGISTROS = "select _id from historial_prueba_libre order by _id asc";

    /**
     * Returns true unless the insert fails; the deletes done first are not reflected in the
     * result, and a failed insert still leaves those rows deleted.
     */
    public static boolean insertarResultadoPruebaLibre(SQLiteDatabase db, int aciertos, int errores) {

        // cantidad de registros actuales
        Cursor cursorConteo = db.rawQuery(TOTAL_REGISTROS, null);
        // ids de los registros
        Cursor cursorIds = db.rawQuery(OBTENER_REGISTROS, null);

        // Starts at the current row count and drops by the number of rows each delete removes.
        int cantidadRegistros;

        // elimino los ids mas antiguos hasta dejar MAX-1 registros existente para insertar uno en el limite de MAX registros
        if(cursorConteo.moveToFirst()){

            // COUNT(*) always yields exactly one row, so moveToFirst succeeds even on an empty
            // table and the count is 0.
            cantidadRegistros = cursorConteo.getInt(0);

            if(cursorIds.moveToFirst()){

                // Example with 9 rows and MAX 7: the first delete leaves 8, the second leaves 7,
                // the third leaves 6 and the loop stops, so the insert brings the table back to 7.
                // With 5 rows the loop never runs.
                while(cantidadRegistros >= MAX){
                    // The id is passed as a bound argument, and delete returns how many rows
                    // matched, 1 for an existing id.
                    cantidadRegistros -= db.delete("historial_prueba_libre", "_id=?", new String[]{String.valueOf(cursorIds.getInt(0))});
                    cursorIds.moveToNext();
                }
            }
        }

        // Both cursors are closed before the insert, once trimming no longer needs them.
        if(cursorConteo != null) cursorConteo.close();
        if(cursorIds != null) cursorIds.close();

        boolean resultadoOperacion = true;

        ContentValues resultados = new ContentValues();
        resultados.put("respuestas_correctas", aciertos);
        resultados.put("respuestas_incorrectas", errores);
        resultados.put("fecha", DateUtils.obtenerFechaActualParaGrafico());
        // The grade is computed from the same two counts that are stored beside it, so it always
        // matches them.
        resultados.put("nota", Utils.calcularNota(aciertos, errores));

        // "_id" is the null-column hack, which insert uses only when the values are empty; here
        // four values are always put.
        if(db.insert("historial_prueba_libre", "_id", resultados) == ERROR) resultadoOperacion = false;

        return resultadoOperacion;
    }

    /**
     * No ORDER BY is given, so rows come back in whatever order SQLite returns; the caller must
     * close the cursor.
     */
    public static Cursor seleccionarNotasPruebaLibre(SQLiteDatabase db){

        return db.rawQuery("SELECT respuestas_correctas, respuestas_incorrectas, fecha, nota from historial_prueba_libre", null);
    }

    private static final String TOTAL_REGISTROS_SENALIZACION = "SELECT COUNT(*) FROM historial_prueba_senalizacion";
    private static final String OBTENER_REGISTROS_SENALIZACION = "select _id from historial_prueba_senalizacion order by _id asc";

    /**
     * The same trimming and insert as the free-test method, applied to
     * historial_prueba_senalizacion.
     */
    public static boolean insertarResultadoPruebaSenalizacion(SQLiteDatabase db, int aciertos, int errores){

        // cantidad de registros actuales
        Cursor cursorConteo = db.rawQuery(TOTAL_REGISTROS_SENALIZACION, null);
        // ids de los registros
        Cursor cursorIds = db.rawQuery(OBTENER_REGISTROS_SENALIZACION, null);

        int cantidadRegistros;

        // elimino los ids mas antiguos hasta dejar MAX-1 registros existente para insertar uno en el limite de MAX registros
        if(cursorConteo.moveToFirst()){

            cantidadRegistros = cursorConteo.getInt(0);

            if(cursorIds.moveToFirst()){

                while(cantidadRegistros >= MAX){
                    cantidadRegistros -= db.delete("historial_prueba_senalizacion", "_id=?", new String[]{String.valueOf(cursorIds.getInt(0))});
                    cursorIds.moveToNext();
                }
            }
        }

        if(cursorConteo != null) cursorConteo.close();
        if(cursorIds != null) cursorIds.close();

        boolean resultadoOperacion = true;

        ContentValues resultados = new ContentValues();
        resultados.put("respuestas_correctas", aciertos);
        resultados.put("respuestas_incorrectas", errores);
        resultados.put("fecha", DateUtils.obtenerFechaActualParaGrafico());
        resultados.put("nota", Utils.calcularNota(aciertos, errores));

        if(db.insert("historial_prueba_senalizacion", "_id", resultados) == ERROR) resultadoOperacion = false;

        return resultadoOperacion;
    }

    /**
     * Returns an open cursor over every stored signage result; the caller closes it.
     */
    public static Cursor seleccionarNotasSenalizacion(SQLiteDatabase db){

        return db.rawQuery("SELECT respuestas_correctas, respuestas_incorrectas, fecha, nota from historial_prueba_senalizacion", null);
    }

    private static final String TOTAL_REGISTROS_LEY_TRANSPORTE = "SELECT COUNT(*) FROM historial_prueba_ltr";
    private static final String OBTENER_REGISTROS_LEY_TRANSPORTE = "select _id from historial_prueba_ltr order by _id asc";

    /**
     * The same cap-then-insert steps, applied to historial_prueba_ltr.
     */
    public static boolean insertarResultadoPruebaLeyTransporte(SQLiteDatabase db, int aciertos, int errores){

        // cantidad de registros actuales
        Cursor cursorConteo = db.rawQuery(TOTAL_REGISTROS_LEY_TRANSPORTE, null);
        // ids de los registros
        Cursor cursorIds = db.rawQuery(OBTENER_REGISTROS_LEY_TRANSPORTE, null);

        int cantidadRegistros;

        // elimino los ids mas antiguos hasta dejar MAX-1 registros existente para insertar uno en el limite de MAX registros
        if(cursorConteo.moveToFirst()){

            cantidadRegistros = cursorConteo.getInt(0);

            if(cursorIds.moveToFirst()){

                while(cantidadRegistros >= MAX){
                    cantidadRegistros -= db.delete("historial_prueba_ltr", "_id=?", new String[]{String.valueOf(cursorIds.getInt(0))});
                    cursorIds.moveToNext();
                }
            }
        }

        if(cursorConteo != null) cursorConteo.close();
        if(cursorIds != null) cursorIds.close();

        boolean resultadoOperacion = true;

        ContentValues resultados = new ContentValues();
        resultados.put("respuestas_correctas", aciertos);
        resultados.put("respuestas_incorrectas", errores);
        resultados.put("fecha", DateUtils.obtenerFechaActualParaGrafico());
        resultados.put("nota", Utils.calcularNota(aciertos, errores));

        if(db.insert("historial_prueba_ltr", "_id", resultados) == ERROR) resultadoOperacion = false;

        return resultadoOperacion;
    }

    /**
     * Returns the stored rows of historial_prueba_ltr with the same four columns as the other
     * select methods.
     */
    public static Cursor seleccionarNotasLeyTransporte(SQLiteDatabase db){

        return db.rawQuery("SELECT respuestas_correctas, respuestas_incorrectas, fecha, nota from historial_prueba_ltr", null);
    }

    private static final String TOTAL_REGISTROS_REGLAMENTO_GNRL = "SELECT COUNT(*) FROM historial_prueba_rgt";
    private static final String OBTENER_REGISTROS_REGLAMENTO_GNRL = "select _id from historial_prueba_rgt order by _id asc";

    /**
     * The same cap-then-insert steps, applied to historial_prueba_rgt.
     */
    public static boolean insertarResultadoPruebaReglamentoGnrl(SQLiteDatabase db, int aciertos, int errores){

        // cantidad de registros actuales
        Cursor cursorConteo = db.rawQuery(TOTAL_REGISTROS_REGLAMENTO_GNRL, null);
        // ids de los registros
        Cursor cursorIds = db.rawQuery(OBTENER_REGISTROS_REGLAMENTO_GNRL, null);

        int cantidadRegistros;

        // elimino los ids mas antiguos hasta dejar MAX-1 registros existente para insertar uno en el limite de MAX registros
        if(cursorConteo.moveToFirst()){

            cantidadRegistros = cursorConteo.getInt(0);

            if(cursorIds.moveToFirst()){

                while(cantidadRegistros >= MAX){
                    cantidadRegistros -= db.delete("historial_prueba_rgt", "_id=?", new String[]{String.valueOf(cursorIds.getInt(0))});
                    cursorIds.moveToNext();
                }
            }
        }

        if(cursorConteo != null) cursorConteo.close();
        if(cursorIds != null) cursorIds.close();

        boolean resultadoOperacion = true;

        ContentValues resultados = new ContentValues();
        resultados.put("respuestas_correctas", aciertos);
        resultados.put("respuestas_incorrectas", errores);
        resultados.put("fecha", DateUtils.obtenerFechaActualParaGrafico());
        resultados.put("nota", Utils.calcularNota(aciertos, errores));

        if(db.insert("historial_prueba_rgt", "_id", resultados) == ERROR) resultadoOperacion = false;

        return resultadoOperacion;
    }

    /**
     * Returns an open cursor over historial_prueba_rgt; the caller closes it.
     */
    public static Cursor seleccionarNotasReglamentoGnrl(SQLiteDatabase db){

        return db.rawQuery("SELECT respuestas_correctas, respuestas_incorrectas, fecha, nota from historial_prueba_rgt", null);
    }

    private static final String TOTAL_REGISTROS_VMT = "SELECT COUNT(*) FROM historial_prueba_vmt";
    private static final String OBTENER_REGISTROS_VMT = "select _id from historial_prueba_vmt order by _id asc";

    /**
     * The same cap-then-insert steps, applied to historial_prueba_vmt.
     */
    public static boolean insertarResultadoPruebaVMT(SQLiteDatabase db, int aciertos, int errores){

        // cantidad de registros actuales
        Cursor cursorConteo = db.rawQuery(TOTAL_REGISTROS_VMT, null);
        // ids de los registros
        Cursor cursorIds = db.rawQuery(OBTENER_REGISTROS_VMT, null);

        int cantidadRegistros;

        // elimino los ids mas antiguos hasta dejar MAX-1 registros existente para insertar uno en el limite de MAX registros
        if(cursorConteo.moveToFirst()){

            cantidadRegistros = cursorConteo.getInt(0);

            if(cursorIds.moveToFirst()){

                // As in the other methods, each pass removes one old row by id until the count
                // drops below MAX.
                while(cantidadRegistros >= MAX){
                    cantidadRegistros -= db.delete("historial_prueba_vmt", "_id=?", new String[]{String.valueOf(cursorIds.getInt(0))});
                    cursorIds.moveToNext();
                }
            }
        }

        if(cursorConteo != null) cursorConteo.close();
        if(cursorIds != null) cursorIds.close();

        boolean resultadoOperacion = true;

        ContentValues resultados = new ContentValues();
        resultados.put("respuestas_correctas", aciertos);
        resultados.put("respuestas_incorrectas", errores);
        resultados.put("fecha", DateUtils.obtenerFechaActualParaGrafico());
        resultados.put("nota", Utils.calcularNota(aciertos, errores));

        if(db.insert("historial_prueba_vmt", "_id", resultados) == ERROR) resultadoOperacion = false;

        return resultadoOperacion;
    }

    /**
     * Returns an open cursor over historial_prueba_vmt; the caller closes it.
     */
    public static Cursor seleccionarNotasVMT(SQLiteDatabase db){

        return db.rawQuery("SELECT respuestas_correctas, respuestas_incorrectas, fecha, nota from historial_prueba_vmt", null);
    }
}
