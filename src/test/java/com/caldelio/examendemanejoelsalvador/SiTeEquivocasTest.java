/*
 * Plays the mode in which one mistake ends the run, from its description screen through to the end
 * screen. jugar answers a set number of questions right, then misses one if any are left, and
 * opens the activity that starts. The tests check the face picture, the message, the missed
 * question with its right and wrong answers, and the streak that reaches the server. They also
 * check that restart and menu lead out of the end screen.
 */
package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldelio.examendemanejoelsalvador.activities.DescripcionActivity;
import com.caldelio.examendemanejoelsalvador.activities.FinalizaPruebaActivity;
import com.caldelio.examendemanejoelsalvador.activities.SiTeequivocasPierdesActivity;

import org.junit.Test;

/** Job 8: "si te equivocas pierdes", from its description screen to its end screen. */
public class SiTeEquivocasTest extends PruebaApp {

    /**
     * The text of the question answered wrong in the latest jugar call, kept for comparison on the
     * end screen.
     */
    private String preguntaFallada;

    /** Answers right the given number of times, then wrong if a question is left, and opens the end screen. */
    private FinalizaPruebaActivity jugar(int correctas) {
        DescripcionActivity descripcion = abrir(DescripcionActivity.class);
        clic(descripcion, R.id.btnComenzar);
        Intent intent = siguiente(descripcion);
        assertEquals(SiTeequivocasPierdesActivity.class.getName(), intent.getComponent().getClassName());
        SiTeequivocasPierdesActivity prueba = abrir(intent);
        for (int i = 0; i < correctas; i++) {
            // After each right answer the fab is tapped twice before the next question, while the
            // wrong answer below gets one tap before the end screen starts.
            BancoDePreguntas.elegir(prueba, true);
            clic(prueba, R.id.fab);
            clic(prueba, R.id.fab);
        }
        // With cargar(app, 2) six right answers take every question, as the hidden answers panel
        // in the first test shows, so nothing is left to miss.
        if (correctas < 6) {
            // The question text is read before answering, because after the miss it is no longer
            // the one on screen.
            preguntaFallada = ((TextView) prueba.findViewById(R.id.txtPregunta)).getText().toString();
            BancoDePreguntas.elegir(prueba, false);
            clic(prueba, R.id.fab);
        }
        return abrir(siguiente(prueba));
    }

    /**
     * Returns the resource id the face drawable was made from, so the tests can compare it to
     * R.drawable values.
     */
    private static int cara(FinalizaPruebaActivity fin) {
        return shadowOf(((ImageView) fin.findViewById(R.id.imgCara)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ceroAlgunasOTodasLasCorrectas() {
        BancoDePreguntas.cargar(app, 2);
        // Signs in with social key 5001, so the streak sent to the server can be matched to this
        // account.
        entrarConFacebook("5001", "Tito Flores");

        FinalizaPruebaActivity fin = jugar(0);
        assertEquals(R.drawable.ic_sad, cara(fin));
        assertEquals("No acertaste ninguna pregunta. Sólo sigue practicando, pronto lo harás mejor", texto(fin, R.id.txtMensajeResultado));
        assertEquals(preguntaFallada, texto(fin, R.id.txtPregunta));
        // The right answer is expected to read "Correcta " followed by the question's text from
        // index 9 on.
        assertEquals("Correcta " + preguntaFallada.substring(9), texto(fin, R.id.txtRespCorrecta));
        assertEquals("Incorrecta", texto(fin, R.id.txtRespErronea));

        fin = jugar(2);
        assertEquals(R.drawable.ic_happy, cara(fin));
        assertEquals("¡Bien! Obtuviste 2 preguntas correctas", texto(fin, R.id.txtMensajeResultado));
        assertEquals(preguntaFallada, texto(fin, R.id.txtPregunta));
        // The streak is reported to the server asynchronously, so the test waits for a record with
        // key 5001 and 2 right.
        esperar(() -> servidor.rachas.stream().anyMatch(r -> r.socialKey().equals("5001") && r.buenas() == 2));

        fin = jugar(6);
        assertEquals(R.drawable.ic_very_happy, cara(fin));
        assertEquals("¡Increíble! Contestaste 6 preguntas correctas sin equivocarte", texto(fin, R.id.txtMensajeResultado));
        // With no mistake there is no answer to show, so the whole answers panel is GONE.
        assertEquals(View.GONE, fin.findViewById(R.id.respuestas).getVisibility());
    }

    @Test
    public void reiniciarYMenu() {
        BancoDePreguntas.cargar(app, 2);
        FinalizaPruebaActivity fin = jugar(1);
        // Restart starts a new run of the same mode, and menu goes to LobbyActivity.
        clic(fin, R.id.btnReiniciar);
        assertEquals(SiTeequivocasPierdesActivity.class.getName(), siguiente(fin).getComponent().getClassName());
        fin = jugar(1);
        clic(fin, R.id.btnMenu);
        assertEquals(LobbyActivity.class.getName(), siguiente(fin).getComponent().getClassName());
    }
}
