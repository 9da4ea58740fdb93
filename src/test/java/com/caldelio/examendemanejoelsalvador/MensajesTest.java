/*
 * Robolectric tests of the message inbox in the Lobby and of DetalleMensajeActivity. Each test
 * writes messages straight into the app's SQLite database with NotificacionDao, opens the screen,
 * and checks its views and the stored rows. The screens are driven from outside: the swipe and
 * pull-to-refresh listeners are reached through private fields by reflection, and esperar from
 * PruebaApp runs the main looper until loading ends. A fresh install already holds one message,
 * header "Bienvenido" and id 1, which the counts and detalle(1) below rely on.
 */
package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldelio.examendemanejoelsalvador.activities.DetalleMensajeActivity;
import com.caldelio.examendemanejoelsalvador.dao.NotificacionDao;
import com.caldelio.examendemanejoelsalvador.database.ExamenDbHelper;
import com.caldelio.examendemanejoelsalvador.dto.MensajeDto;
import com.caldelio.examendemanejoelsalvador.fragments.MensajesFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

/** Jobs 13 and 14: the inbox and a message's detail. */
public class MensajesTest extends PruebaApp {

    /**
     * Builds a message whose title is "Título " plus the header and whose body is HTML with the
     * header in bold, inserts it, and returns the new row id as an int, the form the
     * "idNotificacion" extra carries; callers pass null for any link, phone, mail or web page the
     * message should lack.
     */
    private int guardar(String cabecera, String url, String tel, String mail, String webView) {
        MensajeDto m = new MensajeDto();
        m.setCabecera(cabecera);
        m.setTitulo("Título " + cabecera);
        m.setCuerpo("<p>Cuerpo de <b>" + cabecera + "</b></p>");
        m.setUrl(url);
        m.setTelefono(tel);
        m.setMail(mail);
        m.setWebView(webView);
        SQLiteDatabase db = new ExamenDbHelper(app).getWritableDatabase();
        long id = new NotificacionDao().insertarNotificacion(m, db);
        db.close();
        return (int) id;
    }

    /**
     * Reads the stored messages again through a new readable connection, so assertions see what
     * the screens themselves wrote or deleted, in the order seleccionarMensajes returns them.
     */
    private static List<MensajeDto> guardados(android.content.Context app) {
        return new NotificacionDao().seleccionarMensajes(new ExamenDbHelper(app).getReadableDatabase());
    }

    /**
     * Selecting the tab only queues the switch to the messages fragment; idling the main looper
     * runs it before the list is looked up.
     */
    private LobbyActivity bandeja() {
        LobbyActivity lobby = abrir(LobbyActivity.class);
        ((BottomNavigationView) lobby.findViewById(R.id.navegacion)).setSelectedItemId(R.id.navMensajes);
        shadowOf(Looper.getMainLooper()).idle();
        return lobby;
    }

    /**
     * Returns only once the list is on screen with exactly filas rows, so a list that is still
     * loading, or holds too many rows, keeps the wait going until it times out.
     */
    private static RecyclerView lista(LobbyActivity lobby, int filas) {
        RecyclerView lista = lobby.findViewById(R.id.listaMensajes);
        esperar(() -> lista.isShown() && lista.getChildCount() == filas);
        return lista;
    }

    /**
     * getDeclaredField sees only fields declared by clase itself, so callers name the class that
     * declares the field and not a subclass.
     */
    private static Object campo(Object objeto, Class<?> clase, String nombre) throws Exception {
        Field f = clase.getDeclaredField(nombre);
        f.setAccessible(true);
        return f.get(objeto);
    }

