// Stand-in for org.zw.android.framework's AppPreferences (an unpublished framework): the app's
// SharedPreferences file "app_preferences", reached without a Context through the running Application.
package org.zw.android.framework.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private final SharedPreferences prefs;

    private AppPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static AppPreferences getPreferences() {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
        return new AppPreferences(app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE));
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
