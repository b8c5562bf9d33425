/*
 * Single-button full-screen notice that, when its button is clicked, reports a request code to one
 * static listener and then dismisses itself. The first constructor always reports -1992, while the
 * second reports the caller's code, so a single listener can tell such dialogs apart. The listener
 * is shared by all instances and set or cleared through the two static methods.
 */
package com.tutk.P2PCam264.DELUX;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;

public class Custom_Ok_Dialog extends Dialog {

    private Context mContext;

    public Custom_Ok_Dialog(Context context, String contentText, String buttonText) {
        super(context, R.style.CustomedDialogFullScreen);

        mContext = context;

        setContentView(R.layout.ok_dialog);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        TextView tvText = findViewById(R.id.tvText);
        Button btnSingle = findViewById(R.id.btnSingle);

        tvText.setText(contentText);
        btnSingle.setText(buttonText);

        btnSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
                if (dialogListener != null) {
                    // Every dialog built with this constructor sends the same value, -1992.
                    dialogListener.click(-1992);
                }
                Custom_Ok_Dialog.this.dismiss();
            }
        });
    }

    /**
     * request is final so the click handler can capture it and pass it on unchanged.
     */
    public Custom_Ok_Dialog(Context context, String contentText, String buttonText, final int request) {
        super(context, R.style.CustomedDialogFullScreen);

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root view takes no layout params from a container; the
        // setLayout call below sizes the window instead.
        View v = inflater.inflate(R.layout.ok_dialog, null);
        setContentView(v);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        // Views are looked up on the inflated view, which is the one just set as content.
        TextView tvText = v.findViewById(R.id.tvText);
        Button btnSingle = v.findViewById(R.id.btnSingle);

        tvText.setText(contentText);
        btnSingle.setText(buttonText);

        btnSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialogListener != null) {
                    dialogListener.click(request);
                }
                Custom_Ok_Dialog.this.dismiss();
            }
        });
    }

    public static void registDialogListener(DialogListener listener) {
        dialogListener = listener;
    }

    /**
     * After this, clicks only dismiss the dialog until a new listener is registered.
     */
    public static void removeDialogListener() {
        dialogListener = null;
    }

    public static interface DialogListener {
        public void click(int request);
    }

    private static DialogListener dialogListener;

}
