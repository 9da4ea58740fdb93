/*
 * Shows the result of a practice test from the extras passed in: the count of correct answers, the
 * total, and the details of one question. The count selects one of three messages and faces, and
 * for any run short of the total it also shows the question, both answers and an optional image
 * from the app's assets. The message strings carry "@" placeholders that are replaced with
 * coloured HTML and rendered through Html.fromHtml. The two buttons open the lobby or restart
 * SiTeequivocasPierdesActivity, finishing this screen either way.
 */
package com.caldelio.examendemanejoelsalvador.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.caldelio.examendemanejoelsalvador.LobbyActivity;
import com.caldelio.examendemanejoelsalvador.R;

import java.io.IOException;
import java.io.InputStream;

public class FinalizaPruebaActivity extends AppCompatActivity {

    private TextView txtDetalle,txtRespCorrecta,txtRespErronea,txtPregunta;
    private CardView btnMenu,btnReiniciar;
    private ImageView imgCara,imgPregunta;
    private LinearLayout respuestasLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finaliza_prueba);

        // A missing extra counts as zero correct answers and leads to the sad branch.
        int respuestasBuenas=getIntent().getIntExtra("respuestasBuenas",0);

        int  totalPreguntas=getIntent().getIntExtra("totalPreguntas",512);

        String respCorrecta=getIntent().getStringExtra("respCorrecta");
        String respErronea=getIntent().getStringExtra("respErronea");
        String pregunta=getIntent().getStringExtra("pregunta");
        String urlImg=getIntent().getStringExtra("imgPregunta");

        init();
        initEvents();

        String mensaje;

        // Zero goes to the sad branch, 1 up to total minus 1 goes to the happy branch, and
        // anything at or above the total goes to the very happy branch, which skips the answer
        // details.
        if(respuestasBuenas==0) {
            mensaje = getString(R.string.mensaje_resultado_sad);
            imgCara.setImageResource(R.drawable.ic_sad);
            definirValoresRespuesta(respCorrecta,respErronea,pregunta,urlImg);
            // String.replace swaps every "@", so in this branch the count substitution below finds
            // no placeholder left.
            mensaje=mensaje.replace("@","<font color='#f56117'>Sólo sigue practicando, pronto lo harás mejor</font>");
        }
        else if(respuestasBuenas>0 && respuestasBuenas < totalPreguntas ){
            mensaje=getString(R.string.mensaje_resultado_happy);
            imgCara.setImageResource(R.drawable.ic_happy);
            definirValoresRespuesta(respCorrecta,respErronea,pregunta,urlImg);
        }else{
            mensaje=getString(R.string.mensaje_resultado_superhappy);
            imgCara.setImageResource(R.drawable.ic_very_happy);
        }

        // For example, 3 correct answers turns "@" into <font color='#f56117'>3</font>, which
        // fromHtml renders in that colour.
        mensaje=mensaje.replace("@","<font color='#f56117'>"+String.valueOf(respuestasBuenas)+"</font>");
        // The singular form is used for exactly one correct answer, and only if the message
        // contains that exact phrase.
        if(respuestasBuenas==1){
            mensaje=mensaje.replace("preguntas correctas","pregunta correcta");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtDetalle.setText(Html.fromHtml(mensaje,Html.FROM_HTML_OPTION_USE_CSS_COLORS));
        } else {
            txtDetalle.setText(Html.fromHtml(mensaje));
        }


    }

    /**
     * Fills in the question and both answers, then shows their layout. The url is a path inside
     * the app's assets rather than a web address; if it cannot be opened, the image view is hidden
     * and an error is logged.
     */
    private void definirValoresRespuesta(String respCorrecta, String respErronea,String pregunta,String url) {
        txtRespErronea.setText(respErronea);
        txtRespCorrecta.setText(respCorrecta);
        txtPregunta.setText(pregunta);
        respuestasLayout.setVisibility(View.VISIBLE);

        if(url!=null && !url.equals("")){
            AssetManager assetManager = getAssets();
            imgPregunta.setVisibility(View.VISIBLE);

            try {
                InputStream streamImg = assetManager.open(url);
                Bitmap bitmap= BitmapFactory.decodeStream(streamImg);
                streamImg.close();
                imgPregunta.setImageBitmap(bitmap);
                imgPregunta.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } catch (IOException e) {
                imgPregunta.setVisibility(View.GONE);
                Log.e("Error","No se logro cargar la imagen");
            }
        }
    }

    /**
     * Must run before the result branches in onCreate, which use imgCara and the answer views.
     */
    private void init() {
        txtDetalle=findViewById(R.id.txtMensajeResultado);
        btnMenu=findViewById(R.id.btnMenu);
        btnReiniciar=findViewById(R.id.btnReiniciar);
        imgCara=findViewById(R.id.imgCara);

        respuestasLayout=findViewById(R.id.respuestas);
        txtRespCorrecta=findViewById(R.id.txtRespCorrecta);
        txtRespErronea=findViewById(R.id.txtRespErronea);
        txtPregunta=findViewById(R.id.txtPregunta);
        imgPregunta=findViewById(R.id.imgPregunta);
    }

    private void initEvents() {
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button finishes this activity after starting the next one, so going back
                // does not return to the result screen.
                startActivity(new Intent(FinalizaPruebaActivity.this, LobbyActivity.class));
                finish();
            }
        });

        btnReiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FinalizaPruebaActivity.this, SiTeequivocasPierdesActivity.class));
                finish();
            }
        });
    }
}
