/*
 * Builds the app's home screen: it inflates the main layout, binds each card to a listener and
 * shows the signed-in user's picture. Each exam card opens the same quiz screen with a different
 * TIPO_PRUEBA extra, and other cards open content screens, the settings screen, external pages or
 * a companion app, most of them logging the action through Utils.insertarLogWs. At view creation
 * it starts fetching the messaging token, which arrives later and is stored in the shared
 * ExamenSingleton. When an access token exists, updateUI loads the profile picture and registers
 * the login at most once per calendar day, keeping the last day in default shared preferences
 * under "fechaSesion".
 */
package com.caldelio.examendemanejoelsalvador.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.activities.DescripcionActivity;
import com.caldelio.examendemanejoelsalvador.activities.LoginActivity;
import com.caldelio.examendemanejoelsalvador.activities.PerfilActivity;
import com.caldelio.examendemanejoelsalvador.activities.PreguntasFrecuentesActivity;
import com.caldelio.examendemanejoelsalvador.activities.PruebaLibre;
import com.caldelio.examendemanejoelsalvador.activities.TemarioCompletoActivity;
import com.caldelio.examendemanejoelsalvador.dto.LogExamen;
import com.caldelio.examendemanejoelsalvador.dto.UsuarioDTO;
import com.caldelio.examendemanejoelsalvador.init.ExamenSingleton;
import com.caldelio.examendemanejoelsalvador.preferences.Opciones;
import com.caldelio.examendemanejoelsalvador.utils.CircleTransform;
import com.caldelio.examendemanejoelsalvador.utils.DateUtils;
import com.caldelio.examendemanejoelsalvador.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HomeFragment extends Fragment{

    /**
     * Holds the same value that the profile card's click handler passes as its "fromActivity"
     * extra.
     */
    public static final String fromActivity = "com.caldelio.examendemanejoelsalvador.activities.MAIN";

    private static final Integer DAYS_FOR_FLEXIBLE_UPDATE =  10;

    /**
     * Each card is bound once in init; eventoBotones then relies on all of them being non-null.
     */
    private CardView btnPruebaLibre, btnPruebaLeyTransporte,
            btnPruebaReglamentoGnrl, btnTemarioCompleto,btnPruebaSenalizacion,
            btnExamenVMT, btnOpcionesMenu,btnFacebook,btnTikTok,btnInstagram,
            btnPsicologico,btnPreguntas,btnSiTeEquivocasPierdes;
    private TextView txtVersion;
    /**
     * Created only when a token exists but no profile is cached yet; it stops itself after the
     * first profile change, and onDestroy stops it if no change ever came.
     */
    private ProfileTracker mProfileTracker;
    private ImageView imgUser;
    /**
     * Set in init before updateUI runs, because updateUI reads the last session date from it.
     */
    private SharedPreferences pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("Trasa","3 OnCreateView");

        View view = inflater.inflate(R.layout.activity_main, container, false);
        ExamenSingleton singleton = ExamenSingleton.getSingleton();
        // The try only covers exceptions thrown while starting the request; a failed fetch instead
        // reaches the listener with an unsuccessful task.
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                // On failure the singleton keeps whatever token it already held,
                                // and the error text is sent to the log service.
                                Utils.insertarLogWs(new LogExamen("Error al obtener token: " + task.getException(), "error"), getContext());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();
                            // The token arrives after onCreateView has returned, so code that runs
                            // during init, such as the daily login in updateUI, reads whatever
                            // value the singleton holds at that moment.
                            singleton.setTokenFireBase(token);

                        }
                    });
        } catch (Exception e){
            Log.i("EXAMENSV", e.getMessage() != null ? e.getMessage() : "Error detectado en onCreateView de HomeFragent");
        }


        // init must run first: it assigns the fields that eventoBotones attaches listeners to.
        init(view);
        eventoBotones();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("Trasa","6 OnResume");

        // Sent on every resume, including the first, so any receiver registered with the local
        // manager for this action is told again each time the home screen comes back.
        Intent broadcastIntent = new Intent("NEW_NOTIFICATION");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.i("Trasa","8 OnStop");
    }

    private void init(View view) {
        btnPruebaLibre = view.findViewById(R.id.btnPruebaLibre);
        btnPruebaLeyTransporte = view.findViewById(R.id.btnPruebaLeyDeTransporte);
        btnPruebaReglamentoGnrl = view.findViewById(R.id.btnPruebaReglamento);
        btnTemarioCompleto = view.findViewById(R.id.btnTemarioCompleto);
        btnPruebaSenalizacion = view.findViewById(R.id.btnPruebaSenalizacion);
        btnExamenVMT = view.findViewById(R.id.btnPruebaVMT);
        imgUser = view.findViewById(R.id.imgUser);
        btnOpcionesMenu = view.findViewById(R.id.btnOpciones);
        btnPreguntas = view.findViewById(R.id.btnPreguntasFrecuentes);
        btnFacebook = view.findViewById(R.id.btnFB);
        btnTikTok = view.findViewById(R.id.btnTikTok);
        btnInstagram = view.findViewById(R.id.btnInstagram);
        btnPsicologico = view.findViewById(R.id.btnPsicologico);
        btnSiTeEquivocasPierdes = view.findViewById(R.id.btnSiTeEquivocasPierdes);
        txtVersion = view.findViewById(R.id.txtVersion);

        // The label is a fixed string, so it does not follow the version set in the build and has
        // to be edited by hand.
        txtVersion.setText("Versión: 6.2.2");

        // Uses the context of a card that was just bound, so this line has to stay after the
        // findViewById calls and before updateUI.
        pref = PreferenceManager.getDefaultSharedPreferences(btnPruebaLibre.getContext());

        updateUI();
    }

    private void eventoBotones() {
        imgUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an access token the picture opens the profile screen; without one it goes
                // to login. In both branches the hosting activity is then finished, so that screen
                // replaces this one.
                if(AccessToken.getCurrentAccessToken()!=null){
                    Intent intent = new Intent(getContext(), PerfilActivity.class);
                    intent.putExtra("fromActivity", "com.caldelio.examendemanejoelsalvador.activities.MAIN");
                    startActivity(intent);

                    try{
                        // The empty catch lets the click go on even if getActivity returns null
                        // because the fragment is detached.
                        getActivity().finish();
                    }catch (Exception e){

                    }
                    Utils.insertarLogWs(new LogExamen("Ingreso a perfil","info"), getContext());

                }else{
                    startActivity(new Intent(getContext(), LoginActivity.class));

                    try{
                        getActivity().finish();
                    }catch (Exception e){}
                }
            }
        });

        btnPruebaLibre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PruebaLibre.class);
                // The enum value is passed as a Serializable extra under "TipoExamen"; the quiz
                // screen has to read the same key to pick its question set.
                intent.putExtra("TipoExamen", TIPO_PRUEBA.Libre);
                Utils.insertarLogWs(new LogExamen("Inicio prueba libre","info"), getContext());

                startActivity(intent);
            }
        });

        btnSiTeEquivocasPierdes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "TipoExamen" extra is passed here, unlike the exam cards that open
                // PruebaLibre.
                Intent intent = new Intent(getContext(), DescripcionActivity.class);
                Utils.insertarLogWs(new LogExamen("Inicio si te equivocas pierdes","info"), getContext());

                startActivity(intent);
            }
        });

        btnPruebaSenalizacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PruebaLibre.class);
                intent.putExtra("TipoExamen", TIPO_PRUEBA.Senalizacion);
                Utils.insertarLogWs(new LogExamen("Inicio prueba señalizacion","info"), getContext());

                startActivity(intent);
            }
        });

        btnPruebaLeyTransporte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PruebaLibre.class);
                intent.putExtra("TipoExamen", TIPO_PRUEBA.LeyDeTransporte);
                Utils.insertarLogWs(new LogExamen("Inicio prueba ley","info"), getContext());

                startActivity(intent);
            }
        });

        btnPruebaReglamentoGnrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PruebaLibre.class);
                intent.putExtra("TipoExamen", TIPO_PRUEBA.Reglamento);
                Utils.insertarLogWs(new LogExamen("Inicio prueba reglamento","info"), getContext());

                startActivity(intent);
            }
        });

        btnTemarioCompleto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TemarioCompletoActivity.class);
                Utils.insertarLogWs(new LogExamen("Inicio temario completo","info"), getContext());
                startActivity(intent);
            }
        });

        btnExamenVMT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PruebaLibre.class);
                intent.putExtra("TipoExamen", TIPO_PRUEBA.Vmt);
                Utils.insertarLogWs(new LogExamen("Inicio prueba vmt","info"), getContext());
                startActivity(intent);
            }
        });

        btnOpcionesMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only card that starts a screen without logging anything.
                startActivity(new Intent(getContext(), Opciones.class));
            }
        });

        btnPreguntas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), PreguntasFrecuentesActivity.class));
                Utils.insertarLogWs(new LogExamen("Ingreso a FAQ","info"), getContext());
            }
        });

        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The address comes from Utils.getFacebookPageURL. If no activity can handle it,
                // the catch opens the fixed web address instead. The log entry is sent before
                // either attempt, so it is recorded even if both fail.
                intent.setData(Uri.parse(Utils.getFacebookPageURL(getContext())));

                Utils.insertarLogWs(new LogExamen("Ingreso a Fan Page","info"), getContext());

                try {
                    startActivity(intent);
                }catch (Exception e){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage")));
                }
            }
        });

        btnTikTok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Uri uri = Uri.parse("https://www.tiktok.com/@examplepage");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Restricting the intent to that package makes startActivity throw when the
                    // package is not installed. Any exception then falls back to the same address
                    // without a package, which the system can route to a browser.
                    intent.setPackage("com.zhiliaoapp.musically");
                    startActivity(intent);
                }catch (Exception e){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tiktok.com/@examplepage")));
                }

                // Logged after the page opens, whichever path was taken.
                Utils.insertarLogWs(new LogExamen("Ingreso a tiktok","info"), getContext());
            }
        });

        btnInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "_u" form of the address is used only with the package-bound intent; the
                // fallback uses the plain profile address.
                Uri uri = Uri.parse("http://instagram.com/_u/ExamplePage");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.instagram.android");

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/ExamplePage")));
                }

                Utils.insertarLogWs(new LogExamen("Ingreso a instagram","info"), getContext());
            }
        });

        btnPsicologico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // There are three ways to reach the store page: the app is not installed, it
                    // is installed but has no launch intent, or any step throws. Only an installed
                    // app with a launch intent is opened directly. This handler sends no log
                    // entry.
                    if(Utils.estaInstaladaAplicacion("com.caldelio.pruebapsicolgicavmt", requireContext())){
                        PackageManager packageManager = getActivity().getPackageManager();
                        Intent mainIntent = packageManager.getLaunchIntentForPackage("com.caldelio.pruebapsicolgicavmt");

                        if (mainIntent != null) {
                            startActivity(mainIntent);
                        }else{
                            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.caldelio.pruebapsicolgicavmt")));
                        }
                    }else{
                        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.caldelio.pruebapsicolgicavmt")));
                    }
                }catch (Exception e){
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.caldelio.pruebapsicolgicavmt")));
                }
            }
        });
    }

    //ACTUALIZA LA IMAGEN DEL USUARIO
    private void updateUI() {
        // Without an access token this method does nothing, so the picture keeps the drawable set
        // in the layout and no daily login is recorded.
        if(AccessToken.getCurrentAccessToken() != null)
        {
            // The spinning drawable is the placeholder while the picture downloads; start() is
            // needed or it would stay still.
            final CircularProgressDrawable circular = new CircularProgressDrawable(imgUser.getContext());
            circular.setStrokeWidth(5f);
            circular.setCenterRadius(30f);
            circular.start();

            // The SDK may not have loaded the profile yet when the token already exists.
            // Constructing a ProfileTracker starts listening, and the picture is loaded once the
            // profile arrives.
            if(Profile.getCurrentProfile()==null)
            {
                mProfileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                        // 512 by 512 is the requested picture size; CircleTransform then crops the
                        // result to a circle before it is shown.
                        Uri imageUrl = currentProfile.getProfilePictureUri(512,512);

                        Profile.getCurrentProfile().getId();

                        // Download failures show the error drawable through Picasso; the catch
                        // only covers exceptions thrown while the request is being built.
                        try {
                            Picasso.get()
                                    .load(imageUrl)
                                    .placeholder(circular)
                                    .error(R.drawable.ic_person_black)
                                    .transform(new CircleTransform())
                                    .into(imgUser);
                        }catch (Exception e){
                            imgUser.setImageResource(R.drawable.ic_person_black);
                        }

                        // Stops after the first change, so later profile changes do not reload the
                        // picture.
                        mProfileTracker.stopTracking();
                    }
                };
            }
            else
            {
                // The profile is already cached, so the picture loads at once through the same
                // request as the tracker path.
                Uri imageUrl = Profile.getCurrentProfile().getProfilePictureUri(512,512);
                try {
                    Picasso.get()
                            .load(imageUrl)
                            .transform(new CircleTransform())
                            .placeholder(circular)
                            .error(R.drawable.ic_person_black)
                            .into(imgUser);
                }catch (Exception e){
                    imgUser.setImageResource(R.drawable.ic_person_black);
                }
            }

            try {
                // The first time, the fallback date is used, which lies before today, so the login
                // is registered on the first run.
                String fechaSesion = pref.getString("fechaSesion","01/01/1999");

                // Both strings are parsed with the dd/MM/yyyy pattern. If
                // DateUtils.obtenerFechaActual returns another format, parse throws and the catch
                // logs it.
                Date dateActual = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(DateUtils.obtenerFechaActual());
                Date sessionDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(fechaSesion);

                // Comparing whole days allows one registration per day. A date stored earlier
                // today compares equal and is skipped; a date from any earlier day compares lower,
                // so the user is registered again and today's date is stored.
                if(sessionDate.compareTo(dateActual) < 0) {
                    UsuarioDTO usuarioDTO = new UsuarioDTO();
                    // This branch runs even when the profile is still loading through the tracker.
                    // In that case getCurrentProfile returns null, the call throws, and the catch
                    // logs it. The stored date then stays unchanged, so the next call tries again.
                    usuarioDTO.setId(Profile.getCurrentProfile().getId());
                    usuarioDTO.setTokenFirebase(ExamenSingleton.getSingleton().getTokenFireBase());
                    Utils.insertarLoginUser(usuarioDTO,imgUser.getContext());
                    // Written only after insertarLoginUser returns without throwing, so a run that
                    // throws first leaves the next call free to try again.
                    pref.edit().putString("fechaSesion",DateUtils.obtenerFechaActual()).apply();
                }

            }catch (Exception e){
                Utils.insertarLogWs(new LogExamen(e.getMessage(),"error"), getContext());
            }
        }
    }



    @Override
    public void onDestroy() {
        Log.i("Trasa","10 OnDestroy");
        // A tracker still waiting for the profile must not outlive the fragment.
        if (mProfileTracker != null) {
            // Stopping here stops a tracker whose profile never arrived from calling back after
            // the fragment is gone.
            mProfileTracker.stopTracking();
        }
        super.onDestroy();
    }



    /**
     * Every value is used by exactly one exam card in eventoBotones, as the "TipoExamen" extra
     * sent to PruebaLibre.
     */
    public enum TIPO_PRUEBA {Libre, Senalizacion, LeyDeTransporte, Reglamento, Vmt}
}
