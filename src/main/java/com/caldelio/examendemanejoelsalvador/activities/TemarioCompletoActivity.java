/*
 * Shows the question list as a study guide, one question at a time, with the correct option
 * already highlighted. onCreate binds the views, wires the forward and back buttons, and opens the
 * database. It loads the list returned by PreguntaDao.getPruebaSiTeEquivocasPierdes into memory,
 * closes the helper and shows the first question. navegarPregunta moves the shared counter cont,
 * fills the texts and the optional asset image, has marcarRespuestaCorrecta paint the right
 * answer, and updates the arrows and the progress bar. A banner is loaded on start and an
 * interstitial is preloaded; leaving through the back dialog shows that interstitial if it is
 * ready, and each outcome ends the activity.
 */
package com.caldelio.examendemanejoelsalvador.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TemarioCompletoActivity extends AppCompatActivity {

    /**
     * Preloaded full-screen ad. It stays null until loading succeeds, after a failed load and once
     * it has been shown; finalizarPrueba uses that null to choose between showing it and finishing
     * directly.
     */
    private InterstitialAd mInterstitialAd;

    //Objetos de Base de datos
    ExamenDbHelper dbHelper;
    AssetManager assetManager;
    SQLiteDatabase db;
    //Colecciones de datos
    ArrayList<Pregunta> setDePreguntas;
    //Cuerpo de la pregunta
    LinearLayout contenedorImagen;
    TextView txtPregunta;
    ImageView imgPregunta;
    //Botones de opcion
    LinearLayout btnOpcionA;
    LinearLayout btnOpcionB;
    LinearLayout btnOpcionC;
    LinearLayout btnOpcionD;
    //Navegacion de preguntas
    FloatingActionButton fabNext;
    FloatingActionButton fabBack;
    LinearLayout layoutNext;
    //Textos de las respuestas
    TextView txtOpcionA;
    TextView txtOpcionB;
    TextView txtOpcionC;
    TextView txtOpcionD;
    //Servicio de vibracion
    Vibrator vibrador;
    //Maneja numero de preguntas
    int cont = 0;
    //barra de progreso
    ProgressBar barraProgreso;
    //Variables para registrar resultados
    String pregunta, respCorrecta, respErronea, imagenPregunta;
    /**
     * tiempoInicio is taken once in onCreate, and tiempoFin is refreshed by
     * marcarRespuestaCorrecta each time a question is shown. Both come from elapsedRealtime, so
     * their difference in milliseconds does not shift if the wall clock changes.
     */
    long tiempoInicio, tiempoFin;
    SharedPreferences pref;
    boolean preguntaContestada;
    //Admob
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Validamos la versión del dispositivo para el navigation bar
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimario));
        }
        // The layout must be set before init looks up the views, and init must run before
        // definirEventoBotones, which attaches listeners to fabNext and fabBack.
        setContentView(R.layout.activity_temario_completo);

        //Controlamos el tiempo del usuario por respuesta
        tiempoInicio = SystemClock.elapsedRealtime();
        //Definimos que el usuario se encuentra en la pantalla de pregunta
        preguntaContestada = false;

        init();
        definirEventoBotones();

        //Abrimos la base de datos con permisos de escritura
        dbHelper = new ExamenDbHelper(getBaseContext());
        try{
            // On failure the dialog closes the activity, and the early return skips loading the
            // questions, the banner and the interstitial.
            db = dbHelper.getWritableDatabase();
        }catch(SQLiteException e){
            MaterialAlertDialogBuilder builderError = new MaterialAlertDialogBuilder(this);
            builderError.setMessage(getResources().getString(R.string.error_cargar_prueba_libre))
                    .setTitle(getResources().getText(R.string.error))
                    .setPositiveButton(getResources().getText(R.string.aceptar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                finish();
                        }
                    }).show();

            Log.e("ERROR:", "Ha ocurrido un error inesperado");
            return;
        }

        //Cargamos el asset manager para obtener las imagenes
        assetManager = getAssets();
        // Needs both db and assetManager already set: the DAO reads from db, and the first
        // navegarPregunta call opens the question's image asset.
        cargarPreguntas();
        // The whole syllabus is in memory now, so the database is no longer needed.
        dbHelper.close();
        //Configuramos el banner
        mAdView = findViewById(R.id.adViewtest);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        //Cargamos el anuncio del Banner
        mAdView.loadAd(adRequest);
        //Creamos el anunio interstitial de fin
        inicializarAds(adRequest);
    }
    /**
     * Loads the interstitial asynchronously at start so it is usually ready by the time the user
     * leaves. On success it stores the ad and attaches a callback whose three outcomes (dismissed,
     * failed to show, shown) each call finish(). Once show() is called, the activity ends
     * whichever way the ad goes. On a load failure the field is set to null, and finalizarPrueba
     * then finishes without an ad.
     */
    private void inicializarAds(AdRequest adRequest) {
        //Cargamos el anuncio intertitial
        InterstitialAd.load(this,getResources().getString(R.string.insterstitial_temario_completo), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("Carga", "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                                finish();
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("Carga Fallida", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }
    /** Called when leaving the activity */
    @Override
    protected void onPause() {
        super.onPause();
        // mAdView is null when the database failed to open, because onCreate returns before the
        // banner is looked up.
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /** Called when returning to the activity */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The guards keep cont between 1 and the list size. Forward is ignored on the last question
     * (cont == size) and back on the first (cont == 1), so navegarPregunta never indexes past
     * either end of the list.
     */
    private void definirEventoBotones() {
        fabNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cont != setDePreguntas.size()){
                    resetButtons();
                    navegarPregunta(true);
                }
            }
        });

        fabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cont != 1){
                    resetButtons();
                    navegarPregunta(false);
                }
            }
        });
    }

    /**
     * Needed before every move, because marcarRespuestaCorrecta only paints the new correct
     * option. Without this reset, the previous question's green option would stay highlighted next
     * to the new one.
     */
    private void resetButtons() {
        btnOpcionA.setSelected(false);
        btnOpcionB.setSelected(false);
        btnOpcionC.setSelected(false);
        btnOpcionD.setSelected(false);
        btnOpcionA.setBackgroundResource(R.drawable.btn_prueba);
        btnOpcionB.setBackgroundResource(R.drawable.btn_prueba);
        btnOpcionC.setBackgroundResource(R.drawable.btn_prueba);
        btnOpcionD.setBackgroundResource(R.drawable.btn_prueba);
    }




    /**
     * Exit path from the back dialog. When an interstitial is loaded it is shown and its callback
     * finishes the activity; otherwise the activity finishes right away.
     */
    private void finalizarPrueba() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("Mensaje:", "The interstitial wasn't loaded yet.");
            finish();
        }

    }

    /**
     * super is not called, so the system back action never closes the screen by itself. Only the
     * positive button leads to finalizarPrueba; the negative button has no listener, so it just
     * dismisses the dialog and the current question stays on screen.
     */
    @Override
    public void onBackPressed() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(getResources().getString(R.string.on_back_pressed_title_temario))
                .setPositiveButton(getResources().getString(R.string.on_back_pressed_si), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finalizarPrueba();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.on_back_pressed_no), null)
                .show();

    }

    /**
     * Keeps the whole list in memory for navigation and sizes the progress bar to it, so the
     * progress equals the 1-based position of the shown question. The first navegarPregunta(true)
     * shows index 0 and sets cont to 1. The list must hold at least one question, because get(0)
     * on an empty ArrayList throws IndexOutOfBoundsException.
     */
    private void cargarPreguntas() {
        PreguntaDao dao = new PreguntaDao();
        setDePreguntas = dao.getPruebaSiTeEquivocasPierdes(db);
        barraProgreso.setMax(setDePreguntas.size());
        navegarPregunta(true);
    }


    private void siguientePregunta() {
        Pregunta pregunta = setDePreguntas.get(cont);
        marcarRespuestaCorrecta(pregunta);
        txtPregunta.setText(pregunta.getInterrogante());
        txtOpcionA.setText("A) "+pregunta.getRespuesta1());
        txtOpcionB.setText("B) "+pregunta.getRespuesta2());
        txtOpcionC.setText("C) "+pregunta.getRespuesta3());
        txtOpcionD.setText("D) "+pregunta.getRespuesta4());
        //Procedemos a cargar la imagen
        if (pregunta.getImage() != null && !pregunta.getImage().trim().equals("")) {
            contenedorImagen.setVisibility(View.VISIBLE);
            //Procedemos a cargar la imagen
            InputStream istr = null;
            try {
                istr = assetManager.open(pregunta.getImage() + ".png");
                Bitmap bitmap = BitmapFactory.decodeStream(istr);
                istr.close();
                imgPregunta.setImageBitmap(bitmap);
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

        cont++;

        //Si se acabaron las preguntas oculto el boton de siguiente
        if(cont == setDePreguntas.size()){
            fabNext.hide();
        }else{
            fabNext.show();
        }

        if(cont == 1){
            fabBack.hide();
        }else{
            fabBack.show();
        }
        //Actualizar la barra de progreso
        barraProgreso.setProgress(cont);
    }

    /**
     * cont is the 1-based position of the question on screen, which is also the index of the next
     * question. Forward reads get(cont) and then increments; back decrements first and then reads
     * get(cont - 1). Example with cont = 3 (third question shown): forward shows index 3 and cont
     * becomes 4, while back makes cont 2 and shows index 1, the second question.
     */
    private void navegarPregunta(boolean adelante) {
        Pregunta pregunta = null;
        if(adelante){
            pregunta = setDePreguntas.get(cont);
            cont++;
        }else{
            // --cont runs first and the extra minus one applies only to the index, so cont itself
            // drops by exactly one.
            pregunta = setDePreguntas.get(--cont-1);
        }
        marcarRespuestaCorrecta(pregunta);
        txtPregunta.setText(pregunta.getInterrogante());
        txtOpcionA.setText("A) "+pregunta.getRespuesta1());
        txtOpcionB.setText("B) "+pregunta.getRespuesta2());
        txtOpcionC.setText("C) "+pregunta.getRespuesta3());
        txtOpcionD.setText("D) "+pregunta.getRespuesta4());
        //Procedemos a cargar la imagen
        if (pregunta.getImage() != null && !pregunta.getImage().trim().equals("")) {
            contenedorImagen.setVisibility(View.VISIBLE);
            //Procedemos a cargar la imagen
            InputStream istr = null;
            try {
                // A missing asset throws IOException, and the catch clears the image and hides its
                // container. BitmapFactory.decodeStream returns null for data it cannot decode,
                // which leaves the container visible but empty.
                istr = assetManager.open(pregunta.getImage() + ".png");
                Bitmap bitmap = BitmapFactory.decodeStream(istr);
                istr.close();
                imgPregunta.setImageBitmap(bitmap);
                imgPregunta.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } catch (IOException e) {
                System.out.println("Ocurrio un error inesperado");
                imgPregunta.setImageBitmap(null);
                contenedorImagen.setVisibility(View.GONE);
            }
        } else {
            // The bitmap is cleared because the same ImageView is reused for every question;
            // otherwise the earlier picture would remain.
            imgPregunta.setImageBitmap(null);
            contenedorImagen.setVisibility(View.GONE);
        }

        //Si se acabaron las preguntas oculto el boton de siguiente
        if(cont == setDePreguntas.size()){
            fabNext.hide();
        }else{
            fabNext.show();
        }

        if(cont == 1){
            fabBack.hide();
        }else{
            fabBack.show();
        }
        //Actualizar la barra de progreso
        barraProgreso.setProgress(cont);
    }

    /**
     * Caches the views from the layout set in onCreate, plus the vibrator service and the default
     * shared preferences.
     */
    private void init(){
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
        fabNext = findViewById(R.id.fabNext);
        fabBack = findViewById(R.id.fabBack);
        contenedorImagen = findViewById(R.id.contenedorImagen);
        vibrador = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        pref = PreferenceManager.getDefaultSharedPreferences(this);

    }

    /**
     * Paints the correct option with btn_correcto and stores the shown question's text, correct
     * answer text, image file name and display time in fields. getRespCorrecta is read as 1 to 4
     * for options A to D. Any other value highlights nothing and leaves respCorrecta holding the
     * previous question's answer.
     */
    private void marcarRespuestaCorrecta(Pregunta pregunta) {
        //primero registro el tiempo de la respuesta
        tiempoFin = SystemClock.elapsedRealtime();
        //Registro el texto de la pregunta
        this.pregunta = pregunta.getInterrogante();
        //verifico cual es la respuesta correcta
        switch (pregunta.getRespCorrecta()) {
            case 1: {
                //La respuesta correcta es la A
                btnOpcionA.setBackgroundResource(R.drawable.btn_correcto);
                this.respCorrecta = pregunta.getRespuesta1();
            }
            break;
            case 2: {
                //La respuesta correcta es la B
                btnOpcionB.setBackgroundResource(R.drawable.btn_correcto);
                this.respCorrecta = pregunta.getRespuesta2();
            }
            break;
            case 3: {
                //La respuesta correcta es la C
                btnOpcionC.setBackgroundResource(R.drawable.btn_correcto);
                this.respCorrecta = pregunta.getRespuesta3();
            }
            break;
            case 4: {
                //La respuesta correcta es la D
                btnOpcionD.setBackgroundResource(R.drawable.btn_correcto);
                this.respCorrecta = pregunta.getRespuesta4();
            }
            break;
        }
        //Registro el nombre de la imagen, si la hay.
        if(pregunta.getImage() != null && !pregunta.getImage().trim().equals("")){
            imagenPregunta = pregunta.getImage() + ".png";
        }
    }

}
