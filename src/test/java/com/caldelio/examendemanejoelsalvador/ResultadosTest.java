/*
 * Stores results of one kind of test, then opens its results screen through PruebaApp's abrir,
 * esperar, texto and clic helpers. The first test checks that the latest grade shows in the pie
 * chart with its verdict and advice, and that each stored result adds a column and a point. The
 * other two check that restart opens the same kind of test, and that with no history a dialog
 * warns and closes the screen.
 */
package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.caldelio.examendemanejoelsalvador.activities.PruebaLibre;
import com.caldelio.examendemanejoelsalvador.activities.ResultadosPruebaLibre;
import com.caldelio.examendemanejoelsalvador.dao.RendimientoDao;
import com.caldelio.examendemanejoelsalvador.database.ExamenDbHelper;
import com.caldelio.examendemanejoelsalvador.fragments.HomeFragment.TIPO_PRUEBA;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

/** Job 7: the results and history of a kind of test. */
public class ResultadosTest extends PruebaApp {

    /**
     * Opens the results screen for the given kind, passing it as the TipoExamen extra with visible
     * set to true.
     */
    private ResultadosPruebaLibre resultados(TIPO_PRUEBA tipo) {
        return abrir(new Intent(app, ResultadosPruebaLibre.class).putExtra("TipoExamen", tipo).putExtra("visible", true));
    }

    @Test
    public void laUltimaNotaDaSuMensajeYConsejoYCadaPruebaSuPunto() {
        // Right and wrong pairs giving 5/10 = 5.0, 12/20 = 6.0, 13/20 = 6.5, 15/20 = 7.5, 17/20 =
        // 8.5 and 19/20 = 9.5.
        int[][] pruebas = {{5, 5}, {12, 8}, {13, 7}, {15, 5}, {17, 3}, {19, 1}};
        // 6.5 still fails and 7.5 passes. Advice bands run below 6, below 7, below 8, 8 and up,
        // and 9 and up.
        int[][] textos = {{R.string.resultado_reprobado, R.string.resultado_menor_seis}, {R.string.resultado_reprobado, R.string.resultado_menor_siete}, {R.string.resultado_reprobado, R.string.resultado_menor_siete},
                {R.string.resultado_aprobado, R.string.resultado_menor_ocho}, {R.string.resultado_aprobado, R.string.resultado_mayor_ocho},
                {R.string.resultado_aprobado, R.string.resultado_mayor_nueve}};
        String[] notas = {"5.0", "6.0", "6.5", "7.5", "8.5", "9.5"};
        for (int i = 0; i < pruebas.length; i++) {
            // Results pile up over the loop, so after the i-th insert the history holds i + 1
            // results.
            SQLiteDatabase db = new ExamenDbHelper(app).getWritableDatabase();
            RendimientoDao.insertarResultadoPruebaReglamentoGnrl(db, pruebas[i][0], pruebas[i][1]);
            db.close();
            ResultadosPruebaLibre r = resultados(TIPO_PRUEBA.Reglamento);
            // The screen fills in after loading, so the wait on the verdict text keeps the chart
            // reads below from running too early.
            esperar(() -> texto(r, R.id.txtResultadosMensaje).length() > 0);
            // The pie's centre text is the latest grade as text, e.g. 6.5 from 13 right and 7
            // wrong.
            assertEquals(notas[i], String.valueOf(((PieChartView) r.findViewById(R.id.pastelGraf)).getPieChartData().getCenterText1()));
            assertEquals(app.getString(textos[i][0]) + " " + app.getString(textos[i][1]), texto(r, R.id.txtResultadosMensaje) + " " + texto(r, R.id.txtResultadosConsejo));
            // Each stored result adds one column to the bar chart and one value to the second line
            // of the line chart.
            assertEquals(i + 1, ((ColumnChartView) r.findViewById(R.id.notasGrafico)).getColumnChartData().getColumns().size());
            assertEquals(i + 1, ((LineChartView) r.findViewById(R.id.resultadoGrafico)).getLineChartData().getLines().get(1).getValues().size());
        }
        assertEquals(app.getString(R.string.prueba_reglamento_gnrl), texto(resultados(TIPO_PRUEBA.Reglamento), R.id.txtTitulo));
    }

    @Test
    public void reiniciarAbreLaMismaPrueba() {
        SQLiteDatabase db = new ExamenDbHelper(app).getWritableDatabase();
        // 30 right and 10 wrong give a history, so the screen shows results instead of the
        // empty-history dialog.
        RendimientoDao.insertarResultadoPruebaLeyTransporte(db, 30, 10);
        ResultadosPruebaLibre r = resultados(TIPO_PRUEBA.LeyDeTransporte);
        esperar(() -> texto(r, R.id.txtResultadosMensaje).length() > 0);
        clic(r, R.id.btnResultadoReiniciar);
        Intent prueba = siguiente(r);
        // Restart must open PruebaLibre for the same kind of test and finish the results screen.
        assertEquals(PruebaLibre.class.getName(), prueba.getComponent().getClassName());
        assertEquals(TIPO_PRUEBA.LeyDeTransporte, prueba.getSerializableExtra("TipoExamen"));
        assertTrue(r.isFinishing());
    }

    @Test
    public void sinHistorialAvisaYAlAceptarCierra() {
        ResultadosPruebaLibre r = resultados(TIPO_PRUEBA.Libre);
        // ProgressDialog is itself an AlertDialog, so the wait must skip a loading dialog to reach
        // the warning.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(app.getString(R.string.sin_prueba), shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Accepting the warning closes the results screen.
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        assertTrue(r.isFinishing());
    }
}
