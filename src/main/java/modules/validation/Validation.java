package modules.validation;

import android.widget.EditText;

public class Validation {
    public static final String REQUIRED_MSG = "Required";

    /**
     * True when the field holds text other than spaces; otherwise the field is marked with an error.
     */
    public static boolean hasText(EditText editText) {
        editText.setError(null);
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }
}
