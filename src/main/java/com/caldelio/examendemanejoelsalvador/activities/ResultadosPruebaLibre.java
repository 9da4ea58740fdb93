/*
 * Shows the results of a driving test for the chosen test type: a background task reads every
 * stored grade row for that type, then three charts and a pass or fail message are drawn from it.
 * onCreate reads the "visible" and "TipoExamen" extras before init, because init picks the title
 * from tipoExamen. The task fills the shared lists values, columns, axisFechas and lineas and the
 * fields notaFinal and totalPreguntas. onPostExecute then hands them to the three graficar methods
 * on the UI thread. With no rows or a database error, the content is hidden and a dialog closes
 * the activity.
 */
package com.caldelio.examendemanejoelsalvador.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.dao.RendimientoDao;
import com.caldelio.examendemanejoelsalvador.database.ExamenDbHelper;
import com.caldelio.examendemanejoelsalvador.fragments.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

public class ResultadosPruebaLibre extends AppCompatActivity {

    TextView txtTitulo, txtMensaje, txtConsejo;
    /**
     * These chart lists start empty and are only appended to by the background task, once per
     * activity instance, before the graficar methods read them.
     */
    List<SliceValue> values = new ArrayList<>();
    List<AxisValue> axisFechas = new ArrayList<>();
    List<Column> columns = new ArrayList<>();
    List<Line> lineas = new ArrayList<>();
    PieChartView pastelGraf;
    ColumnChartView barrasGraf;
    LineChartView lineaGraf;
    PieChartData data;
    ColumnChartData dataBarra;
    LineChartData dataLinea;
    /**
     * Comes from the TipoExamen extra; init, the restart button and the background query each
     * switch on it.
     */
    HomeFragment.TIPO_PRUEBA tipoExamen = null;
    SQLiteDatabase db;
    ExamenDbHelper dbHelper;
    /**
     * Defaults to false when the "visible" extra is missing, which hides the message section and
     * both buttons.
     */
    boolean visible;
    LinearLayout layoutVisible;
    CardView btnReiniciar, btnIrAMenu;
    /**
     * Holds the grade of the last cursor row after the task runs; it stays 0.0 if no row is read.
     */
    Double notaFinal;
    ProgressDialog progress;
    ScrollView scrollView;

