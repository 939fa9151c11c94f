/*
 * Holds, for the whole process, the automation event being edited, a flag for whether it is new,
 * and a profile, so the editing screens all read and write the same objects. getInstance creates
 * the single instance on its first call. The event stays null until setEvent is called, so callers
 * that use getEvent must set it first. newEvent starts true and profile starts as a new empty
 * Profile.
 */
package hu.elmeno.icontrall.ui.settings.automaticoperations.operatingrules;

import hu.elmeno.icontrall.devices.automatization.AutomatizationEvent;
import hu.elmeno.icontrall.devices.containerobjects.Profile;

public class EditAutomaticEventSession {
    private static EditAutomaticEventSession mSession = null;

    private AutomatizationEvent event;
    private boolean newEvent = true;
    private Profile profile = new Profile();

    private EditAutomaticEventSession() {

    }

    /**
     * Creates the instance lazily on the first call and returns that same instance afterwards.
     */
    public static EditAutomaticEventSession getInstance() {
        if (mSession == null) {
            mSession = new EditAutomaticEventSession();
        }

        return mSession;
    }

    public AutomatizationEvent getEvent() {
        return event;
    }

    public void setEvent(AutomatizationEvent mEvent) {
        this.event = mEvent;
    }

    public boolean isNewEvent() {
        return newEvent;
    }

    public void setNewEvent(boolean newEvent) {
        this.newEvent = newEvent;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
