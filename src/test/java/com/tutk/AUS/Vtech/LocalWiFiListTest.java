/*
 * Robolectric tests cover the Wi-Fi list screen. It lists scanned networks, asks for a password in
 * a dialog prefilled from saved entries, joins the chosen network and writes the result back to
 * preferences. setUp seeds a "conf" JSON array of saved ssid and password pairs, a scan holding
 * one secured and one open network, and a current connection to a different network. Each test
 * opens the screen, waits for its two rows, then taps rows and dialog buttons and checks toasts,
 * started intents, the stored preferences and the rows shown.
 */
package com.tutk.AUS.Vtech;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.LocalWiFiListActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing and joining the home Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class LocalWiFiListTest {

    /**
     * The same preferences file the screen reads its saved networks from and writes the joined
     * network to.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("wifi_connection_info", 0);
        // Two saved entries; the HomeNet one supplies the password shown when that row is picked.
        prefs.edit().putString("conf", "[{\"ssid\":\"HomeNet\",\"password\":\"saved1\"},{\"ssid\":\"Cafe\",\"password\":\"latte\"}]").commit();
        // The scan is given as name and capability pairs: HomeNet is WPA2-secured and "Open" has
        // only "[ESS]", meaning no security.
        Wifi.scan("HomeNet", "[WPA2-PSK-CCMP][ESS]", "Open", "[ESS]");
        // Starting on another network means joining HomeNet later is a real change of connection.
        Wifi.join("Elsewhere");
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static LocalWiFiListActivity open() throws Exception {
        final LocalWiFiListActivity activity = Robolectric.buildActivity(LocalWiFiListActivity.class,
                new Intent().putExtra("FromSlideMenu", true)).setup().get();
        final ListView list = activity.findViewById(R.id.listWifi);
        // Waits until both scanned networks are shown as rows before any test taps one.
        Wait.until(5, () -> list.getAdapter().getCount() == 2);
        return activity;
    }

    /**
     * Taps a row and returns the latest dialog, which for a secured network is the password
     * dialog.
     */
    private static Dialog choose(LocalWiFiListActivity activity, int position) {
        Wait.clickRow((ListView) activity.findViewById(R.id.listWifi), position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void joiningASecuredNetworkSavesItAndOpensTheMainScreen() throws Exception {
        final LocalWiFiListActivity activity = open();
        Dialog dialog = choose(activity, 0);
        EditText password = dialog.findViewById(R.id.tv_wifiPassword);
        // The saved password for HomeNet is filled in before the user types anything.
        assertEquals("saved1", password.getText().toString());

        password.setText("homepass");
        ((Button) dialog.findViewById(R.id.btnSave)).performClick();
        // Once the network configuration has been added, joining HomeNet stands in for the
        // connection completing, which leads the screen on to the main screen.
        Wait.until(5, () -> Wifi.manager().getConfiguredNetworks().size() == 1);
        Wifi.join("HomeNet");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("HomeNet", prefs.getString("ssid", null));
        assertEquals("homepass", prefs.getString("password", null));
        JSONArray conf = new JSONArray(prefs.getString("conf", ""));
        // Still two entries: HomeNet's password was replaced in place rather than added as a third
        // entry, and Cafe was kept.
        assertEquals(2, conf.length());
        String saved = conf.toString();
        assertTrue(saved, saved.contains("{\"ssid\":\"HomeNet\",\"password\":\"homepass\"}"));
        assertTrue(saved, saved.contains("{\"ssid\":\"Cafe\",\"password\":\"latte\"}"));
    }

    @Test
    public void openNetworksAndEmptyPasswordsAreRefused() throws Exception {
        LocalWiFiListActivity activity = open();
        // Tapping the open network shows the password warning toast and opens no dialog.
        Wait.clickRow((ListView) activity.findViewById(R.id.listWifi), 1);
        assertEquals(text(R.string.tips_wifi_non_password), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        Dialog dialog = choose(activity, 0);
        ((EditText) dialog.findViewById(R.id.tv_wifiPassword)).setText("");
        // Clearing toasts makes sure the next toast read came from the Save click.
        ShadowToast.reset();
        ((Button) dialog.findViewById(R.id.btnSave)).performClick();
        assertEquals(text(R.string.tips_wifi_non_password), ShadowToast.getTextOfLatestToast());
        // An empty password is refused with the toast and the dialog stays open for another try.
        assertTrue(dialog.isShowing());
    }

    /** The rows the list shows and the ones a tap picks from change together, on the UI thread. */
    @Test
    public void aRescanReachesTheListOnlyWithItsNotification() throws Exception {
        LocalWiFiListActivity activity = open();
        ListView list = activity.findViewById(R.id.listWifi);
        // The new scan holds only one network, Third.
        Wifi.scan("Third", "[WPA-PSK-TKIP]");
        Thread.sleep(7000);
        // While the test thread sleeps, the screen's list still holds the old two networks; the
        // new scan has not reached it yet.
        assertEquals(2, activity.m_wifiList.size());
        // Once the shown list drops to one row, the backing list has changed with it, so a tap
        // picks the row that is shown.
        Wait.until(() -> list.getCount() == 1);
        assertEquals("Third", activity.m_wifiList.get(0).SSID);
    }

    @Test
    public void aFailedJoinWarnsAndScansAgain() throws Exception {
        final LocalWiFiListActivity activity = open();
        // Making addNetwork fail forces the join to fail.
        shadowOf(Wifi.manager()).setAddNetworkFailure();
        Dialog dialog = choose(activity, 0);
        ((Button) dialog.findViewById(R.id.btnSave)).performClick();
        // A failed join shows the failure toast and keeps the screen open.
        Wait.until(5, () -> text(R.string.txt_connect_wifi_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        Wifi.scan("HomeNet", "[WPA2-PSK-CCMP][ESS]", "Open", "[ESS]", "Third", "[WPA-PSK-TKIP]");
        // After the failure the screen scans again, and the three-network scan shows up as three
        // rows.
        Wait.until(5, () -> ((ListView) activity.findViewById(R.id.listWifi)).getAdapter().getCount() == 3);
    }
}