    /** Swipes the row away, as the finger would, through the list's ItemTouchHelper. */
    private static void deslizar(RecyclerView lista, int posicion) throws Exception {
        // ItemTouchHelper adds itself to the list as an item decoration when attached, and index 0
        // assumes no other decoration comes before it; calling the callback's onSwiped skips the
        // gesture and goes straight to the app's swipe handling.
        ItemTouchHelper helper = (ItemTouchHelper) lista.getItemDecorationAt(0);
        ((ItemTouchHelper.Callback) campo(helper, ItemTouchHelper.class, "mCallback"))
                .onSwiped(lista.findViewHolderForAdapterPosition(posicion), ItemTouchHelper.LEFT);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bandejaRefrescaBorraYAbreElDetalle() throws Exception {
        LobbyActivity lobby = bandeja();
        RecyclerView lista = lista(lobby, 1);
        // Before anything is added, the inbox holds only the welcome message.
        assertEquals("Bienvenido", ((TextView) lista.getChildAt(0).findViewById(R.id.txtCabecera)).getText().toString());

        // The new row reaches the list only after a refresh, which is fired through the layout's
        // private listener rather than a pull gesture.
        guardar("Nuevo", null, null, null, null);
        SwipeRefreshLayout refrescar = lobby.findViewById(R.id.refrescar);
        ((SwipeRefreshLayout.OnRefreshListener) campo(refrescar, SwipeRefreshLayout.class, "mListener")).onRefresh();
        lista = lista(lobby, 2);

        // Row 0 is the newer message; answering No to the confirm dialog must leave both rows
        // stored.
        deslizar(lista, 0);
        responderDialogo(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, guardados(app).size());
        deslizar(lista, 0);
        // After Yes, only "Bienvenido" remains stored, which shows that row 0 was the message
        // added above.
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bienvenido", guardados(app).get(0).getCabecera());
        lista = lista(lobby, 1);

        // Tapping the remaining row must open the detail with that row's id; the -1 default makes
        // a missing extra fail the comparison.
        lista.getChildAt(0).performClick();
        Intent detalle = siguiente(lobby);
        assertEquals(DetalleMensajeActivity.class.getName(), detalle.getComponent().getClassName());
        assertEquals(guardados(app).get(0).getIdNotificacion(), detalle.getIntExtra("idNotificacion", -1));

        // The Lobby's own delete button, once confirmed, empties the inbox and shows the
        // empty-inbox view.
        clic(lobby, R.id.btnBorraMensaje);
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        esperar(() -> lobby.findViewById(R.id.bandejaVacia).isShown());
        assertEquals(0, guardados(app).size());
    }

    private DetalleMensajeActivity detalle(int id) {
        return abrir(new Intent(app, DetalleMensajeActivity.class).putExtra("idNotificacion", id));
    }

    /**
     * Covers what the detail shows for three messages: the welcome one, one with only phone and
     * mail, and one with no extras.
     */
    @Test
    public void detalleMarcaLeidoYMuestraTextoYBotones() {
        DetalleMensajeActivity bienvenida = detalle(1);
        esperar(() -> bienvenida.findViewById(R.id.svCuerpo).isShown());
        // Opening the detail marks the message as read, stored as activa 0.
        assertEquals(0, guardados(app).get(0).getActiva());
        assertEquals("Examen de Manejo El Salvador", ((TextView) bienvenida.findViewById(R.id.txtTitulo)).getText().toString());
        assertTrue(((TextView) bienvenida.findViewById(R.id.txtCuerpo)).getText().toString().startsWith("Gracias por descargar Examen de Manejo El Salvador."));
        // The welcome message has a link but no phone, so only the link button shows.
        assertEquals(View.VISIBLE, bienvenida.findViewById(R.id.btnLink).getVisibility());
        assertEquals(View.GONE, bienvenida.findViewById(R.id.btnCall).getVisibility());

        // With a phone and mail but no URL, the link button hides and the call and mail buttons
        // start activities with tel: and mailto: URIs.
        DetalleMensajeActivity contacto = detalle(guardar("Contacto", null, "22223333", "info@correo.sv", null));
        esperar(() -> contacto.findViewById(R.id.svCuerpo).isShown());
        assertEquals(View.GONE, contacto.findViewById(R.id.btnLink).getVisibility());
        clic(contacto, R.id.btnCall);
        assertEquals(Uri.parse("tel:22223333"), siguiente(contacto).getData());
        clic(contacto, R.id.btnCorreo);
        assertEquals(Uri.parse("mailto:info@correo.sv"), siguiente(contacto).getData());

        // With no link, phone, mail or page the whole button bar is gone; the body is the HTML's
        // text without tags, trimmed of the whitespace the paragraph leaves.
        DetalleMensajeActivity sinBotones = detalle(guardar("Aviso", null, null, null, null));
        esperar(() -> sinBotones.findViewById(R.id.svCuerpo).isShown());
        assertEquals(View.GONE, sinBotones.findViewById(R.id.barraMenuMensajes).getVisibility());
        assertEquals("Cuerpo de Aviso", ((TextView) sinBotones.findViewById(R.id.txtCuerpo)).getText().toString().trim());
    }

    /**
     * A message with a web page loads it in the WebView once the server probe succeeds; with the
     * server stopped, the same message falls back to the text view.
     */
    @Test
    public void paginaWebTrasLaPruebaDeConexionOTextoSiFalla() {
        int id = guardar("Web", null, null, null, "http://localhost:18080/faqs.php");
        DetalleMensajeActivity web = detalle(id);
        WebView vista = web.findViewById(R.id.webView);
        esperar(vista::isShown);
        assertEquals("http://localhost:18080/faqs.php", shadowOf(vista).getLastLoadedUrl());

        servidor.detener();
        DetalleMensajeActivity texto = detalle(id);
        esperar(() -> texto.findViewById(R.id.svCuerpo).isShown());
        assertEquals("Título Web", ((TextView) texto.findViewById(R.id.txtTitulo)).getText().toString());
    }

    /**
     * A probe answered with exito false must also fall back to the text, with the progress bar
     * hidden.
     */
    @Test
    public void pruebaDeConexionFallidaMuestraElTexto() throws Exception {
        responderSiempre("{\"exito\":false}");
        DetalleMensajeActivity texto = detalle(guardar("Web", null, null, null, "http://localhost:18080/faqs.php"));
        esperar(() -> texto.findViewById(R.id.svCuerpo).isShown());
        assertFalse(texto.findViewById(R.id.pbMensajes).isShown());
    }

    /**
     * The MENSAJE_RECIBIDO local broadcast must make an open inbox reload and show the new row
     * without a manual refresh.
     */
    @Test
    public void unMensajeNuevoRecargaLaBandejaAbierta() {
        LobbyActivity lobby = bandeja();
        lista(lobby, 1);
        guardar("Nuevo", null, null, null, null);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MensajesFragment.MENSAJE_RECIBIDO));
        lista(lobby, 2);
    }

    /**
     * Deleting from the detail asks first; Yes finishes the activity and removes the only stored
     * message.
     */
    @Test
    public void borrarPreguntaYCierra() {
        DetalleMensajeActivity d = detalle(1);
        esperar(() -> d.findViewById(R.id.svCuerpo).isShown());
        clic(d, R.id.btnBorraMensaje);
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        assertTrue(d.isFinishing());
        assertEquals(0, guardados(app).size());
    }
}
