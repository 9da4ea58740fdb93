/*
 * Login screen that signs the user in with Facebook or lets them enter as a guest, then opens
 * LobbyActivity and closes itself. onCreate creates the CallbackManager before init, because
 * initFacebook registers the login callback on it. onActivityResult later feeds the Facebook
 * result back through that manager. On success, a Graph "me" request fetches the profile
 * asynchronously, and obtenerInformacion turns it into a UsuarioDTO that is sent through Utils.
 * The guest button skips Facebook and writes only a log entry.
 */
package com.caldelio.examendemanejoelsalvador.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.caldelio.examendemanejoelsalvador.LobbyActivity;
import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.dto.LogExamen;
import com.caldelio.examendemanejoelsalvador.dto.UsuarioDTO;
import com.caldelio.examendemanejoelsalvador.init.ExamenSingleton;
import com.caldelio.examendemanejoelsalvador.interfaces.InitElementsAndEvents;
import com.caldelio.examendemanejoelsalvador.utils.Utils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements InitElementsAndEvents, View.OnClickListener {

    private SharedPreferences pref;
    RelativeLayout btnInitFB, btnInitGoogle, btnInvitado;
    TextView lblTitulo;
    TextView lblVersion;
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AppEventsLogger.newLogger(this).logEvent("fb_mobile_activate_app");
        // This must exist before init(), since initFacebook registers the login callback on it and
        // onActivityResult forwards results into it; a null manager there would throw.
        callbackManager = CallbackManager.Factory.create();
        init();
    }

    @Override
    public void init() {
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        lblTitulo = findViewById(R.id.lblTitulo);
        btnInitFB = findViewById(R.id.btnInitFacebook);
        btnInitGoogle = findViewById(R.id.btnInitGoogle);
        btnInvitado = findViewById(R.id.btnInvitado);
        lblVersion = findViewById(R.id.lblVersion);
        // This label uses the same literal as the versionAppSesion preference written in
        // obtenerInformacion, so the two should change together.
        lblVersion.setText("Versión: 6.2.2");
        Typeface fontTitulo = Typeface.createFromAsset(this.getAssets(), "Ananda.ttf");
        lblTitulo.setTypeface(fontTitulo);
        initEvents();
        initFacebook();
    }

    private void initFacebook(){
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // This runs only after the login result has been routed through onActivityResult.
                // The profile JSON arrives later in onCompleted, not in this method.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.v("LoginActivity", response.toString());
                                // Both the parse path and the error path open LobbyActivity
                                // and finish. The user gets in even if the profile data can't be
                                // read, or the request failed and object is null; the error path
                                // only logs it.
                                try{
                                    obtenerInformacion(object);
                                    startActivity(new Intent(LoginActivity.this,LobbyActivity.class));
                                    finish();
                                }catch (JSONException | NullPointerException e){
                                    Utils.insertarLogWs(new LogExamen("Error al obtener los datos de facebook","error_facebook"), LoginActivity.this);
                                    startActivity(new Intent(LoginActivity.this,LobbyActivity.class));
                                    finish();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // obtenerInformacion reads only id, name and email from the response, and each one
                // only when it is present and not null.
                parameters.putString("fields", "id,name,email, picture");
                request.setParameters(parameters);
                // The request is asynchronous, so the activity stays open until onCompleted starts
                // the lobby and finishes.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // The user stays on this screen and can press the Facebook button again.
                Toast.makeText(LoginActivity.this, "No se han otorgado los permisos",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, "Algo salió mal! Activa el wifi o datos moviles y vuelve a intentarlo",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fields missing from the JSON leave the DTO field unset. For example, {"id":"123"} sets id
     * "123", a profile URL ending in app_scoped_user_id/123/ and a photo URL for 123, but leaves
     * name and email empty. A null jsonUsuario throws NullPointerException here, which the caller
     * in onCompleted catches.
     */
    private void obtenerInformacion(JSONObject jsonUsuario)throws JSONException {
        UsuarioDTO usuario = new UsuarioDTO();
        if(!jsonUsuario.isNull("id")) {
            usuario.setId(jsonUsuario.getString("id"));
            usuario.setUrlPerfil("https://www.facebook.com/app_scoped_user_id/"+jsonUsuario.getString("id")+"/");
            usuario.setFotoPerfil("https://graph.facebook.com/"+jsonUsuario.getString("id")+"/picture?height=200&width=200&migration_overrides=%7Boctober_2012%3Atrue%7D");
        }
        if(!jsonUsuario.isNull("name"))
            usuario.setNombre(jsonUsuario.getString("name"));
        if(!jsonUsuario.isNull("email"))
            usuario.setCorreo(jsonUsuario.getString("email"));

        try{
            // If the singleton or its token getter throws, a placeholder text is stored instead,
            // so the user record is still sent.
            usuario.setTokenFirebase(ExamenSingleton.getSingleton().getTokenFireBase());
        }catch (Exception e){
            usuario.setTokenFirebase("No se pudo obtener el token");
        }

        Utils.insertarLoginUser(usuario, getBaseContext());
        try{
            // The session version is stored only after a successful Facebook profile parse, never
            // on the guest path. A failure while writing it is ignored.
            pref.edit().putString("versionAppSesion","6.2.2").apply();
        }catch(Exception e){}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, the FacebookCallback registered in initFacebook would never
        // receive the login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initEvents() {
        btnInitGoogle.setOnClickListener(this);
        btnInitFB.setOnClickListener(this);
        btnInvitado.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btnInitGoogle:
                break;

            case R.id.btnInitFacebook:
                // The "email" field in the Graph request only comes back if the user grants the
                // email permission. If it is refused, setCorreo is skipped.
                List<String> permissionNeeds = Arrays.asList("public_profile","email");
                LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
                break;

            case R.id.btnInvitado:
                // The guest path stores no UsuarioDTO and only writes a log entry before opening
                // the lobby.
                Utils.insertarLogWs(new LogExamen("Inicio sesion como invitado", "login_invitado"), this);
                startActivity(new Intent(LoginActivity.this,LobbyActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
