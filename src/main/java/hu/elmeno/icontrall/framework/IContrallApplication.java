/*
 * Application subclass that starts Crashlytics through Fabric on startup and stores the
 * application context and package name in static fields for code that has no context of its own.
 * It also holds the static activity list that BaseActivity adds to on create and removes from on
 * destroy.
 */
package hu.elmeno.icontrall.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class IContrallApplication extends MultiDexApplication {

	private static ArrayList<Activity> activities = new ArrayList<>();

	public static ArrayList<Activity> getActivities() {
		return activities;
	}

	public static void setActivities(ArrayList<Activity> activities) {
		IContrallApplication.activities = activities;
	}

	/**
	 * Null until onCreate runs, so getAppContext and disconnectAction depend on the application
	 * having started.
	 */
	private static Context context;
	public static String PACKAGE_NAME;

	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		IContrallApplication.context = getApplicationContext();
		PACKAGE_NAME = getApplicationContext().getPackageName();
	}

	public static Context getAppContext() {
		return IContrallApplication.context;
	}

	/**
	 * GET_ACTIVITIES lists the activities declared in the package manifest, not running ones. Each
	 * declared name is printed, and a missing package only prints the stack trace.
	 */
	public static void disconnectAction() {

		try {
			PackageInfo pack = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activity = pack.activities;
			for (int i = 0; i < activity.length; i++) {
				System.out.println("List of running activities" + activity[i].name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}
}
