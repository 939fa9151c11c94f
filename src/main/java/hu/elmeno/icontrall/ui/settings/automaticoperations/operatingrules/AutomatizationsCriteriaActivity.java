/*
 * Edits the time criteria of the automation event held in EditAutomaticEventSession.
 * createComponentsArray builds the pickers and the Done button, and must have run before the rest
 * of onCreate, which relies on both. fillData then loads the event's stored strings into the
 * pickers and sets which fields are visible. After that, createCallbacks attaches callbacks that
 * write each change straight back into the session's event. The stored formats are yyyyMMdd for
 * the base date, HHmm for the time, MMdd for the season bounds, "0" or "1" for repeat, and the
 * picker index as a string for the time type. Because every edit is already stored, Done only
 * closes the screen.
 */
package hu.elmeno.icontrall.ui.settings.automaticoperations.operatingrules;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import hu.elmeno.icontrall.devices.automatization.AutomatizationEvent;
import hu.elmeno.icontrall.ui.framework.ICComponentsContainer;
import hu.elmeno.icontrall.ui.framework.components.ICAutmatizationRepeatComponent;
import hu.elmeno.icontrall.ui.framework.components.ICComponent;
import hu.elmeno.icontrall.ui.framework.components.ICDatePickerComponent;
import hu.elmeno.icontrall.ui.framework.components.ICDayChooser;
import hu.elmeno.icontrall.ui.framework.components.ICMonthDayPicker;
import hu.elmeno.icontrall.ui.framework.components.ICPicker;
import hu.elmeno.icontrall.ui.framework.components.ICTimePicker;
import hu.elmeno.icontrall.util.GUIUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AutomatizationsCriteriaActivity extends ICComponentsContainer {
    private static final String TAG = "AutomatizationsCrit";
    /**
     * Created in createComponentsArray, not as a component, and added by onCreate after the
     * components, so it sits below them.
     */
    private Button saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        floatingActionButton.hide();
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // fillData runs before createCallbacks, so loading the stored values into the pickers
        // cannot fire callbacks that would write them back to the event.
        fillData();
        createCallbacks();
        // saveButton is set only inside createComponentsArray, so this guards the case where that
        // has not run.
        if (saveButton != null)
            getMainLinearLayout().addView(saveButton);
    }

    @Override
    protected List<ICComponent> createComponentsArray() {
        List<ICComponent> resultList = new ArrayList<>();

        ICDatePickerComponent datePickerComponent = new ICDatePickerComponent(this, "base_date",
                GUIUtil.getValue("automatization.time", "automatization.time"));
        resultList.add(datePickerComponent);

        // The order of this list matters: index 0 is a specific time, 1 is sunrise and 2 is
        // sunset. The index is stored as the event's base time override, and only index 0 shows
        // the time picker.
        ICPicker timeTypePicker = new ICPicker(this, "time_type", GUIUtil.getValue("automatization.type", "automatization.type"));
        ArrayList<Serializable> timeTypeList = new ArrayList<>();
        timeTypeList.add(GUIUtil.getValue("automatization.specific_time", "automatization.specific_time"));
        timeTypeList.add(GUIUtil.getValue("automatization.sunrise", "automatization.sunrise"));
        timeTypeList.add(GUIUtil.getValue("automatization.sunset", "automatization.sunset"));
        timeTypePicker.setDataSource(timeTypeList);
        timeTypePicker.setSelectedIndex(0);
        resultList.add(timeTypePicker);

        ICTimePicker timePicker = new ICTimePicker(this, "time_picker", GUIUtil.getValue("automatization.time", "automatization.time"));
        resultList.add(timePicker);

        ICAutmatizationRepeatComponent repeat = new ICAutmatizationRepeatComponent(this, "repeat",
                GUIUtil.getValue("automatization.repeat", "automatization.repeat"));
        resultList.add(repeat);

        ICMonthDayPicker dateStart = new ICMonthDayPicker(this, "date_start",
                GUIUtil.getValue("automatization.date.start", "automatization.date.start"));
        // The season pickers and the day chooser start hidden; fillData and the repeat callback
        // show them only while repeating is on.
        dateStart.setOptional(true);
        dateStart.setVisibility(View.GONE);
        resultList.add(dateStart);
        ICMonthDayPicker dateEnd = new ICMonthDayPicker(this, "date_end",
                GUIUtil.getValue("automatization.date.end", "automatization.date.end"));
        dateEnd.setOptional(true);
        dateEnd.setVisibility(View.GONE);
        resultList.add(dateEnd);

        ICDayChooser dayList = new ICDayChooser(this, "day_chooser", GUIUtil.getValue("automatization.daypicker", "automatization.daypicker"));
        dayList.setVisibility(View.GONE);
        resultList.add(dayList);

        saveButton = new Button(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the button's margins do not scale with screen density.
        params.setMargins(80, 20, 80, 20);
        saveButton.setLayoutParams(params);
        saveButton.setText(GUIUtil.getValue("done", "done"));
        // Done only finishes the activity, because the callbacks have already written every change
        // into the session's event.
        saveButton.setOnClickListener(v -> finish());


        return resultList;
    }

    private void fillData() {
        AutomatizationEvent event = EditAutomaticEventSession.getInstance().getEvent();
        // The stored base date has year, month and day as eight digits; null or empty values leave
        // the picker at its default.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        if (event.getBaseTimeDate() != null && event.getBaseTimeDate().length() > 0) {
            ICDatePickerComponent baseDatePicker = (ICDatePickerComponent) getComponentById("base_date");
            try {
                baseDatePicker.setSelectedDate(formatter.parse(event.getBaseTimeDate()));
            } catch (ParseException e) {
                // A malformed date is printed and the picker keeps its default value.
                e.printStackTrace();
            }
        }
        if (event.getBaseTimeTime() != null && event.getBaseTimeTime().length() > 0) {
            SimpleDateFormat fmt = new SimpleDateFormat("HHmm");
            try {
                // Parsing with HHmm, "0730" becomes 7:30 on the formatter's default day; only the
                // time of day is used.
                Date startTime = fmt.parse(event.getBaseTimeTime());
                ICTimePicker startTimePicker = (ICTimePicker) getComponentById("time_picker");
                startTimePicker.setSelectedDate(startTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // A null or empty repeat leaves the component unchanged; "0" means no repeat, and any
        // other value turns repeating on and loads the custom periods.
        if (!(event.getRepeat() == null || event.getRepeat().equals(""))) {
            ICAutmatizationRepeatComponent repeatComponent = (ICAutmatizationRepeatComponent) getComponentById("repeat");
            if (event.getRepeat().equals("0")) {
                repeatComponent.setRepeatable(false);
            } else {
                repeatComponent.setRepeatable(true);
                repeatComponent.setData(event.getCustomPeriods());
            }

        }

        // Season bounds are stored as month and day only, with no year.
        SimpleDateFormat seasonFormatter = new SimpleDateFormat("MMdd");

        ICMonthDayPicker seasonStartPicker = (ICMonthDayPicker) getComponentById("date_start");
        ICMonthDayPicker seasonEndPicker = (ICMonthDayPicker) getComponentById("date_end");

        if (event.getSeasonStart().length() > 0) {
            try {
                seasonStartPicker.setSelectedDate(seasonFormatter.parse(event.getSeasonStart()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (event.getSeasonEnd().length() > 0) {
            try {
                seasonEndPicker.setSelectedDate(seasonFormatter.parse(event.getSeasonEnd()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The stored override is parsed as the picker index, so "1" selects sunrise and "0" the
        // specific time.
        if(event.getBaseTimeOverride().length() > 0) {
            ((ICPicker)getComponentById("time_type")).setSelectedIndex(Integer.parseInt(event.getBaseTimeOverride()));
        }

        if(event.getActiveDays().length() > 0) {
            ICDayChooser dayChooser = (ICDayChooser)getComponentById("day_chooser");
            // The active-days string is handed to the chooser unchanged, in the same form its
            // callback stores.
            dayChooser.setData(event.getActiveDays());
        }

        // The callbacks that show and hide fields are not attached yet, so the fields are shown
        // here as the loaded event needs them.
        int repeatVisibility = ((ICAutmatizationRepeatComponent) getComponentById("repeat")).isRepeatable() ? View.VISIBLE : View.GONE;
        seasonStartPicker.setVisibility(repeatVisibility);
        seasonEndPicker.setVisibility(repeatVisibility);
        getComponentById("day_chooser").setVisibility(repeatVisibility);
        getComponentById("time_picker").setVisibility(((ICPicker) getComponentById("time_type")).getSelectedIndex() == 0 ? View.VISIBLE : View.GONE);
    }

    private void createCallbacks() {
        // Each callback below rewrites one field of the session's event whenever its component
        // changes.
        ICDayChooser dayList = (ICDayChooser)getComponentById("day_chooser");
        dayList.setCallback(itemId -> {
            // The chooser's data is stored by its toString form, which fillData passes back
            // through setData.
            EditAutomaticEventSession.getInstance().getEvent().setActiveDays(itemId.getData().toString());
        });

        ICMonthDayPicker dateEnd = (ICMonthDayPicker)getComponentById("date_end");
        dateEnd.setCallback(itemId -> {
            ICMonthDayPicker monthDayPicker = (ICMonthDayPicker) itemId;
            Date date = monthDayPicker.getSelectedDate();
            // Formats with MMdd to match the form fillData parses for the season bounds.
            SimpleDateFormat fmt = new SimpleDateFormat("MMdd");
            String str = fmt.format(date);
            EditAutomaticEventSession.getInstance().getEvent().setSeasonEnd(str);
        });

        ICMonthDayPicker dateStart = (ICMonthDayPicker) getComponentById("date_start");
        dateStart.setCallback(itemId -> {
            ICMonthDayPicker monthDayPicker = (ICMonthDayPicker) itemId;
            Date date = monthDayPicker.getSelectedDate();
            SimpleDateFormat fmt = new SimpleDateFormat("MMdd");
            String str = fmt.format(date);
            EditAutomaticEventSession.getInstance().getEvent().setSeasonStart(str);
        });

        ICAutmatizationRepeatComponent repeatComponent = (ICAutmatizationRepeatComponent) getComponentById("repeat");
        repeatComponent.setCallback((customComponent) -> {
            ICAutmatizationRepeatComponent repeatComp = (ICAutmatizationRepeatComponent) customComponent;
            // Turning repeat on or off also shows or hides the season pickers and the day chooser.
            if (repeatComp.isRepeatable()) {
                getComponentById("date_start").setVisibility(View.VISIBLE);
                getComponentById("date_end").setVisibility(View.VISIBLE);
                getComponentById("day_chooser").setVisibility(View.VISIBLE);
            } else {
                getComponentById("date_start").setVisibility(View.GONE);
                getComponentById("date_end").setVisibility(View.GONE);
                getComponentById("day_chooser").setVisibility(View.GONE);
            }
            // Stores "1" or "0", the same values fillData reads, and clears the custom periods
            // when repeating is off.
            EditAutomaticEventSession.getInstance().getEvent().setRepeat(repeatComp.isRepeatable() ? "1" : "0");
            if (repeatComp.isRepeatable())
                EditAutomaticEventSession.getInstance().getEvent().setCustomPeriods(repeatComp.getCustomPeriodString());
            else
                EditAutomaticEventSession.getInstance().getEvent().setCustomPeriods("");
        });

        ICTimePicker timePicker = (ICTimePicker)getComponentById("time_picker");
        timePicker.setCallback(itemId -> {
            Date date = ((ICTimePicker)itemId).getSelectedDate();
            // Stores the time as HHmm, so 7:30 becomes "0730", which fillData parses back.
            SimpleDateFormat fmt = new SimpleDateFormat("HHmm");
            String str = fmt.format(date);
            EditAutomaticEventSession.getInstance().getEvent().setBaseTimeTime(str);
        });

        ICPicker timeType = (ICPicker)getComponentById("time_type");
        timeType.setCallback((itemId)->{
            int selectedIndex = ((ICPicker)itemId).getSelectedIndex();
            // Index 0 is a specific time, so the time picker is shown and the repeat component
            // uses its full label.
            if(selectedIndex == 0) {
                timePicker.setVisibility(View.VISIBLE);
                repeatComponent.setOnlyDayLabel(false);
            }else {
                timePicker.setVisibility(View.GONE);
                // For sunrise or sunset the time picker is hidden, reset to the current time, and
                // the repeat component switches to its day-only label.
                timePicker.setSelectedDate(new Date());
                repeatComponent.setOnlyDayLabel(true);
            }
            // The chosen index is stored as a string, for example "2" for sunset, which fillData
            // later parses back into the picker.
            EditAutomaticEventSession.getInstance().getEvent().setBaseTimeOverride(String.valueOf(selectedIndex));
        });

        ICDatePickerComponent baseDate = (ICDatePickerComponent)getComponentById("base_date");
        baseDate.setCallback((itemId)->{
            ICDatePickerComponent datePicker = (ICDatePickerComponent)itemId;
            // Stores the base date as yyyyMMdd, the same pattern fillData parses.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            EditAutomaticEventSession.getInstance().getEvent().setBaseTimeDate(fmt.format(datePicker.getSelectedDate()));
        });
    }
}
