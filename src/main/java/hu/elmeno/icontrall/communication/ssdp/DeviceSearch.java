/*
 * Runs SSDP discovery off the UI thread and hands the resulting device list to the main activity.
 * doInBackground does the blocking network search, and onPostExecute, which runs afterwards on the
 * UI thread, delivers the result.
 */
package hu.elmeno.icontrall.communication.ssdp;

import android.os.AsyncTask;

import hu.elmeno.icontrall.MainActivity;

import java.io.IOException;
import java.util.List;

public class DeviceSearch extends AsyncTask<Void, Void, List<UPnPDevice>> {

    private static final String TAG = "icontrall";
    private MainActivity activity;
    private List<UPnPDevice> list;

    public DeviceSearch(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<UPnPDevice> doInBackground(Void... params) {
        try {
            list = SSDP.findRlanDevices();
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onPostExecute(List<UPnPDevice> deviceList) {
        // Passes the field saved in doInBackground, which holds the same value as deviceList; it
        // is null when discovery threw an IOException.
        activity.setList(list);
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }
}
