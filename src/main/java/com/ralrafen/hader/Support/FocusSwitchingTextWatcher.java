package com.ralrafen.hader.Support;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * For one-digit boxes: once the watched box holds a character, focus moves to the next box.
 */
public class FocusSwitchingTextWatcher implements TextWatcher {
    private final EditText next;

    public FocusSwitchingTextWatcher(EditText next) {
        this.next = next;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 1) {
            next.requestFocus();
        }
    }
}
