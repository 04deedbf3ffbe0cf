package com.melvizo.qatar.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats the digits of a field into a mask, '#' standing for one digit: with "### #####",
 * "55512345" reads "555 12345". Literals are added only between digits, and extra digits drop.
 */
public class MaskWatcher implements TextWatcher {
    private final String mask;
    private boolean formatting;

    public MaskWatcher(String mask) {
        this.mask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting) {
            return;
        }
        String digits = editable.toString().replaceAll("\\D", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0, d = 0; i < mask.length() && d < digits.length(); i++) {
            formatted.append(mask.charAt(i) == '#' ? digits.charAt(d++) : mask.charAt(i));
        }
        if (!formatted.toString().equals(editable.toString())) {
            formatting = true;
            editable.replace(0, editable.length(), formatted);
            formatting = false;
        }
    }
}
