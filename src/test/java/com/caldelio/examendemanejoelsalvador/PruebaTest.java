/*
 * Tests of PruebaLibre, which takes each kind of test listed in TIPO_PRUEBA from a question bank
 * that BancoDePreguntas loads. The FAB is pressed twice per question: the first press grades the
 * chosen answer and colours the buttons, and the second moves on and resets them. The tests check
 * the local history row and the score sent to the server for every kind, the grading colours,
 * vibration against the "vibrar" preference, and the dialog shown when the database cannot be
 * opened.
 */
package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;

import com.caldelio.examendemanejoelsalvador.activities.PruebaLibre;
import com.caldelio.examendemanejoelsalvador.activities.ResultadosPruebaLibre;
import com.caldelio.examendemanejoelsalvador.database.ExamenDbHelper;
import com.caldelio.examendemanejoelsalvador.fragments.HomeFragment.TIPO_PRUEBA;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Job 6: taking a test of each kind. */
public class PruebaTest extends PruebaApp {

    /**
     * History table that each kind of test writes its result to, used to read the result back.
     */
    private static final Map<TIPO_PRUEBA, String> HISTORIAL = Map.of(TIPO_PRUEBA.Libre, "historial_prueba_libre",
            TIPO_PRUEBA.Vmt, "historial_prueba_vmt", TIPO_PRUEBA.Reglamento, "historial_prueba_rgt",
            TIPO_PRUEBA.Senalizacion, "historial_prueba_senalizacion", TIPO_PRUEBA.LeyDeTransporte, "historial_prueba_ltr");

    /**
     * The kind travels as a serializable extra under "TipoExamen", the same key the results screen
     * receives.
     */
    private PruebaLibre abrirPrueba(TIPO_PRUEBA tipo) {
        return abrir(new Intent(app, PruebaLibre.class).putExtra("TipoExamen", tipo));
    }

    @Test
    public void cadaTipoGuardaElResultadoSubeLaNotaYAbreSusResultados() {
        BancoDePreguntas.cargar(app, 40);
        entrarConFacebook("4001", "Eva Ramos");
        for (TIPO_PRUEBA tipo : TIPO_PRUEBA.values()) {
            PruebaLibre prueba = abrirPrueba(tipo);
            // The progress bar's maximum is the number of questions in this test, so the loop
            // answers every one.
            int total = ((ProgressBar) prueba.findViewById(R.id.barraProgreso)).getMax();
            for (int i = 0; i < total; i++) {
                // The first question is answered wrong and the rest right, so each test should end
                // with total - 1 correct and 1 wrong.
                BancoDePreguntas.elegir(prueba, i > 0);
                clic(prueba, R.id.fab);
                clic(prueba, R.id.fab);
            }
            Intent resultados = siguiente(prueba);
            assertEquals(ResultadosPruebaLibre.class.getName(), resultados.getComponent().getClassName());
            assertEquals(tipo, resultados.getSerializableExtra("TipoExamen"));
            Cursor c = new ExamenDbHelper(app).getReadableDatabase().rawQuery("SELECT respuestas_correctas, respuestas_incorrectas FROM " + HISTORIAL.get(tipo), null);
            c.moveToFirst();
            // Joining the kind into both strings puts the failing kind in the assertion message.
            assertEquals(tipo + " " + (total - 1) + " 1", tipo + " " + c.getInt(0) + " " + c.getInt(1));
            c.close();
            // The upload may arrive later, so the server's scores are polled for this user, kind
            // and count.
            esperar(() -> servidor.notas.stream().anyMatch(n -> n.socialKey().equals("4001") && n.idExamen().equals(tipo.name()) && n.buenas() == total - 1));
        }
        // The Libre test held 100 questions: 99 correct plus the one wrong.
        assertEquals(100, servidor.notas.stream().filter(n -> n.idExamen().equals("Libre")).findFirst().get().buenas() + 1);
    }

    /**
     * Grading on the Vmt test with and without vibration; ShadowVibrator reports the length of the
     * last vibration, so 0 means none has happened yet.
     */
    @Test
    public void calificaMarcaLaCorrectaYVibraSoloConVibrarActivo() {
        BancoDePreguntas.cargar(app, 40);
        PruebaLibre prueba = abrirPrueba(TIPO_PRUEBA.Vmt);
        Vibrator vibrador = app.getSystemService(Vibrator.class);

        // Pressing the FAB with nothing chosen shows a toast and stays on question 1.
        clic(prueba, R.id.fab);
        assertEquals("Debes seleccionar una respuesta", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ProgressBar) prueba.findViewById(R.id.barraProgreso)).getProgress());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("vibrar", false).commit();
        // A wrong answer turns the chosen button red and the right one green; with vibrar off,
        // nothing vibrates.
        View elegida = BancoDePreguntas.elegir(prueba, false);
        clic(prueba, R.id.fab);
        assertEquals(R.drawable.btn_incorrecto, BancoDePreguntas.fondo(elegida));
        assertEquals(R.drawable.btn_correcto, BancoDePreguntas.fondo(BancoDePreguntas.correcta(prueba)));
        assertEquals(0, shadowOf(vibrador).getMilliseconds());
        // The second press moves on and puts the chosen button back to its plain background.
        clic(prueba, R.id.fab);
        assertEquals(R.drawable.btn_prueba, BancoDePreguntas.fondo(elegida));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("vibrar", true).commit();
        // With vibrar on, a right answer still does not vibrate; only the wrong one after it gives
        // the 300 ms vibration.
        elegida = BancoDePreguntas.elegir(prueba, true);
        clic(prueba, R.id.fab);
        assertEquals(R.drawable.btn_correcto, BancoDePreguntas.fondo(elegida));
        assertEquals(0, shadowOf(vibrador).getMilliseconds());
        clic(prueba, R.id.fab);
        BancoDePreguntas.elegir(prueba, false);
        clic(prueba, R.id.fab);
        assertEquals(300, shadowOf(vibrador).getMilliseconds());
    }

    @Test
    public void sinBaseDeDatosAvisaYCierraAlAceptar() {
        // A directory in place of the database file makes opening it fail, so the activity shows
        // its dialog, and accepting finishes it.
        app.getDatabasePath("examendemanejosv").mkdirs();
        PruebaLibre prueba = abrirPrueba(TIPO_PRUEBA.Libre);
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prueba.isFinishing());
    }
}
