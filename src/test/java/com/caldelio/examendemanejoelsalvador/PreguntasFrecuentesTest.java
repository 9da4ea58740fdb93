package com.caldelio.examendemanejoelsalvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.caldelio.examendemanejoelsalvador.activities.PreguntasFrecuentesActivity;

import org.junit.Test;

import servidor.ServidorExamen;

/** Job 15: the FAQ page, after the server probe. */
public class PreguntasFrecuentesTest extends PruebaApp {

    @Test
    public void cargaLaPaginaTrasProbarLaConexion() {
        PreguntasFrecuentesActivity faq = abrir(PreguntasFrecuentesActivity.class);
        WebView web = faq.findViewById(R.id.webView);
        esperar(web::isShown);
        assertEquals("http://localhost:18080/faqs.php", shadowOf(web).getLastLoadedUrl());
        assertFalse(faq.findViewById(R.id.pbFaqs).isShown() || faq.findViewById(R.id.txtCargando).isShown());
    }

    @Test
    public void sinServidorMuestraElErrorYUnToqueReintenta() throws Exception {
        servidor.detener();
        PreguntasFrecuentesActivity faq = abrir(PreguntasFrecuentesActivity.class);
        esperar(() -> faq.findViewById(R.id.txtError).isShown());

        servidor = new ServidorExamen().iniciar(ServidorExamen.PUERTO);
        clic(faq, R.id.imgError);
        WebView web = faq.findViewById(R.id.webView);
        esperar(web::isShown);
        assertEquals("http://localhost:18080/faqs.php", shadowOf(web).getLastLoadedUrl());
    }
}
