/*
 * Stores and reads notifications in the local SQLite table notificacion. Each method takes an open
 * SQLiteDatabase from the caller and runs one insert, query, delete or update on it; only
 * contarActivas closes that database when it finishes. The activa column holds read state:
 * insertarNotificacion sets it to 1, marcarComoVista sets it to 0, and contarActivas counts the
 * rows still at 1. Query rows are read by column position into MensajeDto objects, so the column
 * order in each SELECT string must match the index passed to each getter. Errors are caught and
 * logged, and callers see them only through return values such as -1, null or 0.
 */
package com.caldelio.examendemanejoelsalvador.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caldelio.examendemanejoelsalvador.dto.MensajeDto;
import com.caldelio.examendemanejoelsalvador.utils.DateUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Clase para acceder y manipular la tabla notificacion
 */
public class NotificacionDao {
    /**
     * Same value that SQLiteDatabase insert methods return on failure, so one comparison covers
     * both the normal result and the unchanged default.
     */
    private static final long ERROR = -1L;
    /**
     * Cursor indexes 0 to 12 follow this column order, and seleccionarMensaje reads them in that
     * order. Moving a column here means changing the matching getter index.
     */
    private static final String SELECT_MENSAJE = "SELECT idNotificacion, cabecera, titulo, cuerpo, botonVer, fecha, imagen, ubicacion, url, tel, mail, activa, webView " +
            "FROM notificacion where idNotificacion = ? ORDER BY idNotificacion desc";
    /**
     * The list query loads only the columns needed for a summary, so ubicacion, url, tel, mail and
     * webView stay unset on the MensajeDto objects it returns.
     */
    private static final String SELECT_MENSAJES = "SELECT idNotificacion, cabecera, titulo, cuerpo, botonVer, fecha, imagen, activa FROM notificacion " +
            "ORDER BY idNotificacion desc";
    /**
     * Yields a single row with a single count, read as column 0 by contarActivas.
     */
    private String CONSULTA_ACTIVAS = "select count(activa) from notificacion\n" +
            "where activa = 1";

    //---------------------INSERT--------------------------------------------

    /**
     * Insertar la notificacion en la bd local
     * @param mensajeDto mensaje a insertar
     * @param db base de datos
     * @return id de la fila insertada o -1 si falla
     */
    public long insertarNotificacion(MensajeDto mensajeDto, SQLiteDatabase db) {
        // Stays -1 if insertOrThrow throws, so the caller receives the failure marker and never an
        // exception.
        long id = ERROR;
        try {
            ContentValues valores = new ContentValues();
            valores.put("cabecera", mensajeDto.getCabecera());
            valores.put("titulo", mensajeDto.getTitulo());
            valores.put("cuerpo", mensajeDto.getCuerpo());
            valores.put("botonVer", mensajeDto.getBotonVer());
            // The stored date is the current date at insert time, and any date already on the DTO
            // is ignored.
            valores.put("fecha", DateUtils.obtenerFechaActual());
            valores.put("imagen", mensajeDto.getImagen());
            valores.put("ubicacion", mensajeDto.isUbicacion());
            valores.put("webView", mensajeDto.getWebView());
            valores.put("url", mensajeDto.getUrl());
            valores.put("mail", mensajeDto.getMail());
            valores.put("tel", mensajeDto.getTelefono());
            // Every new notification starts as unread, so it is counted by contarActivas until
            // marcarComoVista resets it.
            valores.put("activa", 1);
            // idNotificacion is passed as the null-column hack, and insertOrThrow reports failure
            // by throwing rather than returning -1. That exception is caught below.
            id = db.insertOrThrow("notificacion", "idNotificacion", valores);
            if(id != ERROR){
                Log.d("EXAMENSV", "Insertado exitosamente");
            } else {
                Log.e("EXAMENSV", "No se pudo insertar la notificacion");
            }
        } catch (Exception e) {
           Log.e("EXAMENSV", e.getMessage());
        }
        return id;
    }
    //---------------------SELECT----------------------------------------------------------

