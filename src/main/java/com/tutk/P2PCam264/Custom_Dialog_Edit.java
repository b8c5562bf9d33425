/*
 * Builds a full-screen dialog in one of two layouts and reports the entered text through a
 * two-method callback. The constructor taking a password shows an SSID label, a password field
 * with a show/hide toggle, and Cancel/Connect buttons. Its Connect passes the password to the
 * listener but leaves the dialog open, so the caller must dismiss it. The constructor taking a
 * title and an outside-cancel flag shows one edit field: OK passes its text and dismisses, and
 * cancel only dismisses. The listener is attached later through setOnDialogListener, and each
 * callback call is skipped while it is null.
 */
package com.tutk.P2PCam264;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tutk.AUS.Vtech.R;

public class Custom_Dialog_Edit extends Dialog {

    private Context mContext;
    private On_button_click_listener mListener;
    /**
     * Only the title constructor sets edit_tv, and only the password constructor sets the wifi
     * fields below, so in any instance one group stays null.
     */
    private EditText edit_tv;
    private TextView tvWifi;//SSID
    private EditText etPassword;//Password
    private ImageButton imgBtnShowPwd;
    private Button btnConnect;
    private Button btnCancel;
    /**
     * Starts false, so the first toggle click switches to visible text; each click flips the flag,
     * the input type and the toggle drawable together.
     */
    private boolean isShowPassword = false;

    public Custom_Dialog_Edit(Context context, String txt_wifi, String password,
                              String txt_cancel, String txt_ok) {
        super(context, R.style.CustomedEditDialogFullScreen);
        this.mContext = context;
        setContentView(R.layout.setting_wifi_rl_layout);
        // Makes the dialog window fill the screen in both directions, matching the full-screen
        // style.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tvWifi = (TextView) findViewById(R.id.tv_wifiSsid);
        etPassword = (EditText) findViewById(R.id.tv_wifiPassword);
        imgBtnShowPwd = (ImageButton) findViewById(R.id.imgBtn_ShowPwd);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnConnect = (Button) findViewById(R.id.btnSave);

        tvWifi.setText(txt_wifi);
        // A null password leaves the field untouched, so a network with no saved password opens
        // with an empty field.
        if (password != null)
            etPassword.setText(password);

        imgBtnShowPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowPassword) {
                    isShowPassword = false;
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//password
                    // The cursor is moved after the last character so typing continues after what
                    // is already in the field.
                    etPassword.setSelection(etPassword.getText().length());//指定光标位置
                    imgBtnShowPwd.setBackgroundResource(R.drawable.checkbox_logo);
                } else {
                    isShowPassword = true;
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//visible password
                    etPassword.setSelection(etPassword.getText().length());//指定光标位置
                    imgBtnShowPwd.setBackgroundResource(R.drawable.checkbox_selected_logo);
                }
            }
        });

        btnCancel.setText(txt_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is notified before dismissing, so the caller can restore its own
                // state, such as restarting a scan.
                if (mListener != null)
                    mListener.cancel();
                dismiss();
            }
        });
        btnConnect.setText(txt_ok);
        btnConnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connect does not dismiss: the caller decides, so it can keep the dialog open and
                // show a hint when the password is empty.
                if (mListener != null)
                    mListener.ok(etPassword.getText().toString());
            }
        });

        // Outside touches do not close it, but the back key still can, and that path does not call
        // the listener's cancel.
        setCanceledOnTouchOutside(false);
    }

    public Custom_Dialog_Edit(Context context, String title_txt,
                              String txt_cancel, String txt_ok, boolean isCancelOutside) {
        super(context, R.style.CustomedEditDialogFullScreen);

        this.mContext = context;

        setContentView(R.layout.edit_dialog);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        TextView title_tv = (TextView) findViewById(R.id.txt_title);
        title_tv.setText(title_txt);

        edit_tv = (EditText) findViewById(R.id.edit_text);

        Button btnCancel = (Button) findViewById(R.id.btn_left);
        btnCancel.setText(txt_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This layout's cancel only dismisses and never calls the listener's cancel.
                dismiss();
            }
        });
        Button btnOK = (Button) findViewById(R.id.btn_right);
        btnOK.setText(txt_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is passed even when empty, and the dialog then closes whatever the
                // listener did.
                if (mListener != null)
                    mListener.ok(edit_tv.getText().toString());
                dismiss();
            }
        });

        setCanceledOnTouchOutside(isCancelOutside);
    }

    /**
     * ok receives the field's text (the password or the edit text); cancel is raised only by the
     * wifi layout's Cancel button.
     */
    public interface On_button_click_listener {
        void ok(String pwd);

        void cancel();
    }

    /**
     * Replaces any earlier listener; clicks made before this call reach no callback.
     */
    public void setOnDialogListener(On_button_click_listener mListener) {
        this.mListener = mListener;
    }

}
