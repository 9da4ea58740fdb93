// Stand-in for Firebase Cloud Messaging (Google's push server, not rebuilt here): one token made
// for this install, and the topics it subscribed to; no message ever arrives.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging instancia = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();
    private final Set<String> temas = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return instancia;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        temas.add(topic);
        Log.i("FirebaseMessaging", "Suscrito a " + temas);
        return Tasks.forResult(null);
    }
}
