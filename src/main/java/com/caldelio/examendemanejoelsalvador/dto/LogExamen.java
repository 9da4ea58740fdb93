/*
 * Holds one log entry as a pair of strings: free-form info and a log type. The public constants
 * supply the type values callers pass. Nothing checks that tipoLog matches one of them, so any
 * string is stored as given.
 */
package com.caldelio.examendemanejoelsalvador.dto;

public class LogExamen
{
    public static final String OPEN_PLACE = "open_place";
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";

    public static final String START = "start";
    public static final String END = "end";
    public static final String INFO = "info";
    public static final String ERROR = "error";
    public static final String ERROR_FACEBOOK = "error_facebook";

    public static final String CHANGE_TOKEN = "change_token";

    public static final String LOGIN_INVITADO = "login_invitado";

    public static final String FIRST_INIT = "first_init";

    public static final String INCOMING_MESSAGE = "incoming_message";
    public static final String OPEN_MESSAGE = "open_message";
    public static final String WEB_OPEN_MESSAGE = "web_open_message";
    public static final String CALL_OPEN_MESSAGE = "call_open_message";

    public static final String TOPIC_SUSCRIBE = "topic_suscribe";
    public static final String TOPIC_UNSUSCRIBE = "topic_unsuscribe";

    /**
     * Both fields are mutable through setters after construction, and both may be null.
     */
    private String info;
    private String tipoLog;

    /**
     * Takes info first, then type. Both are strings, so swapping the arguments still compiles but
     * stores each value in the wrong field.
     */
    public LogExamen(String info, String tipoLog)
    {
        this.tipoLog = tipoLog;
        this.info = info;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public String getTipoLog()
    {
        return tipoLog;
    }

    public void setTipoLog(String tipoLog)
    {
        this.tipoLog = tipoLog;
    }
}
