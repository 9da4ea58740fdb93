/*
 * Robolectric tests of the lobby, built on PruebaApp. The bottom navigation must keep one screen
 * at a time and show the unread badge, and each home card and link must start the expected intent.
 * A signed-in user must be reported to the server at most once per calendar day. Each test drives
 * the activity, then checks the next started intent or the requests recorded in servidor.
 */
package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.caldelio.examendemanejoelsalvador.activities.DescripcionActivity;
import com.caldelio.examendemanejoelsalvador.activities.DetalleMensajeActivity;
import com.caldelio.examendemanejoelsalvador.activities.LoginActivity;
import com.caldelio.examendemanejoelsalvador.activities.PerfilActivity;
import com.caldelio.examendemanejoelsalvador.activities.PreguntasFrecuentesActivity;
import com.caldelio.examendemanejoelsalvador.activities.PruebaLibre;
import com.caldelio.examendemanejoelsalvador.activities.TemarioCompletoActivity;
import com.caldelio.examendemanejoelsalvador.fragments.HomeFragment.TIPO_PRUEBA;
import com.caldelio.examendemanejoelsalvador.preferences.Opciones;
import com.caldelio.examendemanejoelsalvador.utils.DateUtils;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 4 and 5: the Lobby and its home menu. */
public class LobbyTest extends PruebaApp {

    private static void ir(LobbyActivity lobby, int item) {
        ((BottomNavigationView) lobby.findViewById(R.id.navegacion)).setSelectedItemId(item);
        // Selecting the item only queues the fragment transaction. Idling the main looper runs it,
        // so the new screen's views can be found.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void muestraUnaPantallaALaVezYCuentaLosNoLeidos() {
        ActivityController<LobbyActivity> controlador = Robolectric.buildActivity(LobbyActivity.class).setup();
        LobbyActivity lobby = controlador.get();
        assertNotNull(lobby.findViewById(R.id.btnPruebaLibre));
        BadgeDrawable badge = ((BottomNavigationView) lobby.findViewById(R.id.navegacion)).getOrCreateBadge(R.id.navMensajes);
        // One unread message is expected at start, and the badge must show it.
        esperar(() -> badge.getNumber() == 1 && badge.isVisible());

        ir(lobby, R.id.navRanking);
        assertNotNull(lobby.findViewById(R.id.spinnerFiltro));
        // A null result shows that the home fragment was replaced rather than kept underneath the
        // ranking.
        assertNull(lobby.findViewById(R.id.btnPruebaLibre));
        ir(lobby, R.id.navMensajes);
        assertNotNull(lobby.findViewById(R.id.listaMensajes));
        assertNull(lobby.findViewById(R.id.spinnerFiltro));

        // Pausing the lobby around the detail screen mimics leaving and coming back. Afterwards
        // the count must fall to 0 and the badge must be hidden.
        controlador.pause();
        abrir(new Intent(app, DetalleMensajeActivity.class).putExtra("idNotificacion", 1));
        controlador.resume();
        esperar(() -> badge.getNumber() == 0 && !badge.isVisible());
    }

    /**
     * Clicks the view and returns the intent the lobby started next.
     */
    private static Intent tocar(LobbyActivity lobby, int id) {
        clic(lobby, id);
        return siguiente(lobby);
    }

    @Test
    public void cadaTarjetaAbreSuPantalla() {
        LobbyActivity lobby = abrir(LobbyActivity.class);
        // The two arrays pair by index: the card at i must open PruebaLibre with the test type at
        // i as the "TipoExamen" extra.
        int[] pruebas = {R.id.btnPruebaLibre, R.id.btnPruebaVMT, R.id.btnPruebaLeyDeTransporte, R.id.btnPruebaReglamento, R.id.btnPruebaSenalizacion};
        TIPO_PRUEBA[] tipos = {TIPO_PRUEBA.Libre, TIPO_PRUEBA.Vmt, TIPO_PRUEBA.LeyDeTransporte, TIPO_PRUEBA.Reglamento, TIPO_PRUEBA.Senalizacion};
        for (int i = 0; i < pruebas.length; i++) {
            Intent intent = tocar(lobby, pruebas[i]);
            assertEquals(PruebaLibre.class.getName(), intent.getComponent().getClassName());
            assertEquals(tipos[i], intent.getSerializableExtra("TipoExamen"));
        }
        assertEquals(TemarioCompletoActivity.class.getName(), tocar(lobby, R.id.btnTemarioCompleto).getComponent().getClassName());
        assertEquals(DescripcionActivity.class.getName(), tocar(lobby, R.id.btnSiTeEquivocasPierdes).getComponent().getClassName());
        assertEquals(Opciones.class.getName(), tocar(lobby, R.id.btnOpciones).getComponent().getClassName());
        assertEquals(PreguntasFrecuentesActivity.class.getName(), tocar(lobby, R.id.btnPreguntasFrecuentes).getComponent().getClassName());

        // Each link button must fire ACTION_VIEW with the page at the same index in paginas.
        int[] redes = {R.id.btnFB, R.id.btnTikTok, R.id.btnInstagram, R.id.btnPsicologico};
        String[] paginas = {"https://www.facebook.com/examplepage", "https://www.tiktok.com/@examplepage", "http://instagram.com/_u/ExamplePage",
                "https://play.google.com/store/apps/details?id=com.caldelio.pruebapsicolgicavmt"};
        for (int i = 0; i < redes.length; i++) {
            Intent intent = tocar(lobby, redes[i]);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(paginas[i]), intent.getData());
        }

        // With no session, the avatar leads to the sign-in screen.
        assertEquals(LoginActivity.class.getName(), tocar(lobby, R.id.imgUser).getComponent().getClassName());
    }

    @Test
    public void conSesionElAvatarAbreElPerfilYElIngresoSeReportaUnaVezAlDia() {
        LobbyActivity lobby = entrarConFacebook("6001", "Juan López");
        // The user must reach the server with a Firebase token among its fields.
        esperar(() -> servidor.usuarios.containsKey("6001") && servidor.usuarios.get("6001").containsKey("tokenFirebase"));
        // The stored session date is today, and this is what limits the report to once a day.
        assertEquals(DateUtils.obtenerFechaActual(), PreferenceManager.getDefaultSharedPreferences(app).getString("fechaSesion", null));
        Intent perfil = tocar(lobby, R.id.imgUser);
        assertEquals(PerfilActivity.class.getName(), perfil.getComponent().getClassName());
        assertEquals("com.caldelio.examendemanejoelsalvador.activities.MAIN", perfil.getStringExtra("fromActivity"));
        // Opening the profile must also close the lobby.
        assertTrue(lobby.isFinishing());

        // After the record is cleared, another lobby opened the same day must not report the user
        // again. The free-test log is awaited first, so the new lobby has had time to send before
        // the check.
        servidor.usuarios.clear();
        LobbyActivity otra = abrir(LobbyActivity.class);
        clic(otra, R.id.btnPruebaLibre);
        esperar(() -> servidor.logs.stream().anyMatch(l -> "Inicio prueba libre".equals(l.get("info"))));
        assertFalse(servidor.usuarios.containsKey("6001"));

        // Moving the stored date back makes the next lobby report the user once more.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("fechaSesion", "01/01/2020").commit();
        abrir(LobbyActivity.class);
        esperar(() -> servidor.usuarios.containsKey("6001"));
    }
}
