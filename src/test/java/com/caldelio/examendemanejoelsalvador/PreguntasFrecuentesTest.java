/*
 * Tests of PreguntasFrecuentesActivity, which probes the server before loading
 * localhost:18080/faqs.php into its WebView. They cover a probe that succeeds, one answered with
 * exito false, and a stopped server, where tapping the error image retries the probe.
 */
package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.caldelio.examendemanejoelsalvador.activities.PreguntasFrecuentesActivity;

import org.junit.Test;

import java.util.Map;

import servidor.ServidorExamen;

/** Job 15: the FAQ page, after the server probe. */
public class PreguntasFrecuentesTest extends PruebaApp {

    /**
     * On success the page is loaded and both the spinner and the loading text are hidden.
     */
    @Test
    public void cargaLaPaginaTrasProbarLaConexion() {
        PreguntasFrecuentesActivity faq = abrir(PreguntasFrecuentesActivity.class);
        WebView web = faq.findViewById(R.id.webView);
        esperar(web::isShown);
        assertEquals("http://localhost:18080/faqs.php", shadowOf(web).getLastLoadedUrl());
        assertFalse(faq.findViewById(R.id.pbFaqs).isShown() || faq.findViewById(R.id.txtCargando).isShown());

        // An image of the page that fails to load leaves the page shown.
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            // A request for an image rather than the main frame, as isForMainFrame returns false
            // below.
            public Uri getUrl() { return Uri.parse("http://localhost:18080/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }, null);
        assertTrue(web.isShown());
    }

    /**
     * A probe answered with exito false shows the error image and hides the spinner.
     */
    @Test
    public void pruebaDeConexionFallidaMuestraElError() throws Exception {
        responderSiempre("{\"exito\":false}");
        PreguntasFrecuentesActivity faq = abrir(PreguntasFrecuentesActivity.class);
        esperar(() -> faq.findViewById(R.id.imgError).isShown());
        assertFalse(faq.findViewById(R.id.pbFaqs).isShown());
    }

    @Test
    public void sinServidorMuestraElErrorYUnToqueReintenta() throws Exception {
        servidor.detener();
        PreguntasFrecuentesActivity faq = abrir(PreguntasFrecuentesActivity.class);
        esperar(() -> faq.findViewById(R.id.txtError).isShown());

        // The stopped server has freed the port, so a new one can start on it before the retry.
        servidor = new ServidorExamen().iniciar(ServidorExamen.PUERTO);
        clic(faq, R.id.imgError);
        WebView web = faq.findViewById(R.id.webView);
        esperar(web::isShown);
        assertEquals("http://localhost:18080/faqs.php", shadowOf(web).getLastLoadedUrl());
    }
}
