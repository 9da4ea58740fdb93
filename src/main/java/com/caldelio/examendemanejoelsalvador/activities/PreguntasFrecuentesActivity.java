/*
 * Shows the frequently asked questions page from the app server in a WebView. probarConexion first
 * calls probarConexion.php. Only a reply with "exito" true loads faqs.php and shows the page; a
 * failed request, bad JSON or a false flag switches to the error view. Tapping the error image
 * runs the check again, and mostrarCarga and mostrarError toggle the same five views so one state
 * shows at a time.
 */
package com.caldelio.examendemanejoelsalvador.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.interfaces.InitElementsAndEvents;
import com.caldelio.examendemanejoelsalvador.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actividad que muestra ayuda al usuario
 *
 */
public class PreguntasFrecuentesActivity extends AppCompatActivity implements InitElementsAndEvents, View.OnClickListener {

    WebView webView;
    ProgressBar progressBar;
    TextView txtCargando;
    ImageView imgError;
    TextView txtError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(this.getResources().getColor(R.color.colorPrimario));
        }
        setContentView(R.layout.activity_preguntas_frecuentes);
        this.init();
        // JavaScript and the client are set before probarConexion can load faqs.php.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A load error of the page itself hides it and shows a snackbar that stays until
                // dismissed. A failed image or other part of the page leaves the page shown.
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    webView.setVisibility(View.GONE);
                    Snackbar.make(view, "Error al cargar", Snackbar.LENGTH_INDEFINITE).show();
                }
            }

            // Los enlaces web se abren en el navegador externo
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https URLs are handed to an external app through ACTION_VIEW;
                // returning false lets the WebView load any other scheme itself.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }
        });
        probarConexion();
    }




    @Override
    public void init() {
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.pbFaqs);
        txtCargando = findViewById(R.id.txtCargando);
        imgError = findViewById(R.id.imgError);
        txtError = findViewById(R.id.txtError);
        initEvents();
    }

    @Override
    public void initEvents() {
        imgError.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // imgError is the only view with this listener, so any click is a retry.
        probarConexion();
    }

    /**
     * Comprueba la conexion con el servidor y, si responde, carga la pagina de preguntas frecuentes.
     */
    private void probarConexion() {
        // The loader goes up first, so a retry from the error screen hides the error views.
        mostrarCarga();
        RequestQueue colaWS = Utils.obtenerCola(this);
        String url = getString(R.string.BASE_URL);
        String uri = "probarConexion.php";
        url += uri;

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("exito")) {
                                // The page is shown right after loadUrl starts, before it has
                                // finished loading; a later main-page error hides it again through
                                // the client above.
                                webView.loadUrl(getString(R.string.BASE_URL) + "faqs.php");
                                progressBar.setVisibility(View.GONE);
                                txtCargando.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);
                            } else {
                                mostrarError();
                            }
                        } catch (JSONException e) {
                            mostrarError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mostrarError();
            }
        });

        colaWS.add(request);
    }

    private void mostrarCarga() {
        webView.setVisibility(View.GONE);
        txtError.setVisibility(View.GONE);
        imgError.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        txtCargando.setVisibility(View.VISIBLE);
    }

    /**
     * Error state: hides both the page and the loader, and shows the clickable image that retries.
     */
    private void mostrarError() {
        webView.setVisibility(View.GONE);
        txtError.setVisibility(View.VISIBLE);
        imgError.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        txtCargando.setVisibility(View.GONE);
    }
}
