package com.caldelio.examendemanejoelsalvador.init;

/**
 * Datos compartidos por toda la aplicacion mientras esta en ejecucion: el token de Firebase.
 */
public class ExamenSingleton {

    private static ExamenSingleton singleton;
    private String tokenFireBase;

    private ExamenSingleton() {
    }

    public static synchronized ExamenSingleton getSingleton() {
        if (singleton == null) {
            singleton = new ExamenSingleton();
        }
        return singleton;
    }

    public String getTokenFireBase() {
        return tokenFireBase;
    }

    public void setTokenFireBase(String tokenFireBase) {
        this.tokenFireBase = tokenFireBase;
    }
}
