/*
 * Runs a timed multiple-choice driving quiz. It loads a question list from the local SQLite
 * database according to the exam type passed in the intent, then shows one question at a time. The
 * floating button works in two phases: first it checks the selected option and colours the
 * options, then it advances to the next question. Counters, the question index and the answered
 * flag are shared fields that the click handlers read and reset. After the last question an
 * interstitial ad may show, and `finalizarPrueba` then saves the score in the background, uploads
 * it when a profile exists, and opens the results screen.
 */
package com.caldelio.examendemanejoelsalvador.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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
import com.caldelio.examendemanejoelsalvador.dao.RendimientoDao;
import com.caldelio.examendemanejoelsalvador.database.ExamenDbHelper;
import com.caldelio.examendemanejoelsalvador.dto.Pregunta;
import com.caldelio.examendemanejoelsalvador.fragments.HomeFragment;
import com.caldelio.examendemanejoelsalvador.utils.DateUtils;
import com.caldelio.examendemanejoelsalvador.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PruebaLibre extends AppCompatActivity {

    /**
     * Phase flag for the floating button: false means the next press checks the selected option,
     * true means the next press clears the options and moves on. While it is true, option clicks
     * no longer change the selection.
     */
    boolean preguntaContestada;
    ProgressDialog progress;
    private InterstitialAd mInterstitialAd;
    /**
     * Start and end marks from `elapsedRealtime`. Their difference is the time spent, which is
     * shown in mm:ss and uploaded in seconds.
     */
    long tiempoInicio;
    long tiempoFin;
    /**
     * Set in `cargarPreguntas` from the exam type. It is both the progress bar maximum and the
     * number of questions before the quiz ends.
     */
    int MAX_PREGUNTAS;
    ArrayList<Pregunta> pruebaLibre;
    /**
     * Number of questions shown so far. `siguientePregunta` increments it after displaying, so the
     * question on screen is at index `cont - 1`.
     */
    int cont = 0;
    int respuestasCorrectas = 0;
    int respuestasIncorrectas = 0;
    ProgressBar barraProgreso;
    LinearLayout btnOpcionA, btnOpcionB, btnOpcionC, btnOpcionD,layoutNext, contenedorImagen;    TextView txtOpcionA, txtOpcionB, txtOpcionC, txtOpcionD, txtPregunta;
    FloatingActionButton fab;
    ImageView imgPregunta;
    ExamenDbHelper dbHelper;
    SQLiteDatabase db;
    /**
     * Exam type from the intent. It chooses which questions are loaded, which table the result is
     * saved to, what the results screen receives and the uploaded `idExamen`.
     */
    HomeFragment.TIPO_PRUEBA tipoExamen =null;
    Vibrator vibrador;
    SharedPreferences pref;
    AssetManager am;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimario));
        }
        setContentView(R.layout.activity_prueba_libre);

        // Taken before the database and questions load, so the measured time includes loading.
        tiempoInicio = SystemClock.elapsedRealtime();
        // Must be read before `cargarPreguntas`, which switches on it. A missing extra leaves it
        // null, and switching on a null enum throws a NullPointerException.
        tipoExamen = (HomeFragment.TIPO_PRUEBA) getIntent().getSerializableExtra("TipoExamen");
        preguntaContestada = false;
        // Views must be bound before listeners are attached to them and before `cargarPreguntas`
        // fills them with the first question.
        init();
        definirEventoBotones();
        dbHelper = new ExamenDbHelper(getBaseContext());
        // If the database cannot be opened, an error dialog is shown and the early return skips
        // question loading and both ads. The dialog's button closes the activity.
        try{
            db = dbHelper.getWritableDatabase();
        }catch (SQLiteException e){
            new MaterialAlertDialogBuilder(PruebaLibre.this)
                    .setMessage(getResources().getString(R.string.error_cargar_prueba_libre))
                    .setTitle(getResources().getText(R.string.error))
                    .setPositiveButton(getResources().getText(R.string.aceptar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PruebaLibre.this.finish();
                        }
                    })
                    .show();
            Log.e("ERROR:", "Ha ocurrido un error inesperado");
            return;
        }
        // Needed by `siguientePregunta` to open question images, so it is assigned before
        // `cargarPreguntas` shows the first question.
        am = getAssets();
        cargarPreguntas();
        mAdView = findViewById(R.id.adViewtest);
        // The same request object is used for the banner and for the interstitial load.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        inicializarAds(adRequest);
    }

    /**
     * Loads the interstitial asynchronously. `mInterstitialAd` stays null until the load succeeds,
     * and becomes null again once shown. The last press of the floating button uses that null
     * check to either show the ad or finish straight away. Both a failed show and a dismissal end
     * in `finalizarPrueba`, so the quiz is saved whichever way the ad goes.
     */
    private void inicializarAds(AdRequest adRequest) {
        InterstitialAd.load(this,getResources().getString(R.string.insterstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("Carga", "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.d("TAG", "The ad failed to show.");
                                        finalizarPrueba();

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        mInterstitialAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d("TAG", "The ad was dismissed.");
                                        finalizarPrueba();

                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("Carga Fallida", loadAdError.getMessage());
                        // Keeps the reference null, so the end of the quiz skips the ad and calls
                        // `finalizarPrueba` directly.
                        mInterstitialAd = null;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check matters because `onCreate` returns before assigning `mAdView` when the
        // database fails to open.
        if (mAdView != null) { mAdView.resume(); }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) { mAdView.pause(); }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each option layout and its text view get identical handlers. A click shows the floating
     * button and, while the question is unanswered, makes that option the only selected one. The
     * selected state is the only record of the chosen answer; the floating button reads it back
     * with `isSelected`.
     */
    private void definirEventoBotones() {
        btnOpcionA.setOnClickListener(l ->{
            fab.show();
            if(!preguntaContestada){
                btnOpcionA.setSelected(true);
                btnOpcionB.setSelected(false);
                btnOpcionC.setSelected(false);
                btnOpcionD.setSelected(false);
            }
        });
        txtOpcionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.show();
                if(!preguntaContestada){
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
                if(!preguntaContestada){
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
                if(!preguntaContestada){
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
                if(!preguntaContestada){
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
                if(!preguntaContestada){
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
                if(!preguntaContestada){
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
                if(!preguntaContestada){
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(true);
                }

            }
        });
        // First press: grade the selected option against `getRespCorrecta`, where option A to D
        // correspond to 1 to 4. Second press: reset the four options and either show the next
        // question or end the quiz.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!preguntaContestada){
                    fab.hide();
                    fab.setImageResource(R.drawable.ic_arrow_next);
                    fab.show();
                    // `cont` already points past the displayed question. For example, after the
                    // first question is shown `cont` is 1, so this reads index 0.
                    Pregunta preguntaActual = pruebaLibre.get(cont - 1);

                    if (btnOpcionA.isSelected()) {
                        // A correct pick turns green and only increments the correct count. A
                        // wrong pick turns red, increments the wrong count and vibrates for 300 ms
                        // when the "vibrar" preference is on (it defaults to true).
                        // `marcarRespuestaCorrecta` then also turns the right option green.
                        if(1 == preguntaActual.getRespCorrecta()){
                            btnOpcionA.setBackgroundResource(R.drawable.btn_correcto);
                            respuestasCorrectas++;
                            preguntaContestada = true;
                        }else{
                            btnOpcionA.setBackgroundResource(R.drawable.btn_incorrecto);
                            respuestasIncorrectas++;
                            preguntaContestada = true;
                            if (pref.getBoolean("vibrar", true)) {
                                vibrador.vibrate(300);
                            }
                            marcarRespuestaCorrecta(preguntaActual);
                        }
                    } else if (btnOpcionB.isSelected()) {
                        if(2 == preguntaActual.getRespCorrecta()){
                            btnOpcionB.setBackgroundResource(R.drawable.btn_correcto);
                            respuestasCorrectas++;
                            preguntaContestada = true;
                        }else{
                            btnOpcionB.setBackgroundResource(R.drawable.btn_incorrecto);
                            respuestasIncorrectas++;
                            preguntaContestada = true;
                            if (pref.getBoolean("vibrar", true)) {
                                vibrador.vibrate(300);
                            }
                            marcarRespuestaCorrecta(preguntaActual);
                        }
                    } else if (btnOpcionC.isSelected()) {
                        if(3 == preguntaActual.getRespCorrecta()){
                            btnOpcionC.setBackgroundResource(R.drawable.btn_correcto);
                            respuestasCorrectas++;
                            preguntaContestada = true;
                        }else{
                            btnOpcionC.setBackgroundResource(R.drawable.btn_incorrecto);
                            respuestasIncorrectas++;
                            preguntaContestada = true;
                            if (pref.getBoolean("vibrar", true)) {
                                vibrador.vibrate(300);
                            }
                            marcarRespuestaCorrecta(preguntaActual);
                        }
                    } else if (btnOpcionD.isSelected()) {
                        if(4 == preguntaActual.getRespCorrecta()){
                            btnOpcionD.setBackgroundResource(R.drawable.btn_correcto);
                            respuestasCorrectas++;
                            preguntaContestada = true;
                        }else{
                            btnOpcionD.setBackgroundResource(R.drawable.btn_incorrecto);
                            respuestasIncorrectas++;
                            preguntaContestada = true;
                            if (pref.getBoolean("vibrar", true)) {
                                vibrador.vibrate(300);
                            }
                            marcarRespuestaCorrecta(preguntaActual);
                        }
                    } else {
                        fab.hide();
                        Toast.makeText(getBaseContext(), getResources().getText(R.string.debe_seleccionar_respuesta), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Clearing the selection and restoring the neutral backgrounds here keeps the
                    // previous answer's colours from carrying over to the next question.
                    preguntaContestada = false;
                    btnOpcionA.setSelected(false);
                    btnOpcionB.setSelected(false);
                    btnOpcionC.setSelected(false);
                    btnOpcionD.setSelected(false);
                    btnOpcionA.setBackgroundResource(R.drawable.btn_prueba);
                    btnOpcionB.setBackgroundResource(R.drawable.btn_prueba);
                    btnOpcionC.setBackgroundResource(R.drawable.btn_prueba);
                    btnOpcionD.setBackgroundResource(R.drawable.btn_prueba);
                    // Worked example for Vmt with a maximum of 30: after the 30th question is
                    // shown `cont` is 30, so the press after answering it ends the quiz.
                    // `siguientePregunta` reads `get(cont)`, so the loaded list needs at least
                    // `MAX_PREGUNTAS` entries.
                    if(cont < MAX_PREGUNTAS){
                        siguientePregunta();
                    }else{

                            // When an ad is shown, `finalizarPrueba` runs from the ad callbacks
                            // instead of here.
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(PruebaLibre.this);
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
     * Saves the result with an AsyncTask. `onPreExecute` runs on the UI thread: it fixes the end
     * time, shows a spinner that cannot be cancelled, and starts the upload. `doInBackground`
     * inserts the counts into the table for the exam type. `onPostExecute` closes the database
     * and, on success, opens the results screen and finishes this activity.
     */
    private void finalizarPrueba() {
        (new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                tiempoFin = SystemClock.elapsedRealtime();
                progress = new ProgressDialog(PruebaLibre.this);
                progress.setTitle(getResources().getText(R.string.prueba_finalizada));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setMessage(getResources().getText(R.string.calculando_resultado));
                progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                progress.setMax(100);
                progress.show();

                // Elapsed time in milliseconds. It is wrapped in a `Date` only so `DateUtils` can
                // format it as minutes and seconds.
                long tiempoCalculado = tiempoFin-tiempoInicio;

                String timerInvertido = DateUtils.convertirAformato("mm:ss",new Date(tiempoCalculado));
                Log.e("The Time",timerInvertido);
                // The upload runs only when a profile is present. `subirNotasUsuario` reads the
                // profile again when building its parameters.
                if(Utils.obtenerPerfilFBActual() != null) {
                    subirNotasUsuario(timerInvertido);
                }
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean resultado;
                // Each exam type writes to its own result method. Any other value yields false,
                // which means no results screen is opened.
                switch (tipoExamen){
                    case Libre:
                        resultado = RendimientoDao.insertarResultadoPruebaLibre(db,respuestasCorrectas,respuestasIncorrectas);
                    break;
                    case Vmt:
                        resultado = RendimientoDao.insertarResultadoPruebaVMT(db,respuestasCorrectas,respuestasIncorrectas);
                    break;
                    case Reglamento:
                        resultado = RendimientoDao.insertarResultadoPruebaReglamentoGnrl(db,respuestasCorrectas,respuestasIncorrectas);
                    break;
                    case Senalizacion:
                        resultado = RendimientoDao.insertarResultadoPruebaSenalizacion(db,respuestasCorrectas,respuestasIncorrectas);
                    break;
                    case LeyDeTransporte:
                        resultado = RendimientoDao.insertarResultadoPruebaLeyTransporte(db,respuestasCorrectas,respuestasIncorrectas);
                        break;
                    default:
                        resultado = false;
                        break;
                }

                return resultado;
            }
            @Override
            protected void onPostExecute(Boolean result) {
                // The database is closed only after the insert has finished, because
                // `doInBackground` still uses `db`.
                if(result){
                    progress.dismiss();

                    if (db != null) {
                        db.close();
                    }
                    Intent intent = new Intent(PruebaLibre.this, ResultadosPruebaLibre.class);
                    // Every branch forwards the same exam type it matched, plus `visible` set to
                    // true, so the results screen knows which test just ended.
                    switch (tipoExamen){
                        case Libre:intent.putExtra("TipoExamen", HomeFragment.TIPO_PRUEBA.Libre).putExtra("visible", true);
                            break;
                        case Vmt:intent.putExtra("TipoExamen", HomeFragment.TIPO_PRUEBA.Vmt).putExtra("visible", true);
                            break;
                        case Reglamento:intent.putExtra("TipoExamen", HomeFragment.TIPO_PRUEBA.Reglamento).putExtra("visible", true);
                            break;
                        case Senalizacion:intent.putExtra("TipoExamen", HomeFragment.TIPO_PRUEBA.Senalizacion).putExtra("visible", true);
                            break;
                        case LeyDeTransporte:intent.putExtra("TipoExamen", HomeFragment.TIPO_PRUEBA.LeyDeTransporte).putExtra("visible", true);
                            break;
                    }
                    startActivity(intent);
                    finish();
                }else{
                    progress.dismiss();
                    if(db != null) db.close();
                }
            }

        }).execute();
    }


    @Override
    public void onBackPressed() {
        // Leaving needs confirmation. "Yes" closes the database and finishes without saving any
        // result, while "no" has a null listener and only dismisses the dialog.
        new MaterialAlertDialogBuilder(this)
                .setMessage(getResources().getString(R.string.on_back_pressed))
                .setTitle(getResources().getString(R.string.on_back_pressed_title))
                .setPositiveButton(getResources().getString(R.string.on_back_pressed_si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (db != null) db.close();
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.on_back_pressed_no),null)
                .show();


    }

    /**
     * Chooses the DAO query and the question count for the exam type: 100 for Libre, 30 for Vmt,
     * and 40 for the other three. It then sizes the progress bar and shows the first question.
     */
    private void cargarPreguntas() {
            PreguntaDao preguntaDao = new PreguntaDao();

            switch (tipoExamen){
                case Libre:
                    pruebaLibre = preguntaDao.getPruebaLibre(db);
                    MAX_PREGUNTAS = 100;
                    break;
                case Vmt:
                    pruebaLibre = preguntaDao.getPruebaVMT(db);
                    MAX_PREGUNTAS = 30;
                break;
                case Reglamento:
                    pruebaLibre = preguntaDao.getPruebaReglamentoGralDeTransito(db);
                    MAX_PREGUNTAS = 40;
                break;
                case Senalizacion:
                    pruebaLibre = preguntaDao.getPruebaSenhalizacion(db);
                    MAX_PREGUNTAS = 40;
                break;
                case LeyDeTransporte:
                    pruebaLibre = preguntaDao.getPruebaLeyDeTransporteTerrestre(db);
                    MAX_PREGUNTAS = 40;
            }

            // With the maximum equal to the question count, `setProgress(cont)` in
            // `siguientePregunta` fills the bar one step per question.
            barraProgreso.setMax(MAX_PREGUNTAS);
            siguientePregunta();

    }





    /**
     * Shows the question at index `cont`, then advances `cont` and the progress bar. For example,
     * on the first call `cont` is 0, index 0 is shown, and both `cont` and the progress become 1.
     */
    private void siguientePregunta() {
        Pregunta p = pruebaLibre.get(cont);
        txtPregunta.setText(p.getInterrogante());
        txtOpcionA.setText("A) " + p.getRespuesta1());
        txtOpcionB.setText("B) " + p.getRespuesta2());
        txtOpcionC.setText("C) " + p.getRespuesta3());
        txtOpcionD.setText("D) " + p.getRespuesta4());
        // Questions with no image name, a blank one, or an image that can't be opened hide the
        // container and clear the previous bitmap so it does not carry over.
        if(p.getImage()!=null && !p.getImage().trim().equals("")){
            contenedorImagen.setVisibility(View.VISIBLE);
            try {
                // Images are asset files named after the question's image field plus ".png".
                InputStream ims = am.open(p.getImage()+".png");
                Bitmap bitmap = BitmapFactory.decodeStream(ims);
                // Closing the stream right after decoding releases the asset before the bitmap is
                // handed to the view.
                ims.close();
                imgPregunta.setImageBitmap(bitmap);
                imgPregunta.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } catch (IOException e) {
                System.out.println("Algo malo paso MUY MALO");
                imgPregunta.setImageBitmap(null);
                contenedorImagen.setVisibility(View.GONE);
            }
        }else{
            imgPregunta.setImageBitmap(null);
            contenedorImagen.setVisibility(View.GONE);
        }
        // The floating button is hidden and reset to the check icon, so it appears only after an
        // option is picked and its first press grades the answer.
        fab.hide();
        fab.setImageResource(R.drawable.ic_check_white_36dp);
        cont++;
        barraProgreso.setProgress(cont);
    }


    /**
     * Binds the views used by the handlers and by `siguientePregunta`. The floating button starts
     * hidden until an option is chosen.
     */
    private void init() {
        barraProgreso =   findViewById(R.id.barraProgreso);
        btnOpcionA      =   findViewById(R.id.btnOpcionA);
        btnOpcionB      =   findViewById(R.id.btnOpcionB);
        btnOpcionC      =   findViewById(R.id.btnOpcionC);
        btnOpcionD      =   findViewById(R.id.btnOpcionD);
        layoutNext      =   findViewById(R.id.next);
        txtOpcionA      =   findViewById(R.id.txtOpcionA);
        txtOpcionB      =   findViewById(R.id.txtOpcionB);
        txtOpcionC      =   findViewById(R.id.txtOpcionC);
        txtOpcionD      =   findViewById(R.id.txtOpcionD);
        txtPregunta      =   findViewById(R.id.txtPregunta);
        imgPregunta     =   findViewById(R.id.imgPregunta);
        fab             =   findViewById(R.id.fab);
        fab.hide();
        contenedorImagen = findViewById(R.id.contenedorImagen);

        // The vibrator and the preferences are read by the grading branch of the floating button
        // for wrong answers.
        vibrador = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        pref = PreferenceManager.getDefaultSharedPreferences(this);



    }
    //Permite encontrar la respuesta correcta y marcarla como correcta
    private void marcarRespuestaCorrecta(Pregunta p) {
        // Only values 1 to 4 highlight an option; any other value leaves all four backgrounds as
        // they are.
        switch (p.getRespCorrecta()){
            case 1:btnOpcionA.setBackgroundResource(R.drawable.btn_correcto);break;
            case 2:btnOpcionB.setBackgroundResource(R.drawable.btn_correcto);break;
            case 3:btnOpcionC.setBackgroundResource(R.drawable.btn_correcto);break;
            case 4:btnOpcionD.setBackgroundResource(R.drawable.btn_correcto);break;
        }
    }

    /**
     * Envia los datos de la prueba recien concluida al servidor
     */
    private void subirNotasUsuario(String timerInvertido) {
        // The response is only logged, so a failed upload does not affect the result already
        // stored locally.
        RequestQueue queue = Utils.obtenerCola(this);
        // The endpoint is the `BASE_URL` string resource followed by the script name. The request
        // is a POST whose form fields come from `getParams`.
        String url = getString(R.string.BASE_URL)+"notas_v2.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.i("EXITO","Lo logramos we");

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("FRACASO", "Ni modo we");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Volley calls this when it builds the body, so the fields are read at that
                // moment, not when the request was created.
                Map<String, String>  params = new HashMap<String, String>();
                params.put("socialKey", Utils.obtenerPerfilFBActual().getId());
                params.put("idExamen", tipoExamen.toString());
                params.put("respBuenas", String.valueOf(respuestasCorrectas));
                params.put("respMalas", String.valueOf(respuestasIncorrectas));
                // The grade comes from `Utils.calcularNota` applied to the same two counts sent
                // above.
                params.put("nota", String.valueOf(Utils.calcularNota(respuestasCorrectas,respuestasIncorrectas)));
                // Seconds as a decimal. For example, 125000 ms between start and end becomes
                // "125.0".
                params.put("tiempoInvertido",String.valueOf((((double)(tiempoFin-tiempoInicio))/1000)));
                return params;
            }
        };
        // Queued on the shared queue from `Utils.obtenerCola`, so the upload does not delay the
        // save or the results screen.
        queue.add(postRequest);
    }
}
