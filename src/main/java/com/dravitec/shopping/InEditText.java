/*
 * A borderless, unpadded single-line EditText that hides the soft keyboard when Enter arrives as a
 * key event.
 */
package com.dravitec.shopping;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class InEditText extends EditText {

    /**
     * Constructor
     */
    public InEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, 0, 0, 0);
        setSingleLine(true);

        this.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Only an Enter key event is consumed and returns true; any action that comes with
                // a null event or another key returns false and gets default handling.
                boolean flag = false;
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager in = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    flag = true;
                }
                return flag;
            }
        });

    }

}
