/*
 * Static helpers shared across screens: the exam grade, POST requests to the web services, the
 * current Facebook profile and the page link. insertarLogWs and insertarLoginUser build form
 * fields and hand them to enviar. enviar posts them to BASE_URL plus a script name through the
 * single queue from obtenerCola, and it only logs the reply or the error.
 */
package com.caldelio.examendemanejoelsalvador.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.dto.LogExamen;
import com.caldelio.examendemanejoelsalvador.dto.UsuarioDTO;
import com.facebook.Profile;

import java.util.HashMap;
import java.util.Map;

public class Utils {

    /**
     * The queue is built lazily. contextoCola records the application context it was made from.
     */
    private static RequestQueue cola;
    private static Context contextoCola;

    /**
     * Nota sobre 10 de una prueba, con dos decimales. Se aprueba con 7.
     */
    public static double calcularNota(int aciertos, int errores) {
        // The grade is aciertos over the total, times ten, rounded to two decimals. For example, 7
        // of 10 gives 7000/10 = 700, which becomes 7.0; 2 of 3 gives 666.67, rounded to 667, which
        // becomes 6.67.
        int total = aciertos + errores;
        // No answers gives 0 instead of dividing by zero.
        if (total == 0) {
            return 0;
        }
        return Math.round(aciertos * 1000.0 / total) / 100.0;
    }

    /** Envia una linea de bitacora al servidor, con el usuario de Facebook si hay sesion. */
    public static void insertarLogWs(LogExamen log, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("info", log.getInfo());
        params.put("tipoLog", log.getTipoLog());
        Profile perfil = obtenerPerfilFBActual();
        // Without a Facebook session, the log is filed under "invitado".
        params.put("socialKey", perfil != null ? perfil.getId() : "invitado");
        enviar(context, "insertar_log.php", params);
    }

    /** Registra o actualiza en el servidor al usuario que inicio sesion. */
    public static void insertarLoginUser(UsuarioDTO usuario, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("socialKey", usuario.getId());
        params.put("nombre", usuario.getNombre());
        params.put("correo", usuario.getCorreo());
        params.put("fotoPerfil", usuario.getFotoPerfil());
        params.put("urlPerfil", usuario.getUrlPerfil());
        params.put("tokenFirebase", usuario.getTokenFirebase());
        enviar(context, "insertar_usuario.php", params);
    }

    /** La unica cola de peticiones de la aplicacion, para no crear hilos nuevos en cada peticion. */
    public static synchronized RequestQueue obtenerCola(Context context) {
        Context aplicacion = context.getApplicationContext();
        // A new queue is built whenever the application context differs from the one the current
        // queue was made with.
        if (cola == null || contextoCola != aplicacion) {
            cola = Volley.newRequestQueue(aplicacion);
            contextoCola = aplicacion;
        }
        return cola;
    }

    private static void enviar(Context context, String servicio, final Map<String, String> params) {
        // Fields whose value is null are dropped, because Volley refuses a null key or value when
        // it encodes the form body. A user with no mail is still sent without that field.
        params.values().removeIf(java.util.Objects::isNull);
        obtenerCola(context).add(new StringRequest(Request.Method.POST, context.getString(R.string.BASE_URL) + servicio,
                respuesta -> Log.d("EXAMENSV", servicio + ": " + respuesta),
                error -> Log.e("EXAMENSV", servicio + ": " + error)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    public static Profile obtenerPerfilFBActual() {
        return Profile.getCurrentProfile();
    }

    /** Direccion de la pagina de Facebook, abierta en la aplicacion de Facebook si esta instalada. */
    public static String getFacebookPageURL(Context context) {
        String pagina = context.getString(R.string.webpage);
        if (estaInstaladaAplicacion("com.facebook.katana", context)) {
            return "fb://facewebmodal/f?href=" + pagina;
        }
        return pagina;
    }

    public static boolean estaInstaladaAplicacion(String paquete, Context context) {
        try {
            context.getPackageManager().getPackageInfo(paquete, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
