package com.caldelio.examendemanejoelsalvador.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.caldelio.examendemanejoelsalvador.R;

/**
 * Reglas de "si te equivocas pierdes", con la entrada a la prueba y a su marcador.
 */
public class DescripcionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descripcion);
        findViewById(R.id.btnComenzar).setOnClickListener(v -> startActivity(new Intent(this, SiTeequivocasPierdesActivity.class)));
        findViewById(R.id.btnMarcador).setOnClickListener(v -> startActivity(new Intent(this, MarcadorSiTeEquivocasPierdesActivity.class)));
    }
}
