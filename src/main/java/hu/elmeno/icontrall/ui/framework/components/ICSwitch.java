/*
 * On/off field whose data is the text "1" or "0"; the switch's checked-change listener pushes
 * every toggle into setData.
 */
package hu.elmeno.icontrall.ui.framework.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Switch;

import hu.elmeno.icontrall.R;

public class ICSwitch extends ICComponent {

  Switch stateSwitch;

  public ICSwitch(Context context, String id, String value) {
    super(context, id, value);
  }

  @Override protected void createLayout(Context context) {
    LayoutInflater.from(context).inflate(R.layout.icswitch, this);
    stateSwitch = getRootView().findViewById(R.id.stateSwitch);


    // setChecked inside setData notifies this listener again only when the state actually changes,
    // so the round trip stops after one pass.
    stateSwitch.setOnCheckedChangeListener((compoundButton, b) -> setData(b));
  }

  @Override public void setData(Object data) {
    super.setData(data);
    if (data instanceof Boolean) {
      stateSwitch.setChecked((boolean) data);
    } else stateSwitch.setChecked(data.toString().equals("1"));
  }

  @Override public Object getData() {
    return (stateSwitch.isChecked()?"1":"0");
  }

  /**
   * A change here also goes through the listener, so the base component's data is updated too.
   */
  public void setSwitchState(boolean state) {
    stateSwitch.setChecked(state);
  }

  public boolean getSwitchState()  {
    return stateSwitch.isChecked();
  }
}
