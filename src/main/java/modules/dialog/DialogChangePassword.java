/*
 * Shows a title-less, full-width dialog. OK validates both fields and, only when both hold text,
 * hands them to the callback and closes. Cancel just closes.
 */
package modules.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.bribevel.android.R;

import modules.validation.Validation;

/**
 * Asks for the current and the new password and hands both to SetPassword when OK is pressed.
 */
public class DialogChangePassword extends Dialog implements View.OnClickListener {
    /**
     * Callers must register the callback with setCallBackDate before OK is pressed, or the entered
     * values go nowhere.
     */
    EditText et_current_password, et_new_password;
    SetPassword setPassword;

    public DialogChangePassword(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_password);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        et_current_password = findViewById(R.id.et_current_password);
        et_new_password = findViewById(R.id.et_new_password);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // The current field is checked into a variable first so that both fields get their
            // error marks in one press instead of stopping at the first empty one.
            boolean valid = Validation.hasText(et_current_password);
            if (!Validation.hasText(et_new_password) || !valid) {
                // Returning early keeps the dialog open so the user can fill the marked fields.
                return;
            }
            if (setPassword != null) {
                setPassword.setPassword(et_current_password.getText().toString(), et_new_password.getText().toString());
            }
        }
        // Reached by Cancel, and by OK after a valid entry.
        dismiss();
    }

    public void setCallBackDate(SetPassword setPassword) {
        this.setPassword = setPassword;
    }

    public interface SetPassword {
        void setPassword(String currentPassword, String newPassword);
    }
}
