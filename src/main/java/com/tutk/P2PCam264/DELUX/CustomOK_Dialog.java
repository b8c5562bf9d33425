/*
 * Full-screen dialog with one message and one button whose label and click action the caller
 * supplies; no code in the class closes it, so a click does only what the listener passed to
 * setOKListen does.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;

public class CustomOK_Dialog extends Dialog {

    private Context mContext;

    Button btnOK = null;


    public CustomOK_Dialog(Context context, String contentText, String btnText1) {
        super(context, R.style.CustomedDialogFullScreen);

        mContext = context;

        setContentView(R.layout.ok_single_dialog);
        // Stretches the dialog window to fill the screen in both directions, on top of the
        // full-screen style passed to super.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        TextView tvText = findViewById(R.id.tvText);
        btnOK = findViewById(R.id.btnOK);

        tvText.setText(contentText);
        btnOK.setText(btnText1);
    }


    /**
     * Replaces any earlier listener on the button; until it is called, a click does nothing.
     */
    public void setOKListen(View.OnClickListener okListen) {
        if (btnOK != null) {
            btnOK.setOnClickListener(okListen);
        }
    }

}
