package com.caldelio.examendemanejoelsalvador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.database.sqlite.SQLiteDatabase;

import com.caldelio.examendemanejoelsalvador.database.ExamenDbHelper;

/**
 * Test input: the app ships no question bank, so the tests put questions into the database the
 * app creates. Question i of category c is "Pregunta c-i"; its right option reads "Correcta c-i"
 * and sits at option (i % 4) + 1, the others read "Incorrecta".
 */
public final class BancoDePreguntas {

    public static void cargar(Context context, int porCategoria) {
        SQLiteDatabase db = new ExamenDbHelper(context).getWritableDatabase();
        for (int c = 1; c <= 3; c++) {
            db.execSQL("INSERT INTO categoria(_id, nombre) VALUES (?, ?)", new Object[]{c, "Categoria " + c});
            for (int i = 0; i < porCategoria; i++) {
                Object[] fila = {c * 1000 + i, c, "Pregunta " + c + "-" + i, "Incorrecta", "Incorrecta", "Incorrecta", "Incorrecta", i % 4 + 1};
                fila[3 + i % 4] = "Correcta " + c + "-" + i;
                db.execSQL("INSERT INTO preguntas(_id, idcategoria, interrogante, solucion1, solucion2, solucion3, solucion4, respCorrecta) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", fila);
            }
        }
        db.close();
    }

    private static final int[] OPCIONES = {R.id.txtOpcionA, R.id.txtOpcionB, R.id.txtOpcionC, R.id.txtOpcionD};

    /** Taps the right, or a wrong, option of the question on screen and returns its row. */
    public static View elegir(Activity activity, boolean correcta) {
        for (int id : OPCIONES) {
            TextView opcion = activity.findViewById(id);
            if (opcion.getText().toString().contains(") Correcta") == correcta) {
                View fila = (View) opcion.getParent();
                fila.performClick();
                return fila;
            }
        }
        throw new AssertionError("no such option");
    }

    /** The option row whose text is the right answer. */
    public static View correcta(Activity activity) {
        for (int id : OPCIONES) {
            TextView opcion = activity.findViewById(id);
            if (opcion.getText().toString().contains(") Correcta")) {
                return (View) opcion.getParent();
            }
        }
        throw new AssertionError("no right option");
    }

    public static int fondo(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
