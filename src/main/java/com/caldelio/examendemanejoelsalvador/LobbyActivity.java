/*
 * Shows one fragment at a time in the container and keeps an unread count on the messages tab. The
 * bottom navigation listener builds a new fragment for each selection and swaps it in through
 * mostrar. A local broadcast receiver, registered in onCreate and removed in onDestroy, calls
 * contarMensajes to read the count again from the database.
 */
package com.caldelio.examendemanejoelsalvador;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldelio.examendemanejoelsalvador.dao.NotificacionDao;
import com.caldelio.examendemanejoelsalvador.database.ExamenDbHelper;
import com.caldelio.examendemanejoelsalvador.fragments.HomeFragment;
import com.caldelio.examendemanejoelsalvador.fragments.MensajesFragment;
import com.caldelio.examendemanejoelsalvador.fragments.RankigFragment;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Pantalla principal: muestra el menu, la bandeja de mensajes o el ranking, uno a la vez, y el
 * numero de mensajes sin leer sobre la bandeja.
 */
public class LobbyActivity extends AppCompatActivity {

    private BottomNavigationView navegacion;
    private ExamenDbHelper dbHelper;

    private final BroadcastReceiver receptorMensajes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            contarMensajes();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lobby);
        dbHelper = new ExamenDbHelper(this);
        navegacion = findViewById(R.id.navegacion);
        navegacion.setOnNavigationItemSelectedListener(item -> {
            // Any item other than messages or ranking, home included, falls through to the home
            // fragment.
            switch (item.getItemId()) {
                case R.id.navMensajes:
                    mostrar(new MensajesFragment());
                    break;
                case R.id.navRanking:
                    mostrar(new RankigFragment());
                    break;
                default:
                    mostrar(new HomeFragment());
            }
            return true;
        });
        // This is registered after dbHelper and navegacion are set, because contarMensajes uses
        // both on each broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(receptorMensajes, new IntentFilter(MensajesFragment.MENSAJE_RECIBIDO));
        // On recreation the fragment manager restores the fragment that was showing, and replacing
        // it here would reset the screen to home.
        if (savedInstanceState == null) {
            mostrar(new HomeFragment());
        }
    }

    private void mostrar(Fragment fragment) {
        // replace drops whatever fragment was in the container, so screens never stack. commit is
        // asynchronous, so the new views appear only after the main thread runs the transaction.
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedorFragment, fragment).commit();
    }

    private void contarMensajes() {
        int noLeidos = new NotificacionDao().contarActivas(dbHelper.getReadableDatabase());
        BadgeDrawable badge = navegacion.getOrCreateBadge(R.id.navMensajes);
        badge.setNumber(noLeidos);
        // A count of 0 hides the badge instead of showing a zero.
        badge.setVisible(noLeidos > 0);
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate, so the manager keeps no reference to a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receptorMensajes);
        super.onDestroy();
    }
}
