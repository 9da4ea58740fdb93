// Stand-in for the Facebook login SDK (a sign-in service, not rebuilt here): the "me" request
// answers, on the main thread, the asked fields of the signed-in account that the
// facebook.id, facebook.name and facebook.email system properties gave.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject objeto = new JSONObject();
            try {
                for (String campo : parameters.getString("fields", "id").split(",")) {
                    String valor = System.getProperty("facebook." + campo.trim());
                    if (token != null && valor != null) {
                        objeto.put(campo.trim(), valor);
                    }
                }
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
            callback.onCompleted(objeto, new GraphResponse(objeto));
        });
    }
}
