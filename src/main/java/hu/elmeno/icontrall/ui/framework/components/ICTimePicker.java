/*
 * Time-of-day field that opens a 24-hour time dialog on tap and shows the choice as HH:mm. show
 * seeds the dialog with the current hour and minute. The dialog callback parses the picked numbers
 * into a Date and passes it to setSelectedDate, which updates the label and notifies the component
 * callback. getData formats that Date back to HH:mm.
 */
package hu.elmeno.icontrall.ui.framework.components;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hu.elmeno.icontrall.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ICTimePicker extends ICComponent {

  private TimePickerDialog dialog;
  private Date selectedDate;

  public ICTimePicker(Context context, String id, String value) {
    super(context, id, value);
  }

  @Override protected void createLayout(Context context) {
    LayoutInflater.from(context).inflate(R.layout.icpicker, this);
    getRootView().setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // The disabled flag is read at click time, so a tap while disabled does nothing.
        if (!getDisabled()) show();
      }
    });
  }

  public void show() {
    int hour = Integer.parseInt(new SimpleDateFormat("HH")
        .format(new Date()));
    int minute = Integer.parseInt(new SimpleDateFormat("mm")
        .format(new Date()));

    dialog = new TimePickerDialog(getContext(), R.style.datepicker,
        (view, hourOfDay, minute1) -> {
      SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
      try {
        // Parsing accepts unpadded numbers: hour 9 and minute 5 build "9:5", which is stored as a
        // Date and shown as 09:05; only its hour and minute are used here.
        setSelectedDate(sdf.parse(hourOfDay + ":" + minute1));
        dialog.hide();
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }, hour, minute, true);

    dialog.show();
  }

  @Override public void setDisabled(boolean disabled) {
    super.setDisabled(disabled);
    // The new tap listener captures this flag, so later taps follow the latest setDisabled call.
    getRootView().setOnClickListener(view -> {
      if (!disabled) show();
    });
  }

  @Override public Object getData() {
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    // A time must have been picked or set first. Formatting uses the device's current default
    // zone, the same zone the parsing in show used, so the hour read back matches the hour picked.
    sdf.setTimeZone(Calendar.getInstance().getTimeZone());
    return sdf.format(selectedDate);
  }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
        ((TextView) findViewById(R.id.valueTextView)).setText(new SimpleDateFormat("HH:mm").format(selectedDate));
        if (this.getCallback() != null) {
            this.getCallback().componentDataSetted(this);
        }
    }

}
