/*
 * Tap-to-choose field over a list of arbitrary objects. A tap opens a dialog listing each item's
 * toString; picking one stores its index, shows its text and passes the item itself to setData.
 * setDataSource has to run before the list is shown or an index is set, because the dialog and the
 * selection both read from the copied list.
 */
package hu.elmeno.icontrall.ui.framework.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import hu.elmeno.icontrall.R;
import hu.elmeno.icontrall.util.GUIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ICPicker extends ICComponent {

  private ArrayList<?> dataSource = new ArrayList<>();
  /**
   * Stays 0 until an item is picked; getSelectedItem on an empty list throws.
   */
  private int selectedIndex;

  public ICPicker(Context context, String id, String value) {
    super(context, id, value);
  }

  @Override protected void createLayout(Context context) {
    LayoutInflater.from(context).inflate(R.layout.icpicker, this);
    getRootView().setOnClickListener(view -> {
      if (!getDisabled()) show();
    });
  }

  private void show() {
    ArrayList<String> items = new ArrayList<>();
    for (int i = 0; i < dataSource.size(); ++i) {
      items.add(dataSource.get(i).toString());
    }

    CharSequence[] data = new CharSequence[items.size()];
    // toArray fills the presized array in list order, so a dialog row index equals the list index
    // handed to setSelectedIndex.
    data = items.toArray(data);

    AlertDialog alertDialog = new AlertDialog.Builder(this.getContext())
        .setTitle(this.getLabel())
        .setItems(data, (dialogInterface, i) -> {
          setSelectedIndex(i);
        })
        .setNegativeButton(GUIUtil.getValue("cancel","Cancel"), (dialogInterface, i) -> {})
        .create();


    alertDialog.show();
  }

  public Object getSelectedItem() {
    return dataSource.get(selectedIndex);
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
    ((TextView) findViewById(R.id.valueTextView)).setText(dataSource.get(selectedIndex).toString());
    setData(dataSource.get(selectedIndex));
  }

  public ArrayList<?> getDataSource() {
    return dataSource;
  }

  public void setDataSource(List<? extends Serializable> dataSource) {
    // The base component first receives the whole list as its data; a later selection replaces it
    // with a single item. Because the list is copied, later changes to the caller's list do not
    // reach the picker.
    super.setData(dataSource);
    this.dataSource = new ArrayList<>(dataSource);
  }

  @Override public void setDisabled(boolean disabled) {
    super.setDisabled(disabled);
    getRootView().setOnClickListener(view -> {
      if (!disabled) show();
    });
  }
}
