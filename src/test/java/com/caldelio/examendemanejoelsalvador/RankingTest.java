/*
 * Tests of the ranking in the Lobby and of the streak scoreboard reached from DescripcionActivity.
 * Users, scores and streaks are seeded into the server with an age in days. The tests read each
 * list row as one string, "position name detail points", then change the period spinner and check
 * order, trophies, the server's comment for an empty period, and that tapping a row opens that
 * user's profile.
 */
package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldelio.examendemanejoelsalvador.activities.DescripcionActivity;
import com.caldelio.examendemanejoelsalvador.activities.PerfilActivity;
import com.caldelio.examendemanejoelsalvador.dto.RankingDTO;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import servidor.ServidorExamen.Puntaje;

/** Jobs 10 and 9: the ranking in the Lobby and the "si te equivocas pierdes" scoreboard. */
public class RankingTest extends PruebaApp {

    /**
     * Milliseconds in a day, used to date seeded records whole days back.
     */
    private static final long DIA = 24L * 60 * 60 * 1000;

    /**
     * Registers a user on the server with a name and a photo URL on the same server.
     */
    private void usuario(String key, String nombre) {
        Map<String, String> u = new HashMap<>();
        u.put("nombre", nombre);
        u.put("fotoPerfil", "http://localhost:18080/foto/" + key);
        servidor.usuarios.put(key, u);
    }

    /**
     * Seeds a 30-question Vmt score with the mark out of 10: for example 25 correct gives 5 wrong
     * and a mark of 8.33.
     */
    private void nota(String key, int buenas, long haceDias) {
        servidor.notas.add(new Puntaje(key, "Vmt", buenas, 30 - buenas, buenas / 3.0, 60, System.currentTimeMillis() - haceDias * DIA));
    }

    /**
     * Seeds a streak with no exam id, only a count of correct answers and the time it took.
     */
    private void racha(String key, int buenas, double tiempo, long haceDias) {
        servidor.rachas.add(new Puntaje(key, null, buenas, 0, 0, tiempo, System.currentTimeMillis() - haceDias * DIA));
    }

    private Activity ranking() {
        LobbyActivity lobby = abrir(LobbyActivity.class);
        ((BottomNavigationView) lobby.findViewById(R.id.navegacion)).setSelectedItemId(R.id.navRanking);
        shadowOf(Looper.getMainLooper()).idle();
        return lobby;
    }

    /**
     * Waits for exactly cuantas rows, then reads them in child order as "position name detail
     * points".
     */
    private static String[] filas(Activity activity, int cuantas) {
        RecyclerView lista = activity.findViewById(R.id.listaRanking);
        esperar(() -> lista.isShown() && lista.getChildCount() == cuantas);
        String[] filas = new String[cuantas];
        for (int i = 0; i < cuantas; i++) {
            View fila = lista.getChildAt(i);
            filas[i] = texto(fila, R.id.txtPosicion) + " " + texto(fila, R.id.txtNombre) + " " + texto(fila, R.id.txtDetalle) + " " + texto(fila, R.id.txtPuntos);
        }
        return filas;
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Position 0 is the default period; the tests below show it covers only today, while position
     * 1 also reaches a record three days old.
     */
    private static void elegirPeriodo(Activity activity, int posicion) {
        ((Spinner) activity.findViewById(R.id.spinnerFiltro)).setSelection(posicion);
    }

    /**
     * Today only Beto and Ana scored, so Carla's 28 from three days ago is left out, and with two
     * rows the third-place trophy is hidden.
     */
    @Test
    public void rankingOrdenaPorPuntosDelPeriodoConPodio() {
        usuario("1", "Ana");
        usuario("2", "Beto");
        usuario("3", "Carla");
        nota("1", 20, 0);
        nota("2", 25, 0);
        nota("3", 28, 3);
        Activity lobby = ranking();
        assertEquals("1 Beto Nivel 1 25", filas(lobby, 2)[0]);
        assertEquals("2 Ana Nivel 1 20", filas(lobby, 2)[1]);
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.trofeoSegundoLugar).getVisibility());
        assertEquals(View.INVISIBLE, lobby.findViewById(R.id.trofeoTercerLugar).getVisibility());

        // The longer period adds Carla's 28, which puts her first and shows the third-place
        // trophy.
        elegirPeriodo(lobby, 1);
        assertEquals("1 Carla Nivel 1 28", filas(lobby, 3)[0]);
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.trofeoTercerLugar).getVisibility());
    }

    /**
     * Ana's only score is three days old, so the default period lists nobody and shows the
     * server's comment instead.
     */
    @Test
    public void periodoSinPuntosMuestraElComentarioDelServidor() {
        usuario("1", "Ana");
        nota("1", 20, 3);
        Activity lobby = ranking();
        TextView error = lobby.findViewById(R.id.txtErrorCambioPeriodo);
        esperar(error::isShown);
        assertEquals("Nadie ha sumado puntos hoy", error.getText().toString());
        assertEquals(0, ((RecyclerView) lobby.findViewById(R.id.listaRanking)).getChildCount());
    }

    /**
     * Tapping a row opens PerfilActivity with that row's RankingDTO under the "userId" extra, and
     * the opened profile shows that user's name.
     */
    @Test
    public void tocarUnaFilaAbreElPerfilDeEseUsuario() {
        usuario("1", "Ana");
        nota("1", 20, 0);
        Activity lobby = ranking();
        filas(lobby, 1);
        ((RecyclerView) lobby.findViewById(R.id.listaRanking)).getChildAt(0).performClick();
        Intent perfil = siguiente(lobby);
        assertEquals(PerfilActivity.class.getName(), perfil.getComponent().getClassName());
        assertEquals("1", ((RankingDTO) perfil.getParcelableExtra("userId")).getSocialNetKey());
        assertEquals("Ana", ((TextView) abrir(perfil).findViewById(R.id.txtUserName)).getText().toString());
    }

    /**
     * Each user appears once, with their best streak for the period: Ana's 5-answer streak gives
     * no row of its own. Beto and Ana tie on 12 answers, and Beto's lower time of 60.5 against 80
     * puts him first.
     */
    @Test
    public void marcadorOrdenaPorRespuestasYLuegoPorTiempo() {
        usuario("1", "Ana");
        usuario("2", "Beto");
        racha("1", 12, 80, 0);
        racha("1", 5, 10, 0);
        racha("2", 12, 60.5f, 0);
        racha("2", 30, 100, 3);
        DescripcionActivity descripcion = abrir(DescripcionActivity.class);
        clic(descripcion, R.id.btnMarcador);
        Activity marcador = abrir(siguiente(descripcion));
        assertEquals("1 Beto 60.5 seg 12", filas(marcador, 2)[0]);
        assertEquals("2 Ana 80.0 seg 12", filas(marcador, 2)[1]);

        // The longer period adds Beto's 30-answer streak from three days ago, which now leads.
        elegirPeriodo(marcador, 1);
        assertEquals("1 Beto 100.0 seg 30", filas(marcador, 2)[0]);

        // With no streaks left on the server, position 2 shows the server's comment instead of
        // rows.
        servidor.rachas.clear();
        elegirPeriodo(marcador, 2);
        TextView error = marcador.findViewById(R.id.txtErrorCambioPeriodo);
        esperar(error::isShown);
        assertEquals("Nadie ha jugado mes", error.getText().toString());
    }
}
