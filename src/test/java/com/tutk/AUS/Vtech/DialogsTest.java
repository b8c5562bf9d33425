/*
 * Builds each custom dialog on a MonitorSettingActivity host, reads its texts through view ids,
 * taps its buttons and records every listener call in heard. Each test compares heard in full at
 * its end, which shows which clicks reach a listener, with what argument and in what order, and
 * which reach none. isShowing after a click shows whether the dialog dismisses itself or leaves
 * that to its listener. Listeners set through static methods of a dialog class serve the instances
 * created after them.
 */
package com.tutk.AUS.Vtech;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tutk.P2PCam264.Custom_Dialog_Edit;
import com.tutk.P2PCam264.DELUX.CustomOK_Dialog;
import com.tutk.P2PCam264.DELUX.Custom_Dialog;
import com.tutk.P2PCam264.DELUX.Custom_OkCancle_Dialog;
import com.tutk.P2PCam264.DELUX.Custom_Ok_Dialog;
import com.tutk.P2PCam264.DELUX.Custom_Pwd_Dialog;
import com.tutk.P2PCam264.DELUX.Custom_Single_Ok_Dialog;
import com.tutk.P2PCam264.MonitorSettingActivity;
import com.tutk.custom.dialog.CustomAlertDialog;
import com.tutk.custom.dialog.CustomProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Each dialog shows its texts and its buttons reach their listeners and dismiss as it says. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty list that
     * fills in click order.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        // The dialogs only need a context; setup() leaves this host activity resumed.
        activity = Robolectric.buildActivity(MonitorSettingActivity.class).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * ok only records, while cancel also dismisses, so a test can tell a dialog that dismisses
     * itself from one whose listener does.
     */
    private CustomAlertDialog.OnDialogClickLister clicks() {
        return new CustomAlertDialog.OnDialogClickLister() {
            @Override
            public void okClick(DialogInterface dialog) {
                heard.add("ok");
            }

            @Override
            public void cancelClick(DialogInterface dialog) {
                heard.add("cancel");
                dialog.dismiss();
            }
        };
    }

    @Test
    public void alertAndProgressDialogs() {
        CustomAlertDialog two = new CustomAlertDialog(activity, "Title", "Content", "Left", "Right");
        two.setOnDialogClickListener(clicks());
        two.show();
        assertEquals("Title", text(two, R.id.txt_title));
        assertEquals("Content", text(two, R.id.txt_content));
        // The right button reaches okClick, which does not dismiss, so the dialog stays up; the
        // left button reaches cancelClick, which does dismiss.
        click(two, R.id.btn_right);
        assertTrue(two.isShowing());
        click(two, R.id.btn_left);
        assertFalse(two.isShowing());

        // A null title hides the title view, and with no listener set, the single button still
        // dismisses the dialog.
        CustomAlertDialog single = new CustomAlertDialog(activity, null, "Note", "OK");
        single.show();
        assertEquals(View.GONE, single.findViewById(R.id.txt_title).getVisibility());
        click(single, R.id.btn_single);
        assertFalse(single.isShowing());

        // Both buttons are tapped below, and each reports isRemind as false.
        CustomAlertDialog remind = new CustomAlertDialog(activity, null, "Content", "Tips", "No", "Yes", false);
        remind.setOnDialogRemindClickListener(new CustomAlertDialog.OnDialogRemindClickLister() {
            @Override
            public void okClick(DialogInterface dialog, boolean isRemind) {
                heard.add("remind ok " + isRemind);
            }

            @Override
            public void cancelClick(DialogInterface dialog, boolean isRemind) {
                heard.add("remind cancel " + isRemind);
            }
        });
        remind.show();
        assertEquals("Tips", text(remind, R.id.txt_tips));
        assertEquals(View.VISIBLE, remind.findViewById(R.id.btn_layout).getVisibility());
        assertEquals(View.GONE, remind.findViewById(R.id.single_layout).getVisibility());
        click(remind, R.id.btn_right);
        click(remind, R.id.btn_left);
        // Passing true with a null second label gives the one-button layout labelled Only, and its
        // text is readable before show.
        CustomAlertDialog remindSingle = new CustomAlertDialog(activity, null, "Content", "Tips", "Only", null, true);
        assertEquals("Only", text(remindSingle, R.id.btn_single));
        // This is the themed form; no listener is set, so its click adds nothing to heard.
        CustomAlertDialog themed = new CustomAlertDialog(activity, R.style.CustomedDialogFullScreen, null, "Themed", "OK");
        themed.show();
        assertTrue(themed.isShowing());
        click(themed, R.id.btn_single);
        // Only the two-button and remind dialogs add entries; the clicks on single and themed are
        // not in the list.
        assertEquals(List.of("ok", "cancel", "remind ok false", "remind cancel false"), heard);

        // The message set at construction and the one set by setMessage can both be read without
        // showing the dialog.
        CustomProgressDialog progress = new CustomProgressDialog(activity, "Loading");
        assertEquals("Loading", text(progress, R.id.tv_msg));
        progress.setMessage("Still loading");
        assertEquals("Still loading", text(progress, R.id.tv_msg));
        assertEquals("Vertical", text(new CustomProgressDialog(activity, "Vertical", true), R.id.tv_msg));
    }

    @Test
    public void okAndOkCancelDialogs() {
        Custom_Dialog two = new Custom_Dialog(activity, "Sure?", "Yes", "No");
        // Custom_Dialog passes each click to its listener without dismissing, so it is still
        // showing after both taps.
        two.setOKListen(v -> heard.add("custom ok"));
        two.setCancelListen(v -> heard.add("custom cancel"));
        two.show();
        assertEquals("Sure?", text(two, R.id.tvText));
        assertEquals("No", text(two, R.id.btnCancel));
        click(two, R.id.btnOK);
        click(two, R.id.btnCancel);
        assertTrue(two.isShowing());

        CustomOK_Dialog okOnly = new CustomOK_Dialog(activity, "Done", "Fine");
        okOnly.setOKListen(v -> heard.add("okonly"));
        okOnly.show();
        assertEquals("Fine", text(okOnly, R.id.btnOK));
        click(okOnly, R.id.btnOK);
        // CustomOK_Dialog likewise calls its listener and stays up.
        assertTrue(okOnly.isShowing());

        // The listener is registered on the class before the dialogs are made. It hears -1992 when
        // the constructor gets no request value, and the given value, 7, otherwise.
        Custom_Ok_Dialog.registDialogListener(request -> heard.add("ok " + request));
        Custom_Ok_Dialog ok = new Custom_Ok_Dialog(activity, "Saved", "OK");
        ok.show();
        click(ok, R.id.btnSingle);
        assertFalse(ok.isShowing());
        Custom_Ok_Dialog okRequest = new Custom_Ok_Dialog(activity, "Saved", "OK", 7);
        okRequest.show();
        assertEquals("Saved", text(okRequest, R.id.tvText));
        click(okRequest, R.id.btnSingle);
        Custom_Ok_Dialog.removeDialogListener();

        // The same pattern applies here: -1992 without a request value, 9 with one.
        Custom_Single_Ok_Dialog.registDialogListener(request -> heard.add("single " + request));
        Custom_Single_Ok_Dialog single = new Custom_Single_Ok_Dialog(activity, "Hi", "OK");
        single.show();
        click(single, R.id.btnSingle);
        assertFalse(single.isShowing());
        Custom_Single_Ok_Dialog singleRequest = new Custom_Single_Ok_Dialog(activity, "Hi", "OK", 9);
        singleRequest.show();
        click(singleRequest, R.id.btnSingle);

        Custom_OkCancle_Dialog.SetDialogListener(new Custom_OkCancle_Dialog.OkCancelDialogListener() {
            @Override
            public void ok() {
                heard.add("okcancel ok");
            }

            @Override
            public void cancel() {
                heard.add("okcancel cancel");
            }
        });
        Custom_OkCancle_Dialog plain = new Custom_OkCancle_Dialog(activity, "Delete?");
        // Without labels, the OK button shows R.string.ok; labels can be read before show.
        assertEquals(activity.getString(R.string.ok), text(plain, R.id.btnOK));
        plain.show();
        click(plain, R.id.btnOK);
        assertFalse(plain.isShowing());
        Custom_OkCancle_Dialog labelled = new Custom_OkCancle_Dialog(activity, "Delete?", "Yes", "No");
        assertEquals("Yes", text(labelled, R.id.btnOK));
        labelled.show();
        // Cancel reaches the class listener, and the titled dialog's OK gives the third okcancel
        // entry and dismisses.
        click(labelled, R.id.btnCancel);
        Custom_OkCancle_Dialog titled = new Custom_OkCancle_Dialog(activity, "Title", "Delete?", "Yes", "No");
        assertEquals("Title", text(titled, R.id.titleTxt));
        titled.show();
        click(titled, R.id.btnOK);
        assertFalse(titled.isShowing());
        Custom_OkCancle_Dialog.SetDialogListener(null);

        assertEquals(List.of("custom ok", "custom cancel", "okonly", "ok -1992", "ok 7", "single -1992", "single 9",
                "okcancel ok", "okcancel cancel", "okcancel ok"), heard);
    }

    @Test
    public void passwordAndEditDialogs() {
        // The listener gets the typed password and OK dismisses; cancel dismisses without calling
        // it, so heard holds only "pwd Abc123".
        Custom_Pwd_Dialog.SetDialogListener(password -> heard.add("pwd " + password));
        Custom_Pwd_Dialog pwd = new Custom_Pwd_Dialog(activity, "Password?");
        pwd.show();
        assertEquals("Password?", text(pwd, R.id.tvText));
        ((EditText) pwd.findViewById(R.id.etPwd)).setText("Abc123");
        click(pwd, R.id.btnOK);
        assertFalse(pwd.isShowing());
        Custom_Pwd_Dialog cancelled = new Custom_Pwd_Dialog(activity, "Password?");
        cancelled.show();
        click(cancelled, R.id.btnCancel);
        assertFalse(cancelled.isShowing());
        Custom_Pwd_Dialog.SetDialogListener(null);

        Custom_Dialog_Edit.On_button_click_listener listener = new Custom_Dialog_Edit.On_button_click_listener() {
            @Override
            public void ok(String text) {
                heard.add("edit " + text);
            }

            @Override
            public void cancel() {
                heard.add("edit cancel");
            }
        };
        // The Wi-Fi form shows the SSID and fills the password field with the saved text.
        Custom_Dialog_Edit wifi = new Custom_Dialog_Edit(activity, "HomeNet", "saved", "Cancel", "Connect");
        wifi.setOnDialogListener(listener);
        wifi.show();
        assertEquals("HomeNet", text(wifi, R.id.tv_wifiSsid));
        EditText password = wifi.findViewById(R.id.tv_wifiPassword);
        assertEquals("saved", password.getText().toString());
        // Each tap on the show-password button flips the input type between visible password and
        // hidden password.
        click(wifi, R.id.imgBtn_ShowPwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(wifi, R.id.imgBtn_ShowPwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        // Save passes the field's text to ok but leaves the dialog up, while cancel calls cancel
        // and dismisses.
        click(wifi, R.id.btnSave);
        assertTrue(wifi.isShowing());
        click(wifi, R.id.btnCancel);
        assertFalse(wifi.isShowing());

        // With this form and true, the dialog has a title and one text field; the right button
        // sends the text and dismisses.
        Custom_Dialog_Edit field = new Custom_Dialog_Edit(activity, "Name", "Cancel", "OK", true);
        field.setOnDialogListener(listener);
        field.show();
        assertEquals("Name", text(field, R.id.txt_title));
        ((EditText) field.findViewById(R.id.edit_text)).setText("Garden");
        click(field, R.id.btn_right);
        assertFalse(field.isShowing());
        Custom_Dialog_Edit closed = new Custom_Dialog_Edit(activity, "Name", "Cancel", "OK", true);
        closed.setOnDialogListener(listener);
        closed.show();
        // The left button dismisses without calling the listener, which is why heard ends with
        // "edit Garden".
        click(closed, R.id.btn_left);
        assertFalse(closed.isShowing());

        assertEquals(List.of("pwd Abc123", "edit saved", "edit cancel", "edit Garden"), heard);
    }
}
