/*
 * Confirmation dialogs with OK and Cancel that dismiss themselves when either button is clicked
 * and then report the choice to one static listener. The three constructors differ only in
 * content: a message alone keeps the button labels from the layout, a message with labels sets
 * both, and a title form uses a separate layout and the default dialog theme. The listener is
 * shared by all instances and read at click time, so a later SetDialogListener call also changes
 * what an already shown dialog reports.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;

public class Custom_OkCancle_Dialog extends Dialog {

    private Context mContext;

    /**
     * Message only; the OK and Cancel labels are whatever the layout defines.
     */
    public Custom_OkCancle_Dialog(Context context, String contentText) {
        super(context, R.style.CustomedDialogFullScreen);

        mContext = context;

        setContentView(R.layout.ok_cancle_dialog);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        TextView tvText = findViewById(R.id.tvText);
        Button btnOK = findViewById(R.id.btnOK);
        Button btnCancel = findViewById(R.id.btnCancel);

        tvText.setText(contentText);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so ok() is called while it is
                // already closing.
                Custom_OkCancle_Dialog.this.dismiss();

                // With no listener registered, the click only closes the dialog.
                if (dialogListener != null) {
                    dialogListener.ok();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom_OkCancle_Dialog.this.dismiss();
                if (dialogListener != null) {
                    dialogListener.cancel();
                }

            }
        });
    }

    /**
     * Same behaviour as the first constructor, with both button labels given by the caller.
     */
    public Custom_OkCancle_Dialog(Context context, String contentText, String btnText1, String btnText2) {
        super(context, R.style.CustomedDialogFullScreen);

        mContext = context;

        setContentView(R.layout.ok_cancle_dialog);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        TextView tvText = findViewById(R.id.tvText);
        Button btnOK = findViewById(R.id.btnOK);
        Button btnCancel = findViewById(R.id.btnCancel);

        tvText.setText(contentText);
        btnOK.setText(btnText1);
        btnCancel.setText(btnText2);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom_OkCancle_Dialog.this.dismiss();

                if (dialogListener != null) {
                    dialogListener.ok();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom_OkCancle_Dialog.this.dismiss();
                if (dialogListener != null) {
                    dialogListener.cancel();
                }

            }
        });
    }

    public Custom_OkCancle_Dialog(Context context, String TitleText, String contentText, String btnText1, String btnText2) {
        // Unlike the other constructors, no style is passed, so the context's default dialog theme
        // applies; the window is still stretched to full size below.
        super(context);

        mContext = context;

        // Separate layout that also needs a titleTxt view next to the message and the two buttons.
        setContentView(R.layout.ok_cancle_title_dialog);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        TextView titleText = findViewById(R.id.titleTxt);
        TextView tvText = findViewById(R.id.tvText);

        Button btnOK = findViewById(R.id.btnOK);
        Button btnCancel = findViewById(R.id.btnCancel);

        titleText.setText(TitleText);
        tvText.setText(contentText);
        btnOK.setText(btnText1);
        btnCancel.setText(btnText2);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom_OkCancle_Dialog.this.dismiss();

                if (dialogListener != null) {
                    dialogListener.ok();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom_OkCancle_Dialog.this.dismiss();
                if (dialogListener != null) {
                    dialogListener.cancel();
                }

            }
        });
    }

    /**
     * Sets the static listener for every instance; passing null makes both buttons only close the
     * dialog.
     */
    public static void SetDialogListener(OkCancelDialogListener listener) {
        dialogListener = listener;
    }

    public static interface OkCancelDialogListener {
        public void ok();

        public void cancel();
    }

    /**
     * Static field, so it is shared by all instances and stays set until it is replaced.
     */
    private static OkCancelDialogListener dialogListener;

}