    /**
     * Correct plus incorrect answers of the last row, used as the top of the line chart's y range;
     * for example, 8 correct and 2 incorrect give 10.
     */
    private float totalPreguntas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setNavigationBarColor exists only from API 21, so older devices keep the default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimario));
        }

        Intent extras = getIntent();
        /*Receive extra information about this results*/
        visible = extras.getBooleanExtra("visible", false);
        // This must be read before init, since init switches on tipoExamen to set the title.
        tipoExamen = (HomeFragment.TIPO_PRUEBA) extras.getSerializableExtra("TipoExamen");

        setContentView(R.layout.activity_resultados);

        // init assigns the views, so the visibility changes below must come after it.
        init();

        if (visible == false) {
            layoutVisible.setVisibility(View.GONE);
            btnReiniciar.setVisibility(View.GONE);
            btnIrAMenu.setVisibility(View.GONE);
        }

        //GRAFICAR DATOS EN OTRO HILO
        eventosBotones();
        // Listeners are set before the task starts, but the progress dialog blocks taps until the
        // task finishes.
        procesoEnSegundoPlano();

    }

    /*Inicializar variables*/
    private void init() {

        pastelGraf = findViewById(R.id.pastelGraf);
        barrasGraf = findViewById(R.id.notasGrafico);
        txtTitulo = findViewById(R.id.txtTitulo);
        layoutVisible = findViewById(R.id.seccionVisible);
        txtMensaje = findViewById(R.id.txtResultadosMensaje);
        txtConsejo = findViewById(R.id.txtResultadosConsejo);
        btnIrAMenu = findViewById(R.id.btnResultadoIrAlMenu);
        btnReiniciar = findViewById(R.id.btnResultadoReiniciar);
        lineaGraf = findViewById(R.id.resultadoGrafico);
        notaFinal = 0.0;
        scrollView = findViewById(R.id.scrollResultados);

        // Known types set the title text view; any other value sets only the activity title and
        // leaves txtTitulo as laid out.
        switch (tipoExamen) {
            case Libre:
                txtTitulo.setText(getResources().getString(R.string.prueba_libre));
                break;
            case Reglamento:
                txtTitulo.setText(getResources().getString(R.string.prueba_reglamento_gnrl));
                break;
            case LeyDeTransporte:
                txtTitulo.setText(getResources().getString(R.string.prueba_ley_transporte));
                break;
            case Vmt:
                txtTitulo.setText(getResources().getString(R.string.examen_vmt));
                break;
            case Senalizacion:
                txtTitulo.setText(getResources().getString(R.string.prueba_senalizacion));
                break;
            default:
                setTitle(R.string.app_name);
        }


    }

    /*Configurar eventos para los botones de esta actividad*/
    private void eventosBotones() {

        btnReiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the test by opening PruebaLibre with the same type, then finishes so
                // this results screen is not left on the back stack.
                Intent intent = new Intent(ResultadosPruebaLibre.this, PruebaLibre.class);
                switch (tipoExamen) {
                    case Libre:
                        intent.putExtra("TipoExamen", HomeFragment.TIPO_PRUEBA.Libre);
                        break;
                    case Reglamento:
                        intent.putExtra("TipoExamen", HomeFragment.TIPO_PRUEBA.Reglamento);
                        break;
                    case LeyDeTransporte:
                        intent.putExtra("TipoExamen", HomeFragment.TIPO_PRUEBA.LeyDeTransporte);
                        break;
                    case Vmt:
                        intent.putExtra("TipoExamen", HomeFragment.TIPO_PRUEBA.Vmt);
                        break;
                    case Senalizacion:
                        intent.putExtra("TipoExamen", HomeFragment.TIPO_PRUEBA.Senalizacion);
                        break;
                }

                startActivity(intent);
                finish();
            }
        });

        btnIrAMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only finishes, returning to whatever screen is below this one.
                finish();

            }
        });
    }

    /*Configurar un AsyncTask para cargar los datos a graficar en segundo plano*/
    private void procesoEnSegundoPlano() {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {

                // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
                // dismisses it.
                progress = new ProgressDialog(ResultadosPruebaLibre.this);
                progress.setTitle("Espere un momento");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setMessage("Graficando resultados...");
                progress.setCancelable(false);
                progress.setMax(100);
                progress.show();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {

                // Runs off the UI thread; the fields written here are read only after
                // onPostExecute starts.
                dbHelper = new ExamenDbHelper(ResultadosPruebaLibre.this);
                try {
                    db = dbHelper.getReadableDatabase();

                    Cursor c = null;

                    // Each type has its own query; all results are read by the same column
                    // positions: 0 correct, 1 incorrect, 2 date label, 3 grade.
                    switch (tipoExamen) {
                        case Libre:
                            c = RendimientoDao.seleccionarNotasPruebaLibre(db);
                            break;
                        case Reglamento:
                            c = RendimientoDao.seleccionarNotasReglamentoGnrl(db);
                            break;
                        case Senalizacion:
                            c = RendimientoDao.seleccionarNotasSenalizacion(db);
                            break;
                        case Vmt:
                            c = RendimientoDao.seleccionarNotasVMT(db);
                            break;
                        case LeyDeTransporte:
                            c = RendimientoDao.seleccionarNotasLeyTransporte(db);
                            break;
                    }

                    // An empty cursor takes the false path, which leads to the no-test dialog.
                    if (c.moveToFirst()) {

                        List<PointValue> puntosVerdes, puntosRojos;
                        puntosVerdes = new ArrayList<>();
                        puntosRojos = new ArrayList<>();

                        int contador = 0;

                        float correctas, incorrectas;

                        do {

                            int color;
                            // Grades of 7 or more are green and lower ones red; 6.9 is red and 7.0
                            // green, the same pass line used in graficarNota.
                            if (c.getDouble(3) >= 7) {
                                color = getResources().getColor(R.color.verde);
                            } else {
                                color = getResources().getColor(R.color.rojo);
                            }


                            // The column label is the grade's Java text form, so 8.5 shows as
                            // "8.5" and 7 as "7.0".
                            char[] nota = String.valueOf(c.getDouble(3)).toCharArray();

                            List<SubcolumnValue> subColum = new ArrayList<>();
                            subColum.add(new SubcolumnValue((float) c.getDouble(3), color).setLabel(nota));

                            Column columna = new Column(subColum);
                            columna.setHasLabels(true);

                            columns.add(columna);

                            // contador is the shared x index for the column, its date label and
                            // both line points, so all three charts line up row by row.
                            axisFechas.add(new AxisValue(contador, c.getString(2).toCharArray()));

                            // Overwritten on each row, so after the loop it holds the last row's
                            // grade.
                            notaFinal = c.getDouble(3);

                            puntosVerdes.add(new PointValue(contador, (float) c.getDouble(0)));
                            puntosRojos.add(new PointValue(contador, (float) c.getDouble(1)));

                            contador++;
                            // Also overwritten on each row; only the last row's counts reach the
                            // pie chart and totalPreguntas.
                            correctas = (float) c.getDouble(0);
                            incorrectas = (float) c.getDouble(1);

                        } while (c.moveToNext());

                        // Two series over the same x indexes: green for correct answers per test,
                        // red for incorrect.
                        Line lineaGraficaCorrectas = new Line(puntosVerdes);
                        lineaGraficaCorrectas.setColor(getResources().getColor(R.color.verde));
                        lineaGraficaCorrectas.setShape(ValueShape.CIRCLE);
                        lineaGraficaCorrectas.setCubic(false);
                        lineaGraficaCorrectas.setFilled(true);
                        lineaGraficaCorrectas.setHasLabels(true);
                        lineaGraficaCorrectas.setHasLines(true);
                        lineaGraficaCorrectas.setHasPoints(true);

                        Line lineaGraficaIncorrectas = new Line(puntosRojos);
                        lineaGraficaIncorrectas.setColor(getResources().getColor(R.color.rojo));
                        lineaGraficaIncorrectas.setShape(ValueShape.CIRCLE);
                        lineaGraficaIncorrectas.setHasLines(true);
                        lineaGraficaIncorrectas.setHasLabels(true);
                        lineaGraficaIncorrectas.setFilled(true);
                        lineaGraficaIncorrectas.setHasPoints(true);

                        lineas.add(lineaGraficaCorrectas);
                        lineas.add(lineaGraficaIncorrectas);

                        // The pie splits the last test into correct and incorrect; with 8 and 2
                        // the slices take 80% and 20%.
                        SliceValue sliceValue = new SliceValue(correctas, getResources().getColor(R.color.verde));
                        SliceValue sliceValue2 = new SliceValue(incorrectas, getResources().getColor(R.color.rojo));

                        totalPreguntas = correctas + incorrectas;

                        sliceValue.setSliceSpacing(0);
                        sliceValue2.setSliceSpacing(0);

                        values.add(sliceValue);
                        values.add(sliceValue2);

                        // The cursor is closed on both branches before returning.
                        c.close();
                        return true;

                    } else {

                        c.close();
                        return false;

                    }

                } catch (SQLiteException se) {
                    // A database error returns false, so the user sees the same no-test dialog as
                    // for an empty history.
                    return false;
                } finally {

                    // Runs after either return or the exception path, so the database is closed in
                    // every case where it was opened.
                    if (db != null) {
                        db.close();
                    }

                }
            }

            @Override
            protected void onPostExecute(Boolean graficar) {

                // The spinner is dismissed first so neither the charts nor the alert appear behind
                // it.
                progress.dismiss();

                // true means the lists hold at least one row, so every chart has data to draw.
                if (graficar) {
                    //cargar los datos
                    graficarNota();
                    graficarPromedioDeNotas();
                    graficarPromedioDeResultados();
                } else {

                    // The content is hidden and the dialog cannot be cancelled, so its accept
                    // button, which finishes the activity, is the only way out.
                    scrollView.setVisibility(View.GONE);
                    AlertDialog.Builder alerta = new AlertDialog.Builder(ResultadosPruebaLibre.this);
                    alerta.setCancelable(false);
                    alerta.setMessage(getResources().getString(R.string.sin_prueba))
                            .setPositiveButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            });
                    alerta.show();
                }
            }
        }.execute();
    }

    /*Graficar los datos de la nota*/
    private void graficarNota() {

        // The pie shows the last test's answer split, with its grade as text in the center circle.
        data = new PieChartData(values);
        data.setHasLabels(true);
        data.setHasLabelsOnlyForSelected(false);
        data.setHasLabelsOutside(false);
        data.setHasCenterCircle(true);
        data.setCenterText1(String.valueOf(notaFinal));

        // Grade bands: below 6 fails with advice "menor_seis". [6,7) fails with advice "menor_siete".
        // [7,8), [8,9) and [9,10] pass with different advice. A grade above 10 matches no inner
        // branch and leaves color and messages unset.
        if (notaFinal.compareTo(6.00) >= 0) {

            if (notaFinal.compareTo(6.00) >= 0 && notaFinal.compareTo(7.00) < 0) {

                data.setCenterText1Color(getResources().getColor(R.color.rojo));
                data.setCenterText1FontSize(60);
                txtMensaje.setText(R.string.resultado_reprobado);
                txtConsejo.setText(R.string.resultado_menor_siete);

            } else if (notaFinal.compareTo(7.00) >= 0 && notaFinal.compareTo(8.00) < 0) {

                data.setCenterText1Color(getResources().getColor(R.color.verde));
                data.setCenterText1FontSize(60);
                txtMensaje.setText(R.string.resultado_aprobado);
                txtConsejo.setText(R.string.resultado_menor_ocho);

            } else if (notaFinal.compareTo(8.00) >= 0 && notaFinal.compareTo(9.00) < 0) {

                data.setCenterText1Color(getResources().getColor(R.color.verde));
                data.setCenterText1FontSize(60);
                txtMensaje.setText(R.string.resultado_aprobado);
                txtConsejo.setText(R.string.resultado_mayor_ocho);

            } else if (notaFinal.compareTo(9.00) >= 0 && notaFinal.compareTo(10.00) <= 0) {

                data.setCenterText1Color(getResources().getColor(R.color.verde));
                data.setCenterText1FontSize(60);
                txtMensaje.setText(R.string.resultado_aprobado);
                txtConsejo.setText(R.string.resultado_mayor_nueve);

            }

        } else {

            // Sets the same center text again; this band uses font size 58 instead of 60.
            data.setCenterText1(String.valueOf(notaFinal));
            data.setCenterText1Color(getResources().getColor(R.color.rojo));
            data.setCenterText1FontSize(58);
            txtMensaje.setText(R.string.resultado_reprobado);
            txtConsejo.setText(R.string.resultado_menor_seis);

        }

        pastelGraf.setPieChartData(data);
    }

    /*Ajustar el viewport de la grafica de lineas al total de preguntas y al numero de fechas*/
    private void resetViewport() {

        // Copies the current maximum viewport and sets y from 0 to totalPreguntas and x up to the
        // number of dates; with 3 tests of 10 questions the range is x 0..3 and y 0..10, and
        // points sit at x 0, 1 and 2.
        Viewport v = new Viewport(lineaGraf.getMaximumViewport());
        v.bottom = 0;
        v.top = totalPreguntas;
        v.right = axisFechas.size();
        lineaGraf.setMaximumViewport(v);
        lineaGraf.setCurrentViewport(v);

    }

    /*Graficar los datos en una grafica de lineas*/
    public void graficarPromedioDeResultados() {

        // Viewport calculation is turned off first so the chart keeps the viewport set in
        // resetViewport instead of computing one from the data.
        lineaGraf.setViewportCalculationEnabled(false);
        resetViewport();

        dataLinea = new LineChartData(lineas);

        Axis yAxis = new Axis();
        yAxis.setHasLines(true);
        yAxis.setName("Respuesta");

        Axis xAxis = new Axis();
        xAxis.setValues(axisFechas);
        xAxis.setName("Fecha");

        dataLinea.setAxisXBottom(xAxis);
        dataLinea.setAxisYLeft(yAxis);
        dataLinea.setBaseValue(Float.NEGATIVE_INFINITY);

        lineaGraf.setZoomEnabled(false);
        lineaGraf.setLineChartData(dataLinea);
    }

    public void graficarPromedioDeNotas() {

        // One column per stored test, in cursor order, each labelled with its grade and colored by
        // the pass line.
        dataBarra = new ColumnChartData(columns);

        Axis yAxis = new Axis().setHasLines(true);
        Axis xAxis = new Axis().setValues(axisFechas);
        xAxis.setName("Fecha");
        yAxis.setName("Nota");

        dataBarra.setAxisXBottom(xAxis);
        dataBarra.setAxisYLeft(yAxis);

        barrasGraf.setZoomEnabled(false);
        barrasGraf.setColumnChartData(dataBarra);
        // Animates the columns once the data is set on the view.
        barrasGraf.startDataAnimation();

    }

}
