/*
 * Sets Robolectric's Wi-Fi and connectivity shadows so that app code sees chosen scan results and
 * a connected Wi-Fi network. join also sends the connectivity broadcast and idles the main looper,
 * so the app's receivers have run before it returns.
 */
package com.tutk.AUS.Vtech;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the phone's Wi-Fi as Robolectric plays it. */
final class Wifi {

    static WifiManager manager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** Scan results, each given as SSID then capabilities. */
    static void scan(String... ssidAndCapabilities) {
        // The arguments come in pairs, so an odd count fails on the last i + 1; each BSSID ends in
        // 10 + i, e.g. :10 and :12 for two networks, with fixed level -50 and frequency 2412.
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (int i = 0; i < ssidAndCapabilities.length; i += 2)
            results.add(ShadowScanResult.newInstance(ssidAndCapabilities[i], "00:11:22:33:44:" + (10 + i),
                    ssidAndCapabilities[i + 1], -50, 2412));
        shadowOf(manager()).setScanResults(results);
    }

    /** Joins the phone to that network and broadcasts the connectivity change. */
    static void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(manager()).setConnectionInfo(info);
        // The active network is set before the broadcast, so a receiver that queries
        // ConnectivityManager sees the same connected Wi-Fi state.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
        // Delivering the broadcast only queues it on the main looper; idling runs the receivers
        // now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
