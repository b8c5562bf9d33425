package appteam;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for and joins Wi-Fi networks through Android's WifiManager.
 */
public class WifiAdmin {

    public static final int TYPE_NO_PASSWORD = 1;
    public static final int TYPE_WEP = 2;
    public static final int TYPE_WPA = 3;

    private final WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi() {
        if (!mWifiManager.isWifiEnabled())
            mWifiManager.setWifiEnabled(true);
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        List<ScanResult> results = mWifiManager.getScanResults();
        return results != null ? results : new ArrayList<ScanResult>();
    }

    /**
     * The connected network's SSID as Android gives it (usually in double quotes), or "" when
     * there is none.
     */
    public String getSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info != null && info.getSSID() != null ? info.getSSID() : "";
    }

    /**
     * The capabilities text of that network from the last scan, or "" when it was not seen.
     */
    public String getEncType(String ssid) {
        for (ScanResult result : getWifiList()) {
            if (result.SSID != null && result.SSID.replace("\"", "").equals(ssid.replace("\"", "")))
                return result.capabilities;
        }
        return "";
    }

    /**
     * A configuration for the network: type 1 open, 2 WEP, 3 WPA/WPA2 with a pre-shared key.
     */
    public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case TYPE_NO_PASSWORD:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case TYPE_WEP:
                config.wepKeys[0] = "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case TYPE_WPA:
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
                return null;
        }
        return config;
    }

    /**
     * Adds the network and, when connect is set, enables it; true when all of that succeeded.
     */
    public boolean addNetwork(WifiConfiguration config, boolean connect) {
        int networkId = mWifiManager.addNetwork(config);
        if (networkId == -1)
            return false;
        return !connect || mWifiManager.enableNetwork(networkId, true);
    }
}
