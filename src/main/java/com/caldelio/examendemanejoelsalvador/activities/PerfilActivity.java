/*
 * Shows a driving-exam profile: photo, name, experience level, the grade and time for each of five
 * exams, trophies for perfect grades and a column chart of the grades. The profile is either the
 * ranking user passed in the intent or the current Facebook user. onCreate works out the origin,
 * binds views through initLoad and init (init also fills photo and name and wires the buttons),
 * then fetches grades with Volley. The reply goes to cargarInfoUsuario, which fills the screen and
 * chart, or to mostrarDialogo on any failure. The origin kept in fromActivity also decides where
 * back leads and whether logout is offered.
 */
package com.caldelio.examendemanejoelsalvador.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.caldelio.examendemanejoelsalvador.LobbyActivity;
import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.dialogos.DialogoPerfil;
import com.caldelio.examendemanejoelsalvador.dto.LogExamen;
import com.caldelio.examendemanejoelsalvador.dto.RankingDTO;
import com.caldelio.examendemanejoelsalvador.dto.ResultadosDTO;
import com.caldelio.examendemanejoelsalvador.interfaces.InitElementsAndEvents;
import com.caldelio.examendemanejoelsalvador.utils.CircleTransform;
import com.caldelio.examendemanejoelsalvador.utils.Utils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clase que representa la actividad de perfil del usuario.
 *
 */

public class PerfilActivity extends AppCompatActivity implements View.OnClickListener, InitElementsAndEvents {

    ImageView imgPerfil;
    ImageView btnCerrar;
    ImageView btnAtras;
    TextView txtNombreUsuario;
    TextView txtPosicion;
    /**
     * Level bar whose range is the experience span of the current level; cargarInfoUsuario sets
     * its max and progress.
     */
    ProgressBar barraNivel;
    TextView txtNivel;
    TextView txtExpActual;
    ImageView trofeoSenalizacion;
    ImageView trofeoReglamento;
    ImageView trofeoVMT;
    ImageView trofeoLibre;
    ImageView trofeoLey;
    TextView txtNotaSenalizacion;
    TextView txtNotaLibre;
    TextView txtNotaLey;
    TextView txtNotaReglamento;
    TextView txtNotaVmt;
    TextView txtTiempoVmt;
    TextView txtTiempoLibre;
    TextView txtTiempoReglamento;
    TextView txtTiempoSenalizacion;
    TextView txtTiempoLey;
    /**
     * The chart is set up once, in graficarNotas, with the columns built for this reply.
     */
    ColumnChartView barrasGraf;
    ColumnChartData dataBarra;
    /**
     * Columns are filled by inicializarGrafico, one per exam, and read by graficarNotas; nothing
     * here ever clears this list.
     */
    List<Column> columns = new ArrayList<>();
    /**
     * Name of the calling screen, from the intent extra. onCreate replaces null or empty with the
     * MAIN value, so the later equals calls always run on a non-null string.
     */
    String fromActivity = null;
    /**
     * Trophy row; it is made visible once any exam has a perfect grade.
     */
    LinearLayout imgTrofeos;
    /**
     * Content container that stays out of view until a reply, good or failed, arrives.
     */
    RelativeLayout contenedor;
    ProgressBar progressBar;
    TextView txtCargando;
    /**
     * User shown when the screen is opened from the ranking; it stays null for any other origin,
     * so only the Ranking branches read it.
     */
    RankingDTO userIdParametro = null;

