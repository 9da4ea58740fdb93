/*
 * Runs a multiple-choice quiz in which the test ends on the first wrong answer or after the last
 * question. Questions are loaded once from a local SQLite database into memory and shown one at a
 * time. The floating button alternates between grading the selected option and advancing:
 * preguntaContestada records which mode it is in, and cont points one past the question on screen.
 * A wrong answer records the failed question's details, and both that path and finishing the set
 * go through an interstitial ad, if one has loaded, before finalizarPrueba. finalizarPrueba
 * uploads the score when a social profile is present, then opens the results screen with the score
 * and the failed-question details.
 */
package com.caldelio.examendemanejoelsalvador.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.dao.PreguntaDao;
import com.caldelio.examendemanejoelsalvador.database.ExamenDbHelper;
import com.caldelio.examendemanejoelsalvador.dto.Pregunta;
import com.caldelio.examendemanejoelsalvador.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps all quiz state in instance fields and reads nothing back from savedInstanceState, so each
 * run of onCreate starts a new test.
 */
public class SiTeequivocasPierdesActivity extends AppCompatActivity {

    /**
     * Index of the next question to show. siguientePregunta reads setDePreguntas.get(cont) and
     * then increments it, so the question on screen is always cont - 1. In a 10-question set, once
     * the first question is shown cont is 1 and the progress bar reads 1 of 10.
     */
    int cont = 0;
    /**
     * Count of questions answered right; it goes to the results screen and to the score upload.
     */
    int respuestasCorrectas = 0;
    int respuestasIncorrectas = 0;
    LinearLayout btnOpcionA, btnOpcionB, btnOpcionC, btnOpcionD, layoutNext, contenedorImagen;
    TextView txtPregunta, txtOpcionA, txtOpcionB, txtOpcionC, txtOpcionD;
    ImageView imgPregunta;
    FloatingActionButton fab;
    ProgressBar barraProgreso;
    AssetManager am;
    SQLiteDatabase db;
    ExamenDbHelper dbHelper;
    ArrayList<Pregunta> setDePreguntas;
    Vibrator vibrador;
    /**
     * False while the floating button grades the answer, and true once the current question has
     * been graded and the button advances. It also stops option taps from changing the selection
     * after grading.
     */
    boolean preguntaContestada;
    SharedPreferences pref;
    /**
     * Taken from elapsedRealtime, which keeps counting through deep sleep and ignores wall-clock
     * changes. tiempoFin minus tiempoInicio is the time that subirNotasUsuario uploads.
     */
    long tiempoInicio;
    long tiempoFin;
    AdView mAdView;
    /**
     * Holds a loaded interstitial until it is shown. It is null before loading completes, after a
     * failed load and after the ad has been displayed, and each place that would show it falls
     * back to finalizarPrueba when it is null.
     */
    private InterstitialAd mInterstitialAd;

