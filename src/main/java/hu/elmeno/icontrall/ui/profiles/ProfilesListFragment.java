/*
 * Shows the session's profiles, without technical profiles, and runs a profile when its row is
 * tapped. The fragment registers with ICObserver when constructed and unregisters in onDestroy.
 * When a new list arrives, profileListArrived refills the shared list on the UI thread and
 * rebuilds the touch listener. onCreateView gives the adapter the same list object that
 * setupDatasource later clears and refills, so the adapter sees updates in place. A tap builds a
 * run-profile query through the Raspberry identity, sends it through ConnectionManager and shows a
 * toast.
 */
package hu.elmeno.icontrall.ui.profiles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import hu.elmeno.icontrall.MainActivity;
import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.framework.IContrallApplication;
import hu.elmeno.icontrall.framework.listener.RvListener;
import hu.elmeno.icontrall.ui.framework.MainViewPagerAncestor;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;

public class ProfilesListFragment extends MainViewPagerAncestor implements ICObserver.ICProfileListProtocol {

    private ArrayList<Profile> profileList = new ArrayList<>();
    private ProfilesAdapter adapter;
    private RvListener listener;

    /**
     * Registers with the observer when constructed, so profile-list arrivals are delivered to this
     * instance from then on, until it is destroyed.
     */
    public ProfilesListFragment() {
        super();
        ICObserver.getInstance().getProfileListObjects().add(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ICObserver.getInstance().getProfileListObjects().remove(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout controlLayout = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        // Copies the session's list into a new ArrayList, so clearing and refilling it later does
        // not change the session's own list.
        profileList = new ArrayList<>(Session.getInstance().getProfileListWithoutTechnicalProfiles());

        // No adapter-level click listener is passed; row taps are handled by the RvListener that
        // setupListener attaches to the RecyclerView.
        adapter = new ProfilesAdapter(getActivity(), this.profileList, false, null);
        this.mainRecycleView.setAdapter(this.adapter);
        setupListener();
        return controlLayout;
    }

    protected void setupDatasource() {
        // Clears and refills the same list object instead of assigning a new one, because the
        // adapter keeps a reference to this list.
        profileList.clear();
        profileList.addAll(Session.getInstance().getProfileListWithoutTechnicalProfiles());
        adapter.notifyDataSetChanged();
    }


    @Override
    public void profileListArrived() {
        // With no activity the fragment is not attached, so the update is skipped; the next
        // onCreateView reloads the list from the session anyway.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            setupDatasource();
            setupListener();
        });
    }

    private void setupListener() {
        // Removes the previous listener before adding the new one, so only one listener stays
        // attached and each tap sends one run query.
        mainRecycleView.removeOnItemTouchListener(listener);
        listener = new RvListener(getActivity(), new RvListener.ItemClickListenerAdapter() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes profileList directly; this matches the rows because the
                // adapter binds from the same list in the same order.
                Profile selectedProfile = profileList.get(position);
                SocketInput input = Identity.getInstance().getRaspberry().createRunProfileQuery(selectedProfile);
                ConnectionManager.getInstance().sendMessage(input);

                // The toast is posted to the current main activity's UI thread, with the
                // application context.
                MainActivity.getCurrentActivity().runOnUiThread(() -> {
                    Toast toast = Toast.makeText(IContrallApplication.getAppContext(), GUIUtil.getValue("profiles.running", "profiles.running"), Toast.LENGTH_LONG);
                    toast.show();
                });


            }
        });
        mainRecycleView.addOnItemTouchListener(listener);
    }

}
