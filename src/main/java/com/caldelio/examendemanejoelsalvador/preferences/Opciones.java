package com.caldelio.examendemanejoelsalvador.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.caldelio.examendemanejoelsalvador.R;

/**
 * Opciones de la aplicacion, guardadas en las preferencias por defecto ("vibrar").
 */
public class Opciones extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.opciones);
    }
}