    //Información de la pregunta fallada
    String pregunta, respCorrecta, imagenPregunta, respErronea;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Ajustando el color de la barra en la parte de abajo de la ventana
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimario));
        }

        setContentView(R.layout.activity_prueba_libre);

        // Taken before the database is opened, so loading time counts toward the time spent.
        this.tiempoInicio = SystemClock.elapsedRealtime();

        this.preguntaContestada = false;

        // init must run before definirEventoBotones, which attaches listeners to the views it
        // looks up, and before cargarPreguntas, which writes to the progress bar and text views.
        init();
        definirEventoBotones();

        //Cargando la base de datos del examen
        dbHelper = new ExamenDbHelper(getBaseContext());
        // If the database can't be opened, a dialog offers to close the activity and onCreate
        // returns before the assets, questions and ads are set up, leaving mAdView null.
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            new MaterialAlertDialogBuilder(this)
                    .setMessage(getResources().getString(R.string.error_cargar_prueba_libre))
                    .setTitle(getResources().getText(R.string.error))
                    .setPositiveButton(getResources().getText(R.string.aceptar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
            Log.e("ERROR:", "Ha ocurrido un error inesperado");
            return;
        }

        // Must be set before cargarPreguntas, because showing the first question may open its
        // image from the assets.
        am = this.getAssets();

        cargarPreguntas();
        // The whole set is in memory now, so the database is no longer needed.
        dbHelper.close();

        // The banner and the interstitial are loaded with the same AdRequest.
        mAdView = findViewById(R.id.adViewtest);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        inicializarAds(adRequest);
    }

    /**
     * Requests the interstitial asynchronously. The callbacks only store or clear mInterstitialAd,
     * so a test that ends before the load finishes goes straight to finalizarPrueba.
     */
    private void inicializarAds(AdRequest adRequest){
        //Inicialización parte de los anuncios
        InterstitialAd.load(this, getResources().getString(R.string.insterstitial_siteequivocas), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i("Carga", "onAdLoaded");
                // Dismissal and failure to show both lead to finalizarPrueba, so either outcome of
                // showing the ad continues to the results screen.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        finalizarPrueba();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                        finalizarPrueba();
                    }

                    // Clearing the reference once the ad is displayed means this ad instance is
                    // shown at most once.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("Carga Fallida", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    @Override
    protected void onResume() {
        //Refrescar ads por cada resumen de actividad
        super.onResume();
        // mAdView is null when onCreate returned early after a database error.
        if (mAdView != null) {
            mAdView.resume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each option row and its text view get the same listener body, so tapping either the row or
     * its label selects that option. The four setSelected calls keep at most one option selected.
     */
    private void definirEventoBotones() {
        btnOpcionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if (!preguntaContestada) {
                    btnOpcionA.setSelected(true);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(false);
                }
            }
        });

        txtOpcionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if (!preguntaContestada) {
                    btnOpcionA.setSelected(true);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(false);
                }
            }
        });

        btnOpcionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if (!preguntaContestada) {
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(true);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(false);
                }
            }
        });

        txtOpcionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if (!preguntaContestada) {
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(true);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(false);
                }
            }
        });

        btnOpcionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if (!preguntaContestada) {
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(true);
                    btnOpcionD.setSelected(false);
                }
            }
        });

        txtOpcionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if (!preguntaContestada) {
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(true);
                    btnOpcionD.setSelected(false);
                }
            }
        });

        btnOpcionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if (!preguntaContestada) {
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(true);
                }
            }
        });

        txtOpcionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if (!preguntaContestada) {
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(true);
                }
            }
        });

        // Two-step control: the first press grades the selected option, and the second press
        // resets the options and advances or ends the test.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!preguntaContestada) {
                    fab.hide();
                    fab.setImageResource(R.drawable.ic_arrow_next);
                    fab.show();
                    // siguientePregunta has already incremented cont, so cont - 1 is the question
                    // on screen.
                    Pregunta pregunta = setDePreguntas.get(cont - 1);
                    if (btnOpcionA.isSelected()) {
                        // getRespCorrecta numbers the options 1 to 4 for A to D; option B, for
                        // example, is correct when it returns 2.
                        if (1 == pregunta.getRespCorrecta()) {
                            btnOpcionA.setBackgroundResource(R.drawable.btn_correcto);
                            respuestasCorrectas += 1;
                            preguntaContestada = true;
                        } else {
                            respErronea = pregunta.getRespuesta1();
                            btnOpcionA.setBackgroundResource(R.drawable.btn_incorrecto);
                            respuestasIncorrectas += 1;
                            preguntaContestada = true;
                            // Vibration is on unless the vibrar preference has been set to false;
                            // the pulse lasts 300 ms.
                            if (pref.getBoolean("vibrar", true)) {
                                vibrador.vibrate(300);
                            }
                            // A wrong answer ends the test here: marcarRespuestaCorrecta hides the
                            // button, locks the options and continues to the ad or the results
                            // screen.
                            marcarRespuestaCorrecta(pregunta);
                        }
                    } else if (btnOpcionB.isSelected()) {
                        if (2 == pregunta.getRespCorrecta()) {
                            btnOpcionB.setBackgroundResource(R.drawable.btn_correcto);
                            respuestasCorrectas += 1;
                            preguntaContestada = true;
                        } else {
                            respErronea = pregunta.getRespuesta2();
                            btnOpcionB.setBackgroundResource(R.drawable.btn_incorrecto);
                            respuestasIncorrectas += 1;
                            preguntaContestada = true;
                            if (pref.getBoolean("vibrar", true)) {
                                vibrador.vibrate(300);
                            }
                            marcarRespuestaCorrecta(pregunta);
                        }
                    } else if (btnOpcionC.isSelected()) {
                        if (3 == pregunta.getRespCorrecta()) {
                            btnOpcionC.setBackgroundResource(R.drawable.btn_correcto);
                            respuestasCorrectas += 1;
                            preguntaContestada = true;
                        } else {
                            respErronea = pregunta.getRespuesta3();
                            btnOpcionC.setBackgroundResource(R.drawable.btn_incorrecto);
                            respuestasIncorrectas += 1;
                            preguntaContestada = true;
                            if (pref.getBoolean("vibrar", true)) {
                                vibrador.vibrate(300);
                            }
                            marcarRespuestaCorrecta(pregunta);
                        }
                    } else if (btnOpcionD.isSelected()) {
                        if (4 == pregunta.getRespCorrecta()) {
                            btnOpcionD.setBackgroundResource(R.drawable.btn_correcto);
                            respuestasCorrectas += 1;
                            preguntaContestada = true;
                        } else {
                            respErronea = pregunta.getRespuesta4();
                            btnOpcionD.setBackgroundResource(R.drawable.btn_incorrecto);
                            respuestasIncorrectas += 1;
                            preguntaContestada = true;
                            if (pref.getBoolean("vibrar", true)) {
                                vibrador.vibrate(300);
                            }
                            marcarRespuestaCorrecta(pregunta);
                        }
                    } else {
                        // With nothing selected the press grades nothing: the button hides again
                        // and preguntaContestada stays false, so the next press still grades.
                        fab.hide();
                        Toast.makeText(getBaseContext(), getResources().getText(R.string.debe_seleccionar_respuesta), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Second press: the selection and the correct or incorrect backgrounds are
                    // cleared before the next question so no marking carries over.
                    preguntaContestada = false;
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(false);
                    btnOpcionA.setBackgroundResource(R.drawable.btn_prueba);
                    btnOpcionB.setBackgroundResource(R.drawable.btn_prueba);
                    btnOpcionC.setBackgroundResource(R.drawable.btn_prueba);
                    btnOpcionD.setBackgroundResource(R.drawable.btn_prueba);

                    // cont equals the set size once the last question has been shown, for example
                    // after question 10 of 10, so the test ends instead of reading past the list.
                    if (cont < setDePreguntas.size()) {
                        siguientePregunta();
                    } else {
                        // On a completed run timing stops here; after a wrong answer
                        // marcarRespuestaCorrecta stops it instead.
                        tiempoFin = SystemClock.elapsedRealtime();
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(SiTeequivocasPierdesActivity.this);
                        } else {
                            Log.d("Mensaje:", "The interstitial wasn't loaded yet.");
                            finalizarPrueba();
                        }
                    }
                }
            }
        });
    }

    /**
     * End path for a wrong answer. With no loaded interstitial the results open at once; otherwise
     * the ad's dismiss or show-failure callback opens them.
     */
    private void finPorEquivocacion() {
        //Evento que muestra el anuncio
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("Mensaje:", "The interstitial wasn't loaded yet.");
            finalizarPrueba();
        }
    }

    private void finalizarPrueba(){

        // The upload is attempted only when Utils reports a current social profile, because
        // subirNotasUsuario sends that profile's id.
        if (Utils.obtenerPerfilFBActual() != null) {
            subirNotasUsuario();
        }

        Intent intento = new Intent(this, FinalizaPruebaActivity.class);
        intento.putExtra("respuestasBuenas", respuestasCorrectas);
        // totalPreguntas is the full set size even when the test ended early, so a run that failed
        // on question 3 of 10 sends 2 and 10.
        intento.putExtra("totalPreguntas", setDePreguntas.size());
        // These four extras are null after a run with no mistakes, because only the wrong-answer
        // path assigns them. imgPregunta is also null when the failed question has no image.
        intento.putExtra("pregunta", pregunta);
        intento.putExtra("respCorrecta", respCorrecta);
        intento.putExtra("respErronea", respErronea);
        intento.putExtra("imgPregunta", imagenPregunta);
        startActivity(intento);
        // Finishing removes the quiz from the back stack, so going back from the results does not
        // return to it.
        finish();
    }

    @Override
    public void onBackPressed() {
        new MaterialAlertDialogBuilder(this)
                .setMessage(getResources().getString(R.string.on_back_pressed))
                .setTitle(getResources().getString(R.string.on_back_pressed_title))
                .setPositiveButton(getResources().getString(R.string.on_back_pressed_si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.on_back_pressed_no), null)
                .show();
    }

    /**
     * PreguntaDao chooses the questions, and the set must hold at least one because
     * siguientePregunta reads index 0 at once. The bar's maximum is the set size, so progress
     * reaches the maximum on the last question.
     */
    private void cargarPreguntas() {
        PreguntaDao preguntaDao = new PreguntaDao();
        setDePreguntas = preguntaDao.getPruebaSiTeEquivocasPierdes(db);
        barraProgreso.setMax(setDePreguntas.size());
        siguientePregunta();
    }

    /**
     * Fills the screen from setDePreguntas.get(cont) and then increments cont. The increment must
     * stay after the read, since the other methods treat cont - 1 as the displayed question.
     * Options are labelled A) to D) in the same order as getRespCorrecta's 1 to 4.
     */
    private void siguientePregunta() {
        Pregunta pregunta = setDePreguntas.get(cont);
        txtPregunta.setText(pregunta.getInterrogante());
        txtOpcionA.setText("A) " + pregunta.getRespuesta1());
        txtOpcionB.setText("B) " + pregunta.getRespuesta2());
        txtOpcionC.setText("C) " + pregunta.getRespuesta3());
        txtOpcionD.setText("D) " + pregunta.getRespuesta4());

        // A null or blank image name, or an image that can't be opened, hides the container. The
        // bitmap is cleared so the previous question's picture cannot remain.
        if (pregunta.getImage() != null && !pregunta.getImage().trim().equals("")) {
            contenedorImagen.setVisibility(View.VISIBLE);
            try {
                // Image names are stored without an extension, so .png is appended and the file is
                // read from the app assets.
                InputStream imagen = am.open(pregunta.getImage() + ".png");
                imgPregunta.setImageBitmap(BitmapFactory.decodeStream(imagen));
                imagen.close();
                imgPregunta.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } catch (IOException e) {
                System.out.println("Ocurrio un error inesperado");
                imgPregunta.setImageBitmap(null);
                contenedorImagen.setVisibility(View.GONE);
            }
        } else {
            imgPregunta.setImageBitmap(null);
            contenedorImagen.setVisibility(View.GONE);
        }

        // Each new question starts with the button hidden and showing the check icon until an
        // option is picked.
        fab.hide();
        fab.setImageResource(R.drawable.ic_check_white_36dp);
        // The pre-increment sets the bar to the 1-based position, for example 1 for the first
        // question.
        barraProgreso.setProgress(++cont);
    }

    /**
     * Looks up the views and system services. The button starts hidden so nothing can be graded
     * before an option is chosen.
     */
    private void init() {
        barraProgreso = findViewById(R.id.barraProgreso);
        btnOpcionA = findViewById(R.id.btnOpcionA);
        btnOpcionB = findViewById(R.id.btnOpcionB);
        btnOpcionC = findViewById(R.id.btnOpcionC);
        btnOpcionD = findViewById(R.id.btnOpcionD);
        layoutNext = findViewById(R.id.next);
        txtOpcionA = findViewById(R.id.txtOpcionA);
        txtOpcionB = findViewById(R.id.txtOpcionB);
        txtOpcionC = findViewById(R.id.txtOpcionC);
        txtOpcionD = findViewById(R.id.txtOpcionD);
        txtPregunta = findViewById(R.id.txtPregunta);
        imgPregunta = findViewById(R.id.imgPregunta);
        fab = findViewById(R.id.fab);
        fab.hide();
        contenedorImagen = findViewById(R.id.contenedorImagen);
        vibrador = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
    }


    /**
     * Called only after a wrong answer, so the options can't be tapped again while the ad or the
     * results load.
     */
    private void hacerBotonesNoClickeables() {

        btnOpcionA.setClickable(false);
        btnOpcionB.setClickable(false);
        btnOpcionC.setClickable(false);
        btnOpcionD.setClickable(false);
        txtOpcionA.setClickable(false);
        txtOpcionB.setClickable(false);
        txtOpcionC.setClickable(false);
        txtOpcionD.setClickable(false);
    }

    /**
     * Called only from the wrong-answer branches. It highlights the correct option next to the
     * chosen wrong one, stores the question text, the correct answer and the image for the results
     * screen, then ends the test through finPorEquivocacion.
     */
    private void marcarRespuestaCorrecta(Pregunta pregunta) {
        // The clock stops before the ad is shown, so time spent viewing the ad is not counted.
        tiempoFin = SystemClock.elapsedRealtime();
        fab.hide();
        hacerBotonesNoClickeables();

        //Información pregunta fallada
        this.pregunta = pregunta.getInterrogante();

        // A value outside 1 to 4 matches no case, which leaves respCorrecta unset and no option
        // highlighted.
        switch (pregunta.getRespCorrecta()) {
            case 1:
                btnOpcionA.setBackgroundResource(R.drawable.btn_correcto);
                respCorrecta = pregunta.getRespuesta1();
                break;
            case 2:
                btnOpcionB.setBackgroundResource(R.drawable.btn_correcto);
                respCorrecta = pregunta.getRespuesta2();
                break;
            case 3:
                btnOpcionC.setBackgroundResource(R.drawable.btn_correcto);
                respCorrecta = pregunta.getRespuesta3();
                break;
            case 4:
                btnOpcionD.setBackgroundResource(R.drawable.btn_correcto);
                respCorrecta = pregunta.getRespuesta4();
                break;
        }

        // Uses the same blank check as siguientePregunta; the stored name carries the .png
        // extension.
        if (pregunta.getImage() != null && !pregunta.getImage().trim().equals("")) {
            imagenPregunta = pregunta.getImage() + ".png";
        }

        //Mostrar anuncio indicando que falló la pregunta y finalizando la prueba
        finPorEquivocacion();
    }

    /**
     * Sends the score as a Volley POST. The responses are only logged, so a failed upload doesn't
     * change what the results screen shows.
     */
    private void subirNotasUsuario() {
        RequestQueue requestQueue = Utils.obtenerCola(this);
        String url = getString(R.string.BASE_URL) + "notas_si_te_equivocas.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("EXITO", "Lo logramos we");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("FRACASO", "Ni modo we");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<String, String>();
                parametros.put("socialKey", Utils.obtenerPerfilFBActual().getId());
                parametros.put("respBuenas", String.valueOf(respuestasCorrectas));
                // Elapsed milliseconds become seconds as a double; for example, 95500 ms is sent
                // as 95.5.
                parametros.put("tiempoInvertido", String.valueOf((double)(tiempoFin - tiempoInicio) / 1000));
                return parametros;
            }
        };

        requestQueue.add(stringRequest);
    }
}
