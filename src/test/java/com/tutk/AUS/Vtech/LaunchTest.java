/*
 * Robolectric tests cover the splash screen's choice at launch. With no saved Wi-Fi name it opens
 * the Wi-Fi list after a short delay. With one saved it runs a connection check shown on a
 * progress ring, which ends either on the main screen or in a failure dialog. Saved state is
 * written to shared preferences before launch, and network state is set through the connectivity
 * shadow and the Wifi helper. The ring advances while the test waits, so the tests poll with
 * Wait.until or sleep instead of only idling the main looper.
 */
package com.tutk.AUS.Vtech;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.P2PCam264.LocalWiFiListActivity;
import com.tutk.P2PCam264.SplashScreenActivity;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.custom.dialog.RoundProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch screen decides between the Wi-Fi list, the main screen and the failure dialog. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        Wait.resetCameras();
    }

    /**
     * Launches the way the home screen icon does, with the main action and launcher category, and
     * runs the activity up to resumed.
     */
    private static SplashScreenActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
    }

    /**
     * Stores a saved network name, which takes the launch down the connection-check path instead
     * of straight to the Wi-Fi list.
     */
    private static void saveHomeWifi() {
        RuntimeEnvironment.getApplication().getSharedPreferences("wifi_connection_info", 0).edit()
                .putString("ssid", "HomeNet").commit();
    }

    /**
     * A null active network makes the connectivity manager report that no network is connected.
     */
    private static void noNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void withoutASavedNetworkTheWifiListOpens() {
        SplashScreenActivity splash = launch();
        // Nothing has started after 400 ms but the list has started by 500 ms, so the delay lies
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LocalWiFiListActivity.class.getName(), next.getComponent().getClassName());
        // The default here is true, so the assertion only passes if the extra was explicitly set
        // to false.
        assertFalse(next.getBooleanExtra("FromSlideMenu", true));
        assertTrue(splash.isFinishing());
    }

    /** Not connected: two passes, the dialog; Retry runs a pass again, which finds the network. */
    @Test
    public void retryAfterTheFailedConnectionReachesTheMainScreen() throws Exception {
        saveHomeWifi();
        // A saved network with no active connection should make the check fail.
        noNetwork();
        final SplashScreenActivity splash = launch();
        final RoundProgressBar ring = (RoundProgressBar) splash.findViewById(R.id.roundProgressBar);
        // A ring above zero shows the check has begun; the dialog may take up to 40 to appear
        // because two passes run first.
        Wait.until(5, () -> ring.getProgress() > 0);
        Wait.until(40, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(text(R.string.connstus_connection_failed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_content)).getText().toString());
        // While the failure dialog is up, no next screen has been started.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // The network is joined before Retry is pressed, so the pass that Retry runs finds it
        // connected.
        Wifi.join("HomeNet");
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_left)).performClick();
        // After Retry the ring falls back below 50, which shows a new pass starting from the low
        // end.
        Wait.until(5, () -> ring.getProgress() < 50);
        Wait.until(25, () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MultiViewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Only an earlier process is killed, never the one the splash screen runs in. */
    @Test
    public void aRelaunchInTheSameProcessKeepsIt() {
        // The stored pid is the one launch may kill: it equals the current process the first time,
        // and is another value, self + 1, the second time.
        int self = android.os.Process.myPid();
        RuntimeEnvironment.getApplication().getSharedPreferences("ProcessList", 0).edit().putInt("pid", self).commit();
        launch();
        assertFalse(ShadowProcess.wasKilled(self));
        RuntimeEnvironment.getApplication().getSharedPreferences("ProcessList", 0).edit().putInt("pid", self + 1).commit();
        launch();
        assertTrue(ShadowProcess.wasKilled(self + 1));
    }

    /** Leaving with Back during the check stops it there. */
    @Test
    public void leavingDuringTheCheckStopsIt() throws Exception {
        saveHomeWifi();
        Wifi.join("HomeNet");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The controller is kept so the test can take the activity through the rest of its
        // lifecycle after Back.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        final RoundProgressBar ring = (RoundProgressBar) controller.get().findViewById(R.id.roundProgressBar);
        Wait.until(5, () -> ring.getProgress() > 0);
        controller.get().onBackPressed();
        // Pause, stop and destroy follow Back as they would when a user leaves the screen.
        controller.pause().stop().destroy();
        // The first wait lets any step already underway finish; the ring must then stay at that
        // value through the next 600 ms.
        Thread.sleep(500);
        int stoppedAt = ring.getProgress();
        Thread.sleep(600);
        assertEquals(stoppedAt, ring.getProgress());
    }

    /** On the camera's own access point the phone counts as not connected. */
    @Test
    public void onTheCameraAccessPointConfigureWifiOpensTheList() throws Exception {
        saveHomeWifi();
        // The joined name has the camera's own access point form, which the check is expected to
        // treat as not connected, so the failure dialog appears.
        Wifi.join("VTECH_1234");
        final SplashScreenActivity splash = launch();
        Wait.until(40, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_right)).performClick();
        // The right-hand dialog button leads to the Wi-Fi list instead of retrying.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LocalWiFiListActivity.class.getName(), next.getComponent().getClassName());
    }
}
