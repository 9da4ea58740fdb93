/*
 * Shows one stored notification message, chosen by the id in the launching intent. onCreate starts
 * LeerMensaje, which marks the row seen and loads it off the main thread, and sends a local
 * "NEW_NOTIFICATION" broadcast. When the load finishes, onPostExecute picks a layout. A message
 * with a web address probes the server before loading it in the web view, and any failure falls
 * back to mostrarMensajeNormal, which shows the title, HTML body and optional image. The url,
 * phone and mail values fill fields that onClick turns into browser, dialer or mail intents, and
 * the delete button asks for confirmation, removes the row and closes the screen.
 */
package com.caldelio.examendemanejoelsalvador.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.dao.NotificacionDao;
import com.caldelio.examendemanejoelsalvador.database.ExamenDbHelper;
import com.caldelio.examendemanejoelsalvador.dto.LogExamen;
import com.caldelio.examendemanejoelsalvador.dto.MensajeDto;
import com.caldelio.examendemanejoelsalvador.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class DetalleMensajeActivity extends AppCompatActivity implements  View.OnClickListener{

    /**
     * Row id taken from the intent extra; it is -1 when the extra is absent, and then nothing is
     * loaded and the screen keeps its loading state.
     */
    private int idNotificacion;
    private TextView txtTitulo,txtCargando,txtCuerpo,txtTituloDetalleMensaje;
    private ImageView imgMensaje,btnBorrarMensaje;
    private ScrollView svCuerpo;
    private ProgressBar pbMensajes;
    private Toolbar toolbar;
    private LinearLayout btnCall,btnCorreo,btnLink,barraMenu;
    /**
     * These are filled only in onPostExecute, and only when the loaded message has a non-empty
     * value; otherwise the matching button is hidden.
     */
    private String url,telefono,correo;
    private WebView webView;

    /**
     * Used only by the delete confirmation; LeerMensaje opens its own local handle.
     */
    SQLiteDatabase db;
    ExamenDbHelper dbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setNavigationBarColor exists only from API 21, so older devices keep their default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window=this.getWindow();
            window.setNavigationBarColor(this.getResources().getColor(R.color.colorPrimario));
        }
        setContentView(R.layout.activity_detalle_mensaje);

        // init must run before the toolbar listener is set, because it is what assigns the toolbar
        // field.
        init();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        idNotificacion=getIntent().getIntExtra("idNotificacion",-1);

        // execute returns at once, so the broadcast goes out as soon as the task has been started,
        // which can be before doInBackground has marked the row seen.
        if(idNotificacion>=0){
            try {
                LeerMensaje dato = new LeerMensaje();
                dato.execute(idNotificacion);

                //Actualizo la notificacion en el sistema
                Intent new_notifie_intent =
                        new Intent("NEW_NOTIFICATION");

                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(new_notifie_intent);
            }catch (Exception e){

            }
        }
    }

    /**
     * Besides finding the views, this creates dbHelper, which LeerMensaje and the delete dialog
     * both need; it must run before the task is started in onCreate.
     */
    private void init() {
        webView = findViewById(R.id.webView);
        toolbar=findViewById(R.id.toolbar);
        btnBorrarMensaje=findViewById(R.id.btnBorraMensaje);
        barraMenu=findViewById(R.id.barraMenuMensajes);
        txtTitulo=findViewById(R.id.txtTitulo);
        txtCargando=findViewById(R.id.txtCargando);
        txtCuerpo=findViewById(R.id.txtCuerpo);
        imgMensaje=findViewById(R.id.imgMensaje);
        svCuerpo=findViewById(R.id.svCuerpo);
        pbMensajes=findViewById(R.id.pbMensajes);
        txtTituloDetalleMensaje=findViewById(R.id.txtTituloDetalleMensaje);
        btnCall=findViewById(R.id.btnCall);
        btnCorreo=findViewById(R.id.btnCorreo);
        btnLink=findViewById(R.id.btnLink);

        dbHelper = new ExamenDbHelper(this);

        initEvents();
    }

    private void initEvents() {
        btnBorrarMensaje.setOnClickListener(this);
        btnLink.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnCorreo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; an id not listed here only shows a snackbar.
        switch (v.getId()){
            case R.id.btnBorraMensaje:
                borrarMensaje();
                break;

            case R.id.btnCall:
                // ACTION_DIAL opens the dialer with the number filled in and places no call by
                // itself; the log entry joins the current title text with the number.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+telefono));
                startActivity(intent);
                Utils.insertarLogWs(new LogExamen(txtTitulo.getText() +" Se realizó llamada a: "+ telefono, "call_open_message"), getBaseContext());
                break;

            case R.id.btnCorreo:
                // Opens a mail app for the stored address; unlike the call and link actions, this
                // one writes no log entry.
                Intent intentCorreo = new Intent(Intent.ACTION_VIEW,Uri.parse("mailto:" + correo));
                startActivity(intentCorreo);
                break;

            case R.id.btnLink:
                // url holds the message's address set in onPostExecute; Uri.parse does not check
                // it.
                Intent intentLink = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivity(intentLink);
                Utils.insertarLogWs(new LogExamen(txtTitulo.getText() +" Se abrio link  a: "+ url, "web_open_message"), this);
                break;

            default:
                Snackbar.make(v,"No se presiono una opcion correcta",Snackbar.LENGTH_SHORT ).show();
                break;

        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so only its two buttons close it; the
     * negative button has a null listener and just dismisses. show() returns immediately, so the
     * finally block runs before the user chooses.
     */
    private void borrarMensaje() {
        try {
            new MaterialAlertDialogBuilder(this)
                    .setCancelable(false)
                    .setMessage(this.getResources().getString(R.string.borrar_mensaje))
                    .setTitle(this.getResources().getString(R.string.borrar_titulo))
                    .setPositiveButton(this.getResources().getString(R.string.borrar_aceptar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The handle goes into the db field and is closed once the row is
                            // deleted. LeerMensaje keeps a handle of its own.
                            db = dbHelper.getReadableDatabase();
                            NotificacionDao dao = new NotificacionDao();
                            dao.eliminarNotificacion(idNotificacion,db);
                            db.close();
                            finish();
                        }
                    })
                    .setNegativeButton(this.getResources().getString(R.string.borrar_cancelar), null)
                    .show();
        }catch (SQLiteException e){
        }finally {
            try {
                if(db!=null){
                    db.close();
                }
            }catch (Exception e){
            }
        }
    }

    /**
     * Loads the message on a background thread and hands the result to onPostExecute on the main
     * thread; any exception leaves the result null.
     */
    private class LeerMensaje extends AsyncTask<Integer,Void,MensajeDto> {

        @Override
        protected MensajeDto doInBackground(Integer... id) {
            MensajeDto mensaje=null;
            SQLiteDatabase db=null;
            try {
                db = dbHelper.getWritableDatabase();
                NotificacionDao dao = new NotificacionDao();
                // The row is marked seen before it is selected, both on the same writable handle,
                // which the finally block closes whether or not either call threw.
                dao.marcarComoVista(id[0],db);
                mensaje = dao.seleccionarMensaje(id[0], db);
            }catch (Exception e){
            }finally {
                try {
                    if(db!=null){
                        db.close();
                    }
                }catch (Exception e){
                }
            }

            return mensaje;
        }

        @Override
        protected void onPostExecute(MensajeDto mensajeDto) {
            // A null result means the row was missing or the read failed; in that case only an
            // error log entry is written and the loading views stay as they are.
            if(mensajeDto!=null){
                // A non-empty webView field chooses the web path; an empty or null one goes
                // straight to the text layout.
                if (mensajeDto.getWebView() != null && !mensajeDto.getWebView().equals("")) {
                    definirLogicaWebView(mensajeDto);
                }else{
                    mostrarMensajeNormal(mensajeDto);
                }

                // Counts the contact actions present and becomes the bar's weightSum. For example,
                // a message with a url and a mail but no phone gives 2, hides btnCall and sets
                // weightSum to 2.
                float initValBarra=0;

                if(mensajeDto.getUrl()!=null && !"".equals(mensajeDto.getUrl() ) ) {
                    initValBarra++;
                    url=mensajeDto.getUrl();
                }else{
                    btnLink.setVisibility(View.GONE);
                }

                if(mensajeDto.getTelefono()!=null && !"".equals(mensajeDto.getTelefono() ) ){
                    initValBarra++;
                    telefono=mensajeDto.getTelefono();
                }else{
                    btnCall.setVisibility(View.GONE);
                }

                if(mensajeDto.getMail()!=null && !"".equals(mensajeDto.getMail() ) ) {
                    initValBarra++;
                    correo=mensajeDto.getMail();
                }else{
                    btnCorreo.setVisibility(View.GONE);
                }

                // With no actions at all, the whole bar is hidden rather than left empty.
                if(initValBarra==0){
                    barraMenu.setVisibility(View.GONE);
                }
                else{
                    barraMenu.setVisibility(View.VISIBLE);
                    barraMenu.setWeightSum(initValBarra);
                }

            }else{
                Utils.insertarLogWs(new LogExamen(getLocalClassName()+" No fue posible cargar el mensaje", "error"), getBaseContext());
            }
        }

        /**
         * Turns on JavaScript for the page and installs a client, then decides through the server
         * probe whether to show the page.
         */
        private void definirLogicaWebView(final MensajeDto mensajeDto) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the web view load the clicked link itself instead of
                    // handing it to another app.
                    return false;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // This overload reports failed requests of the page. A failure of the page
                    // itself hides the web view and shows the plain text instead; a failed image
                    // or other part of the page leaves the page shown.
                    super.onReceivedError(view, request, error);
                    if (request.isForMainFrame()) {
                        webView.setVisibility(View.GONE);
                        mostrarMensajeNormal(mensajeDto);
                    }
                }

            });

            // The server is probed first, and the web address is loaded only when the probe
            // answers with "exito" true; otherwise the text layout is shown.
            RequestQueue queue = Utils.obtenerCola(DetalleMensajeActivity.this);

            // The probe address is the BASE_URL string resource followed by "probarConexion.php".
            String url = DetalleMensajeActivity.this.getString(R.string.BASE_URL)+"probarConexion.php";

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>(){

                @Override
                public void onResponse(String response) {
                    try {
                        // The reply must be JSON with a boolean "exito"; a non-JSON body or a
                        // missing key throws JSONException and leads to the text fallback.
                        JSONObject json= new JSONObject(response);
                        if(json.getBoolean("exito")){
                            // The web path sets the header from getCabecera but leaves svCuerpo
                            // hidden, so the text body and image are not shown alongside the page.
                            webView.loadUrl(mensajeDto.getWebView());
                            txtCargando.setVisibility(View.GONE);
                            pbMensajes.setVisibility(View.GONE);
                            toolbar.setVisibility(View.VISIBLE);
                            txtTituloDetalleMensaje.setText(mensajeDto.getCabecera());
                            webView.setVisibility(View.VISIBLE);
                        }else{
                            mostrarMensajeNormal(mensajeDto);
                        }
                    } catch (JSONException e) {
                        webView.setVisibility(View.GONE);
                        mostrarMensajeNormal(mensajeDto);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures and HTTP error statuses end up here, and both fall back to
                    // the text layout.
                    mostrarMensajeNormal(mensajeDto);
                }
            });

            queue.add(stringRequest);
        }
    }

    /**
     * Called from onPostExecute and from every web fallback; it hides the loading text and spinner
     * and shows the toolbar and scrolling body, so it can run after a partial web setup.
     */
    private void mostrarMensajeNormal(MensajeDto mensajeDto){
        txtCargando.setVisibility(View.GONE);
        pbMensajes.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        svCuerpo.setVisibility(View.VISIBLE);

        txtTituloDetalleMensaje.setText(mensajeDto.getCabecera());
        txtTitulo.setText(mensajeDto.getTitulo());

        // FROM_HTML_OPTION_USE_CSS_COLORS needs API 24; older versions use the one-argument
        // fromHtml, which has no option flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtCuerpo.setText(Html.fromHtml(mensajeDto.getCuerpo(),Html.FROM_HTML_OPTION_USE_CSS_COLORS));
        } else {
            txtCuerpo.setText(Html.fromHtml(mensajeDto.getCuerpo()));
        }

        // An image is loaded only when the address is not blank after trimming; a spinning
        // drawable is the placeholder, and the image view is shown on success or hidden on error.
        if(mensajeDto.getImagen()!=null && !"".equals(mensajeDto.getImagen().trim())){
            final CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(getApplicationContext());
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            circularProgressDrawable.start();
            Picasso.get().load(mensajeDto.getImagen()).placeholder(circularProgressDrawable).priority(Picasso.Priority.HIGH).into(imgMensaje, new Callback() {
                @Override
                public void onSuccess() {
                    imgMensaje.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {
                    imgMensaje.setVisibility(View.GONE);
                }
            });

        }else{
            imgMensaje.setVisibility(View.GONE);
        }

        // Errors from analytics are swallowed so they cannot affect the already filled screen; the
        // item name is the title just set above.
        try {
            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,txtTitulo.getText().toString());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,bundle);

        }catch (Exception e){}

    }

}
