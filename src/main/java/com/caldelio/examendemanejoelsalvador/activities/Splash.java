/*
 * Startup screen: each onStart requests the Firebase messaging token into ExamenSingleton,
 * subscribes to two topics, initializes mobile ads, and then runs CrearBase to open the database
 * in writable mode off the UI thread. When the database opens, onPostExecute chooses the login or
 * lobby screen from the Facebook session and a stored session version, then finishes. When it
 * fails, it logs, shows a toast and finishes. The crearBase field lets onStop cancel the run
 * started by onStart.
 */
package com.caldelio.examendemanejoelsalvador.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.caldelio.examendemanejoelsalvador.LobbyActivity;
import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.database.ExamenDbHelper;
import com.caldelio.examendemanejoelsalvador.dto.LogExamen;
import com.caldelio.examendemanejoelsalvador.init.ExamenSingleton;
import com.caldelio.examendemanejoelsalvador.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Actividad de inicio de la aplicacion.<br>
 * Obtiene el token de Firebase, se suscribe a los temas e inicializa los anuncios.<br>
 * Crea la base de datos en caso de no estar creada y si ya existe, la abre.
 */

public class Splash extends AppCompatActivity {

	SQLiteDatabase db;
	ExamenDbHelper dbHelper;
	private SharedPreferences pref;
	Bundle bundle = null;
	private CrearBase crearBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		Intent intent = getIntent();
		intent.getAction();
		intent.getData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ExamenSingleton examenSingleton = ExamenSingleton.getSingleton();
		try {
			// The token arrives asynchronously; on success it is stored in the singleton, on
			// failure the exception is logged.
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
				@Override
				public void onComplete(Task<String> task) {
					if (!task.isSuccessful()) {
						Utils.insertarLogWs(new LogExamen("Error al obtener token: " + task.getException(), "error"), getBaseContext());
					} else {
						String token = task.getResult();
						examenSingleton.setTokenFireBase(token);
					}
				}
			});

			FirebaseMessaging.getInstance().subscribeToTopic(this.getBaseContext().getString(R.string.BASE_TOPIC));
			FirebaseMessaging.getInstance().subscribeToTopic("6.2.2");

			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {

				}
			});
		} catch (Exception e) {
			// Any exception from the messaging or ads setup is logged, and startup still goes on
			// to the database step.
			Utils.insertarLogWs(new LogExamen("Error al obtener token: " + e.getMessage(), "error"), this.getBaseContext());
		}


		// Clearing db matters because CrearBase treats a non-null db as success; a reference left
		// from an earlier run would hide a failed open.
		db = null;
		crearBase = new CrearBase();
		crearBase.execute();
		Utils.insertarLogWs(new LogExamen("Aplicacion iniciada", "start"), getBaseContext());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The next onStart runs the task again, so this one must not open a screen as well.
		crearBase.cancel(false);
	}

	// INIT METHOD
	private void init() {

		pref = PreferenceManager.getDefaultSharedPreferences(this);
	}

	// MENU METHODS
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	private class CrearBase extends AsyncTask<Void, Void, Boolean> {

		private WeakReference<Splash> activiWeakReference;

		@Override
		protected Boolean doInBackground(Void[] params) {

			dbHelper = new ExamenDbHelper(Splash.this);
			Boolean crearBase = false;
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {

			}
			// db is non-null only when getWritableDatabase returned, which means the database
			// exists or was just created.
			if (db != null) {
				db.close();
				crearBase = true;
			}

			return crearBase;
		}

		@Override
		protected void onPostExecute(Boolean crearBase) {

			if (crearBase.equals(true)) {

				Intent main;
				try {
					/*Evaluar si el usuario tiene sesion de facebook; si no la tiene o la sesion
					 * se inicio con una version anterior de la aplicacion, se cierra la sesion
					 * y se redirige al login.
					 */
					if (AccessToken.getCurrentAccessToken() == null) {
						main = new Intent(Splash.this, LoginActivity.class);
					} else {
						String version = "6.2.2";

						// String.compareTo compares character by character; with nothing stored
						// the default "0" sorts below "6.2.2", so the session is logged out and
						// login opens, while a stored "6.2.2" gives 0 and opens the lobby.
						if (version.compareTo(pref.getString("versionAppSesion", "0")) > 0) {
							LoginManager.getInstance().logOut();
							main = new Intent(Splash.this, LoginActivity.class);
						} else {
							main = new Intent(Splash.this, LobbyActivity.class);
						}
					}
				} catch (Exception e) {
					// Any failure while checking the session falls back to the login screen.
					main = new Intent(Splash.this, LoginActivity.class);
				}

				startActivity(main);
				finish();
			} else {

				// Without a database the app cannot work, so it logs, tells the user to clear the
				// app data and closes.
				Utils.insertarLogWs(new LogExamen("No ha sido posible crear la base de datos", "error"), getBaseContext());
				Toast.makeText(getBaseContext(), "Algo salió mal! parece que hasta aquí hay tráfico!! Por favor intente borrando los datos de la aplicación", Toast.LENGTH_LONG).show();
				finish();
			}

		}

	}

}
