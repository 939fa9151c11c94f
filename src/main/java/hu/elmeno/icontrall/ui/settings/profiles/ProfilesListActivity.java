/*
 * Shows the session's profiles as a list with a floating add button and an edit-mode toggle, and
 * sends add, rename and delete requests for profiles over the connection. The items list is filled
 * from the session's profile list in two ways: generateAdapter builds a fresh copy each time it
 * runs, while refreshDatasource clears and refills the same list on the UI thread. While this
 * activity is registered with ICObserver, each profile list that arrives calls profileListArrived,
 * which refreshes the rows. Rename and delete only send a query and redraw, so the rows change
 * once the session list is copied in again. Tapping a row opens a device-selection screen for that
 * profile.
 */
package hu.elmeno.icontrall.ui.settings.profiles;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.NgbsDevice;
import hu.elmeno.icontrall.devices.WallSwitcher;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.framework.adapters.HeaderFooterRecyclerViewAdapter;
import hu.elmeno.icontrall.framework.listener.RvListener;
import hu.elmeno.icontrall.ui.framework.CellListAncestor;
import hu.elmeno.icontrall.ui.profiles.ProfilesAdapter;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ProfilesListActivity extends CellListAncestor<Profile> implements ICObserver.ICProfileListProtocol {

    private static final String TAG = "PlacesList";

    /**
     * Passed to ProfilesAdapter when it is built, so a change takes effect only when the adapter
     * is rebuilt.
     */
    private boolean isEditModeOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(GUIUtil.getValue("lblProfiles", "lblProfiles"));
        }

        // The registration is removed in finish(), or in onDestroy when the screen goes without it.
        // Until then, profileListArrived() can be called on this activity.
        ICObserver.getInstance().getProfileListObjects().add(this);
    }

    @Override
    protected void refreshDatasource(boolean isLoginReady) {
        super.refreshDatasource(isLoginReady);

        // The adapter was built with this same list object, so the list is cleared and refilled in
        // place rather than replaced.
        runOnUiThread(() -> {
            items.clear();
            items.addAll(Session.getInstance().getProfileList());

            getAdapter().notifyDataSetChanged();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addedit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Any item other than the edit toggle, including the up arrow enabled in onCreate, goes
        // back.
        switch (item.getItemId()) {
            case R.id.edit_devices:
                isEditModeOn = !isEditModeOn;
                // A new adapter is needed because the mode is handed to ProfilesAdapter only at
                // construction, and generateAdapter also gives items a fresh copy of the session
                // list.
                setAdapter(generateAdapter());

                break;

            default:
                onBackPressed();
        }
        return true;
    }

    @Override
    protected void fabClicked() {
        super.fabClicked();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Title");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText("");
        input.setTextColor(getResources().getColor(R.color.ColorPrimary));
        builder.setView(input);

        // The new profile gets a random UUID as its ID and takes its name as typed, which may be
        // empty.
        builder.setPositiveButton("OK", (dialog, which) -> {
            Profile p = new Profile();
            p.setID(UUID.randomUUID().toString());
            p.setName(input.getText().toString());

            // Adds the profile to the session list locally, so the refresh below copies it into
            // items without waiting for a new profile list to arrive. This comes before the send,
            // so a list that the reply brings is not added to.
            Session.getInstance().getProfileList().add(p);
            SocketInput query = Identity.getInstance().getRaspberry().createAddProfileQuery(p);
            ConnectionManager.getInstance().sendMessage(query);
            // Passes false as isLoginReady to the superclass, unlike the refresh that follows an
            // arriving list.
            refreshDatasource(false);
        });
        builder.setNegativeButton(GUIUtil.getValue("cancel", "cancel"), (dialog, which) -> dialog.cancel());

        builder.show();
    }

    @Override
    protected HeaderFooterRecyclerViewAdapter<Profile> generateAdapter() {
        // Replaces items with a new copy each time, so earlier in-place refills apply only to the
        // adapter built with the previous list.
        items = new ArrayList<>(Session.getInstance().getProfileList());

        return new ProfilesAdapter(this, items, isEditModeOn, new RvListener.ItemClickListenerAdapter() {
            @Override
            public void onRenameClicked(View view, int position) {
                onEditCLicked(position);
            }

            @Override
            public void onDeleteClicked(View view, int position) {
                onDeleteCLicked(position);

            }

            @Override
            public void onItemClick(View view, int position) {
                ProfilesListActivity.this.onItemClick(position);
            }
        });

    }

    /**
     * The position indexes the session's profile list, not items, so the two lists must still be
     * in the same order for the right profile to be picked.
     */
    public void onEditCLicked(int position) {
        Profile p = Session.getInstance().getProfileList().get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Title");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(p.getName());
        input.setTextColor(getResources().getColor(R.color.ColorPrimary));
        builder.setView(input);

        builder.setPositiveButton("OK", (dialog, which) -> {
            // A rename is sent as an add query that reuses the existing ID with the new name, and
            // the local profile keeps its old name until a new list is copied in.
            Profile profile = new Profile();
            profile.setID(p.getID());

            profile.setName(input.getText().toString());
            SocketInput query = Identity.getInstance().getRaspberry().createAddProfileQuery(profile);
            ConnectionManager.getInstance().sendMessage(query);
            getAdapter().notifyDataSetChanged();
        });
        builder.setNegativeButton(GUIUtil.getValue("cancel", "cancel"), (dialog, which) -> dialog.cancel());

        builder.show();
    }

    public void onDeleteCLicked(int position) {
        Profile p = Session.getInstance().getProfileList().get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(GUIUtil.getValue("common.alert.delete.title", "common.alert.delete.title"));

        builder.setPositiveButton("Ok", (dialog, which) -> {
            // Only the ID and name are copied into the query object, and the profile stays in the
            // session list and items until a new list is copied in.
            Profile profileCopy = new Profile();
            profileCopy.setID(p.getID());
            profileCopy.setName(p.getName());

            SocketInput query = Identity.getInstance().getRaspberry().createDelProfileQuery(profileCopy);
            ConnectionManager.getInstance().sendMessage(query);

            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        });

        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton(GUIUtil.getValue("cancel", "cancel"), null);
        builder.show();
    }

    public void onItemClick(int position) {

        // The profile is looked up in items, the adapter's list, unlike the rename and delete
        // handlers, which index the session list.
        Profile profile = items.get(position);
        List<Device> deviceList = new ArrayList<>();

        // Filter
        for (Device d: Session.getInstance().getDeviceList()){
            // NgbsDevice and WallSwitcher devices are left out of the devices offered for the
            // profile.
            if (!(d instanceof NgbsDevice) && !(d instanceof WallSwitcher)){
                deviceList.add(d);
            }
        }

        runOnUiThread(() -> startActivity(ProfilesAddDeviceActivity.showActivity(ProfilesListActivity.this, deviceList, profile, true)));
    }


    @Override
    public void finish() {
        super.finish();
        ICObserver.getInstance().getProfileListObjects().remove(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ICObserver.getInstance().getProfileListObjects().remove(this);
    }

    @Override
    public void profileListArrived() {
        // Posts to the UI thread, and refreshDatasource posts its list update once more.
        runOnUiThread(() -> refreshDatasource(true));
    }

    @Override
    protected boolean isFloatingActionButtonVisible() {
        return true;
    }
}
