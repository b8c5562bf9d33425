package com.tutk.P2PCam264;

import com.tutk.IOTC.Camera;

import java.util.UUID;

/**
 * One of the app's cameras: its name, UID and login, plus the firmware update found for it.
 */
public class MyCamera extends Camera {

    private final String mName;
    private final String mUID;
    private final String mUUID = UUID.randomUUID().toString();
    private final String mAccount;
    private String mPassword;

    public boolean isNeedUpGrade = false;
    public String DWONLOAD_VERSION;
    public String DWONLOAD_URL;

    public MyCamera(String name, String uid, String account, String password) {
        mName = name;
        mUID = uid;
        mAccount = account;
        mPassword = password;
    }

    public String getName() {
        return mName;
    }

    public String getUID() {
        return mUID;
    }

    /**
     * Identifies this camera entry; made once when the entry is created.
     */
    public String getUUID() {
        return mUUID;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
