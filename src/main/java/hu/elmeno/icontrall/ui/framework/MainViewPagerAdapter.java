/*
 * Supplies the three main pager pages: device categories, rooms and profiles, with titles looked
 * up through GUIUtil when the adapter is built. Each page fragment is created on its first getItem
 * call and then cached in a field, so repeated requests for a position return the same instance.
 * When the category list fragment is created, it is also registered once with the ICObserver
 * device-list observers.
 */
package hu.elmeno.icontrall.ui.framework;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.framework.SuperAwesomeCardFragment;
import hu.elmeno.icontrall.ui.categorylist.CategoryListFragment;
import hu.elmeno.icontrall.ui.places.PlacesFragment;
import hu.elmeno.icontrall.ui.profiles.ProfilesListFragment;
import hu.elmeno.icontrall.util.GUIUtil;

/**
 * Az elemek: <p/>
 * * Eszközlista
 * * Helységek
 * * Profil lista
 *
 * Implementálja a dinamikius fragmentet betöltő viewpager Adaptert
 */


public class MainViewPagerAdapter extends FragmentPagerAdapter {
    private final String[] TITLES_CONNECTED = {GUIUtil.getValue("lblDevices", "eszkozok"), GUIUtil.getValue("lblRooms", "eszkozok"), GUIUtil.getValue("lblProfiles", "eszkozok")};
    private final String[] TITLES_NOT_CONNECTED = {GUIUtil.getValue("settings", "settings"), GUIUtil.getValue("general", "general")};
    private PlacesFragment placesFragment;
    private CategoryListFragment categoryListFragment;
    private ProfilesListFragment profilesListFragment;

    /**
     * Default konstruktor *
     */
    public MainViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the connected set only, indexed by pager position 0 to 2 to match
        // getCount.
        return TITLES_CONNECTED[position];
    }


    @Override
    public int getCount() {
        return TITLES_CONNECTED.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the category list, 1 the rooms page and 2 the profiles list; any other
        // position gets a new, uncached SuperAwesomeCardFragment on every call.
        if (position == 0) {
            if (categoryListFragment == null) {
                categoryListFragment = new CategoryListFragment();
                ICObserver.getInstance().getDeviceListObjects().add(categoryListFragment);
            }
            return categoryListFragment;
        } else if (position == 1) {
            if (placesFragment == null) {
                placesFragment = new PlacesFragment();
            }
            return placesFragment;
        } else if (position == 2) {
            if (profilesListFragment == null) {
                profilesListFragment = new ProfilesListFragment();
            }
            return profilesListFragment;
        } else {
            return SuperAwesomeCardFragment.newInstance(position);
        }
    }
}
