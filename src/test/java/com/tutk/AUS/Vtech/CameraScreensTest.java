/*
 * Checks the main camera list and the settings screens of a listed camera against cameras
 * simulated on the LAN. Most tests put a camera on the LAN and let Wait.mainScreen bring up the
 * main screen so the camera is listed. They then open a settings screen with forCamera's extras,
 * act on a widget, and check the toast, the packet the camera got and the result the screen
 * returns. The main-screen test also feeds in wizard results and rebuilds the screen to reload the
 * saved cameras. The firmware test reads the state shown in each RecyclerView row.
 */
package com.tutk.AUS.Vtech;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;
import com.tutk.Kalay.settings.CeilingMountActivity;
import com.tutk.Kalay.settings.TimeSettingActivity;
import com.tutk.Kalay.settings.TimeZoneActivity;
import com.tutk.P2PCam264.DELUX.FWUpgradeActivity;
import com.tutk.P2PCam264.DELUX.InitCamActivity;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.EasySettingWIFI.InstructionsActivity;
import com.tutk.P2PCam264.MyCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import general.DatabaseManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and the screens that talk to a listed camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    @Before
    public void setUp() {
        Wait.resetCameras();
    }

    private static Intent forCamera(Class<?> type, MyCamera camera) {
        // In each test, the camera passed here is first taken from, or added to,
        // InitCamActivity.CameraList.
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("dev_uid", camera.getUID()).putExtra("dev_uuid", camera.getUUID());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void mainScreenListsSavedCamerasAndStoresTheWizardsCamera() throws Exception {
        Camera.putOnLan("UID-A", "VC921", true, false);
        MultiViewActivity main = Wait.mainScreen("UID-A");
        ListView list = main.findViewById(R.id.lvCamera);
        // populateItems makes the ListView create its rows, which it lacks without a layout pass,
        // so getChildAt(0) returns a row.
        shadowOf(list).populateItems();
        TextView state = list.getChildAt(0).findViewById(android.R.id.text2);
        // text2 of the first row shows the connection state, which reads connected because UID-A
        // was put on the LAN before the screen was built.
        assertEquals(text(R.string.connstus_connected), state.getText().toString());

        ((ImageButton) main.findViewById(R.id.bar_right_imgBtn)).performClick();
        // The right bar button starts the add-camera wizard for a result, and the test answers as
        // the wizard would.
        ShadowActivity.IntentForResult wizard = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(InstructionsActivity.class.getName(), wizard.intent.getComponent().getClassName());

        Camera.putOnLan("UID-B", "VC931", true, false);
        // These are the extras the wizard's instructions screen returns in AddCameraTest; UID-B is
        // on the LAN so the new camera can come online.
        Intent added = new Intent().putExtra("dev_nickname", "Garden").putExtra("dev_uid", "UID-B")
                .putExtra("view_acc", "admin").putExtra("view_pwd", "Newpass12").putExtra("dev_type", "VC931");
        shadowOf(main).receiveResult(wizard.intent, Activity.RESULT_OK, added);
        // RESULT_OK appends the camera at index 1, after UID-A, and the matching DeviceList entry
        // is then awaited until online.
        assertEquals(2, InitCamActivity.CameraList.size());
        assertEquals("Garden", InitCamActivity.CameraList.get(1).getName());
        Wait.until(() -> InitCamActivity.DeviceList.get(1).Online);

        // the wizard's "already listed" result gives the listed camera the new password
        shadowOf(main).receiveResult(wizard.intent, 2, new Intent().putExtra("dev_uid", "UID-A").putExtra("view_pwd", "Other123"));
        // Result code 2 updates the listed entry in place, so the count stays at 2 and entry 0
        // takes the new password.
        assertEquals(2, InitCamActivity.CameraList.size());
        assertEquals("Other123", InitCamActivity.CameraList.get(0).getPassword());

        // a new start of the app finds both cameras saved
        Wait.resetCameras();
        Camera.putOnLan("UID-A", "VC921", true, false);
        Camera.putOnLan("UID-B", "VC931", true, false);
        // A freshly built main screen has to load the list from storage. Two entries, with UID-A
        // still at Other123, show that both the added camera and the result-2 password change were
        // saved.
        Robolectric.buildActivity(MultiViewActivity.class).setup();
        assertEquals(2, InitCamActivity.CameraList.size());
        assertEquals("Other123", InitCamActivity.CameraList.get(0).getPassword());
        Wait.until(() -> InitCamActivity.DeviceList.get(0).Online && InitCamActivity.DeviceList.get(1).Online);
    }

    @Test
    public void flipSendsTheNewModeAndReturnsIt() throws Exception {
        final Camera.LanCamera lan = Camera.putOnLan("UID-A", "VC921", true, false);
        Wait.mainScreen("UID-A");
        MyCamera camera = InitCamActivity.CameraList.get(0);
        ActivityController<CeilingMountActivity> controller = Robolectric.buildActivity(CeilingMountActivity.class,
                forCamera(CeilingMountActivity.class, camera).putExtra("rotate_mode", 0)).setup();
        CeilingMountActivity activity = controller.get();

        ((Switch) activity.findViewById(R.id.sw_reverse)).performClick();
        Wait.until(() -> text(R.string.vtech_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // The first packet the camera gets is type 880, and its byte at offset 4 carries the new
        // mode 1.
        assertEquals(880, (int) lan.types().get(0));
        assertEquals(1, lan.last(880)[4]);

        ((ImageButton) activity.findViewById(R.id.bar_left_imgbtn)).performClick();
        // The left bar button ends the screen with RESULT_OK and the new mode, so the caller can
        // update its copy.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("rotate_mode", -1));
    }

    @Test
    public void flipRefusedByTheCameraIsReverted() throws Exception {
        // This differs from flipSendsTheNewModeAndReturnsIt in the fourth putOnLan flag, here
        // true, and in passing no rotate_mode extra.
        final Camera.LanCamera lan = Camera.putOnLan("UID-A", "VC921", true, true);
        Wait.mainScreen("UID-A");
        CeilingMountActivity activity = Robolectric.buildActivity(CeilingMountActivity.class,
                forCamera(CeilingMountActivity.class, InitCamActivity.CameraList.get(0))).setup().get();
        Switch flip = activity.findViewById(R.id.sw_reverse);

        flip.performClick();
        Wait.until(() -> text(R.string.vtech_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The real 300 ms sleep gives any resend or late change time to happen. One packet, an
        // unchecked switch and mRotateMode still at 0 then show the tap was undone and not
        // retried.
        Thread.sleep(300);
        Wait.until(() -> true);
        assertFalse(flip.isChecked());
        assertEquals(0, activity.mRotateMode);
        assertEquals(1, lan.types().size());
    }

    @Test
    public void flipWithTheCameraOfflineOnlyWarns() {
        // The camera is listed but was never put on the LAN or connected through the main screen.
        MyCamera camera = new MyCamera("Cam", "UID-X", "admin", "pw");
        InitCamActivity.CameraList.add(camera);
        CeilingMountActivity activity = Robolectric.buildActivity(CeilingMountActivity.class,
                forCamera(CeilingMountActivity.class, camera)).setup().get();
        Switch flip = activity.findViewById(R.id.sw_reverse);
        flip.performClick();
        // The toast is plain text rather than a string resource, and the switch is left unchecked.
        assertEquals("camera is offline", ShadowToast.getTextOfLatestToast());
        assertFalse(flip.isChecked());
    }

    @Test
    public void timeSettingSendsDaylightAndStoresThePickedZone() throws Exception {
        final Camera.LanCamera lan = Camera.putOnLan("UID-A", "VC921", true, false);
        Wait.mainScreen("UID-A");
        MyCamera camera = InitCamActivity.CameraList.get(0);
        // The screen starts from GMT+01:00 with daylight saving off (0).
        TimeSettingActivity activity = Robolectric.buildActivity(TimeSettingActivity.class,
                forCamera(TimeSettingActivity.class, camera).putExtra("time_zone", "GMT+01:00").putExtra("daylight_saving", 0))
                .setup().get();

        ((Switch) activity.findViewById(R.id.sw_daylight)).performClick();
        Wait.until(() -> text(R.string.setsuccess).equals(ShadowToast.getTextOfLatestToast()));
        // One tap turns daylight saving on: the 1831 packet holds 1 as a little-endian int at
        // offset 4.
        assertEquals(1, Packet.byteArrayToInt_Little(lan.last(1831), 4));

        activity.findViewById(R.id.rl_timezone).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        TimeZoneActivity zones = Robolectric.buildActivity(TimeZoneActivity.class, picker.intent).setup().get();
        // The test taps row 27 of the zone list, which the checks below expect to give GMT+08:00.
        // The picker ends with RESULT_OK, and its result is handed back by hand.
        Wait.clickRow((ListView) zones.findViewById(R.id.lvTimeZone), 27);
        assertEquals(Activity.RESULT_OK, shadowOf(zones).getResultCode());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(zones).getResultIntent());

        assertEquals("GMT+08:00", ((TextView) activity.findViewById(R.id.tvTimeZone)).getText().toString());
        // The picked zone must also be written to the app's database, in the device table's
        // time_zone column for the camera's uid.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(DatabaseManager.DATABASE_NAME).getPath(), null, 0);
        Cursor cursor = db.rawQuery("SELECT time_zone FROM device WHERE uid = ?", new String[]{"UID-A"});
        assertTrue(cursor.moveToFirst());
        assertEquals("GMT+08:00", cursor.getString(0));
        cursor.close();
        db.close();

        // Going back finishes the screen with both current values, the new zone and daylight
        // saving 1, for the caller.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("GMT+08:00", result.getStringExtra("time_zone"));
        assertEquals(1, result.getIntExtra("daylight_saving", -1));
    }

    @Test
    public void firmwareScreenUpgradesMarkedCamerasAndShowsTheOthers() throws Exception {
        final Camera.LanCamera lan = Camera.putOnLan("UID-A", "VC921", true, false);
        Camera.putOnLan("UID-B", "VC921", true, false);
        // Two reachable cameras are listed; A is then marked for upgrade with a version and a URL,
        // while C is listed but never put on the LAN.
        Wait.mainScreen("UID-A", "UID-B");
        MyCamera marked = InitCamActivity.CameraList.get(0);
        marked.isNeedUpGrade = true;
        marked.DWONLOAD_VERSION = "1.2.3.4";
        marked.DWONLOAD_URL = "http://fw/img.bin";
        InitCamActivity.CameraList.add(new MyCamera("Away", "UID-C", "admin", "pw"));
        // DeviceList also gets an entry for UID-C, so both lists have three entries at matching
        // positions.
        InitCamActivity.DeviceList.add(new com.tutk.P2PCam264.DeviceInfo("x", "UID-C"));

        ActivityController<FWUpgradeActivity> controller = Robolectric.buildActivity(FWUpgradeActivity.class).setup();
        FWUpgradeActivity activity = controller.get();
        android.support.v7.widget.RecyclerView rows = activity.findViewById(R.id.recyclerview);
        // A RecyclerView creates and binds its rows only on measure and layout, so both are forced
        // before any row is read.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1000);
        Wait.until(() -> lan.last(1799) != null);
        byte[] request = lan.last(1799);
        assertEquals("1.2.3.4", new String(request, 4, 7));
        assertEquals("http://fw/img.bin", new String(request, 20, 17));
        // Row states follow the cameras: the marked, reachable camera shows upgrading, the
        // unmarked one shows complete, and the unreachable one shows disconnected.
        assertEquals(text(R.string.txt_upgrading), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
        assertEquals(text(R.string.txt_complete), ((TextView) rows.getChildAt(1).findViewById(R.id.tv_state)).getText().toString());
        assertEquals(text(R.string.connstus_disconnect), ((TextView) rows.getChildAt(2).findViewById(R.id.tv_state)).getText().toString());

        // a later change of the list binds the rows again, but asks no second time
        activity.FWUpgradeChange();
        Wait.until(() -> true);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1000);
        // After the second bind, the sleep leaves time for a repeat request, yet the type list
        // must still hold a single 1799.
        Thread.sleep(300);
        assertEquals(Arrays.asList(1799), lan.types());

        // The back key is answered with false and does not close the screen; the upgrade button is
        // what ends it with RESULT_OK.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        ((Button) activity.findViewById(R.id.btn_upgrade)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Drives the screen through the rest of its lifecycle so that its teardown also runs in
        // the test.
        controller.pause().stop().destroy();
    }
}
