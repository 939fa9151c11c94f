/*
 * Drop-down field that shows each item of a Serializable list through a Spinner. createLayout
 * starts it with an empty adapter, setDataSource swaps in an adapter built from the items'
 * toString, and setSelectedIndex moves the spinner and updates a value label. selectedIndex
 * records only the last selection set in code; getSelectedItem reads the spinner's own position
 * instead.
 */
package hu.elmeno.icontrall.ui.framework.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import hu.elmeno.icontrall.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ICSelector extends ICComponent {

  protected ArrayList<Serializable> dataSource = new ArrayList<>();
  private int selectedIndex;
  Spinner valueSpinner;
  ArrayAdapter<String> adapter;

  public ICSelector(Context context, String id, String value) {
    super(context, id, value);
  }

  @Override protected void createLayout(Context context) {
    // Starts empty, so the first adapter has no rows until setDataSource is called.
    dataSource = new ArrayList<>();

    LayoutInflater.from(context).inflate(R.layout.icselector, this);

    String[] arr = new String[dataSource.size()];
    arr = dataSource.toArray(arr);

    valueSpinner = findViewById(R.id.selector);
    adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_chosenitem, android.R.id.text1, arr);
    adapter.setDropDownViewResource(R.layout.spinner_dropdown);
    valueSpinner.setAdapter(adapter);
  }

  public Object getSelectedItem() {
    // The spinner's current position, as the user or setSelectedIndex left it.
    return dataSource.get(valueSpinner.getSelectedItemPosition());
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
    // setSelection needs an index that exists in the current adapter, so the data source must be
    // set first.
    valueSpinner.setSelection(selectedIndex);
    ((TextView) findViewById(R.id.valueTextView)).setText(dataSource.get(selectedIndex).toString());
  }

  public ArrayList<Serializable> getDataSource() {
    return dataSource;
  }

  public void setDataSource(ArrayList<Serializable> dataSource) {
    // Keeps the caller's list itself, while the adapter gets a string snapshot. Later changes to
    // that list show up in getSelectedItem but not in the spinner rows.
    this.dataSource = dataSource;

    String[] arr = new String[dataSource.size()];
    for (int i = 0; i < dataSource.size(); ++i) {
      arr[i] = dataSource.get(i).toString();
    }
    adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_chosenitem, android.R.id.text1, arr);
    adapter.setDropDownViewResource(R.layout.spinner_dropdown);
    valueSpinner.setAdapter(adapter);
  }

}
