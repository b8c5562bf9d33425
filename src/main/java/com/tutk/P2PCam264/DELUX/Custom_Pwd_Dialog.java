/*
 * Full-screen dialog that asks for a password. OK passes the typed text to one static listener and
 * then dismisses the dialog; Cancel only dismisses it and does not notify the listener.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;

public class Custom_Pwd_Dialog extends Dialog {

    private Context mContext;

    public Custom_Pwd_Dialog(Context context, String contentText) {
        super(context, R.style.CustomedDialogFullScreen);

        mContext = context;

        setContentView(R.layout.pwd_dialog);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        TextView tvText = findViewById(R.id.tvText);
        // Final so the OK handler can read the field at click time.
        final EditText etPwd = findViewById(R.id.etPwd);
        Button btnOK = findViewById(R.id.btnOK);
        Button btnCancel = findViewById(R.id.btnCancel);

        tvText.setText(contentText);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialogListener != null) {
                    // The text is read when OK is clicked; an empty field passes an empty string,
                    // not null.
                    dialogListener.ok(etPwd.getText().toString());
                }
                Custom_Pwd_Dialog.this.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom_Pwd_Dialog.this.dismiss();
            }
        });
    }

    /**
     * Static, so it replaces the listener for every instance, including dialogs already showing.
     */
    public static void SetDialogListener(PwdDialogListener listener) {
        dialogListener = listener;
    }

    public interface PwdDialogListener {
        void ok(String password);
    }

    private static PwdDialogListener dialogListener;

}
