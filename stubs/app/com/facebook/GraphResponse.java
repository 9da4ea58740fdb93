// Stand-in for the Facebook login SDK (a sign-in service, not rebuilt here): the answer of a
// GraphRequest.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject objeto;

    GraphResponse(JSONObject objeto) {
        this.objeto = objeto;
    }

    @Override
    public String toString() {
        return "{Response: " + objeto + "}";
    }
}
