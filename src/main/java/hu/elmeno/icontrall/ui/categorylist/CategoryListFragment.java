/*
 * Builds a list of device categories followed by entries for enabled outside apps, and opens a
 * filtered device list or the outside app when an entry is tapped. The categories list is shared:
 * setupDatasource fills it in place, the adapter renders it, and the click handler reads it by
 * position. The handler tells device categories from app entries by comparing the tapped position
 * with the count of distinct device prefixes. When a new device list arrives, deviceListArrived
 * rebuilds the data and rebinds the click listener on the UI thread. onCreate must run before
 * onCreateView, because it creates the adapter that onCreateView attaches.
 */
package hu.elmeno.icontrall.ui.categorylist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.devices.WallSwitcher;
import hu.elmeno.icontrall.framework.listener.RvListener;
import hu.elmeno.icontrall.ui.devicelist.DeviceControllableListActivity;
import hu.elmeno.icontrall.ui.framework.MainViewPagerAncestor;
import hu.elmeno.icontrall.util.DeviceDataList;
import hu.elmeno.icontrall.util.ICSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Fragment listing the device categories and the enabled third party app categories
 *
 */

public class CategoryListFragment extends MainViewPagerAncestor implements ICObserver.ICDeviceListProtocol {

    private CategoryListAdapter adapter;
    /**
     * The adapter is given this same list instance, so it is only ever cleared and refilled;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<String> categories = new ArrayList<>();
    /**
     * Kept so setupListener can remove the previous touch listener before adding a new one;
     * otherwise every rebuild would stack another handler and one tap would open several screens.
     */
    private RvListener listener;

    private static final String NEST_APP_PACKAGE_ID = "com.nest.android";
    private static final String BOSE_APP_PACKAGE_ID = "com.bose.soundtouch";
    private static final String DAIKIN_APP_PACKAGE_ID = "eu.daikin.remoapp";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is still empty here; onCreateView fills it after the adapter is attached.
        adapter = new CategoryListAdapter(getActivity(), categories);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View superView = super.onCreateView(inflater, container, savedInstanceState);
        mainRecycleView.setAdapter(adapter);
        setupDatasource();

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> setupListener());
        }

        return superView;
    }

    @Override
    public void deviceListArrived() {
        // The callback can arrive after the activity is finishing or destroyed; in that case the
        // update is skipped entirely.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getActivity().runOnUiThread(() -> {
                setupDatasource();
                setupListener();
            });
        }
    }

    /**
     * updates the dataSource
     */
    private void setupDatasource(){
        // Device prefixes always come first, then the app keys in the fixed order Nest, Bose,
        // Daikin. Example: two prefixes with Nest and Daikin enabled gives four entries, where
        // position 2 is "nest" and position 3 is "daikin".
        categories.clear();
        categories.addAll(createDeviceCaegories());
        if (ICSharedPreferences.isNestEnabled()) {
            categories.add(CategoryListAdapter.NEST_KEY);
        }
        if (ICSharedPreferences.isBoseEnabled()) {
            categories.add(CategoryListAdapter.BOSE_KEY);
        }
        if (ICSharedPreferences.isDaikinEnabled()) {
            categories.add(CategoryListAdapter.DAIKIN_KEY);
        }

        // Callers run this on the UI thread, where the adapter reads the list.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }

    /**
     * bind the onclick listener
     */
    private void setupListener() {
        // Without this removal, each call from deviceListArrived would add one more listener to
        // the view.
        mainRecycleView.removeOnItemTouchListener(listener);
        listener = new RvListener(getActivity(), new RvListener.ItemClickListenerAdapter() {

            @Override
            public void onItemClick(final View view, final int position) {

                // The prefix count is computed again from the current session list at tap time
                // rather than taken from the list that was displayed.
                if (position < createDeviceCaegories().size()) {

                    final ArrayList<Device> selectedDevices = new ArrayList<>();

                    for (int i = 0; i < Session.getInstance().getDeviceList().size(); i++) {
                        // Matching is by ID prefix, so every session device whose ID begins with
                        // the tapped category's prefix is collected, in session order.
                        if (Session.getInstance().getDeviceList().get(i).getID().startsWith(categories.get(position))){
                            selectedDevices.add(Session.getInstance().getDeviceList().get(i));
                        }
                    }

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            final Intent intent = DeviceControllableListActivity.showActivity(view.getContext(), selectedDevices);
                            startActivity(intent);
                        });
                    }
                } else {
                    switch (categories.get(position)) {
                        case CategoryListAdapter.NEST_KEY:
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed or has no launchable activity.
                            final Intent intentNest = view.getContext().getPackageManager().getLaunchIntentForPackage(NEST_APP_PACKAGE_ID);
                            if (intentNest != null) {
                                startActivity(intentNest);
                            } else { //if the launch intent was not found (no intent filter for package) then open play store for the package id
                                try {
                                    // The market: URI goes to a store app if one is installed;
                                    // ActivityNotFoundException means no app handles that scheme,
                                    // so the web store page is used instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + NEST_APP_PACKAGE_ID)));
                                } catch (final ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + NEST_APP_PACKAGE_ID)));
                                }
                            }
                            break;
                        case CategoryListAdapter.BOSE_KEY:
                            final Intent intentBose = view.getContext().getPackageManager().getLaunchIntentForPackage(BOSE_APP_PACKAGE_ID);
                            if (intentBose != null) {
                                startActivity(intentBose);
                            } else { //if the launch intent was not found (no intent filter for package) then open play store for the package id
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BOSE_APP_PACKAGE_ID)));
                                } catch (final ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + BOSE_APP_PACKAGE_ID)));
                                }
                            }
                            break;
                        case CategoryListAdapter.DAIKIN_KEY:
                            final Intent intentDaikin = view.getContext().getPackageManager().getLaunchIntentForPackage(DAIKIN_APP_PACKAGE_ID);
                            if (intentDaikin != null) {
                                startActivity(intentDaikin);
                            } else { //if the launch intent was not found (no intent filter for package) then open play store for the package id
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + DAIKIN_APP_PACKAGE_ID)));
                                } catch (final ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + DAIKIN_APP_PACKAGE_ID)));
                                }
                            }
                            break;
                        // Keys other than the three app keys do nothing on tap.
                        default:
                    }
                }

            }
        });
        mainRecycleView.addOnItemTouchListener(listener);
    }

    /**
     * Generates datasource
     * @return the distinct device prefixes, wall switchers excluded
     */
    private List<String> createDeviceCaegories(){
        final ArrayList<String> deviceIDs = new ArrayList<>();

        try {
            // If any step throws, the scan stops and the prefixes collected so far are returned,
            // possibly none, after the stack trace is printed.
            for (final Device device : Session.getInstance().getDeviceList()) {

                // indexOf keeps each prefix once, in first-seen order, and wall switchers never
                // add a category. Example: prefixes A, B, A plus one wall switcher yield [A, B].
                if (deviceIDs.indexOf(DeviceDataList.getInstance().getPrefixForDevice(device)) == -1
                        && !(device instanceof WallSwitcher)){
                        deviceIDs.add(DeviceDataList.getInstance().getPrefixForDevice(device));

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return deviceIDs;
    }
}
