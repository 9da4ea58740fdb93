/*
 * Checks the app's data rules straight through Utils and the DAOs, with no screen involved. It
 * covers the grade formula, how each kind of test draws its questions from a loaded bank, the cap
 * on stored results, and how the inbox orders, marks and deletes messages. Each test opens its own
 * ExamenDbHelper on the inherited app.
 */
package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldelio.examendemanejoelsalvador.dao.NotificacionDao;
import com.caldelio.examendemanejoelsalvador.dao.PreguntaDao;
import com.caldelio.examendemanejoelsalvador.dao.RendimientoDao;
import com.caldelio.examendemanejoelsalvador.database.ExamenDbHelper;
import com.caldelio.examendemanejoelsalvador.dto.MensajeDto;
import com.caldelio.examendemanejoelsalvador.dto.Pregunta;
import com.caldelio.examendemanejoelsalvador.utils.Utils;

import org.junit.Test;

import java.util.List;

/** The rules the jobs rest on: grades, building tests, the history limit and the inbox table. */
public class ReglasTest extends PruebaApp {

    @Test
    public void calcularNota() {
        // The grade is right answers over all answered, scaled to ten, so 30 of 30 gives 10.0 and
        // 0 of 40 gives 0.0. A delta of 0 means the value must match exactly.
        assertEquals(10.0, Utils.calcularNota(30, 0), 0);
        assertEquals(0.0, Utils.calcularNota(0, 40), 0);
        // 28 right of 40 answered is 0.7 of the test, which gives 7.0.
        assertEquals(7.0, Utils.calcularNota(28, 12), 0);
        // 20 of 30 is 6.666…, so the expected 6.67 fixes rounding to two decimals.
        assertEquals(6.67, Utils.calcularNota(20, 10), 0);
        // With nothing answered the grade must come out as 0.0 rather than fail on a zero divisor.
        assertEquals(0.0, Utils.calcularNota(0, 0), 0);
    }

    /**
     * Joins each question's category id in drawn order, so counts and order can be checked as
     * plain text; this works while ids are single digits.
     */
    private static String categorias(List<Pregunta> preguntas) {
        StringBuilder s = new StringBuilder();
        for (Pregunta p : preguntas) {
            s.append(p.getIdCategoria());
        }
        return s.toString();
    }

    private static long cuenta(String categorias, char c) {
        return categorias.chars().filter(x -> x == c).count();
    }

    @Test
    public void cadaPruebaTomaSusPreguntasMezcladas() {
        // The 135 expected for the last mode below is three times the 45 loaded here.
        BancoDePreguntas.cargar(app, 45);
        SQLiteDatabase db = new ExamenDbHelper(app).getReadableDatabase();
        PreguntaDao dao = new PreguntaDao();
        String libre = categorias(dao.getPruebaLibre(db));
        assertEquals(30, cuenta(libre, '1'));
        assertEquals(30, cuenta(libre, '2'));
        assertEquals(40, cuenta(libre, '3'));
        // The free test must take 30, 30 and 40 from categories 1, 2 and 3 but not in grouped
        // order, which shows the draw is shuffled.
        assertNotEquals("1".repeat(30) + "2".repeat(30) + "3".repeat(40), libre);
        String vmt = categorias(dao.getPruebaVMT(db));
        assertEquals(30, vmt.length());
        assertEquals(10, cuenta(vmt, '3'));
        assertNotEquals("1".repeat(10) + "2".repeat(10) + "3".repeat(10), vmt);
        // Each single-subject test is 40 questions, all from its own category.
        assertEquals("1".repeat(40), categorias(dao.getPruebaLeyDeTransporteTerrestre(db)));
        assertEquals("2".repeat(40), categorias(dao.getPruebaReglamentoGralDeTransito(db)));
        assertEquals("3".repeat(40), categorias(dao.getPruebaSenhalizacion(db)));
        assertEquals(135, dao.getPruebaSiTeEquivocasPierdes(db).size());
    }

    @Test
    public void elHistorialGuardaLosUltimosSiete() {
        SQLiteDatabase db = new ExamenDbHelper(app).getWritableDatabase();
        // Stores nine results with 1 to 9 right, always out of 40 answered.
        for (int aciertos = 1; aciertos <= 9; aciertos++) {
            RendimientoDao.insertarResultadoPruebaSenalizacion(db, aciertos, 40 - aciertos);
        }
        Cursor c = RendimientoDao.seleccionarNotasSenalizacion(db);
        // Only seven of the nine stay. The first row reads 3, matching the third insert, so the
        // two oldest are gone and rows come oldest first.
        assertEquals(7, c.getCount());
        c.moveToFirst();
        assertEquals(3, c.getInt(0));
        c.close();
    }

    /**
     * Sets only the header and location 0, which is all the inbox needs for these checks.
     */
    private static MensajeDto mensaje(String cabecera) {
        MensajeDto m = new MensajeDto();
        m.setCabecera(cabecera);
        m.setUbicacion((short) 0);
        return m;
    }

    @Test
    public void notificaciones() {
        SQLiteDatabase db = new ExamenDbHelper(app).getWritableDatabase();
        NotificacionDao dao = new NotificacionDao();
        // The returned row id is what the marking and deleting calls below take.
        long id = dao.insertarNotificacion(mensaje("Segundo"), db);
        dao.insertarNotificacion(mensaje("Tercero"), db);
        List<MensajeDto> mensajes = dao.seleccionarMensajes(db);
        // Newest comes first, and the expected "Bienvenido" shows that a new database already
        // holds one welcome message.
        assertEquals("Tercero Segundo Bienvenido", mensajes.get(0).getCabecera() + " " + mensajes.get(1).getCabecera() + " " + mensajes.get(2).getCabecera());

        // One row is marked seen, which leaves Tercero and Bienvenido as the two still active.
        assertEquals(1, dao.marcarComoVista((int) id, db));
        assertEquals(0, dao.seleccionarMensaje((int) id, db).getActiva());
        assertEquals(2, dao.contarActivas(db));

        db = new ExamenDbHelper(app).getWritableDatabase();
        assertEquals(1, dao.eliminarNotificacion((int) id, db));
        assertEquals(2, dao.seleccionarMensajes(db).size());
        // A null id deletes every remaining row and returns their count, 2.
        assertEquals(2, dao.eliminarNotificacion(null, db));
        assertEquals(0, dao.seleccionarMensajes(db).size());
    }
}
