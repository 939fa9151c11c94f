/*
 * Single-line text entry field with optional digit-only, upper-case and IPv4 modes. The mode
 * setters keep each filter in its own field and rebuild one combined InputFilter list through
 * setFilters. Each typed change is pushed into the base component through setData, and
 * modifyProgrammatically keeps that write-back from looping. Pressing enter or the keyboard's
 * action button commits the text and drops focus until the field is touched. validate applies an
 * optional numeric range.
 */
package hu.elmeno.icontrall.ui.framework.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import hu.elmeno.icontrall.R;

import java.util.ArrayList;

public class ICTextView extends ICComponent
{

    private boolean onlyNumbers = false;
    private boolean upperCase = false;
    private boolean ipAddress = false;
    protected EditText editText;
    private int maxLength = 8;
    private TextView descriptionText;

    private InputFilter lengthFilter;
    private InputFilter uppercaseFilter;
    /**
     * Null while IP mode is off; setFilters skips null filters.
     */
    private InputFilter ipAddressFilter = null;

    /**
     * True only while setData writes the text itself, so the change listener can tell its own
     * edits from the user's; subclasses share the flag.
     */
    protected boolean modifyProgrammatically = false;

    protected boolean autoUpperCase = false;

    public ICTextView(Context context, String id, String value)
    {
        super(context, id, value);
        // Installs the default eight-character limit; setFilters writes to editText, so the field
        // must already exist here.
        setMaxLength(8);
    }

    @Override
    protected void createLayout(Context context)
    {

        LayoutInflater.from(context).inflate(R.layout.ictextedit, this);
        descriptionText = findViewById(R.id.descriptionTextView);
        editText = findViewById(R.id.editText);

        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                editText.setSingleLine(true);
                editText.setMaxLines(1);
                editText.setLines(1);
            }
        });

        editText.setOnEditorActionListener((v, actionId, event) -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // A null event comes from the soft keyboard's action button: the text is
                // committed, and false lets default action handling run as well. An enter key-down
                // with no specific action is consumed instead. In both cases the field becomes
                // unfocusable until the touch listener restores it.
                if (event == null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    setData(editText.getText());
                    editText.setFocusable(false);
                }
                else if ((event.getAction()==KeyEvent.ACTION_DOWN)&&(actionId==EditorInfo.IME_ACTION_UNSPECIFIED))
                {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    setData(editText.getText());
                    editText.setFocusable(false);
                    return true;
                }
            }
            return false;
        });

        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setData raises modifyProgrammatically around its own setText. Without this check
                // the listener would recurse.
                if (!modifyProgrammatically)
                {
                    setData(editText.getText());
                    // setData replaced the whole text and moved the cursor; this returns it to the
                    // end of the inserted characters, e.g. start 3 and count 1 put it at 4.
                    editText.setSelection(start+count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editText.setOnTouchListener((View v, MotionEvent e) -> {
            // Restores the touch focus that committing took away, and returns false so the touch
            // is still handled normally.
            editText.setFocusableInTouchMode(true);

            return false;
        });
    }

    public boolean isUpperCase() {
        return upperCase;
    }

    public void setUpperCase(boolean upperCase) {
        this.upperCase = upperCase;
        if(upperCase) {
            uppercaseFilter = new InputFilter.AllCaps();
        } else {
            uppercaseFilter = null;
        }
        setFilters();
    }

    public boolean isOnlyNumbers() {
        return onlyNumbers;
    }

    public void setOnlyNumbers(boolean onlyNumbers) {
        this.onlyNumbers = onlyNumbers;

        if (onlyNumbers)
        {
            // The decimal and signed flags let the keyboard offer a point and a minus sign; no
            // filter checks the resulting text.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        else
        {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public boolean isIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(boolean ipAddress) {
        this.ipAddress = ipAddress;
        if(ipAddress) {
            // 15 fits the longest dotted address: four three-digit octets plus three dots.
            maxLength = 15;
            lengthFilter = new InputFilter.LengthFilter(maxLength);
            // Rejects edits that would not leave a (partial) dotted IPv4 address with octets up to 255
            ipAddressFilter = (source, start, end, dest, dstart, dend) -> {
                // Only insertions are checked; a deletion has an empty source and is always
                // accepted.
                if(end > start) {
                    String destTxt = dest.toString();
                    // Builds the text as it would read after the edit: dest "192.16" with "8"
                    // inserted at the end gives "192.168".
                    String result = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                    if (!result.matches("^\\d{1,3}(\\." +
                            "(\\d{1,3}(\\." +
                            "(\\d{1,3}(\\." +
                            "(\\d{1,3})?)?)?)?)?)?")) {
                        // An empty return drops the inserted characters; the null at the end keeps
                        // the edit as typed.
                        return "";
                    } else {
                        // split drops a trailing empty part, so "10." yields just "10"; an octet
                        // of "259" exceeds 255 and is rejected.
                        String[] splits = result.split("\\.");
                        for (int i = 0; i < splits.length; i++) {
                            if (Integer.valueOf(splits[i]) > 255) {
                                return "";
                            }
                        }
                    }
                }
                return null;
            };
        }
        else {
            ipAddressFilter = null;
        }
        setFilters();
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        lengthFilter = new InputFilter.LengthFilter(this.maxLength);
        setFilters();
    }

    private void setFilters() {
        // Filters run in the order length, upper case, IP, and the whole list on the field is
        // replaced on every call.
        ArrayList<InputFilter> filters = new ArrayList<>();
        if(lengthFilter != null) {
            filters.add(lengthFilter);
        }
        if(uppercaseFilter != null) {
            filters.add(uppercaseFilter);
        }
        if(ipAddressFilter != null) {
            filters.add(ipAddressFilter);
        }
        InputFilter[] inputFilters = new InputFilter[filters.size()];
        filters.toArray(inputFilters);
        editText.setFilters(inputFilters);
    }



    @Override
    public void setData(Object data)
    {
        super.setData(data);
        // data must not be null; its text replaces the whole field while the flag is raised.
        modifyProgrammatically = true;
        editText.setText(data.toString(),TextView.BufferType.EDITABLE);
        modifyProgrammatically = false;
    }

    @Override
    public void setDisabled(boolean disabled)
    {
        super.setDisabled(disabled);

        if (disabled)
        {
            // TYPE_NULL stops the keyboard from editing the field; re-enabling restores the input
            // type that setOnlyNumbers chose.
            editText.setInputType(InputType.TYPE_NULL);
        }
        else
        {
            setOnlyNumbers(onlyNumbers);
        }
    }

    public void setDescriptionText(String desc) {
        // A null or empty description hides the row completely.
        if (desc == null || desc.length() == 0) {
            descriptionText.setVisibility(GONE);
        } else {
            descriptionText.setVisibility(VISIBLE);
            descriptionText.setText(desc);
        }
    }

    @Override
    public Object getData()
    {
        return editText.getText().toString();
    }

    /**
     * -1 marks a bound as unset, so -1 itself cannot be used as a bound.
     */
    private int minValue = -1;
    private int maxValue = -1;

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public boolean validate() {
        // The range applies only when both bounds are set and digit-only mode is on: with bounds 1
        // and 10, "12" fails and "7" passes. Text that does not parse as an int, such as "" or
        // "1.5", counts as valid.
        if (minValue != -1 && maxValue != -1 && onlyNumbers) {
            try {
                int val = Integer.parseInt(this.getData().toString());
                return val >= minValue && val <= maxValue;
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }
}
