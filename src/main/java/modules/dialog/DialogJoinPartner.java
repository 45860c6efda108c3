/*
 * Title-less dialog where the user types an invite code. Join passes the text to the JoinPartner
 * callback and closes the dialog, while Cancel just closes it. The callback must be registered
 * with setCallback before the user presses Join, or the code is discarded.
 */
package modules.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.bribevel.android.R;

import modules.app.ApplicationPrefs;
import modules.utils.LogUtil;
import modules.validation.Validation;

public class DialogJoinPartner extends Dialog implements android.view.View.OnClickListener {
    Context context;
    JoinPartner joinPartner;
    ApplicationPrefs prefs;
    EditText edt_invite_code;
    TextView tv_cancel, tv_join;
    String SMS;

    @SuppressLint("NewApi")
    public DialogJoinPartner(@NonNull Context context) {
        super(context);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_join_couple);
        getWindow()
                .setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        prefs = ApplicationPrefs.getInstance(context);
        edt_invite_code = this.findViewById(R.id.edt_invite_code);
        tv_cancel = this.findViewById(R.id.tv_cancel);
        tv_join = this.findViewById(R.id.tv_join);
        tv_cancel.setOnClickListener(this);
        tv_join.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_join:
                // Validation runs only when a callback is set; without one, Join just dismisses
                // the dialog.
                if (joinPartner != null) {
                    // On failed validation it returns before dismiss, so the dialog stays open for
                    // the user to correct the code.
                    if (!makeValidation()) {
                        LogUtil.debug("IF_not_validate");
                        return;
                    }
                    // Passes the raw field text, untrimmed, as the account code.
                    joinPartner.joinpartner(edt_invite_code.getText().toString());
                }
                dismiss();
                break;
        }
    }

    private boolean makeValidation() {

        // True when Validation.hasText accepts the field; the result gates the callback in
        // onClick.
        return Validation.hasText(edt_invite_code);
    }

    public interface JoinPartner {
        void joinpartner(String acc_code);
    }

    public void setCallback(JoinPartner joinPartner) {
        this.joinPartner = joinPartner;
    }
}
