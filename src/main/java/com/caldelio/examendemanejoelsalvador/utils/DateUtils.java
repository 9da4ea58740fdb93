package com.caldelio.examendemanejoelsalvador.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Fecha de hoy como dd/MM/yyyy. */
    public static String obtenerFechaActual() {
        return convertirAformato("dd/MM/yyyy", new Date());
    }

    /** Fecha corta de hoy (dd/MM) para las etiquetas de los graficos de resultados. */
    public static String obtenerFechaActualParaGrafico() {
        return convertirAformato("dd/MM", new Date());
    }

    public static String convertirAformato(String formato, Date fecha) {
        return new SimpleDateFormat(formato, Locale.ENGLISH).format(fecha);
    }
}
