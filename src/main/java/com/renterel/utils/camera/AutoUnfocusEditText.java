/*
 * An EditText that, on the back key, hides the soft keyboard and clears its own focus in one press
 * instead of letting the input method only close itself.
 */
package com.renterel.utils.camera;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

public class AutoUnfocusEditText extends AppCompatEditText {
    public AutoUnfocusEditText(Context context) {
        super(context);
    }

    public AutoUnfocusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoUnfocusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        // onKeyPreIme runs before the input method sees the key; returning true consumes back so
        // it goes no further, and both key down and up take this path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeKeyboard();
            clearFocus();
            return true;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    private void closeKeyboard() {
        final InputMethodManager inputMethodManager =
                (InputMethodManager) getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
