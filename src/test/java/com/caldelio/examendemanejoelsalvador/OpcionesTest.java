/*
 * Checks the preference screen's "vibrar" switch: its title, that it starts on, and that tapping
 * it stores false in the default SharedPreferences.
 */
package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.caldelio.examendemanejoelsalvador.preferences.Opciones;

import org.junit.Test;

/** Job 16: the "vibrar" option. */
public class OpcionesTest extends PruebaApp {

    @Test
    public void muestraVibrarYLoGuarda() {
        Opciones opciones = abrir(Opciones.class);
        SwitchPreference vibrar = (SwitchPreference) opciones.findPreference("vibrar");
        assertEquals("Vibrar al equivocarse", vibrar.getTitle().toString());
        assertTrue(vibrar.isChecked());
        // Item 0 of the list is the switch; reading with a default of true proves that the false
        // comes from a stored value.
        shadowOf(opciones.getListView()).performItemClick(0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("vibrar", true));
    }
}
