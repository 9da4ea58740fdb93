/*
 * Tests of PerfilActivity reached as a user does: sign in with Facebook as user key 3001, tap the
 * avatar in the Lobby, and start the activity the Lobby asked for. Scores are seeded into
 * servidor.notas before the profile loads, and the tests check best marks, times, trophies, level
 * and experience, the dialog shown when there are no scores, and sign-out.
 */
package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caldelio.examendemanejoelsalvador.activities.LoginActivity;
import com.caldelio.examendemanejoelsalvador.activities.PerfilActivity;
import com.caldelio.examendemanejoelsalvador.dialogos.DialogoPerfil;
import com.facebook.AccessToken;

import org.junit.Test;

import servidor.ServidorExamen.Puntaje;

/** Job 11: the profile of the signed-in user, from the avatar of the home menu. */
public class PerfilTest extends PruebaApp {

    private PerfilActivity perfilDesdeElMenu() {
        LobbyActivity lobby = entrarConFacebook("3001", "Rosa María Díaz");
        clic(lobby, R.id.imgUser);
        return abrir(siguiente(lobby));
    }

    /**
     * Two Libre results and one Vmt result; the profile shows each kind's best mark with its time,
     * and experience adds the correct answers of all three: 100 + 70 + 25 = 195.
     */
    @Test
    public void muestraNotasTiemposTrofeosYNivel() {
        long ahora = System.currentTimeMillis();
        servidor.notas.add(new Puntaje("3001", "Libre", 100, 0, 10.0, 90, ahora));
        servidor.notas.add(new Puntaje("3001", "Libre", 70, 30, 7.0, 50, ahora));
        servidor.notas.add(new Puntaje("3001", "Vmt", 25, 5, 8.33, 45, ahora));
        PerfilActivity perfil = perfilDesdeElMenu();
        esperar(() -> perfil.findViewById(R.id.layContenedor).isShown());
        assertEquals("Rosa María Díaz", texto(perfil, R.id.txtUserName));
        assertEquals("10.0", texto(perfil, R.id.txtNotaPruebaLibre));
        // The best Libre result took 90 seconds, shown in minutes as 1.5; Vmt's 45 seconds stays
        // in seconds.
        assertEquals("1.5 min", texto(perfil, R.id.txtTiempoPruebaLibre));
        assertEquals("8.33", texto(perfil, R.id.txtNotaSimulador));
        assertEquals("45.0 seg", texto(perfil, R.id.txtTiempoSimulador));
        // Only the Libre result reached a mark of 10.0, so its trophy is the only one shown.
        assertEquals(View.VISIBLE, perfil.findViewById(R.id.trofeoLibre).getVisibility());
        assertEquals(View.GONE, perfil.findViewById(R.id.trofeoVMT).getVisibility());
        assertEquals("Nivel 2", texto(perfil, R.id.txtNivel));
        assertEquals("Puntos de experiencia: 195", texto(perfil, R.id.txtExpActual));
        // The bar's 95 equals 195 minus 100.
        assertEquals(95, ((ProgressBar) perfil.findViewById(R.id.barraNivel)).getProgress());
    }

    /**
     * With no scores the profile shows DialogoPerfil, added under an empty tag, with the server's
     * comment, and level 0.
     */
    @Test
    public void sinPruebasMuestraElDialogoConElComentario() {
        PerfilActivity perfil = perfilDesdeElMenu();
        esperar(() -> perfil.getSupportFragmentManager().findFragmentByTag("") instanceof DialogoPerfil);
        DialogFragment dialogo = (DialogFragment) perfil.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("Aún no tienes pruebas registradas", ((TextView) dialogo.getDialog().findViewById(R.id.txtError)).getText().toString());
        assertEquals("Nivel 0", texto(perfil, R.id.txtNivel));
    }

    /**
     * Sign-out asks first, opens the login screen and clears the Facebook token; the logout log
     * entry is polled for, as it may reach the server after the screen changes.
     */
    @Test
    public void cerrarSesionPreguntaYVuelveAlLogin() {
        servidor.notas.add(new Puntaje("3001", "Vmt", 20, 10, 6.67, 100, System.currentTimeMillis()));
        PerfilActivity perfil = perfilDesdeElMenu();
        esperar(() -> perfil.findViewById(R.id.layContenedor).isShown());
        clic(perfil, R.id.btnCerrar);
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), siguiente(perfil).getComponent().getClassName());
        assertNull(AccessToken.getCurrentAccessToken());
        esperar(() -> servidor.logs.stream().anyMatch(l -> "logout".equals(l.get("tipoLog"))));
    }
}
