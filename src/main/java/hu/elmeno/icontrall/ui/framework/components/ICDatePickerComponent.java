/*
 * Shows a date as yyyy-MM-dd and, on a tap while not disabled, opens a DatePickerDialog that
 * starts at today. The picked date goes through setSelectedDate, which stores the Date, updates
 * the text and notifies the callback. getData returns the same formatted string, or "" before any
 * date is set.
 */
package hu.elmeno.icontrall.ui.framework.components;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import hu.elmeno.icontrall.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ICDatePickerComponent extends ICComponent {
    private Date selectedDate;
    private DatePickerDialog dialog;

    public ICDatePickerComponent(Context context, String componentId, String labelStr) {
        super(context, componentId, labelStr);
    }

    @Override
    protected void createLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.icpicker, this);
        // The view has no parent yet during construction, so getRootView returns this component
        // and the tap listener is attached to it.
        getRootView().setOnClickListener((view) -> {
            if(!getDisabled()){
                show();
            }
        });
    }

    public void show() {
        int yearSelected = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
        // SimpleDateFormat gives months 1 to 12, but DatePickerDialog takes 0 to 11, hence the -1;
        // the listener adds the 1 back.
        int monthSelected = Integer.parseInt(new SimpleDateFormat("MM").format(new Date())) - 1;
        int daySelected = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
        dialog = new DatePickerDialog(getContext(), R.style.datepicker,
                (datePicker, y, m, d) -> {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // The built string carries unpadded parts, such as month 3 and day 5,
                        // which parsing with yyyy-MM-dd still accepts. A ParseException only
                        // prints its stack trace and keeps the previous date.
                        setSelectedDate(f.parse(y + "-" + (m + 1) + "-" + d));
                        dialog.hide();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }, yearSelected, monthSelected, daySelected);
        dialog.show();
    }

    @Override
    public void setDisabled(boolean disabled) {
        super.setDisabled(disabled);
        // Replaces this component's listener. The new one uses the disabled argument it captured,
        // not getDisabled().
        this.setOnClickListener((view) -> {
            if(!disabled){
                show();
            }
        });

    }

    @Override
    public Object getData() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // selectedDate stays null until a date is chosen or set; until then the data is empty.
        return selectedDate == null ? "" : f.format(selectedDate);
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
        TextView dateDisplay = this.findViewById(R.id.valueTextView);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        dateDisplay.setText(f.format(selectedDate));
        if (getCallback() != null){
            getCallback().componentDataSetted(ICDatePickerComponent.this);
        }
    }
}