    /**
     * Consulta las notificaciones almacenadas en la bd local
     * @param db base de datos
     * @return lista de notificaciones
     */
    public List<MensajeDto> seleccionarMensajes(SQLiteDatabase db) {
        Cursor registros = null;
        // With no rows the loop never runs and an empty list is returned. null is returned only
        // when the query or a read throws.
        List<MensajeDto> mensajes = new LinkedList<>();
        try {
            registros = db.rawQuery(SELECT_MENSAJES, null);
            if (registros.moveToFirst()) {
                do {
                    MensajeDto mensajeDto = new MensajeDto();
                    mensajeDto.setIdNotificacion(registros.getInt(0));
                    mensajeDto.setCabecera(registros.getString(1));
                    mensajeDto.setTitulo(registros.getString(2));
                    mensajeDto.setCuerpo(registros.getString(3));
                    mensajeDto.setBotonVer(registros.getString(4));
                    mensajeDto.setFecha(registros.getString(5));
                    mensajeDto.setImagen(registros.getString(6));
                    // Column 7 in SELECT_MENSAJES is activa. The single-message query has
                    // ubicacion at that index.
                    mensajeDto.setActiva(registros.getShort(7));
                    mensajes.add(mensajeDto);
                } while (registros.moveToNext());
            }
            return mensajes;
        } catch (Exception e) {
            Log.e("EXAMENSV", e.getMessage());
        } finally {
            try {
                if (!registros.isClosed()) {
                    registros.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Consulta el mensaje seleccionado desde el id
     * @param idNotificacion id de notificacion
     * @param db base de datos
     * @return el mensaje seleccionado
     */
    public MensajeDto seleccionarMensaje(int idNotificacion, SQLiteDatabase db) {
        Cursor registro = null;
        // Created before the query, so an id with no matching row returns this DTO with no fields
        // set rather than null. null means the query failed.
        MensajeDto mensajeDto = new MensajeDto();
        try {
            registro = db.rawQuery(SELECT_MENSAJE,
                    new String[]{String.valueOf(idNotificacion)});
            if (registro.moveToFirst()) {
                mensajeDto.setIdNotificacion(registro.getInt(0));
                mensajeDto.setCabecera(registro.getString(1));
                mensajeDto.setTitulo(registro.getString(2));
                mensajeDto.setCuerpo(registro.getString(3));
                mensajeDto.setBotonVer(registro.getString(4));
                mensajeDto.setFecha(registro.getString(5));
                mensajeDto.setImagen(registro.getString(6));
                mensajeDto.setUbicacion(registro.getShort(7));
                mensajeDto.setUrl(registro.getString(8));
                mensajeDto.setTelefono(registro.getString(9));
                mensajeDto.setMail(registro.getString(10));
                mensajeDto.setActiva(registro.getShort(11));
                mensajeDto.setWebView(registro.getString(12));
            }
            return mensajeDto;
        } catch (Exception e) {
            Log.e("EXAMENSV", e.getMessage());
        } finally {
            try {
                if (!registro.isClosed()) {
                    registro.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Consulta el total de notificaciones que no han sido leidas en la bd local
     * @param db base de datos, se cierra al terminar
     * @return total de notificaciones no leidas
     */
    public int contarActivas(SQLiteDatabase db) {
        Cursor registro = null;
        // Stays 0 when the query fails or returns no row, so a failure reads the same as no unread
        // notifications.
        int total = 0;
        try {
            registro = db.rawQuery(CONSULTA_ACTIVAS, null);
            if (registro.moveToFirst()) {
                total = registro.getInt(0);
            }
        } catch (Exception e) {
            Log.e("EXAMENSV", e.getMessage());
        } finally {
            try {
                if (!registro.isClosed()) {
                    registro.close();
                }
                // The database passed in is closed here, so the caller cannot reuse that handle
                // after this call.
                if (db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return total;
    }
    //---------------------DELETE----------------------------------------------------------

    /**
     * Eliminar mensaje del historial
     * @param idNotificacion id de notificacion. Si es null se eliminaran todas las notificaciones
     * @param db base de datos
     * @return numero de filas eliminadas
     */
    public long eliminarNotificacion(Integer idNotificacion, SQLiteDatabase db){
        long id = 0;
        try {
            // A non-null id deletes at most the matching row. null removes every row, because a
            // null where-clause matches the whole table.
            if (idNotificacion != null) {
                id = db.delete("notificacion", "idNotificacion = ?", new String[]{String.valueOf(idNotificacion)});
            } else {
                id = db.delete("notificacion", null, null);
            }
            // A count of 0, for example an id that no longer exists, is logged as an error but
            // still returned as 0.
            if(id > 0){
                Log.d("EXAMENSV", "Eliminado con exito");
            }else{
                Log.e("EXAMENSV", "No se pudo eliminar la notificacion");
            }
        } catch (Exception e) {
            Log.e("EXAMENSV", e.getMessage());
        }
        return id;
    }
    //---------------------UPDATE----------------------------------------------------------

    /**
     * Actualizar el mensaje a leido
     * @param idNotificacion id de notificacion
     * @param db base de datos
     * @return numero de filas actualizadas
     */
    public long marcarComoVista(int idNotificacion, SQLiteDatabase db){
        long id = 0;
        try {
            ContentValues values = new ContentValues();
            // Setting activa to 0 takes the row out of the contarActivas count. The other columns
            // are left unchanged.
            values.put("activa", 0);
            id = db.update("notificacion", values, "idNotificacion = ?", new String[]{String.valueOf(idNotificacion)});
            // Returns 1 when the id exists and 0 when it does not, since the where-clause matches
            // on the id.
            if(id > 0){
                Log.d("EXAMENSV", "Actualizado con exito");
            }else{
                Log.e("EXAMENSV", "No se pudo actualizar la notificacion");
            }
        } catch (Exception e) {
            Log.e("EXAMENSV", e.getMessage());
        }
        return id;
    }
}
