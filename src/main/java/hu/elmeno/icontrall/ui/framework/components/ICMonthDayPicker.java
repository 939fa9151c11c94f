/*
 * Month-and-day field that opens a date dialog on tap and shows the choice as MM-dd. show seeds
 * the dialog with today's date. The dialog callback turns the picked numbers into a Date and
 * passes it to setSelectedDate, which updates the label and notifies the component callback.
 * getData reports the same MM-dd text, so the picked year is dropped from the label and from the
 * data.
 */
package hu.elmeno.icontrall.ui.framework.components;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.util.GUIUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ICMonthDayPicker extends ICComponent {

  private DatePickerDialog dialog;
  private Date selectedDate;
  private boolean optional = false;



  public ICMonthDayPicker(Context context, String id, String value) {
    super(context, id, value);
  }

  @Override protected void createLayout(Context context) {
    LayoutInflater.from(context).inflate(R.layout.icpicker, this);
    getRootView().setOnClickListener(view -> {
      // The disabled flag is read at click time, so a tap while disabled does nothing.
      if (!getDisabled()) show();
    });
      if (findViewById(R.id.optionalTextView)!= null) {
        ((TextView) findViewById(R.id.optionalTextView)).setText(GUIUtil.getValue("automatization.optional", "automatization.optional"));
      }
  }

  public void show() {


    int year = Integer.parseInt(new SimpleDateFormat("yyyy")
        .format(new Date()));
    // DatePickerDialog months are zero-based, so the formatted month 01..12 is lowered by one.
    int month = Integer.parseInt(new SimpleDateFormat("MM")
        .format(new Date()))-1;
    int day = Integer.parseInt(new SimpleDateFormat("dd")
        .format(new Date()));

    dialog = new DatePickerDialog(getContext(), R.style.datepicker,
        (view, year1, monthOfYear, dayOfMonth) -> {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      try {
        // The month is raised back by one: monthOfYear 0 with dayOfMonth 5 builds text ending
        // "-1-5", which the yyyy-MM-dd pattern still parses because numeric fields accept fewer
        // digits.
        setSelectedDate(sdf.parse(year1 + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
        dialog.hide();
      } catch (ParseException e) {
        e.printStackTrace();
      }
    },year,month,day);

    dialog.show();

  }

  @Override public void setDisabled(boolean disabled) {
    super.setDisabled(disabled);
    // The new listener captures this flag, so later taps follow the latest setDisabled call.
    getRootView().setOnClickListener(view -> {
      if (!disabled) show();
    });
  }

  @Override public Object getData() {
    // A date must have been picked or set first; month 1, day 5 gives "01-05".
    return new SimpleDateFormat("MM-dd").format(selectedDate);
  }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
        ((TextView) findViewById(R.id.valueTextView)).setText(new SimpleDateFormat("MM-dd").format(selectedDate));
        if (this.getCallback() != null) {
            this.getCallback().componentDataSetted(this);
        }
    }

  public boolean isOptional() {
    return optional;
  }

  public void setOptional(boolean optional) {
    this.optional = optional;
    // Expects the inflated layout to contain the optional label; createLayout null-checks it, but
    // this line does not.
    findViewById(R.id.optionalTextView).setVisibility(optional? View.VISIBLE : View.GONE);
  }
}
