/*
 * Edits one automation event held in the EditAutomaticEventSession singleton, either a fresh one
 * or one picked from the event list. The form has a name field, links to the criteria screen and
 * the device/action picker, and save and delete buttons. Saving a new event validates the form,
 * then sends an add-profile query, an add-event query and one add-action query per action through
 * ConnectionManager. Saving an existing event resends only the event. Replies come back through
 * ICObserver: profileListArrived completes the new-event flow once the created profile appears,
 * and eventListArrived closes the loading dialog.
 */
package hu.elmeno.icontrall.ui.settings.automaticoperations.operatingrules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.communication.SocketOutput;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.NgbsDevice;
import hu.elmeno.icontrall.devices.WallSwitcher;
import hu.elmeno.icontrall.devices.actions.ActionObject;
import hu.elmeno.icontrall.devices.automatization.AutomatizationEvent;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.ui.framework.ICComponentsContainer;
import hu.elmeno.icontrall.ui.framework.LoadingDialog;
import hu.elmeno.icontrall.ui.framework.components.ICComponent;
import hu.elmeno.icontrall.ui.framework.components.ICTextView;
import hu.elmeno.icontrall.ui.settings.profiles.ProfilesAddDeviceActivity;
import hu.elmeno.icontrall.ui.util.AlertUtil;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Listens for both event-list and profile-list replies; UI work in those two callbacks is posted
 * with runOnUiThread.
 */
public class EditEventActivity extends ICComponentsContainer implements ICObserver.ICEventListProtocol, ICObserver.ICProfileListProtocol {

    private static final String TAG = "AutomaticOperationsSt";

    /**
     * Shown while a save is in flight and dismissed by either observer callback; the
     * existing-event save path replaces it with a new instance before showing it.
     */
    private LoadingDialog loadingDialog;
    private Button saveButton;
    /**
     * Read by eventListArrived to decide whether a reply should also close the screen; it starts
     * false.
     */
    private boolean deleteProcess = false;
    private Button deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        floatingActionButton.hide();

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loadingDialog = new LoadingDialog(this);

        // An existing event gets its stored name copied into the form; a new event gets no delete
        // button.
        if(!EditAutomaticEventSession.getInstance().isNewEvent()) {
            fillData();
        } else {
            if(deleteButton != null)
                deleteButton.setVisibility(View.GONE);
        }

        // The buttons are built in createComponentsArray but are not in the returned component
        // list, so they are appended to the main layout here, after the components; a button that
        // was not created is skipped.
        if(saveButton != null)
            getMainLinearLayout().addView(saveButton);

        if(deleteButton != null)
            getMainLinearLayout().addView(deleteButton);

