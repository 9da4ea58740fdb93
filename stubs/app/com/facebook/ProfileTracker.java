// Stand-in for the Facebook login SDK (a sign-in service, not rebuilt here): tracks from creation
// until stopTracking() and hears of each change of the current Profile.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    private static final List<ProfileTracker> activos = new ArrayList<>();

    public ProfileTracker() {
        activos.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        activos.remove(this);
    }

    static void notificar(Profile anterior, Profile actual) {
        for (ProfileTracker tracker : new ArrayList<>(activos)) {
            tracker.onCurrentProfileChanged(anterior, actual);
        }
    }
}
