/*
 * Drives the add-camera screens one after another against a camera simulated on the LAN. Each
 * screen's started intent is fed into the next screen, and each result is handed back up the
 * chain. The test then checks the packets the camera received and the extras that come back. setUp
 * saves home Wi-Fi details, scans the home network and the camera's open access point, and joins
 * the home network. runPasswordScreen holds the part every add path shares: the form, the confirm
 * dialog and the network switches the screen waits for.
 */
package com.tutk.AUS.Vtech;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;
import com.tutk.P2PCam264.DELUX.InitCamActivity;
import com.tutk.P2PCam264.EasySettingWIFI.InstructionsActivity;
import com.tutk.P2PCam264.EasySettingWIFI.SeclectAPActivity;
import com.tutk.P2PCam264.EasySettingWIFI.SeclectAP_PasswordActivity;
import com.tutk.P2PCam264.MyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The add-camera wizard against a simulated camera, and its name and password rules. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {

    @Before
    public void setUp() {
        Wait.resetCameras();
        // The name and password saved here are what the wizard later sends: the 834 packet is
        // expected to carry "HomeNet" at offset 0 and "homepass" at offset 32.
        RuntimeEnvironment.getApplication().getSharedPreferences("wifi_connection_info", 0).edit()
                .putString("ssid", "HomeNet").putString("password", "homepass").commit();
        // The scan lists the secured home network and the camera's access point VTECH_1234, whose
        // only flag, [ESS], marks an open network.
        Wifi.scan("HomeNet", "[WPA2-PSK-CCMP][ESS]", "VTECH_1234", "[ESS]");
        // The phone starts on the home network; the tests move it to the camera's network only at
        // the points where a screen waits for that.
        Wifi.join("HomeNet");
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static SeclectAP_PasswordActivity passwordScreen(Intent intent) {
        // setup() runs create, start and resume, so the screen's views exist before the form is
        // filled.
        return Robolectric.buildActivity(SeclectAP_PasswordActivity.class, intent).setup().get();
    }

    private static Intent passwordIntent() {
        // These are the same extras the first test sees the select screen pass on, so the other
        // tests can open the password screen directly.
        return new Intent(RuntimeEnvironment.getApplication(), SeclectAP_PasswordActivity.class)
                .putExtra("device_wifi_ssid", "VTECH_1234").putExtra("isSettingPWD", false);
    }

    /** Fills the form, taps Add and gives the text of the dialog that comes up. */
    private static String add(SeclectAP_PasswordActivity screen, String name, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.device_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edt_camera_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_confirm_password)).setText(confirm);
        // Every tap raises a new dialog, so reading the latest one gives this tap's message even
        // when one screen is reused, as in the rules test.
        screen.findViewById(R.id.btn_add).performClick();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvText)).getText().toString();
    }

    /** Adds through the password screen and brings the phone back to the home Wi-Fi when asked. */
    private static void runPasswordScreen(SeclectAP_PasswordActivity screen, Camera.LanCamera lan) throws Exception {
        // An accepted form raises the text_add_step_6_tips_1 dialog, and its single button starts
        // the camera setup.
        assertEquals(text(R.string.text_add_step_6_tips_1), add(screen, "Garden", "Abcdef12", "Abcdef12"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.btnSingle)).performClick();
        // Waits until the camera has a packet of type 834, then until the screen shows step_2,
        // before moving the phone between networks.
        Wait.until(() -> lan.last(834) != null);
        Wait.until(() -> text(R.string.step_2).equals(((TextView) screen.findViewById(R.id.tv_mesg)).getText().toString()));
        // The phone is taken through the camera's network and back to HomeNet, and then the screen
        // is given extra time to finish.
        Wifi.join("VTECH_1234");
        Wifi.join("HomeNet");
        Wait.until(30, () -> screen.isFinishing());
    }

    @Test
    public void wizardSetsUpTheCameraAndReturnsItUpTheChain() throws Exception {
        // With the first flag false, the select screen passes isSettingPWD as false; with it true,
        // as in aCameraWithItsOwnPasswordOffersReset, it passes true.
        final Camera.LanCamera lan = Camera.putOnLan("UID-NEW", "VC921", false, false);
        InstructionsActivity instructions = Robolectric.buildActivity(InstructionsActivity.class,
                new Intent().putExtra("dev_type", "VC921")).setup().get();
        // The dev_type extra VC921 selects the VC921 instruction text.
        assertEquals(text(R.string.wless_921_inst1), ((TextView) instructions.findViewById(R.id.text_inst_1)).getText().toString());
        instructions.findViewById(R.id.Next_Button).performClick();
        ShadowActivity.IntentForResult toSelect = shadowOf(instructions).getNextStartedActivityForResult();

        final SeclectAPActivity select = Robolectric.buildActivity(SeclectAPActivity.class, toSelect.intent).setup().get();
        // The select screen configures the camera's access point by itself. Its SSID is stored
        // wrapped in double quotes, the form WifiConfiguration uses.
        Wait.until(() -> Wifi.manager().getConfiguredNetworks().size() > 0);
        assertEquals("\"VTECH_1234\"", Wifi.manager().getConfiguredNetworks().get(0).SSID);
        Wifi.join("VTECH_1234");
        Wait.until(() -> shadowOf(select).peekNextStartedActivityForResult() != null);
        // get removes the started intent from the shadow's queue, so the get that returns null
        // further down means no second screen was started.
        ShadowActivity.IntentForResult toPassword = shadowOf(select).getNextStartedActivityForResult();
        // SystemClock.sleep takes no time under Robolectric, so the LAN search runs many rounds
        // before the reply: still one camera asks, once, and the next screen opens once
        Thread.sleep(500);
        Wait.until(() -> true);
        // Exactly one 1857 request is sent in total, although the search ran many rounds.
        assertEquals(Arrays.asList(1857), lan.types());
        assertNull(shadowOf(select).getNextStartedActivityForResult());
        // Clearing here makes the type list checked after the password screen hold only what that
        // screen sent.
        lan.received.clear();
        assertEquals(false, toPassword.intent.getBooleanExtra("isSettingPWD", true));
        assertEquals("VTECH_1234", toPassword.intent.getStringExtra("device_wifi_ssid"));

        SeclectAP_PasswordActivity screen = passwordScreen(toPassword.intent);
        runPasswordScreen(screen, lan);

        // The password screen sends these six packet types in this order. The checks below read
        // fields at fixed offsets, each length being its string's length: 8 for "Abcdef12", 7 for
        // "HomeNet", 6 for "Garden".
        assertEquals(Arrays.asList(816, 818, 834, 1815, 1829, 1825), lan.types());
        assertEquals("Abcdef12", new String(lan.last(818), 32, 8));
        assertEquals("HomeNet", new String(lan.last(834), 0, 7));
        assertEquals("homepass", new String(lan.last(834), 32, 8));
        // The first four bytes of the 1815 packet, read little-endian, must be within 60 seconds
        // of the current Unix time in seconds.
        assertEquals(System.currentTimeMillis() / 1000, Packet.byteArrayToInt_Little(lan.last(1815), 0), 60);
        assertEquals("Garden", new String(lan.last(1825), 4, 6));

        // Robolectric does not pass results between separately built activities, so each result is
        // handed back by hand: password screen to select screen, then select screen to
        // instructions.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        shadowOf(select).receiveResult(toPassword.intent, Activity.RESULT_OK, result);
        shadowOf(instructions).receiveResult(toSelect.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(instructions.isFinishing());
        Intent back = shadowOf(instructions).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(instructions).getResultCode());
        assertEquals("Garden", back.getStringExtra("dev_nickname"));
        assertEquals("UID-NEW", back.getStringExtra("dev_uid"));
        // The account is always "admin", while the password is the one typed on the form.
        assertEquals("admin", back.getStringExtra("view_acc"));
        assertEquals("Abcdef12", back.getStringExtra("view_pwd"));
        assertEquals("VC921", back.getStringExtra("dev_type"));
    }

    @Test
    public void aCameraAlreadyListedEndsWithResultTwo() throws Exception {
        final Camera.LanCamera lan = Camera.putOnLan("UID-OLD", "VC931", false, false);
        // Listing UID-OLD before the add makes the same flow end with result code 2 instead of
        // RESULT_OK, still carrying the uid.
        InitCamActivity.CameraList.add(new MyCamera("Old", "UID-OLD", "admin", "Before12"));
        SeclectAP_PasswordActivity screen = passwordScreen(passwordIntent());
        runPasswordScreen(screen, lan);
        assertEquals(2, shadowOf(screen).getResultCode());
        assertEquals("UID-OLD", shadowOf(screen).getResultIntent().getStringExtra("dev_uid"));
    }

    @Test
    public void nameAndPasswordRules() {
        // One screen serves every case below, because add reads the newest dialog each time.
        SeclectAP_PasswordActivity screen = passwordScreen(passwordIntent());
        assertEquals(text(R.string.device_name_isnull), add(screen, "", "Abcdef12", "Abcdef12"));
        assertEquals(text(R.string.tips_pwd_confirm_not_match), add(screen, "Cam", "Abcdef12", "Abcdef13"));
        assertEquals(text(R.string.device_password_isnull), add(screen, "Cam", "", ""));
        // The bad cases fail as follows. Abcde12 fails with 7 characters and Abcdefgh12345 with
        // 13. abcdefg1 has no upper-case letter, Abcdefgh has no digit, and Ab!cdef1 has a symbol.
        // Abcdefg1 passes with 8 characters, an upper-case letter, lower-case letters and a digit.
        String rules = text(R.string.tips_make_sure_rules);
        assertEquals(rules, add(screen, "Cam", "Abcde12", "Abcde12"));
        assertEquals(rules, add(screen, "Cam", "Abcdefgh12345", "Abcdefgh12345"));
        assertEquals(rules, add(screen, "Cam", "abcdefg1", "abcdefg1"));
        assertEquals(rules, add(screen, "Cam", "Abcdefgh", "Abcdefgh"));
        assertEquals(rules, add(screen, "Cam", "Ab!cdef1", "Ab!cdef1"));
        assertEquals(text(R.string.text_add_step_6_tips_1), add(screen, "Cam", "Abcdefg1", "Abcdefg1"));
    }

    @Test
    public void aCameraWithItsOwnPasswordOffersReset() throws Exception {
        // Unlike the first test, the first flag is true. The phone joins the camera's network
        // before the select screen is built, and that screen is built without an intent.
        final Camera.LanCamera lan = Camera.putOnLan("UID-SET", "VC921", true, false);
        Wifi.join("VTECH_1234");
        final SeclectAPActivity select = Robolectric.buildActivity(SeclectAPActivity.class).setup().get();
        Wait.until(() -> shadowOf(select).peekNextStartedActivityForResult() != null);
        Intent toPassword = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(true, toPassword.getBooleanExtra("isSettingPWD", false));
        passwordScreen(toPassword);
        // With isSettingPWD true, the password screen raises the tips_4 dialog as soon as it
        // opens, before any form input.
        assertEquals(text(R.string.text_add_step_6_tips_4),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_content)).getText().toString());
    }
}
