// Stand-in for the Android device (a host, not rebuilt here): runs the app under Robolectric as
// Android would. It starts the web service stand-in and the manifest's providers, launches the
// manifest's launcher activity, then each activity that the one on screen starts, and for each
// screen prints the activity's name and the texts it shows and writes target/screens/NN-Name.png.
// Run: mvn -q test -Dtest=Arranque
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import servidor.ServidorExamen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    @SuppressWarnings("unchecked")
    public void arrancar() throws Exception {
        ServidorExamen servidor = new ServidorExamen().iniciar(ServidorExamen.PUERTO);
        Application app = RuntimeEnvironment.getApplication();
        iniciarProveedores(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File carpeta = new File("target/screens");
        carpeta.mkdirs();
        for (int n = 1; intent != null; n++) {
            Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            intent = null;
            for (long limite = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < limite; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
            }
            View raiz = activity.getWindow().getDecorView();
            StringBuilder textos = new StringBuilder();
            textos(raiz, textos);
            System.out.println("== " + activity.getClass().getName() + textos);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(raiz.getWidth(), 1), Math.max(raiz.getHeight(), 1), Bitmap.Config.ARGB_8888);
            raiz.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(carpeta, String.format("%02d-%s.png", n, activity.getClass().getSimpleName())))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        servidor.detener();
    }

    /** Starts the manifest's providers, as Android does when the app starts. */
    @SuppressWarnings("unchecked")
    public static void iniciarProveedores(Application app) throws Exception {
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider((Class) Class.forName(p.name), p.authority);
        }
    }

    private static void textos(View v, StringBuilder textos) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            textos.append("\n   ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                textos(((ViewGroup) v).getChildAt(i), textos);
            }
        }
    }
}
