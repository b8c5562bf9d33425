/*
 * Full-screen two-button dialog whose message and button labels come from the constructor, with
 * each button's click action set separately by the caller. It uses the same layout as
 * Custom_OkCancle_Dialog, but it registers no click handlers and never dismisses itself, so each
 * listener passed in must close it if needed.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;

public class Custom_Dialog extends Dialog {

    private Context mContext;

    Button btnOK = null;
    Button btnCancel = null;

    public Custom_Dialog(Context context, String contentText, String btnText1, String btnText2) {
        super(context, R.style.CustomedDialogFullScreen);

        mContext = context;

        // Shares this layout with Custom_OkCancle_Dialog, so it must contain tvText, btnOK and
        // btnCancel.
        setContentView(R.layout.ok_cancle_dialog);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        TextView tvText = findViewById(R.id.tvText);
        btnOK = findViewById(R.id.btnOK);
        btnCancel = findViewById(R.id.btnCancel);

        tvText.setText(contentText);
        btnOK.setText(btnText1);
        btnCancel.setText(btnText2);
    }

    /**
     * Replaces any earlier listener; without one, OK does nothing.
     */
    public void setOKListen(View.OnClickListener okListen) {
        if (btnOK != null) {
            btnOK.setOnClickListener(okListen);
        }
    }

    /**
     * Same for Cancel; neither setter dismisses the dialog.
     */
    public void setCancelListen(View.OnClickListener cancelListen) {
        if (btnCancel != null) {
            btnCancel.setOnClickListener(cancelListen);
        }
    }
}
