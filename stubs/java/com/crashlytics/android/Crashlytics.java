package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-reporting kit, which no registry serves: the app only hands
 * an instance to Fabric.with, and this one reports nothing.
 */
public class Crashlytics {
}
