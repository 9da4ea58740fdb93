// Stand-in for the Facebook login SDK (a sign-in service, not rebuilt here): the profile of the
// signed-in account. Setting it tells every tracking ProfileTracker.
package com.facebook;

import android.net.Uri;

public class Profile {

    private static Profile actual;
    private final String id;
    private final String firstName;
    private final String lastName;

    public Profile(String id, String name) {
        this.id = id;
        int espacio = name.indexOf(' ');
        this.firstName = espacio < 0 ? name : name.substring(0, espacio);
        this.lastName = espacio < 0 ? "" : name.substring(espacio + 1);
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture?height=" + height + "&width=" + width);
    }

    public static Profile getCurrentProfile() {
        return actual;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile anterior = actual;
        actual = profile;
        ProfileTracker.notificar(anterior, profile);
    }
}
