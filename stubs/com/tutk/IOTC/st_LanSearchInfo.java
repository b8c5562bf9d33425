/*
 * Stand-in for the camera SDK's LAN search result. Only the UID that the app reads is kept: the
 * camera's UID in a zero-padded byte array.
 */
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] UID = new byte[21];

    public st_LanSearchInfo(String uid) {
        byte[] bytes = uid.getBytes();
        System.arraycopy(bytes, 0, UID, 0, Math.min(bytes.length, UID.length));
    }
}
