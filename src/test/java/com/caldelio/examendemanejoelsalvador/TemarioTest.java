/*
 * Walks the syllabus screen of TemarioCompletoActivity through a bank loaded with cargar(app, 1).
 * The first test steps forward and back, checking that each question shows its right answer marked
 * and that the back and next buttons hide at the ends. The second test checks that leaving asks
 * for confirmation first.
 */
package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.caldelio.examendemanejoelsalvador.activities.TemarioCompletoActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;

/** Job 12: studying the whole syllabus. */
public class TemarioTest extends PruebaApp {

    private static String pregunta(TemarioCompletoActivity t) {
        return ((TextView) t.findViewById(R.id.txtPregunta)).getText().toString();
    }

    private static boolean oculto(TemarioCompletoActivity t, int fab) {
        // isOrWillBeHidden is also true while the hide animation is still running, so the check
        // does not depend on it finishing.
        return ((FloatingActionButton) t.findViewById(fab)).isOrWillBeHidden();
    }

    @Test
    public void recorreLasPreguntasConSuRespuestaMarcada() {
        BancoDePreguntas.cargar(app, 1);
        TemarioCompletoActivity t = abrir(TemarioCompletoActivity.class);
        String primera = pregunta(t);
        // The right answer's background is btn_correcto, so the answer is shown marked rather than
        // asked.
        assertEquals(R.drawable.btn_correcto, BancoDePreguntas.fondo(BancoDePreguntas.correcta(t)));
        // On the first question only next is offered.
        assertTrue(oculto(t, R.id.fabBack));
        assertFalse(oculto(t, R.id.fabNext));

        clic(t, R.id.fabNext);
        String segunda = pregunta(t);
        assertNotEquals(primera, segunda);
        assertEquals(R.drawable.btn_correcto, BancoDePreguntas.fondo(BancoDePreguntas.correcta(t)));
        clic(t, R.id.fabNext);
        // Two steps forward reach the last question, so next hides and back shows.
        assertTrue(oculto(t, R.id.fabNext));
        assertFalse(oculto(t, R.id.fabBack));

        // Stepping back returns the same questions in reverse order, and at the first one back
        // hides again.
        clic(t, R.id.fabBack);
        assertEquals(segunda, pregunta(t));
        clic(t, R.id.fabBack);
        assertEquals(primera, pregunta(t));
        assertTrue(oculto(t, R.id.fabBack));
    }

    @Test
    public void salirPreguntaPrimero() {
        BancoDePreguntas.cargar(app, 1);
        TemarioCompletoActivity t = abrir(TemarioCompletoActivity.class);
        // Back opens a dialog instead of closing: the negative button keeps the screen open and
        // the positive one finishes it.
        t.onBackPressed();
        responderDialogo(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(t.isFinishing());
        t.onBackPressed();
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        assertTrue(t.isFinishing());
    }
}
