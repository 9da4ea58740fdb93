package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import com.caldelio.examendemanejoelsalvador.activities.LoginActivity;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Arranque;
import servidor.ServidorExamen;

/**
 * Base of the tests: a new install (Robolectric's fresh application), the manifest's providers
 * started as Android would, the server stand-in running, and no Facebook account signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

    protected Application app;
    protected ServidorExamen servidor;
    private HttpServer otroServidor;

    @Before
    public void instalar() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Arranque.iniciarProveedores(app);
        servidor = new ServidorExamen().iniciar(ServidorExamen.PUERTO);
        LoginManager.getInstance().logOut();
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.name");
        System.clearProperty("facebook.email");
    }

    @After
    public void desinstalar() {
        servidor.detener();
        if (otroServidor != null) {
            otroServidor.stop(0);
        }
    }

    /** Puts in the server's place one that answers every request with the same JSON. */
    protected void responderSiempre(String json) throws IOException {
        servidor.detener();
        otroServidor = HttpServer.create(new InetSocketAddress("localhost", ServidorExamen.PUERTO), 0);
        otroServidor.createContext("/", ex -> {
            byte[] cuerpo = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, cuerpo.length);
            ex.getResponseBody().write(cuerpo);
            ex.close();
        });
        otroServidor.start();
    }

    /** Runs the main looper, with background work going on, until the condition holds. */
    public static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                fail("the condition did not come true in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity the given one started, once it has started one. */
    public static Intent siguiente(Activity activity) {
        Intent[] intent = new Intent[1];
        esperar(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Starts the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T abrir(Intent intent) {
        try {
            Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(clase, intent);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T abrir(Class<T> clase) {
        return abrir(new Intent(RuntimeEnvironment.getApplication(), clase));
    }

    protected void iniciarSesion(String id, String nombre) {
        System.setProperty("facebook.id", id);
        System.setProperty("facebook.name", nombre);
        System.setProperty("facebook.email", id + "@correo.sv");
    }

    /** Signs in with Facebook from the login screen, as a user does, and returns the Lobby it opens. */
    protected LobbyActivity entrarConFacebook(String id, String nombre) {
        iniciarSesion(id, nombre);
        LoginActivity login = abrir(LoginActivity.class);
        clic(login, R.id.btnInitFacebook);
        return abrir(siguiente(login));
    }

    /** Presses a button of the dialog on screen. */
    public static void responderDialogo(int boton) {
        android.app.Dialog dialogo = ShadowDialog.getLatestDialog();
        (dialogo instanceof AlertDialog ? ((AlertDialog) dialogo).getButton(boton) : ((android.app.AlertDialog) dialogo).getButton(boton)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void clic(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
