/*
 * Opens the Splash screen on three kinds of start and checks which activity it sends the user to.
 * A new install goes to login, creates the database with its welcome message, obtains a push token
 * and logs the start to the server. A saved session of the current app version goes to the lobby.
 * A session saved by another version is signed out and goes to login.
 */
package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceManager;

import com.caldelio.examendemanejoelsalvador.activities.LoginActivity;
import com.caldelio.examendemanejoelsalvador.activities.Splash;
import com.caldelio.examendemanejoelsalvador.dao.NotificacionDao;
import com.caldelio.examendemanejoelsalvador.database.ExamenDbHelper;
import com.caldelio.examendemanejoelsalvador.init.ExamenSingleton;
import com.facebook.AccessToken;

import org.junit.Test;

/** Job 1: starting the app. */
public class SplashTest extends PruebaApp {

    @Test
    public void nuevaInstalacionCreaLaBaseYAbreElLogin() {
        Splash splash = abrir(Splash.class);
        // With no session the next screen is LoginActivity, and the new database already holds the
        // "Bienvenido" message.
        assertEquals(LoginActivity.class.getName(), siguiente(splash).getComponent().getClassName());
        assertEquals("Bienvenido", new NotificacionDao().seleccionarMensajes(new ExamenDbHelper(app).getReadableDatabase()).get(0).getCabecera());
        // The push token and the start log arrive asynchronously, so both are waited for rather
        // than checked at once.
        esperar(() -> ExamenSingleton.getSingleton().getTokenFireBase() != null);
        esperar(() -> servidor.logs.stream().anyMatch(l -> "Aplicacion iniciada".equals(l.get("info"))));
    }

    @Test
    public void sesionDeLaVersionActualAbreElLobby() {
        entrarConFacebook("1001", "Ana Pérez");
        // Signing in records the app version of the session, here 6.2.2.
        assertEquals("6.2.2", PreferenceManager.getDefaultSharedPreferences(app).getString("versionAppSesion", null));

        Splash splash = abrir(Splash.class);
        // A session of the same version keeps its access token and goes straight to the lobby.
        assertEquals(LobbyActivity.class.getName(), siguiente(splash).getComponent().getClassName());
        assertNotNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void sesionDeOtraVersionSeCierraYAbreElLogin() {
        entrarConFacebook("1001", "Ana Pérez");
        // Saving an older version, 6.1.0, makes Splash treat the session as stale, so it signs out
        // and clears the access token.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("versionAppSesion", "6.1.0").commit();

        Splash splash = abrir(Splash.class);
        assertEquals(LoginActivity.class.getName(), siguiente(splash).getComponent().getClassName());
        assertEquals(null, AccessToken.getCurrentAccessToken());
    }
}
