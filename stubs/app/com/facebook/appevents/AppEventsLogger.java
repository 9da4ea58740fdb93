// Stand-in for the Facebook SDK's app events (an analytics service, not rebuilt here): events
// only go to the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String evento) {
        Log.i("AppEventsLogger", evento);
    }
}
