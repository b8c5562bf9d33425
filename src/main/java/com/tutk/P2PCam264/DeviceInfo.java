package com.tutk.P2PCam264;

/**
 * The state kept beside each MyCamera, at the same index of the device list.
 */
public class DeviceInfo {
    public String UUID;
    public String UID;
    public boolean Online = false;
    public int ChannelIndex = 0;

    public DeviceInfo(String uuid, String uid) {
        UUID = uuid;
        UID = uid;
    }
}
