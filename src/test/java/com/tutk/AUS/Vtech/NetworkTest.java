/*
 * Runs the app's three network features against a LocalServices instance that each test fills in:
 * the firmware check, the app update check and the sign-in token request. The firmware check reads
 * the first camera in the static InitCamActivity lists and sets its upgrade flag, download version
 * and URL. It then either starts FWUpgradeActivity or notifies the registered observers, depending
 * on which activity the faked task list puts on top. The update check is observed through the
 * dialog it shows, and the token request through its listener callback. Static camera lists, the
 * JVM's default locale and the static observer list outlive a test, so setUp, tearDown and the
 * tests put each of them back.
 */
package com.tutk.AUS.Vtech;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.P2PCam264.DELUX.AppUpgradeUtils;
import com.tutk.P2PCam264.DELUX.FWUpgradeActivity;
import com.tutk.P2PCam264.DELUX.FWUpgradeUtils;
import com.tutk.P2PCam264.DELUX.InitCamActivity;
import com.tutk.P2PCam264.MonitorSettingActivity;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;
import com.tutk.P2PCam264.vtech.JWT_Auth_Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.LocalServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Firmware check, app update check and sign-in token against the local HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Started fresh for each test; tests write its firmware, versionFile and accounts entries and
     * read versionRequests and pushRegistrations from it.
     */
    private LocalServices services;
    /**
     * Serves as the Context for FWUpgradeUtils and as the activity whose started intents the
     * assertions inspect.
     */
    private Activity front;

    @Before
    public void setUp() throws Exception {
        // CameraList and DeviceList are static and survive from earlier tests, so without this
        // CameraList.get(0) could be another test's camera.
        Wait.resetCameras();
        // The services are in place before the activity is built, so any request made during setup
        // reaches them.
        services = LocalServices.start().pointAppHere();
        front = Robolectric.buildActivity(MonitorSettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        services.stop();
        // Locale.setDefault is JVM-wide; the locale test switches it to French and Spanish, and
        // without this reset later tests would read those descriptions.
        Locale.setDefault(Locale.US);
    }

    /**
     * Adds one camera to both static lists with matching UUID and UID; checkFirmware always works
     * on index 0.
     */
    private static void listCamera() {
        MyCamera camera = new MyCamera("Cam", "UID-A", "admin", "pw");
        InitCamActivity.DeviceList.add(new DeviceInfo(camera.getUUID(), camera.getUID()));
        InitCamActivity.CameraList.add(camera);
    }

    /**
     * Replaces the shadow ActivityManager's running tasks with a single task whose top activity is
     * the given class; the firmware check's outcome depends on that top activity.
     */
    private void onTop(Class<?> activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(front, activity);
        ActivityManager manager = (ActivityManager) front.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** Checks the camera's firmware and waits for the camera to be marked as expected. */
    private MyCamera checkFirmware(String model, String nowVersion, final boolean expected) throws Exception {
        final MyCamera camera = InitCamActivity.CameraList.get(0);
        // Sets the flag to the opposite of the expected value, so the wait ends only once the
        // check writes it; if the check leaves it alone, Wait.until fails after 5 s.
        camera.isNeedUpGrade = !expected;
        FWUpgradeUtils utils = new FWUpgradeUtils(front);
        utils.setAllowUpgrade(true);
        utils.startCheckFW(model, nowVersion, camera.getUID());
        // Wait.until idles the main looper every 20 ms, so results the check posts there are
        // delivered.
        Wait.until(5, () -> camera.isNeedUpGrade == expected);
        return camera;
    }

    @Test
    public void newerFirmwareMarksTheCameraAndOpensTheUpgradeScreen() throws Exception {
        listCamera();
        services.firmware.put("VC921", new String[]{"1.0.2.0", "http://fw.example/new.bin"});
        onTop(MonitorSettingActivity.class);

        MyCamera camera = checkFirmware("VC921", "1.0.1.9", true);
        assertEquals("1.0.2.0", camera.DWONLOAD_VERSION);
        assertEquals("http://fw.example/new.bin", camera.DWONLOAD_URL);
        // getNextStartedActivity removes the intent it returns, so the assertNull at the end sees
        // only activities started after this point.
        Intent next = shadowOf(front).getNextStartedActivity();
        assertEquals(FWUpgradeActivity.class.getName(), next.getComponent().getClassName());

        // with the upgrade screen on top its observers are told instead
        final AtomicInteger told = new AtomicInteger();
        FWUpgradeUtils.FWUpgradeInfoObserver observer = new FWUpgradeUtils.FWUpgradeInfoObserver() {
            @Override
            public void FWUpgradeChange() {
                told.incrementAndGet();
            }
        };
        // The observer list is static; it is removed again below so that it is not counted in
        // later tests.
        FWUpgradeUtils.addObserver(observer);
        onTop(FWUpgradeActivity.class);
        checkFirmware("VC921", "0.9.9.9", true);
        Wait.until(5, () -> told.get() == 1);
        FWUpgradeUtils.removeObserver(observer);
        assertNull(shadowOf(front).getNextStartedActivity());
    }

    @Test
    public void firmwareVersionRules() throws Exception {
        listCamera();
        onTop(MonitorSettingActivity.class);
        services.firmware.put("M", new String[]{"2.3.4.5", "u"});
        checkFirmware("M", "1.9.9.9", true);
        checkFirmware("M", "2.2.9.9", true);
        checkFirmware("M", "2.3.3.9", true);
        checkFirmware("M", "2.3.4.4", true);
        checkFirmware("M", "2.3.4.5", false);
        checkFirmware("M", "2.3.4.6", false);
        checkFirmware("M", "3.0.0.0", false);
        checkFirmware("M", "2.3.4", false);
        services.firmware.put("M", new String[]{"2.3.4.5b", "u"});
        checkFirmware("M", "1.0.0.0", false);
        checkFirmware("UNKNOWN", "0.0.0.0", false);
    }

    /** Runs the app update check; gives the dialog it raised, or null. */
    private Dialog checkApp(String nowVersion) throws Exception {
        // Records the request count first, so the wait ends on this call's request and not on an
        // earlier one.
        final int before = services.versionRequests.get();
        new AppUpgradeUtils().startCheckApp(nowVersion);
        Wait.until(5, () -> services.versionRequests.get() > before);
        // The counter rises when the request arrives, before the app has read the reply, so the
        // test sleeps and then idles the main looper once to let the dialog be shown.
        Thread.sleep(1000);
        Wait.until(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dismissed dialog; the isShowing check turns that into
        // null, which works because each test dismisses a dialog before the next check.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void versionFile(String version) {
        // Builds the JSON version file with one download URL and descriptions under the _en, _fr
        // and _sp keys.
        services.versionFile = "{\"Root\":{\"Version\":\"" + version + "\",\"Url\":\"http://dl.example/app.apk\","
                + "\"Description_en\":\"Fixes\",\"Description_fr\":\"Corrections\",\"Description_sp\":\"Arreglos\"}}";
    }

    @Test
    public void newerAppVersionShowsTheUpdateDialog() throws Exception {
        versionFile("1.0.1.0");
        Dialog dialog = checkApp("1.0.0.11");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_new_version, "1.0.1.0"),
                ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Fixes", ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString());
        ((Button) dialog.findViewById(R.id.btn_right)).performClick();
        Intent download = shadowOf(front).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://dl.example/app.apk", download.getDataString());
        dialog.dismiss();
    }

    @Test
    public void appVersionRulesAndTheLocalesDescription() throws Exception {
        versionFile("2.3.4.5");
        // Uses the same version table as firmwareVersionRules, here with a dialog or no dialog as
        // the outcome.
        for (String older : new String[]{"1.9.9.9", "2.2.9.9", "2.3.3.9", "2.3.4.4"}) {
            Dialog dialog = checkApp(older);
            assertTrue(older, dialog != null);
            dialog.dismiss();
        }
        for (String notOlder : new String[]{"2.3.4.5", "2.3.4.6", "3.0.0.0", "2.3.4"})
            assertNull(notOlder, checkApp(notOlder));
        // a version with a suffix gives no update and brings nothing down
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        final AtomicReference<Throwable> crash = new AtomicReference<Throwable>();
        // The check runs off the test thread, so an exception there would reach only the default
        // handler; capturing it lets the test assert nothing was thrown, and the finally block
        // restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            versionFile("2.3.4.5b");
            assertNull(checkApp("1.0.0.0"));
            assertNull(crash.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        versionFile("2.3.4.5");

        // Under French the _fr description is expected, and under es_ES the _sp one; with
        // tearDown's Locale.US the test above got _en.
        Locale.setDefault(Locale.FRENCH);
        Dialog dialog = checkApp("1.0.0.0");
        assertEquals("Corrections", ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString());
        dialog.dismiss();
        Locale.setDefault(new Locale("es", "ES"));
        dialog = checkApp("1.0.0.0");
        assertEquals("Arreglos", ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString());
    }

    private String token(String email, String password) throws Exception {
        // Stores the credentials where JWT_Auth_Task is expected to read them; commit writes
        // synchronously, so they are saved before the task starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login Email", 0).edit()
                .putString("loginEmail", email).putString("loginPwd", password).commit();
        // Starts from "none" because a null result is the valid answer for a rejected login and
        // cannot mark "not yet called".
        final AtomicReference<String> token = new AtomicReference<String>("none");
        JWT_Auth_Task task = new JWT_Auth_Task();
        task.setAuthListener(new JWT_Auth_Task.AuthListener() {
            @Override
            public void AuthCallback(String result) {
                token.set(result);
            }
        });
        task.execute(RuntimeEnvironment.getApplication());
        Wait.until(5, () -> !"none".equals(token.get()));
        return token.get();
    }

    @Test
    public void loginTokenForKnownAccountsOnly() throws Exception {
        // Only this account is registered, so a wrong password or an unknown email is expected to
        // yield a null token.
        services.accounts.put("me@home.example", "Secret12");
        assertTrue(token("me@home.example", "Secret12").length() > 0);
        assertNull(token("me@home.example", "wrong"));
        assertNull(token("stranger@home.example", "Secret12"));
    }
}
