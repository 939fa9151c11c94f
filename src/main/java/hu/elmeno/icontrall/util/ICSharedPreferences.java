/*
 * Gives access to two private SharedPreferences files, one for settings and one for connections,
 * and reads and writes three boolean feature flags in the settings file. The no-argument lookups
 * go through the application context and return null when it is not yet set.
 */
package hu.elmeno.icontrall.util;

import android.content.Context;
import android.content.SharedPreferences;

import hu.elmeno.icontrall.framework.IContrallApplication;

public class ICSharedPreferences {
    private static final String SHAREDPREF_SETTINGS = "SETTINGS";
    private static final String CONNECTIONS_SETTINGS = "CONNECTIONS_SETTINGS";
    private static final String NEST_KEY = "NEST_KEY";
    private static final String BOSE_KEY = "BOSE_KEY";
    private static final String DAIKIN_KEY = "DAIKIN_KEY";
    public static final String RASPBERRY_LIST="RASPBERRY_LIST";

    public static SharedPreferences getSettingsPreferences ( Context app ) {
        if (app!=null)
            return app.getSharedPreferences(SHAREDPREF_SETTINGS , Context.MODE_PRIVATE);
        else
            return null;
    }

    public static SharedPreferences getSettingsPreferences () {
        if (IContrallApplication.getAppContext()!=null)
            return IContrallApplication.getAppContext()
                    .getSharedPreferences(SHAREDPREF_SETTINGS, Context.MODE_PRIVATE);
        else
            return null;
    }

    public static SharedPreferences getConnectionsPreferences () {
        if (IContrallApplication.getAppContext()!=null)
            return IContrallApplication.getAppContext()
                    .getSharedPreferences(CONNECTIONS_SETTINGS, Context.MODE_PRIVATE);
        else
            return null;
    }

    /**
     * The flag getters and setters use the preferences without a null check, so they need the
     * application context to be available; an unset flag reads as false.
     */
    public static boolean isNestEnabled(){
        return ICSharedPreferences.getSettingsPreferences().getBoolean(NEST_KEY, false);
    }

    public static void setNestEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSettingsPreferences().edit();
        editor.putBoolean(NEST_KEY, enabled);
        // apply writes to disk in the background, while readers see the new value at once.
        editor.apply();
    }

    public static boolean isBoseEnabled(){
        return ICSharedPreferences.getSettingsPreferences().getBoolean(BOSE_KEY, false);
    }

    public static void setBoseEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSettingsPreferences().edit();
        editor.putBoolean(BOSE_KEY, enabled);
        editor.apply();
    }

    public static boolean isDaikinEnabled(){
        return ICSharedPreferences.getSettingsPreferences().getBoolean(DAIKIN_KEY, false);
    }

    public static void setDaikinEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSettingsPreferences().edit();
        editor.putBoolean(DAIKIN_KEY, enabled);
        editor.apply();
    }
}
