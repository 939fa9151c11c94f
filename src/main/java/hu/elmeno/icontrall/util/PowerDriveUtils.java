/*
 * Persists the saved Raspberry connections and the selected one as Gson JSON in the connections
 * preferences, and keeps the Identity singleton's current Raspberry in step when a selection is
 * saved.
 */
package hu.elmeno.icontrall.util;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.devices.Raspberry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PowerDriveUtils {
    private static final String LIST_KEY = "pdList";
    private static final String ACTUAL_KEY = "actualPD";

    public static void storeLoginData(ArrayList<Raspberry> pdList){
        SharedPreferences settings = ICSharedPreferences.getConnectionsPreferences();
        if (settings!=null){
            String jsonString = new Gson().toJson(pdList);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(LIST_KEY, jsonString);
            editor.apply();
        }
    }

    /**
     * Gson parses the empty default to null, which becomes an empty list; an empty list is also
     * returned when preferences are unavailable.
     */
    public static ArrayList<Raspberry> getStoredLoginDataList(){
        ArrayList<Raspberry> rbList = new ArrayList<>();
        SharedPreferences settings = ICSharedPreferences.getConnectionsPreferences();
        if (settings!=null){
            String jsonString = settings.getString(LIST_KEY, "");
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Raspberry>>() {}.getType();
            rbList = gson.fromJson(jsonString, listType);
        }
        return rbList == null ? new ArrayList<Raspberry>() : rbList;
    }

    /**
     * Returns null when nothing has been saved, since the empty default parses to null; unlike the
     * list methods it needs the preferences to be available.
     */
    public static Raspberry getActualRaspberry(){
        SharedPreferences settings = ICSharedPreferences.getConnectionsPreferences();
        String jsonString = settings.getString(ACTUAL_KEY, "");
        Gson gson = new Gson();
        return gson.fromJson(jsonString, Raspberry.class);
    }

    public static void saveActualRaspberry(Raspberry raspberry){
        SharedPreferences settings = ICSharedPreferences.getConnectionsPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ACTUAL_KEY, new Gson().toJson(raspberry));
        editor.apply();
        Identity.getInstance().setCurrentRaspberry(raspberry);
    }
}
