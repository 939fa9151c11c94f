/*
 * Holds the ID and password of the Raspberry the app currently works with, in a lazily created
 * singleton. The first getInstance call reads PowerDriveUtils.getActualRaspberry once; if it finds
 * none, both strings start empty and raspberry stays null. setCurrentRaspberry copies the
 * credentials but leaves the raspberry field as it was. setRaspberry replaces the object without
 * touching the credentials, so to keep the two matching, call both.
 */
package hu.elmeno.icontrall.communication;

import android.util.Log;

import hu.elmeno.icontrall.devices.Raspberry;
import hu.elmeno.icontrall.util.PowerDriveUtils;

public class Identity {

    private static Identity mIdentity = null;
    private String raspberryID;
    private String raspberryPassword;
    private Raspberry raspberry;

    private Identity() {
        Raspberry r = PowerDriveUtils.getActualRaspberry();
        if (r != null) {
            this.raspberry = r;
            this.setRaspberryID(r.getRaspberryId());
            this.setRaspberryPassword(r.getRaspberryPassword());
        } else {
            this.setRaspberryID("");
            this.setRaspberryPassword("");
        }
    }

    public static Identity getInstance() {
        if (mIdentity == null) {
            mIdentity = new Identity();
        }
        return mIdentity;
    }

    public String getRaspberryID() {
        return raspberryID;
    }

    public void setRaspberryID(String raspberryID) {
        this.raspberryID = raspberryID;
    }

    public String getRaspberryPassword() {
        return raspberryPassword;
    }

    public void setRaspberryPassword(String raspberryPassword) {
        this.raspberryPassword = raspberryPassword;
    }

    public void setCurrentRaspberry(Raspberry raspberry) {
        this.setRaspberryPassword(raspberry.getRaspberryPassword());
        this.setRaspberryID(raspberry.getRaspberryId());
        Log.e("identyt", "setted:" + this.getRaspberryID());
    }

    public Raspberry getRaspberry() {
        return raspberry;
    }

    public void setRaspberry(Raspberry raspberry) {
        this.raspberry = raspberry;
    }
}
