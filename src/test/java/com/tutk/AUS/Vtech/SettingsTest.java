/*
 * Builds each settings screen with Robolectric, clicks its rows and checks the visible results.
 * These are the intents it starts, the result intent it sets, the saved preference, the toast and
 * the row markers. The interval test starts its own LocalServices instance to receive the push
 * registration that the screen sends.
 */
package com.tutk.AUS.Vtech;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.Kalay.settings.SensitivityActivity;
import com.tutk.Kalay.settings.SetIntervalActivity;
import com.tutk.Kalay.settings.SetWiFiActivity;
import com.tutk.P2PCam264.LocalWiFiListActivity;
import com.tutk.P2PCam264.MonitorSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.LocalServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Resolves a string resource through the application, so expected texts follow the app's
     * resources.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void monitorSettingsRowsOpenWifiListAndSystemSettings() {
        MonitorSettingActivity activity = Robolectric.buildActivity(MonitorSettingActivity.class).setup().get();
        // The Wi-Fi row is expected to open LocalWiFiListActivity with FromSlideMenu set, and the
        // general row the system settings screen.
        activity.findViewById(R.id.ll_wifi_setting).performClick();
        Intent wifi = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalWiFiListActivity.class.getName(), wifi.getComponent().getClassName());
        assertTrue(wifi.getBooleanExtra("FromSlideMenu", false));
        activity.findViewById(R.id.ll_general_setting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void intervalIsStoredRegisteredForPushAndReturned() throws Exception {
        // Started inside the test and stopped in finally, so a failed assertion does not leave the
        // services running.
        final LocalServices services = LocalServices.start().pointAppHere();
        try {
            // The interval extra 0 is the current value; the click below picks position 2.
            Intent intent = new Intent().putExtra("dev_uid", "UID-A").putExtra("dev_name", "Garden").putExtra("interval", 0);
            SetIntervalActivity activity = Robolectric.buildActivity(SetIntervalActivity.class, intent).setup().get();
            // clickRow first populates the list, because Robolectric creates no rows until then.
            Wait.clickRow((ListView) activity.findViewById(R.id.lvTimeZone), 2);

            // The chosen position is stored under the camera UID in the "Interval" preferences;
            // the -1 default separates "not saved" from a stored 0.
            assertEquals(2, activity.getSharedPreferences("Interval", 0).getInt("UID-A", -1));
            assertEquals(text(R.string.setsuccess), ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("interval", -1));
            // The registration arrives from another thread, so the test waits for exactly one and
            // then checks UID, name, kind and interval.
            Wait.until(5, () -> services.pushRegistrations.size() == 1);
            JSONObject registration = services.pushRegistrations.get(0);
            assertEquals("UID-A", registration.getString("uid"));
            assertEquals("Garden", registration.getString("name"));
            assertEquals(2, registration.getInt("kind"));
            assertEquals(2, registration.getInt("interval"));
        } finally {
            services.stop();
        }
    }

    @Test
    public void sensitivityChecksTheCurrentRowAndReturnsTheTappedOne() {
        // The sens extra 1 marks the current level; only row 1 is expected to show its check
        // image.
        SensitivityActivity activity = Robolectric.buildActivity(SensitivityActivity.class,
                new Intent().putExtra("sens", 1)).setup().get();
        ListView list = activity.findViewById(R.id.lvTimeZone);
        // populateItems makes the ListView create its children, so the child count equals the
        // number of levels.
        shadowOf(list).populateItems();
        String[] levels = activity.getResources().getStringArray(R.array.motion_detection_ignore);
        assertEquals(levels.length, list.getChildCount());
        for (int i = 0; i < levels.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(levels[i], ((TextView) row.findViewById(R.id.txtName)).getText().toString());
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.imgRight).getVisibility());
        }
        // Tapping row 2 is expected to return 2 in the result intent's sens extra.
        Wait.clickRow(list, 2);
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("sens", -1));
    }

    @Test
    public void wifiTipsScreenShowsOnlyTheTips() {
        // This screen reuses the list layout's IDs; only the tips text view is expected to be
        // visible.
        SetWiFiActivity activity = Robolectric.buildActivity(SetWiFiActivity.class).setup().get();
        TextView tips = activity.findViewById(R.id.tvTimeZone);
        assertEquals(text(R.string.wifi_tips), tips.getText().toString());
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lvTimeZone).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_msg).getVisibility());
    }
}
