/*
 * Checks the text of an EditText against one rule per method. A failure shows a string resource
 * through setError. Passing a check does not clear an error shown earlier.
 */
package com.melvizo.qatar.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.melvizo.qatar.R;

/**
 * Field checks. Each returns true when the field is valid, and otherwise sets the field's error.
 */
public class LAValidation {
    /**
     * Created when the class loads. It holds no state, so one shared instance serves every caller.
     */
    private static final LAValidation validation = new LAValidation();

    public static LAValidation getInstance() {
        return validation;
    }

    public static boolean isValidEmail(CharSequence email) {
        // TextUtils.isEmpty treats null as empty, so null returns false before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isStringEmpty(EditText editText, Context context) {
        // Returns true when the trimmed text has content, despite the name. Text of only spaces
        // counts as blank.
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(context.getText(R.string.field_cannot_blank));
            return false;
        }
        return true;
    }

    /**
     * At least 6 characters.
     */
    public boolean isPasswordValid(EditText editText, Context context) {
        // Runs the blank check first, so a blank field shows the blank message and not the length
        // one.
        if (!isStringEmpty(editText, context)) {
            return false;
        }
        // Length is taken on the untrimmed text, so surrounding spaces count. For example, "  ab
        // " has length 6 and passes.
        if (editText.getText().toString().length() < 6) {
            editText.setError(context.getText(R.string.pwd_must_be_6character));
            return false;
        }
        return true;
    }

    /**
     * Exactly 6 digits.
     */
    public boolean isOTPValid(EditText editText, Context context) {
        // Trims, then matches() must cover the whole string. " 123456 " passes, while "12345" and
        // "1234567" fail.
        if (!editText.getText().toString().trim().matches("\\d{6}")) {
            editText.setError(context.getText(R.string.enter_valid_otp));
            return false;
        }
        return true;
    }
}
