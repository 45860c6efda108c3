/*
 * Title-less dialog offering three actions: cancel, invite a partner by SMS, or join a partner by
 * code. Joining opens DialogJoinPartner with this dialog as its callback. The code entered there
 * comes back through joinpartner and is passed on to the JoinPartnerAcc set with setCallback.
 * Inviting hands an SMS draft containing the user's account code to a messaging app.
 */
package modules.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bribevel.android.R;

import modules.app.ApplicationPrefs;

public class DialogInviteJoin extends Dialog implements android.view.View.OnClickListener, DialogJoinPartner.JoinPartner {
    Context context;
    TextView tv_invite_partner,tv_join_partner,tv_cancel;
    DialogJoinPartner dialogJoinPartner;
    ApplicationPrefs prefs;
    JoinPartnerAcc joinPartnerAcc;
    String SMS;

    @SuppressLint("NewApi")
    public DialogInviteJoin(@NonNull Context context) {
        super(context);
        this.context = context;
        // This must come before setContentView, as Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invite_join);
        getWindow()
                .setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        prefs=ApplicationPrefs.getInstance(context);
        tv_invite_partner = this.findViewById(R.id.tv_invite_partner);
        tv_join_partner = this.findViewById(R.id.tv_join_partner);
        tv_cancel = this.findViewById(R.id.tv_cancel);
        tv_invite_partner.setOnClickListener(this);
        tv_join_partner.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_join_partner:
                // The field keeps the new dialog, which holds this one as its callback, so the
                // entered code still reaches joinpartner after this dialog is dismissed.
                dialogJoinPartner = new DialogJoinPartner(context);
                dialogJoinPartner.setCallback(this);
                dialogJoinPartner.show();
                dismiss();
                break;
            case R.id.tv_invite_partner:
                // The smsto: scheme with no number leaves the recipient for the user to choose.
                Uri uri = Uri.parse("smsto:");
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                smsIntent.putExtra("sms_body", getSMS());
                context.startActivity(smsIntent);
                dismiss();
                break;
        }
    }

    /**
     * Rebuilt on each call so that it uses the account code stored in prefs at click time.
     */
    private String getSMS(){
        SMS = "I signed up on Merge to help manage the household. Open the app and press 'Accept Invite', then enter this code: "+prefs.getUserAccCode()+"" +
                "     https://itunes.apple.com/us/app/your-app/idYOUR_APP_ID?ls=1&mt=8";
        return SMS;
    }

    @Override
    public void joinpartner(String acc_code) {
        // With no callback set, the entered code is dropped; the dialog is dismissed either way.
        if (joinPartnerAcc != null) {
            joinPartnerAcc.joinPartnerAcc(acc_code);
        }
        dismiss();
    }

    public interface JoinPartnerAcc {
        void joinPartnerAcc(String acc_code);
    }

    public void setCallback(JoinPartnerAcc joinPartnerAcc) {
        this.joinPartnerAcc = joinPartnerAcc;
    }
}
