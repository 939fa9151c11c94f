/*
 * Lets the user switch repetition on and pick an interval with day, hour and minute spinners, and
 * converts between those spinners and a total count of minutes. In the default mode the value is
 * days × 1440 + hours × 60 + minutes. In day-only mode the middle spinner shows the day list and
 * the value is days × 1440. setData splits a minute count back into spinner selections, while
 * getData builds the count only while the switch is on and otherwise returns an empty string. The
 * switch, setRepeatable and each spinner selection notify the component callback.
 */
package hu.elmeno.icontrall.ui.framework.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ICAutmatizationRepeatComponent extends ICComponent {

    private Switch stateSwitch;
    private Spinner daySpinner;
    private Spinner hourSpinner;
    private Spinner minuteSpinner;

    /**
     * Holds three lists in fixed order: days at index 0, hours at 1 and minutes at 2. setAdapters
     * and setData read them by those indexes.
     */
    private ArrayList<List> datasource = new ArrayList<>();

    @BindView(R.id.detailSpinners)
    LinearLayout detailsLayout;

    /**
     * Has no initializer, so the value set during createLayout survives construction; change it
     * only through setOnlyDayLabel, which also rebuilds the adapters.
     */
    private boolean onlyDayLabel;

    private LinearLayout dayView;

    private LinearLayout hourView;

    private LinearLayout minutesView;

    private TextView dayTitleTv;

    private TextView hourTitleTv;

    private TextView minutesTitleTv;

    public ICAutmatizationRepeatComponent(Context context, String componentId, String label) {
        super(context, componentId, label);

    }

    @Override
    protected void createLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ic_automatization_repeat, this);

        dayView = findViewById(R.id.linear_layout_day);
        hourView = findViewById(R.id.linear_layout_hour);
        minutesView = findViewById(R.id.linear_layout_minutes);

        dayTitleTv = findViewById(R.id.repeat_tv_1);
        hourTitleTv = findViewById(R.id.repeat_tv_2);
        minutesTitleTv = findViewById(R.id.repeat_tv_3);


        stateSwitch = findViewById(R.id.stateSwitch);
        detailsLayout = findViewById(R.id.detailSpinners);
        daySpinner = findViewById(R.id.spinnerDay);
        hourSpinner = findViewById(R.id.spinnerHour);
        minuteSpinner = findViewById(R.id.spinnerMinutes);
        // createLayout runs inside the ICComponent constructor, before this class's field
        // initializers. The initializer on datasource then replaces the filled list with an empty
        // one, which is why setAdapters and setData refill it whenever its size is 0.
        datasource = new ArrayList<>();
        initDatasources();

        // Sets the three titles, shows all three columns and builds the adapters, so the spinners
        // have items before their listeners are attached.
        setOnlyDayLabel(false);

        setAdapters();

        // setRepeatable calls setChecked with the state the switch already has, which does not
        // fire this listener again, so the recursion stops after one extra call.
        stateSwitch.setOnCheckedChangeListener((compoundButton, tf) -> {
            ICAutmatizationRepeatComponent.this.setRepeatable(tf);
        });

        // Each selection restyles the text the closed spinner shows (its first child) and reports
        // the change to the callback. The hour and minute spinners below do the same.
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) adapterView.getChildAt(0)).setGravity(Gravity.CENTER);
                if (ICAutmatizationRepeatComponent.this.getCallback() != null){
                    ICAutmatizationRepeatComponent.this.getCallback().componentDataSetted(ICAutmatizationRepeatComponent.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        hourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) adapterView.getChildAt(0)).setGravity(Gravity.CENTER);
                if (ICAutmatizationRepeatComponent.this.getCallback() != null){
                    ICAutmatizationRepeatComponent.this.getCallback().componentDataSetted(ICAutmatizationRepeatComponent.this);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        minuteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) adapterView.getChildAt(0)).setGravity(Gravity.CENTER);
                if (ICAutmatizationRepeatComponent.this.getCallback() != null){
                    ICAutmatizationRepeatComponent.this.getCallback().componentDataSetted(ICAutmatizationRepeatComponent.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Day choices run 0 to 15, then 30, 60, 90, 180 and 365, so from index 16 onward an index no
     * longer equals its day count and lookups must go by string. Hours 0 to 23 and minutes 0 to 59
     * sit at the index equal to their value. All entries are Strings in raw lists.
     */
    private void initDatasources() {
        ArrayList dayList = new ArrayList();
        dayList.add(String.valueOf(0));
        dayList.add(String.valueOf(1));
        dayList.add(String.valueOf(2));
        dayList.add(String.valueOf(3));
        dayList.add(String.valueOf(4));
        dayList.add(String.valueOf(5));
        dayList.add(String.valueOf(6));
        dayList.add(String.valueOf(7));
        dayList.add(String.valueOf(8));
        dayList.add(String.valueOf(9));
        dayList.add(String.valueOf(10));
        dayList.add(String.valueOf(11));
        dayList.add(String.valueOf(12));
        dayList.add(String.valueOf(13));
        dayList.add(String.valueOf(14));
        dayList.add(String.valueOf(15));
        dayList.add(String.valueOf(30));
        dayList.add(String.valueOf(60));
        dayList.add(String.valueOf(90));
        dayList.add(String.valueOf(180));
        dayList.add(String.valueOf(365));

        datasource.add(dayList);

        ArrayList hourList = new ArrayList();
        for (int i = 0; i < 24; i++) {
            hourList.add(String.valueOf(i));
        }
        datasource.add(hourList);

        ArrayList minuteList = new ArrayList();
        for (int i = 0; i < 60; i++) {
            minuteList.add(String.valueOf(i));
        }
        datasource.add(minuteList);
    }

    public boolean isRepeatable() {
        return this.stateSwitch.isChecked();
    }

    /**
     * When called from code with a new state, setChecked fires the switch listener, which runs
     * this method once more, so the callback is reached twice. A tap on the switch itself reaches
     * it once. open shows the spinner row and close makes it GONE.
     */
    public void setRepeatable(boolean repeatable) {
        this.stateSwitch.setChecked(repeatable);
        if (this.stateSwitch.isChecked()) {
            open();
        } else {
            close();
        }

        if (getCallback() != null){
            getCallback().componentDataSetted(ICAutmatizationRepeatComponent.this);
        }
    }

    public boolean isOnlyDayLabel() {
        return onlyDayLabel;
    }

    /**
     * If onlyDayLabel is true, only the middle spinner is visible and it lists days.
     * If onlyDayLabel is false, the day, hour and minute spinners are visible.
     */
    public void setOnlyDayLabel(boolean onlyDayLabel) {
        this.onlyDayLabel = onlyDayLabel;
        // In day-only mode the middle column's title also reads as day, and the day and minute
        // columns are INVISIBLE, so they keep their space in the layout.
        if (onlyDayLabel) {
            dayTitleTv.setText(GUIUtil.getValue("automatization.daychooser.day", "automatization.daychooser.day"));
            hourTitleTv.setText(GUIUtil.getValue("automatization.daychooser.day", "automatization.daychooser.day"));
            minutesTitleTv.setText(GUIUtil.getValue("automatization.daychooser.minutes", "automatization.daychooser.minutes"));

            dayView.setVisibility(View.INVISIBLE);
            hourView.setVisibility(View.VISIBLE);
            minutesView.setVisibility(View.INVISIBLE);

        } else {
            dayTitleTv.setText(GUIUtil.getValue("automatization.daychooser.day", "automatization.daychooser.day"));
            hourTitleTv.setText(GUIUtil.getValue("automatization.daychooser.hours", "automatization.daychooser.hours"));
            minutesTitleTv.setText(GUIUtil.getValue("automatization.daychooser.minutes", "automatization.daychooser.minutes"));

            dayView.setVisibility(View.VISIBLE);
            hourView.setVisibility(View.VISIBLE);
            minutesView.setVisibility(View.VISIBLE);

        }

        // New adapters start at their first item, so call setData after this, not before, to keep
        // a selection.
        setAdapters();
    }

    private void open() {
        this.detailsLayout.setVisibility(View.VISIBLE);
    }

    private void close() {
        this.detailsLayout.setVisibility(View.GONE);
    }

    /**
     * In day-only mode only hourSpinner gets a new adapter, built on the day list. The day and
     * minute spinners keep whatever adapter they already had.
     */
    private void setAdapters() {
        if (datasource.size() == 0) {
            initDatasources();
        }
        if (isOnlyDayLabel()) {
            ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, datasource.get(0));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            hourSpinner.setAdapter(adapter);

        } else {
            ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, datasource.get(0));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            daySpinner.setAdapter(adapter);

            adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, datasource.get(1));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            hourSpinner.setAdapter(adapter);

            adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, datasource.get(2));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            minuteSpinner.setAdapter(adapter);
        }


    }

    @Override
    public void setData(Object data) {
        // Null or empty data leaves the spinners and the stored data as they are. Any other value
        // must parse as an int, or parseInt throws NumberFormatException. The switch is not
        // touched, so getData still returns "" unless setRepeatable(true) was called.
        if (data == null || data.toString().length() == 0) {
            return;
        }
        // super.setData stores the raw value and notifies the callback before the spinners are
        // moved.
        super.setData(data);
        if (datasource.size() == 0) {
            initDatasources();
        }

        int initialCount = Integer.parseInt(data.toString());

        if (onlyDayLabel) {
            int day24 = 60 * 24;
            int day = initialCount / day24;
            // A day count not in the list, such as 20, is added to its end. In day-only mode,
            // minutes short of a whole day are dropped: 2000 gives 1 day.
            int dayIndex = datasource.get(0).indexOf("" + day);
            if (dayIndex < 0) {
                ((ArrayAdapter) hourSpinner.getAdapter()).add("" + day);
                dayIndex = datasource.get(0).size() - 1;
            }
            hourSpinner.setSelection(dayIndex);
        } else {
            int day24 = 60 * 24;
            int day = initialCount / day24;
            int dayIndex = datasource.get(0).indexOf("" + day);
            if (dayIndex < 0) {
                ((ArrayAdapter) daySpinner.getAdapter()).add("" + day);
                dayIndex = datasource.get(0).size() - 1;
            }
            daySpinner.setSelection(dayIndex);

            // Worked example for 1590 minutes: day = 1590 / 1440 = 1, the rest is 150, hour = 2
            // and minutes = 30. The hour and minute values serve directly as indexes because their
            // lists start at 0 with step 1.
            int restCount = initialCount - day * (24 * 60);
            int hour = restCount / 60;
            hourSpinner.setSelection(hour);

            int minutes = restCount - hour * 60;
            minuteSpinner.setSelection(minutes);
        }
    }

    @Override
    public Object getData() {
        return getCustomPeriodString();
    }

    public String getCustomPeriodString() {
        if (this.stateSwitch.isChecked()) {
            if (onlyDayLabel) {
                // In day-only mode the middle spinner holds days, so a choice of 3 gives 3 × 24 ×
                // 60 = 4320.
                return String.valueOf(Integer.parseInt(hourSpinner.getSelectedItem().toString()) * 24 * 60);
            }
            // Example: 1 day, 2 hours and 30 minutes give 1440 + 120 + 30 = 1590, the same count
            // that setData splits back.
            return String.valueOf(Integer.parseInt(daySpinner.getSelectedItem().toString()) * 24 * 60 + Integer.parseInt(hourSpinner.getSelectedItem().toString()) * 60 + Integer.parseInt(minuteSpinner.getSelectedItem().toString()));
        } else {
            // A switched-off component reports an empty string instead of 0.
            return "";
        }

    }

}
