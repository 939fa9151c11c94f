/*
 * Six-character, upper-case ID field built on the text field: the user types the body of an ID, a
 * separate label holds a category prefix, and getData joins the two. Each edit flows through
 * onTextChanged into setData, guarded by the inherited modifyProgrammatically flag. Pressing enter
 * or the keyboard's action button commits the text, hides the keyboard and makes the field
 * unfocusable until it is touched again.
 */
package hu.elmeno.icontrall.ui.framework.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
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

public class ICIdTextView extends ICTextView
{
    private TextView categoryTv;

    public ICIdTextView(Context context, String name, String label)
    {
        super(context, name, label);
    }

    @Override
    protected void createLayout(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.icidtextedit, this);
        editText = findViewById(R.id.editText);
        categoryTv = findViewById(R.id.typeTextView);

        // Every time focus arrives, the field is reset to one visible line.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                editText.setSingleLine(true);
                editText.setMaxLines(1);
                editText.setLines(1);
            }
        });

        editText.setOnEditorActionListener((v, actionId, event) -> {
            // A null event comes from the soft keyboard's action button. The text is committed,
            // but false is still returned so default action handling also runs.
            if (event == null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                setData(editText.getText());
                editText.setFocusable(false);
            }
            else if ((event.getAction()==KeyEvent.ACTION_DOWN)&&(actionId==EditorInfo.IME_ACTION_UNSPECIFIED))
            {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                setData(editText.getText());
                editText.setFocusable(false);
                return true;
            }

            return false;
        });

        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!modifyProgrammatically)
                {
                    setData(editText.getText());
                    // setData rewrites the whole text, which moves the cursor; this puts it back
                    // after the inserted characters, e.g. typing one letter at index 2 gives start
                    // 2, count 1 and cursor 3.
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
            editText.setFocusableInTouchMode(true);
            return false;
        });

        setMaxLength(6);
        setUpperCase(true);
        // Replaces the filter list that the two calls above just built, so AllCaps is left as the
        // only filter on the field.
        editText.setFilters(new InputFilter[]{
                new InputFilter.AllCaps()
        });
    }

    public String getCategoryString()
    {
        return categoryTv.getText().toString();
    }

    public void setCategoryString(String text)
    {
        categoryTv.setText(text);
    }


    @Override
    public Object getData()
    {
        // The category label is the prefix: label "AB" with typed text "123" gives "AB123".
        return getCategoryString() + editText.getText().toString();
    }
}
