/*
 * Lists the automation events fetched from the server and opens them for editing. On each resume
 * it clears the session event and requests the event list. The reply reaches eventListArrived
 * through ICObserver and refills the items shown by OperatingRulesAdapter. Tapping a row or the
 * floating button fills EditAutomaticEventSession with that event or a fresh one, plus a profile,
 * and opens EditEventActivity. Toggling a row's switch resends that event with its new state.
 */
package hu.elmeno.icontrall.ui.settings.automaticoperations.operatingrules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hu.elmeno.icontrall.communication.ConnectionManager;
import hu.elmeno.icontrall.communication.ICObserver;
import hu.elmeno.icontrall.communication.Identity;
import hu.elmeno.icontrall.communication.SocketInput;
import hu.elmeno.icontrall.communication.SocketOutput;
import hu.elmeno.icontrall.communication.parsers.AutomatizationEventsListParser;
import hu.elmeno.icontrall.communication.parsers.ParserTemplate;
import hu.elmeno.icontrall.devices.automatization.AutomatizationEvent;
import hu.elmeno.icontrall.devices.containerobjects.Profile;
import hu.elmeno.icontrall.framework.adapters.HeaderFooterRecyclerViewAdapter;
import hu.elmeno.icontrall.framework.listener.RvListener;
import hu.elmeno.icontrall.ui.framework.CellListAncestor;
import hu.elmeno.icontrall.ui.framework.LoadingDialog;

import java.util.List;

public class EventsListActivity extends CellListAncestor<AutomatizationEvent> implements ICObserver.ICEventListProtocol {

    private LoadingDialog loadingDialog;

    /**
     * Passed once to the adapter when it is generated; later changes to this field do not reach
     * the adapter.
     */
    private boolean isEditModeOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loadingDialog = new LoadingDialog(this);

        // The dialog stays up until the first event-list reply arrives.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        ICObserver.getInstance().addEventListObjects(this);
    }

    @Override
    protected synchronized void refreshDatasource(boolean b) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return from the edit screen, so the session event is then set only by
        // fabClicked or a row tap, and a fresh list is requested.
        EditAutomaticEventSession.getInstance().setEvent(null);

        SocketInput socketInput = Identity.getInstance().getRaspberry().createGetAutomaticEventsListQuery();
        ConnectionManager.getInstance().sendMessage(socketInput);
    }

    @Override
    public void eventListArrived(SocketOutput socketOutput) {
        // The list is replaced wholesale on each reply. The reply is parsed here; the list that the
        // adapter reads is refilled on the UI thread.
        List<Object> events = ParserTemplate.parse(socketOutput, new AutomatizationEventsListParser());

        runOnUiThread(() -> {
            items.clear();
            for(Object object : events) {
                // Each parsed object is cast to AutomatizationEvent; any other type would throw
                // ClassCastException here on the UI thread.
                items.add((AutomatizationEvent) object);
            }
            if(loadingDialog != null) {
                loadingDialog.dismiss();
            }
            getAdapter().notifyDataSetChanged();
        });
    }

    @Override
    protected boolean isFloatingActionButtonVisible() {
        return true;
    }

    @Override
    protected void fabClicked() {
        super.fabClicked();

        // A new edit starts with an empty event and an empty Profile. The edit screen's save names
        // and sends that Profile, and profileListArrived finds the server's copy by the Profile's
        // ID.
        EditAutomaticEventSession.getInstance().setEvent(new AutomatizationEvent());
        EditAutomaticEventSession.getInstance().setNewEvent(true);
        EditAutomaticEventSession.getInstance().setProfile(new Profile());

        Intent intent = new Intent(this, EditEventActivity.class);
        startActivity(intent);
    }

    @Override
    protected HeaderFooterRecyclerViewAdapter<AutomatizationEvent> generateAdapter() {
        return new OperatingRulesAdapter(this, items, isEditModeOn, new RvListener.ItemClickListenerAdapter() {
            @Override
            public void onItemClick(View view, int position) {
                AutomatizationEvent event = (AutomatizationEvent) items.get(position);

                EditAutomaticEventSession.getInstance().setEvent(event);
                EditAutomaticEventSession.getInstance().setNewEvent(false);
                // The session profile is taken from the event itself, so the edit screen and
                // delete work on that event's profile.
                EditAutomaticEventSession.getInstance().setProfile(event.getProfile());

                Intent intent = new Intent(EventsListActivity.this, EditEventActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSwitchChanged(View view, int position, boolean isChecked) {
                AutomatizationEvent event = (AutomatizationEvent) items.get(position);
                // State 0 means the event is enabled
                event.setState(isChecked ? 0 : 1);
                // The whole event is resent with the same add-event query the edit screen uses to
                // save an existing event. For example, switching a row off sets state 1 and sends
                // it.
                SocketInput socketInput = Identity.getInstance().getRaspberry().createAddAutomaticEvent(event);

                ConnectionManager.getInstance().sendMessage(socketInput);
            }
        });
    }

    @Override
    public void finish() {
        ICObserver.getInstance().removeEventListObjects(this);
        // Dropping the dialog makes a reply that lands after finishing skip the dismiss, because
        // eventListArrived checks for null.
        this.loadingDialog = null;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ICObserver.getInstance().removeEventListObjects(this);
    }
}