    /**
     * Kept as a field so the anonymous tracker can stop itself after its first callback.
     */
    private ProfileTracker mProfileTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation bar colour can only be set from API 21 (Lollipop) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor( R.color.gradiantes_oscuro ));
        }
        setContentView(R.layout.activity_perfil);
        this.fromActivity = getIntent().getStringExtra("fromActivity");
        // A missing or empty extra falls back to MAIN, so back then opens the lobby. Only the
        // Ranking origin reads the user parcel, and the ranking must put it under "userId".
        if (this.fromActivity == null || "".equals(this.fromActivity)) {
            this.fromActivity = "com.caldelio.examendemanejoelsalvador.activities.MAIN";
        } else {
            if (this.fromActivity.equals("com.caldelio.examendemanejoelsalvador.activities.Ranking")) {
                userIdParametro = getIntent().getParcelableExtra("userId");
            }
        }
        // Views must be bound before the request: its callbacks write to the loading views and the
        // grade views. init also reads fromActivity and userIdParametro, which are set above.
        initLoad();
        init();
        // Another user's grades are looked up by their social key, and logout is hidden because it
        // acts on the device's own session. Otherwise the Facebook profile id is used, and with no
        // current profile no request is made.
        if (this.fromActivity.equals("com.caldelio.examendemanejoelsalvador.activities.Ranking")) {
            obtenerNotasUsuario(userIdParametro.getSocialNetKey());
            btnCerrar.setVisibility(View.GONE);
        } else if (Utils.obtenerPerfilFBActual() != null) {
            obtenerNotasUsuario(Utils.obtenerPerfilFBActual().getId());
        }

    }

    /**
     * Binds the loading indicator, its label and the content container; cargarInfoUsuario and
     * mostrarDialogo swap these once the reply arrives.
     */
    private void initLoad() {
        progressBar = findViewById(R.id.pbPerfil);
        txtCargando = findViewById(R.id.txtCargando);
        contenedor = findViewById(R.id.layContenedor);
    }


    /**
     * Binds every profile view, then fills photo and name right away, so those show while the
     * grades are still loading.
     */
    @Override
    public void init() {
        imgPerfil = findViewById(R.id.imgPerfil);
        txtNombreUsuario = findViewById(R.id.txtUserName);
        btnAtras = findViewById(R.id.btnAtras);
        btnCerrar = findViewById(R.id.btnCerrar);
        txtPosicion = findViewById(R.id.txtPosicion);
        barraNivel = findViewById(R.id.barraNivel);
        txtNivel = findViewById(R.id.txtNivel);
        txtExpActual = findViewById(R.id.txtExpActual);

        trofeoLey = findViewById(R.id.trofeoLey);
        trofeoLibre = findViewById(R.id.trofeoLibre);
        trofeoReglamento = findViewById(R.id.trofeoReglamento);
        trofeoSenalizacion = findViewById(R.id.trofeoSenalizacion);
        trofeoVMT = findViewById(R.id.trofeoVMT);

        txtNotaLey = findViewById(R.id.txtNotaLeyDeTransporte);
        txtNotaLibre = findViewById(R.id.txtNotaPruebaLibre);
        txtNotaReglamento = findViewById(R.id.txtNotaRegGeneral);
        txtNotaSenalizacion = findViewById(R.id.txtNotaSenalizacion);
        txtNotaVmt = findViewById(R.id.txtNotaSimulador);

        txtTiempoLey = findViewById(R.id.txtTiempoLeyDeTransporte);
        txtTiempoLibre = findViewById(R.id.txtTiempoPruebaLibre);
        txtTiempoReglamento = findViewById(R.id.txtTiempoRegGeneral);
        txtTiempoSenalizacion = findViewById(R.id.txtTiempoSenalizacion);
        txtTiempoVmt = findViewById(R.id.txtTiempoSimulador);

        barrasGraf = findViewById(R.id.notasGrafico);
        imgTrofeos = findViewById(R.id.imgTrofeos);


        // updateUI needs imgPerfil and txtNombreUsuario, bound above.
        updateUI();
        initEvents();
    }

    @Override
    public void initEvents() {
        // Both buttons share this activity's onClick, which tells them apart by view id.
        btnAtras.setOnClickListener(this);
        btnCerrar.setOnClickListener(this);

    }


    /**
     * Muestra la foto y el nombre del usuario consultado o del perfil de Facebook actual.
     */
    private void updateUI() {


        // Spinning placeholder shown in the photo while Picasso downloads; every branch below uses
        // the same drawable.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(getApplicationContext());
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();

        // Ranking origin: the photo URL and name come from the passed user. The catch shows the
        // default icon if building the load throws. A download that fails later falls back through
        // error() instead.
        if (this.fromActivity.equals("com.caldelio.examendemanejoelsalvador.activities.Ranking")) {
            try {
                Picasso.get().load(userIdParametro.getUrlFotoPerfil()).placeholder(circularProgressDrawable).error(R.drawable.ic_person_black).transform(new CircleTransform()).into(imgPerfil);
            } catch (Exception e) {
                this.imgPerfil.setImageResource(R.drawable.ic_person_black);
            }
            txtNombreUsuario.setText(userIdParametro.getNombre());
        } else {
            // Own profile: only with a Facebook access token. Without one, photo and name keep
            // what the layout gives them.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            boolean isLoggedIn = accessToken != null;
            if (isLoggedIn) {
                if (Profile.getCurrentProfile() == null) {
                    // El perfil aun no esta cargado: se espera a que el SDK lo notifique
                    mProfileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(
                                Profile oldProfile,
                                Profile newProfile
                        ) {
                            // Asks the Facebook profile for a 300 by 300 picture URI.
                            Uri profilePicture = newProfile.getProfilePictureUri(300, 300);
                            try {
                                Picasso.get().load(profilePicture).placeholder(circularProgressDrawable).error(R.drawable.ic_person_black).transform(new CircleTransform()).into(imgPerfil);
                            } catch (Exception e) {
                                imgPerfil.setImageResource(R.drawable.ic_person_black);
                            }
                            // First and last name are joined with a single space.
                            txtNombreUsuario.setText(String.format("%s %s", newProfile.getFirstName(), newProfile.getLastName()));
                            // Stops after the first change, so later profile updates don't redraw
                            // this screen.
                            mProfileTracker.stopTracking();

                        }
                    };
                } else {
                    // Profile already cached: the same picture and name steps run at once.
                    Profile profile = Profile.getCurrentProfile();
                    Uri profilePicture = profile.getProfilePictureUri(300, 300);
                    try {
                        Picasso.get().load(profilePicture).placeholder(circularProgressDrawable).error(R.drawable.ic_person_black).transform(new CircleTransform()).into(imgPerfil);
                    } catch (Exception e) {
                        imgPerfil.setImageResource(R.drawable.ic_person_black);
                    }
                    txtNombreUsuario.setText(String.format("%s %s", profile.getFirstName(), profile.getLastName()));
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a click from any other view does nothing.
        int id = v.getId();
        if (id == R.id.btnAtras) {
            onBackPressed();
        } else if (id == R.id.btnCerrar) {
            // Logout asks for confirmation first. The negative button has an empty handler, so it
            // only closes the dialog.
            final MaterialAlertDialogBuilder dialogoCerrarSesion = new MaterialAlertDialogBuilder(this).setMessage(getResources().getString(R.string.on_close_session)).setTitle(getResources().getString(R.string.on_close_session_title)).setPositiveButton(getResources().getString(R.string.on_close_session_si), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Logs the logout to the server before the Facebook session is cleared.
                    Utils.insertarLogWs(new LogExamen("Se ha cerrado sesion", "logout"), PerfilActivity.this);
                    LoginManager.getInstance().logOut();
                    Intent intent = new Intent(PerfilActivity.this, LoginActivity.class);
                    // CLEAR_TOP closes activities above an existing LoginActivity in the task, and
                    // finish removes this screen, so back can't return to the profile.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }).setNegativeButton(getResources().getString(R.string.on_close_session_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialogoCerrarSesion.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from the main flow: the lobby is started before finishing. From the ranking,
        // finishing alone lets the back stack show the previous screen.
        if (this.fromActivity.equals("com.caldelio.examendemanejoelsalvador.activities.MAIN")) {
            Intent intent_MainActivity = new Intent(this, LobbyActivity.class);
            startActivity(intent_MainActivity);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Consulta al servidor los resultados del usuario indicado.
     *
     * @param id clave de red social del usuario
     */
    private void obtenerNotasUsuario(String id) {

        RequestQueue colaWS = Utils.obtenerCola(this);
        String url = getString(R.string.BASE_URL);
        // The :id token is replaced by the key, so key 123 gives BASE_URL +
        // "perfil.php?socialKey=123".
        String uri = "perfil.php?socialKey=:id";
        uri = uri.replace(":id", id);
        url += uri;

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Any exception while parsing or filling the screen, including a reply
                            // that isn't valid JSON, falls back to the generic dialog and is
                            // logged.
                            cargarInfoUsuario(response);
                        } catch (Exception e) {
                            mostrarDialogo(null);
                            Utils.insertarLogWs(new LogExamen("Error en perfil " + e.getMessage(), "error"), PerfilActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Network or HTTP error: generic dialog. If showing the dialog itself throws, a
                // toast is the fallback. Both paths log the error.
                try {
                    mostrarDialogo(null);
                    Utils.insertarLogWs(new LogExamen("Error en perfil " + e.getMessage(), "error"), PerfilActivity.this);
                } catch (Exception exc) {
                    Toast.makeText(PerfilActivity.this, "No hemos podido obtener la información", Toast.LENGTH_LONG).show();
                    Utils.insertarLogWs(new LogExamen("Error en perfil " + exc.getMessage(), "error"), PerfilActivity.this);
                }
            }
        });
        colaWS.add(request);

    }


    /**
     * Interpreta la respuesta del servidor y llena notas, tiempos, trofeos y grafico.
     *
     * @param stringJson respuesta JSON del servidor
     * @throws Exception si la respuesta no se puede interpretar
     */
    private void cargarInfoUsuario(String stringJson) throws Exception {
        // JSONObject and getBoolean throw on malformed text or a missing "exito" key; the
        // exception reaches the catch in onResponse.
        JSONObject jsonObject = new JSONObject(stringJson);
        if (jsonObject.getBoolean("exito")) {
            // One list per exam. Each starts with an "N/A" zero bar.
            List<SubcolumnValue> valoresLibre = new ArrayList<>();
            List<SubcolumnValue> valoresLey = new ArrayList<>();
            List<SubcolumnValue> valoresReglamento = new ArrayList<>();
            List<SubcolumnValue> valoresSenalizacion = new ArrayList<>();
            List<SubcolumnValue> valoresSimulador = new ArrayList<>();

            // The placeholders are added before the loop, so an exam missing from the reply still
            // gets an N/A column.
            inicializarGrafico(valoresLibre, valoresLey, valoresReglamento, valoresSenalizacion, valoresSimulador);
            JSONArray resultados;
            int expActual = 0;
            int expInicial = 0;
            int expFinal = 0;
            String nivel = "";
            // A null "objeto" counts as a failure and shows the server's comentario, if there is
            // one.
            if (!jsonObject.isNull("objeto")) {
                resultados = jsonObject.getJSONArray("objeto");

                for (int i = 0; i < resultados.length(); i++) {
                    // Gson reparses each array element from its string form.
                    ResultadosDTO resultado = new Gson().fromJson(resultados.getString(i), ResultadosDTO.class);
                    String nombreExamen = resultado.getNombreExamen();
                    // Level and experience are overwritten for each element, so the values shown
                    // are those of the last element.
                    nivel = resultado.getNivel();
                    expActual = resultado.getExpActual();
                    expFinal = resultado.getExpFinal();
                    expInicial = resultado.getExpInicial();
                    // At 60 seconds or more, the time is shown in minutes. divide keeps the scale
                    // of the dividend and rounds down. For example, 90.0 gives "1.5
                    // min", 125.0 gives "2.0 min" and 45.0 gives "45.0 seg".
                    String tiempoInvertido = (resultado.getTiempoInvertido().compareTo(60.0) >= 0) ? BigDecimal.valueOf(resultado.getTiempoInvertido()).divide(new BigDecimal(60), RoundingMode.DOWN).toString() + " min" : resultado.getTiempoInvertido() + " seg";
                    // Una nota de 10 desbloquea el trofeo del examen
                    boolean conTrofeo = false;
                    // Exam names must match exactly. An unknown name changes nothing here. A null
                    // name makes the switch throw, which ends in the generic dialog.
                    switch (nombreExamen) {
                        case "Prueba Libre":
                            this.txtNotaLibre.setText(String.valueOf(resultado.getNota()));
                            this.txtTiempoLibre.setText(tiempoInvertido);
                            // Clearing first drops the N/A placeholder, so the list holds only the
                            // real grade, labelled with its value. Every case below repeats this
                            // step with its own exam's colour.
                            valoresLibre.clear();
                            valoresLibre.add(0, new SubcolumnValue((resultado.getNota()).floatValue(), getResources().getColor(R.color.color_prueba_libre)).setLabel(String.valueOf(resultado.getNota())));
                            // Only an exact 10.0 counts; a 9.9 leaves the trophy hidden.
                            if ((resultado.getNota()).compareTo(10.0) == 0) {
                                this.trofeoLibre.setVisibility(View.VISIBLE);
                                conTrofeo = true;
                            }
                            break;
                        case "Ley de Transporte":
                            this.txtNotaLey.setText(String.valueOf(resultado.getNota()));
                            this.txtTiempoLey.setText(tiempoInvertido);
                            valoresLey.clear();
                            valoresLey.add(0, new SubcolumnValue((resultado.getNota()).floatValue(), getResources().getColor(R.color.color_prueba_ley)).setLabel(String.valueOf(resultado.getNota())));
                            if ((resultado.getNota()).compareTo(10.0) == 0) {
                                this.trofeoLey.setVisibility(View.VISIBLE);
                                conTrofeo = true;
                            }
                            break;
                        case "Reglamento General":
                            this.txtNotaReglamento.setText(String.valueOf(resultado.getNota()));
                            this.txtTiempoReglamento.setText(tiempoInvertido);
                            valoresReglamento.clear();
                            valoresReglamento.add(0, new SubcolumnValue((resultado.getNota()).floatValue(), getResources().getColor(R.color.color_prueba_reglamento)).setLabel(String.valueOf(resultado.getNota())));
                            if ((resultado.getNota()).compareTo(10.0) == 0) {
                                this.trofeoReglamento.setVisibility(View.VISIBLE);
                                conTrofeo = true;
                            }
                            break;
                        case "Señalización Vial":
                            this.txtNotaSenalizacion.setText(String.valueOf(resultado.getNota()));
                            this.txtTiempoSenalizacion.setText(tiempoInvertido);
                            valoresSenalizacion.clear();
                            valoresSenalizacion.add(0, new SubcolumnValue((resultado.getNota()).floatValue(), getResources().getColor(R.color.color_prueba_senalizacion)).setLabel(String.valueOf(resultado.getNota())));
                            if ((resultado.getNota()).compareTo(10.0) == 0) {
                                this.trofeoSenalizacion.setVisibility(View.VISIBLE);
                                conTrofeo = true;
                            }
                            break;
                        case "Simulador Examen":
                            this.txtNotaVmt.setText(String.valueOf(resultado.getNota()));
                            this.txtTiempoVmt.setText(tiempoInvertido);
                            valoresSimulador.clear();
                            valoresSimulador.add(0, new SubcolumnValue((resultado.getNota()).floatValue(), getResources().getColor(R.color.color_prueba_vmt)).setLabel(String.valueOf(resultado.getNota())));
                            if ((resultado.getNota()).compareTo(10.0) == 0) {
                                this.trofeoVMT.setVisibility(View.VISIBLE);
                                conTrofeo = true;
                            }
                            break;
                    }
                    // Shows the trophy row once any exam earns a trophy; nothing here hides it
                    // again.
                    if (conTrofeo) {
                        imgTrofeos.setVisibility(View.VISIBLE);
                    }

                }
                txtExpActual.setText("Puntos de experiencia: " + String.valueOf(expActual));
                txtNivel.setText(nivel);
                // The bar spans the current level. With expInicial 100, expFinal 199 and expActual
                // 150, max is 100 and progress is 50. An empty array leaves all three at 0, which
                // gives max 1 and progress 0.
                barraNivel.setMax((expFinal - expInicial) + 1);
                barraNivel.setProgress((expActual - expInicial));
                // The loading views swap for the content only after the texts and the bar are set.
                progressBar.setVisibility(View.GONE);
                txtCargando.setVisibility(View.GONE);
                contenedor.setVisibility(View.VISIBLE);

                // The chart is drawn once, after every column holds its final value.
                graficarNotas();
            } else {
                if (!jsonObject.isNull("comentario")) {
                    mostrarDialogo(jsonObject.getString("comentario"));
                } else {
                    mostrarDialogo(null);
                }
            }
        } else {
            // exito false: the server's comentario if present, otherwise a null message, so the
            // dialog decides what to show.
            if (!jsonObject.isNull("comentario")) {
                mostrarDialogo(jsonObject.getString("comentario"));
            } else {
                mostrarDialogo(null);
            }
        }
    }

    /**
     * Failure path: shows the content with zero experience and level 0, then opens DialogoPerfil
     * with the message, which may be null, under "mensajeError".
     */
    private void mostrarDialogo(String mensaje) {
        progressBar.setVisibility(View.GONE);
        txtCargando.setVisibility(View.GONE);
        contenedor.setVisibility(View.VISIBLE);
        txtExpActual.setText("Puntos de experiencia: " + String.valueOf(0));
        txtNivel.setText("Nivel " + "0");

        FragmentManager fm = this.getSupportFragmentManager();
        DialogoPerfil dialogoPerfil = new DialogoPerfil();
        Bundle bundle = new Bundle();
        bundle.putString("mensajeError", mensaje);
        dialogoPerfil.setArguments(bundle);
        dialogoPerfil.show(fm, "");
    }

    /**
     * Agrega al grafico una columna vacia ("N/A") por cada examen.
     */
    private void inicializarGrafico(List<SubcolumnValue> valoresLibre, List<SubcolumnValue> valoresLey, List<SubcolumnValue> valoresReglamento, List<SubcolumnValue> valoresSenalizacion, List<SubcolumnValue> valoresSimulador) {
        //Reglamento
        valoresReglamento.add(new SubcolumnValue(0, getResources().getColor(R.color.color_prueba_reglamento)).setLabel("N/A"));
        // Columns are added in the order Reglamento, Señalización, Ley, Libre, Simulador, whatever
        // order the exams come in from the reply.
        Column column = new Column(valoresReglamento);
        // Labels are on, so each bar shows "N/A" or its grade.
        column.setHasLabels(true);
        columns.add(column);
        //Senalizacion
        valoresSenalizacion.add(new SubcolumnValue(0, getResources().getColor(R.color.color_prueba_senalizacion)).setLabel("N/A"));
        column = new Column(valoresSenalizacion);
        column.setHasLabels(true);
        columns.add(column);
        //Ley
        valoresLey.add(new SubcolumnValue(0, getResources().getColor(R.color.color_prueba_ley)).setLabel("N/A"));
        column = new Column(valoresLey);
        column.setHasLabels(true);
        columns.add(column);
        //Libre
        valoresLibre.add(new SubcolumnValue(0, getResources().getColor(R.color.color_prueba_libre)).setLabel("N/A"));
        column = new Column(valoresLibre);
        column.setHasLabels(true);
        columns.add(column);
        //Simulador
        valoresSimulador.add(new SubcolumnValue(0, getResources().getColor(R.color.color_prueba_vmt)).setLabel("N/A"));
        column = new Column(valoresSimulador);
        column.setHasLabels(true);
        columns.add(column);
    }


    private void graficarNotas() {
        // Wraps the columns built for this reply; zoom is turned off before the data is set and
        // the animation starts.
        dataBarra = new ColumnChartData(columns);
        barrasGraf.setZoomEnabled(false);
        barrasGraf.setColumnChartData(dataBarra);
        barrasGraf.startDataAnimation();
    }

}