        // Both registrations are undone in finish(), or in onDestroy when the screen goes without
        // it.
        ICObserver.getInstance().getProfileListObjects().add(this);
        ICObserver.getInstance().addEventListObjects(this);
    }

    @Override
    protected List<ICComponent> createComponentsArray() {
        List<ICComponent> list = new ArrayList<>();

        ICTextView nameField = new ICTextView(this, "name", GUIUtil.getValue("automatic.event.name", "automatic.event.name"));
        nameField.setMaxLength(255);
        // The callback writes the field's current text into the session event's name, so the event
        // carries the name even before saving.
        nameField.setCallback(view -> EditAutomaticEventSession.getInstance().getEvent().setName(((ICTextView)view).getData().toString()));
        list.add(nameField);

        ICComponent criteriaField = new ICComponent(this, "criteria", GUIUtil.getValue("automatic.event.criteria", "automatic.event.criteria"));
        criteriaField.setOnClickListener(view -> startActivity(new Intent(EditEventActivity.this, AutomatizationsCriteriaActivity.class)));
        list.add(criteriaField);

        ICComponent edit = new ICComponent(this, "edit", GUIUtil.getValue("automatic.event.action", "automatic.event.action"));
        edit.setOnClickListener(view -> {
            runOnUiThread(() -> {
                List<Device> targetDevices = new ArrayList<>();

                // Offers every session device as an action target except NgbsDevice and
                // WallSwitcher instances.
                for(Device device: Session.getInstance().getDeviceList() ) {
                    if(!((device instanceof NgbsDevice) || (device instanceof WallSwitcher)))
                        targetDevices.add(device);
                }


                // The picker gets the session event's profile, plus a flag that is true when an
                // existing event is being edited.
                Intent intent = ProfilesAddDeviceActivity.showActivity(EditEventActivity.this, targetDevices, EditAutomaticEventSession.getInstance().getEvent().getProfile(),!EditAutomaticEventSession.getInstance().isNewEvent());
                startActivity(intent);
            });
        });
        list.add(edit);

        saveButton = new Button(EditEventActivity.this);
        LinearLayout.LayoutParams saveButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        saveButtonParams.setMargins(80, 20, 80, 20);

        saveButton.setLayoutParams(saveButtonParams);
        saveButton.setText(GUIUtil.getValue("lblSave", "lblSave"));
        saveButton.setOnClickListener(view -> {
            // New events are validated and create a profile, the event and its actions; an
            // existing event is only resent as an add-event query, with no validation and no
            // profile or action queries.
            if(EditAutomaticEventSession.getInstance().isNewEvent()) {

                String errorMessage = validateForm();

                // An empty message means every check passed; otherwise all collected messages are
                // shown in one alert and nothing is sent.
                if(errorMessage.length() == 0) {
                    loadingDialog.show();

                    // A profile is built here only when the session holds none; the list screen's
                    // add button already puts an empty Profile into the session, and that object
                    // is then used without a random ID being set here.
                    if(EditAutomaticEventSession.getInstance().getProfile() == null) {
                        Profile profile = new Profile();
                        profile.setID(UUID.randomUUID().toString());
                        profile.setName("#"+getComponentById("name").getData().toString());

                        EditAutomaticEventSession.getInstance().setProfile(profile);
                    }

                    // The name is set unconditionally so a reused profile also gets it: an event
                    // named Garden gives the profile name #Garden, the name validateForm checks
                    // for clashes.
                    EditAutomaticEventSession.getInstance().getProfile().setName("#" + getComponentById("name").getData().toString());

                    // Send order is profile, then event, then one add-action per action. The event
                    // goes out before its profile ID is known; profileListArrived sets that ID and
                    // sends the event again.
                    SocketInput socketInput = Identity.getInstance().getRaspberry().createAddProfileQuery(EditAutomaticEventSession.getInstance().getProfile());
                    ConnectionManager.getInstance().sendMessage(socketInput);

                    socketInput = Identity.getInstance().getRaspberry().createAddAutomaticEvent(EditAutomaticEventSession.getInstance().getEvent());
                    ConnectionManager.getInstance().sendMessage(socketInput);

                    for (ActionObject object : EditAutomaticEventSession.getInstance().getProfile().getActionList()) {
                        // A bare Device carrying only the action's target ID and channel stands
                        // for the target in the add-action query.
                        Device device = new Device(this);
                        device.setID(object.getTo());
                        device.setCh(object.getCh());

                        SocketInput input2 = Identity.getInstance().getRaspberry().cretateAddAction(object, device, EditAutomaticEventSession.getInstance().getProfile(), object.getValue());
                        ConnectionManager.getInstance().sendMessage(input2);
                    }
                } else {
                    AlertUtil.showError(validateForm(),EditEventActivity.this);
                }
            } else {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show();

                SocketInput socketInput = Identity.getInstance().getRaspberry().createAddAutomaticEvent(EditAutomaticEventSession.getInstance().getEvent());
                ConnectionManager.getInstance().sendMessage(socketInput);

            }
        });

        deleteButton = new Button(EditEventActivity.this);
        LinearLayout.LayoutParams deleteButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        deleteButtonParams.setMargins(80, 20, 80, 20);

        deleteButton.setLayoutParams(deleteButtonParams);
        deleteButton.setText(GUIUtil.getValue("delete", "delete"));
        deleteButton.setOnClickListener(view -> deleteEvent());

        return list;
    }

    /**
     * Only the name is filled from the session event.
     */
    private void fillData() {
        AutomatizationEvent event = EditAutomaticEventSession.getInstance().getEvent();

        ICTextView nameField = (ICTextView)getComponentById("name");
        nameField.setData(event.getName());
    }

    /**
     * Returns every failed check's message, each followed by '!' and a newline, or an empty string
     * when all pass.
     */
    private String validateForm() {

        String errorMessage = "";

        if(getComponentById("name").getData().toString().length() == 0) {
            errorMessage += GUIUtil.getValue("automatization.form.error.name.missing", "automatization.form.error.name.missing")+"!\n";
        }


        // Base time is missing when the date is null or empty, or when the time is null or empty
        // while the override flag equals "0". For example, a set date with an empty time and
        // override "1" passes. The override is read only when the time is missing, and must not be
        // null then.
        if (EditAutomaticEventSession.getInstance().getEvent().getBaseTimeDate() == null || EditAutomaticEventSession.getInstance().getEvent().getBaseTimeDate().length() == 0 || (((EditAutomaticEventSession.getInstance().getEvent().getBaseTimeTime() == null || EditAutomaticEventSession.getInstance().getEvent().getBaseTimeTime().length() == 0) && EditAutomaticEventSession.getInstance().getEvent().getBaseTimeOverride().equals("0")))) {
            errorMessage += GUIUtil.getValue("automatization.form.error.basetime.missing", "automatization.form.error.basetime.missing") + "!\n";
        }


        // The event's profile is stored under the event name prefixed with '#'
        for(Profile profile : Session.getInstance().getProfileList()) {
            // Each matching profile adds the message once. For an existing event its own profile
            // would match, but validation runs only for new events.
            if(profile.getName().equals("#"+getComponentById("name").getData().toString())) {
                errorMessage += GUIUtil.getValue("automatization.timer.error.profile.exist", "automatization.timer.error.profile.exist")+"!\n";
            }
        }

        return errorMessage;
    }

    @Override
    public void profileListArrived() {
        if(EditAutomaticEventSession.getInstance().isNewEvent()) {
            for (Profile profile : Session.getInstance().getProfileList()) {
                if(profile.getID().equals(EditAutomaticEventSession.getInstance().getProfile().getID())) {
                    // Done once: later profile lists, such as the answers to these actions, send
                    // nothing again.
                    EditAutomaticEventSession.getInstance().setNewEvent(false);
                    EditAutomaticEventSession.getInstance().getEvent().setProfileId(profile.getID());

                    SocketInput socketInput = Identity.getInstance().getRaspberry().createAddAutomaticEvent(EditAutomaticEventSession.getInstance().getEvent());
                    ConnectionManager.getInstance().sendMessage(socketInput);

                    for(ActionObject actionObject : profile.getActionList()) {
                        SocketInput input2 = Identity.getInstance().getRaspberry().cretateAddAction(actionObject, Session.getInstance().getDevice(actionObject.getTo(), actionObject.getCh()), EditAutomaticEventSession.getInstance().getProfile(), actionObject.getValue());
                        ConnectionManager.getInstance().sendMessage(input2);
                    }
                }
            }
            if(loadingDialog != null) {
                runOnUiThread(() -> loadingDialog.dismiss());
            }
        }

    }

    @Override
    public void eventListArrived(SocketOutput socketOutput) {
        if(loadingDialog != null) {
            runOnUiThread(() -> {
                loadingDialog.dismiss();
                if (deleteProcess)
                    finish();
            });
        }
    }

    @Override
    public void finish() {
        ICObserver.getInstance().getProfileListObjects().remove(this);
        ICObserver.getInstance().removeEventListObjects(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ICObserver.getInstance().getProfileListObjects().remove(this);
        ICObserver.getInstance().removeEventListObjects(this);
    }

    /**
     * Sends the profile delete before the event delete, both built from the session objects. It
     * then closes the screen without waiting for a reply, and finish unregisters the listeners.
     */
    public void deleteEvent() {

        SocketInput socketInput = Identity.getInstance().getRaspberry().createDelProfileQuery(EditAutomaticEventSession.getInstance().getProfile());
        ConnectionManager.getInstance().sendMessage(socketInput);

        socketInput = Identity.getInstance().getRaspberry().createDeleteAutomaticEvent(EditAutomaticEventSession.getInstance().getEvent());
        ConnectionManager.getInstance().sendMessage(socketInput);

        finish();
    }
}
