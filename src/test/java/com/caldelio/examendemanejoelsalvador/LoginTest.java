/*
 * Robolectric tests of the sign-in screen. A Facebook login must register the user's name, mail
 * and photo address on the server. Without an account, a toast asks the user to turn on the
 * network. A guest entry must log login_invitado under "invitado" and open the lobby.
 */
package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertEquals;

import com.caldelio.examendemanejoelsalvador.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 2 and 3: signing in with Facebook, or entering as a guest. */
public class LoginTest extends PruebaApp {

    @Test
    public void facebookGuardaAlUsuarioEnElServidorYAbreElLobby() {
        entrarConFacebook("2001", "Luis Gómez");
        esperar(() -> servidor.usuarios.containsKey("2001"));
        Map<String, String> usuario = servidor.usuarios.get("2001");
        assertEquals("Luis Gómez", usuario.get("nombre"));
        assertEquals("2001@correo.sv", usuario.get("correo"));
        // The photo address is the Graph picture for the user id at 200 by 200 pixels.
        assertEquals("https://graph.facebook.com/2001/picture?height=200&width=200&migration_overrides=%7Boctober_2012%3Atrue%7D", usuario.get("fotoPerfil"));
    }

    @Test
    public void sinCuentaMuestraElError() {
        LoginActivity login = abrir(LoginActivity.class);
        // With no Facebook account set up, tapping the login button must show the connection
        // error.
        clic(login, R.id.btnInitFacebook);
        assertEquals("Algo salió mal! Activa el wifi o datos moviles y vuelve a intentarlo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitadoDejaSuLogYAbreElLobby() {
        LoginActivity login = abrir(LoginActivity.class);
        clic(login, R.id.btnInvitado);
        assertEquals(LobbyActivity.class.getName(), siguiente(login).getComponent().getClassName());
        esperar(() -> servidor.logs.stream().anyMatch(l -> "login_invitado".equals(l.get("tipoLog")) && "invitado".equals(l.get("socialKey"))));
    }
}
