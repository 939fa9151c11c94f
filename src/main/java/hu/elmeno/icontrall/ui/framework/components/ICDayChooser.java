/*
 * Seven DayChooserTextView toggles, day1 to day7, start out selected and encode the selection as a
 * digit string such as "1234567". getData builds that string in day order from the views' selected
 * flags. setData clears all seven, selects each day whose digit appears, then stores the value
 * through ICComponent.setData so the callback fires. A tap toggles one view and stores the rebuilt
 * string the same way.
 */
package hu.elmeno.icontrall.ui.framework.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import hu.elmeno.icontrall.R;

/**
 * The layout contains seven TextView. These stand for Monday...Sunday
 * if we click on a textview its background changes to banana, and we store that value.
 * To set the custom days we have to set the data for this componenet.
 */

public class ICDayChooser extends ICComponent {
    private DayChooserTextView day1;
    private DayChooserTextView day2;
    private DayChooserTextView day3;
    private DayChooserTextView day4;
    private DayChooserTextView day5;
    private DayChooserTextView day6;
    private DayChooserTextView day7;

    public ICDayChooser(Context context, String componentId, String labelStr) {
        super(context, componentId, labelStr);
    }

    @Override
    protected void createLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ic_day_chooser, this);
        // Calls ICComponent.setData directly, skipping this class's setData, so the views are not
        // cleared and parsed again. For example, with all seven on, tapping day 3 stores "124567".
        View.OnClickListener l = v -> {
            DayChooserTextView tv = (DayChooserTextView) v;
            tv.setSelected(!tv.isSelected());
            super.setData(getData().toString());
        };
        day1 = findViewById(R.id.day_1);
        // Every day starts selected, so a fresh component reports "1234567".
        day1.setSelected(true);
        day1.setOnClickListener(l);
        day2 = findViewById(R.id.day_2);
        day2.setSelected(true);
        day2.setOnClickListener(l);
        day3 = findViewById(R.id.day_3);
        day3.setSelected(true);
        day3.setOnClickListener(l);
        day4 = findViewById(R.id.day_4);
        day4.setSelected(true);
        day4.setOnClickListener(l);
        day5 = findViewById(R.id.day_5);
        day5.setSelected(true);
        day5.setOnClickListener(l);
        day6 = findViewById(R.id.day_6);
        day6.setSelected(true);
        day6.setOnClickListener(l);
        day7 = findViewById(R.id.day_7);
        day7.setSelected(true);
        day7.setOnClickListener(l);
    }

    @Override
    public Object getData() {
        // Digits always come out ascending, whatever order setData received them in, so "31" reads
        // back as "13". No selection gives "".
        String result = "";
        if (day1.isSelected()) {
            result += "" + 1;
        }
        if (day2.isSelected()) {
            result += "" + 2;
        }
        if (day3.isSelected()) {
            result += "" + 3;
        }
        if (day4.isSelected()) {
            result += "" + 4;
        }
        if (day5.isSelected()) {
            result += "" + 5;
        }
        if (day6.isSelected()) {
            result += "" + 6;
        }
        if (day7.isSelected()) {
            result += "" + 7;
        }
        return result;
    }

    @Override
    public void setData(Object data) {
        day1.setSelected(false);
        day2.setSelected(false);
        day3.setSelected(false);
        day4.setSelected(false);
        day5.setSelected(false);
        day6.setSelected(false);
        day7.setSelected(false);
        // Each character is parsed on its own. Duplicates such as "113" select day 1 once, digits
        // 0, 8 and 9 match no case and are skipped, and a non-digit makes parseInt throw
        // NumberFormatException after the clears above.
        for (int i = 0; i < data.toString().length(); i++) {
            String item = data.toString();
            int index = Integer.parseInt(item.substring(i, i + 1));
            switch (index) {
                case 1:
                    day1.setSelected(true);
                    break;
                case 2:
                    day2.setSelected(true);
                    break;
                case 3:
                    day3.setSelected(true);
                    break;
                case 4:
                    day4.setSelected(true);
                    break;
                case 5:
                    day5.setSelected(true);
                    break;
                case 6:
                    day6.setSelected(true);
                    break;
                case 7:
                    day7.setSelected(true);
                    break;
             }
        }
        // The raw string is stored as given, but getData rebuilds its result from the views, so
        // later reads return the normalized form.
        super.setData(data);
    }
}
