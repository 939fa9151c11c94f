/*
 * MainActivity is the app's main screen and drives the whole connection sequence. On first
 * creation it registers itself with ConnectionManager, builds the tab pager and, if stored login
 * data exist, starts a device search. setList connects to the first found device's IP address or
 * falls back to a web connection. socketDidConnect then sends an identification message. A login
 * reply with status 1 leads to a device-list query, and the device list then fills the Session and
 * triggers room and profile queries. showLayout switches the screen between the loading, error and
 * main states and keeps the action-bar menu in step with them.
 */
package hu.elmeno.icontrall;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.communication.SocketOutput;
import hu.elmeno.icontrall.communication.parsers.DeviceListParser;
import hu.elmeno.icontrall.communication.parsers.ParserTemplate;
import hu.elmeno.icontrall.communication.ssdp.DeviceSearch;
import hu.elmeno.icontrall.communication.ssdp.UPnPDevice;
import hu.elmeno.icontrall.devices.Device;
import hu.elmeno.icontrall.framework.BaseActivity;
import hu.elmeno.icontrall.framework.CurrentDeviceListContainer;
import hu.elmeno.icontrall.framework.IContrallApplication;
import hu.elmeno.icontrall.ui.framework.ErrorFragment;
import hu.elmeno.icontrall.ui.framework.LoadingFragment;
import hu.elmeno.icontrall.ui.framework.MainViewPagerAdapter;
import hu.elmeno.icontrall.ui.settings.automaticoperations.AutomaticOperationsSettingsActivity;
import hu.elmeno.icontrall.ui.settings.connections.ConnectionsSettingsActivity;
import hu.elmeno.icontrall.ui.settings.devices.EditDeviceCategoryActivity;
import hu.elmeno.icontrall.ui.settings.general.GeneralSettingsActivity;
import hu.elmeno.icontrall.ui.settings.outsideappssettings.OutsideAppsSettingsActivity;
import hu.elmeno.icontrall.ui.settings.places.PlacesListActivity;
import hu.elmeno.icontrall.ui.settings.profiles.ProfilesListActivity;
import hu.elmeno.icontrall.ui.util.AlertUtil;
import hu.elmeno.icontrall.util.GUIUtil;
import hu.elmeno.icontrall.util.LanguageProperties;
import hu.elmeno.icontrall.util.PowerDriveUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MainActivity extends BaseActivity {

    /**
     * Holds the most recently created instance. It is assigned only in onCreate, so after
     * recreation it points at the new activity.
     */
    private static MainActivity currentActivity;

    public static MainActivity getCurrentActivity() {
        return currentActivity;
    }

    private static final String TAG = "icontrall";
    private MainLayout currentLayout;
    /**
     * Applied to every menu item in onCreateOptionsMenu, but items 0 to 3 are then overridden by
     * the connection state, so in practice it only controls items 4 to 6.
     */
    private boolean isMenuVisible = true;

    /**
     * Stays null after onCreate, because onCreate binds a local variable of the same name. Only
     * the main branch of showLayout assigns it, which is why the loading and error branches
     * null-check it.
     */
    ViewPager pager;
    private MainViewPagerAdapter adapter;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    private ErrorFragment errorFragment;
    private LoadingFragment loadingFragment;

    /**
     * Returned from onCreateOptionsMenu, where false hides the whole menu. In this class it is
     * only changed by restoring saved state.
     */
    private boolean showActionBarMenu = true;
    private static String SHOW_ACTION_BOOL_KEY = "showActionBarMenu";
    private static String BACKSTACK_FRAGMENTS_KEY = "backstackFragments";
    /**
     * Carried across recreation through the saved-state bundle under BACKSTACK_FRAGMENTS_KEY.
     */
    ArrayList<String> backstackFragments = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_main);

        // set up ViewPager
        ViewPager pager = findViewById(R.id.pager);

        // Restores the menu flag and fragment names saved by onSaveInstanceState when the activity
        // is being recreated.
        if (savedInstanceState != null) {
            showActionBarMenu = savedInstanceState.getBoolean(SHOW_ACTION_BOOL_KEY);

            backstackFragments = savedInstanceState.getStringArrayList(BACKSTACK_FRAGMENTS_KEY);

        }

        // Callers reach the most recently created instance through this static reference, and
        // the connection's callbacks go to it, also when it is recreated while connected.
        currentActivity = this;
        ConnectionManager.getInstance().mainActivity = this;

        LanguageProperties.initialize();

        adapter = new MainViewPagerAdapter(this.getSupportFragmentManager());
        pager.setAdapter(adapter);

        PagerSlidingTabStrip tabs = findViewById(R.id.tabs);

        tabs.setViewPager(pager);

        // A connection is started only on a fresh creation. A recreated activity keeps whatever
        // connection ConnectionManager already holds.
        int connCount = PowerDriveUtils.getStoredLoginDataList().size();
        if (savedInstanceState == null) {
            if (connCount != 0) {
                startConnection();
            }
        }
        // With no stored connections, this runs whether or not state was restored. It shows the
        // error layout and opens connection settings with the extra "automaticallyAddNewDialog"
        // set to the string "true".
        if (connCount == 0) {
            showLayout(MainLayout.LAYOUT_ERROR);
            Intent i = new Intent(this, ConnectionsSettingsActivity.class);
            i.putExtra("automaticallyAddNewDialog", "true");
            startActivity(i);

        }

    }

    /**
     * Re-reads the stored count because it can be called after connections were edited. With none
     * stored, it only updates the error text, and only if an error fragment is currently shown.
     */
    public void startConnection() {
        int connCount = PowerDriveUtils.getStoredLoginDataList().size();
        if (connCount > 0) {
            showLayout(MainLayout.LAYOUT_LOADING);
            DeviceSearch ds = new DeviceSearch(this);
            // Runs on the shared thread pool instead of the default serial executor, so the search
            // does not wait behind other AsyncTasks.
            ds.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            ConnectionManager.getInstance().mainActivity = this;
        } else {
            if (errorFragment != null) {

                errorFragment.setErrorText(GUIUtil.getValue("settings.noraspberry", "settings.noraspberry"));
            }
        }
    }

    /**
     * Posted to the UI thread so that socket and background callbacks can call it directly.
     * currentLayout is set before any fragment work, so onResume sees the requested state even if
     * a later step throws. Exceptions are printed and swallowed, which can leave the layout half
     * switched.
     */
    public void showLayout(final MainLayout layout) {
        runOnUiThread(() -> {
            try {
                currentLayout = layout;

                // The previous loading and error fragments are removed first, each in its own
                // transaction, so at most one of them stays in mainContainer.
                if (loadingFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(loadingFragment).commit();
                    loadingFragment = null;
                }

                if (errorFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(errorFragment).commit();
                    errorFragment = null;
                }

                if (layout == MainLayout.LAYOUT_LOADING) {
                    if (pager != null) {
                        pager.setVisibility(View.INVISIBLE);
                    }
                    loadingFragment = new LoadingFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, loadingFragment).commit();
                    // The menu is hidden while loading and shown again on error, so the user can
                    // reach connection settings.
                    setMenuVisible(false);
                } else if (layout == MainLayout.LAYOUT_ERROR) {
                    if (pager != null) {
                        pager.setVisibility(View.INVISIBLE);
                    }
                    Log.d(TAG, "show error");
                    errorFragment = new ErrorFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, errorFragment).commit();
                    setMenuVisible(true);
                } else {
                    // Each switch to the main layout re-finds the pager and attaches a fresh
                    // adapter and tab strip. An offscreen limit of 3 keeps up to three pages on
                    // either side alive.
                    pager = findViewById(R.id.pager);
                    pager.setVisibility(View.VISIBLE);
                    pager.setOffscreenPageLimit(3);

                    adapter = new MainViewPagerAdapter(MainActivity.this.getSupportFragmentManager());
                    pager.setAdapter(adapter);

                    PagerSlidingTabStrip tabs = findViewById(R.id.tabs);
                    tabs.setViewPager(pager);
                    setMenuVisible(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Titles are mapped by position in menu_main, so reordering that resource changes which
        // label and visibility rule each item gets. Items 0 to 3 need a live connection; items 4
        // to 6 follow isMenuVisible only.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            mi.setVisible(isMenuVisible);
            if (i == 0) {
                mi.setTitle(GUIUtil.getValue("lblDevices", "lblDevices"));
                mi.setVisible(ConnectionManager.getInstance().connected());
            } else if (i == 1) {
                mi.setTitle(GUIUtil.getValue("lblProfiles", "lblProfiles"));
                mi.setVisible(ConnectionManager.getInstance().connected());
            } else if (i == 2) {
                mi.setTitle(GUIUtil.getValue("places", "places"));
                mi.setVisible(ConnectionManager.getInstance().connected());
            } else if (i == 3) {
                mi.setTitle(GUIUtil.getValue("settings.label.automatic_actions", "settings.label.automatic_actions"));
                mi.setVisible(ConnectionManager.getInstance().connected());
            } else if (i == 4) {
                mi.setTitle(GUIUtil.getValue("lbConnections", "lbConnections"));
            } else if (i == 5) {
                mi.setTitle(GUIUtil.getValue("lbGeneral", "lbGeneral"));
            } else if (i == 6) {
                mi.setTitle(GUIUtil.getValue("settings.outsideapps", "settings.outsideapps"));
            }
        }
        return showActionBarMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings_general:
                this.startActivity(new Intent(this, GeneralSettingsActivity.class));
                break;
            case R.id.action_settings_devices:
                this.startActivity(new Intent(this, EditDeviceCategoryActivity.class));
                break;
            case R.id.action_settings_profiles:
                this.startActivity(new Intent(this, ProfilesListActivity.class));
                break;
            case R.id.action_settings_connections:
                this.startActivity(new Intent(this, ConnectionsSettingsActivity.class));
                break;
            case R.id.action_settings_places:
                // The shared device list is emptied before the places screen opens.
                CurrentDeviceListContainer.getDeviceList().clear();
                this.startActivity(new Intent(this, PlacesListActivity.class));
                break;
            case R.id.action_settings_automatic_operations:
                this.startActivity(new Intent(this, AutomaticOperationsSettingsActivity.class));
                break;
            case R.id.action_settings_thirdparty:
                this.startActivity(new Intent(this, OutsideAppsSettingsActivity.class));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    /**
     * invalidateOptionsMenu makes the framework call onCreateOptionsMenu again, which applies the
     * new flag.
     */
    private void setMenuVisible(boolean isMenuVisible) {
        this.isMenuVisible = isMenuVisible;
        invalidateOptionsMenu();

    }

    public FrameLayout getRootView() {
        return rootView;
    }

    /**
     * Only the first found device is used. A null or empty list falls back to webConnect instead
     * of a local connection.
     */
    public void setList(List<UPnPDevice> list) {


        Log.d(TAG, "list arrived:" + list);
        if (list != null && list.size() != 0) {

            Log.d(TAG, "local server IP address:" + list.get(0).getIpAddress());
            ConnectionManager.getInstance().connect(list.get(0).getIpAddress());
        } else {
            ConnectionManager.getInstance().webConnect();
        }


    }

    /**
     * Sends only for a remote or local connection type that reports itself connected. The message
     * has type -1 and carries the raspberry ID as its payload.
     */
    public void socketDidConnect() {


        if ((ConnectionManager.getInstance().connectionType == ConnectionManager.ConnectionType.CONNECTION_TYPE_REMOTE || ConnectionManager.getInstance().connectionType == ConnectionManager.ConnectionType.CONNECTION_TYPE_LOCAL) && ConnectionManager.getInstance().connected()) {


            SocketInput si = new SocketInput();
            si.setType(-1);
            si.setMessage(Identity.getInstance().getRaspberryID());

            ConnectionManager.getInstance().sendMessage(si);


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While loading, the error screen is not forced. Otherwise, returning to this screen after
        // the connection dropped switches to the error layout.
        if (currentLayout != MainLayout.LAYOUT_LOADING) {
            if (!ConnectionManager.getInstance().connected()) {
                showLayout(MainLayout.LAYOUT_ERROR);
            }
        }
    }

    /**
     * Shows the error layout, then finishes every other tracked activity, walking the list from
     * last to first. This instance is left open.
     */
    public void sockDidDisconnect() {
        Log.d(TAG, "disconnect");

        showLayout(MainLayout.LAYOUT_ERROR);
        ArrayList<Activity> activityList = IContrallApplication.getActivities();
        if (activityList.size() > 1) {

            for (int i = activityList.size() - 1; i >= 0; i--) {
                Activity a = activityList.get(i);
                if (!a.equals(this)) {
                    a.finish();
                }
            }
        }

    }

    /**
     * The ID and password are HTML-encoded so that characters such as & or < cannot break the XML.
     * For example, an ID of a&b is sent as a&amp;b. The app_meta block reports VERSION_CODE,
     * VERSION_NAME and the SDK level.
     */
    public static SocketInput createLoginInput() {
        SocketInput si = new SocketInput();
        si.setType(ConnectionManager.RLAN_MSG_TYPE_LOGIN_REQUEST);
        Log.d(TAG, "login to:" + Identity.getInstance().getRaspberryID());
        String metaData = "<app_meta>" +
                "<build>" + BuildConfig.VERSION_CODE + "</build>" +
                "<version>" + BuildConfig.VERSION_NAME + "</version>" +
                "<os_version>" + Build.VERSION.SDK_INT + "</os_version>" +
                "</app_meta>";

        si.setMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><loginid>" +
                TextUtils.htmlEncode(Identity.getInstance().getRaspberryID()) + "</loginid>" +
                "<password>" +
                TextUtils.htmlEncode(Identity.getInstance().getRaspberryPassword()) + "</password>" +
                metaData +
                "</root>");
        return si;
    }

    /**
     * The device-list query carries no payload, only its message type.
     */
    public static SocketInput createDeviceListQueryData() {
        SocketInput si = new SocketInput();
        si.setType(ConnectionManager.RLAN_MSG_TYPE_QUERY_DEVICE_LIST);
        si.setMessage("");
        return si;
    }

    public static void sendLoginQuery() {
        SocketInput si = createLoginInput();
        ConnectionManager.getInstance().sendMessage(si);
    }

    /**
     * The first four bytes are read as a little-endian int, and only the value 1 counts as a
     * successful login. For example, bytes 01 00 00 00 give 1, while 00 00 00 01 give 16777216 and
     * take the failure path. Arrays.copyOfRange zero-pads a reply shorter than four bytes.
     */
    public void loginMsgArrived(SocketOutput data) {
        byte[] bytes = data.getData();

        byte[] fourByteArray = Arrays.copyOfRange(bytes, 0, 4);
        ByteBuffer wrapped = ByteBuffer.wrap(fourByteArray);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        int num = wrapped.getInt();
        if (num == 1) {
            SocketInput si = createDeviceListQueryData();
            ConnectionManager.getInstance().sendMessage(si);
        } else {
            // On failure, the connection is closed before the error layout and the wrong-password
            // alert are shown.
            ConnectionManager.getInstance().disconnect();
            showLayout(MainLayout.LAYOUT_ERROR);
            AlertUtil.showError(GUIUtil.getValue("settings.changepw.wrongpw", "Wrong password"), this);
        }
    }

    /**
     * Only Device objects from the parsed list are kept, and each gets the application context. If
     * parsing throws, the exception is printed and the Session list is left unchanged, but the
     * main layout is still shown and the follow-up queries are still sent.
     */
    public void deviceListMsgArrived(SocketOutput data) {

        try {
            @SuppressWarnings("rawtypes")
            List list = ParserTemplate.parse(data, new DeviceListParser());

            ArrayList<Device> deviceList = new ArrayList<Device>();
            for (Object o : list) {
                if (o instanceof Device) {
                    ((Device) o).setContext(getApplicationContext());
                    deviceList.add((Device) o);
                }
            }
            Session.getInstance().setDeviceList(deviceList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Observers are refreshed after the Session list is replaced. The room and profile queries
        // are sent only after this.
        showLayout(MainLayout.LAYOUT_MAIN);
        ICObserver.getInstance().deviceListRefresh();

        // request the room and profile lists
        SocketInput si = Identity.getInstance().getRaspberry().createGetRoomListQuery();
        ConnectionManager.getInstance().sendMessage(si);
        SocketInput si2 = Identity.getInstance().getRaspberry().createGetProfileListQuery();
        ConnectionManager.getInstance().sendMessage(si2);
    }

    private static final ScheduledExecutorService worker =
            Executors.newSingleThreadScheduledExecutor();

    /**
     * The three screen states that showLayout accepts and that currentLayout records.
     */
    public enum MainLayout {
        LAYOUT_LOADING, LAYOUT_ERROR, LAYOUT_MAIN
    }

    /**
     * Writes the two values that onCreate reads back when savedInstanceState is not null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SHOW_ACTION_BOOL_KEY, showActionBarMenu);

        outState.putStringArrayList(BACKSTACK_FRAGMENTS_KEY, backstackFragments);

        super.onSaveInstanceState(outState);
    }

    /**
     * Relaunches with the same intent. The new instance starts without saved state, so onCreate
     * calls startConnection again if connections are stored.
     */
    public void restart() {
        Intent i = getIntent();
        finish();
        startActivity(i);
    }

    FragmentManager.OnBackStackChangedListener backStackChangedListener;


}
