package com.tutk.P2PCam264.DELUX;

/**
 * The code keeps some values (the cameras' factory password, the saved login) behind decode. How
 * they were encoded is not part of this project, and they are not to be revealed here, so decode
 * hands its argument back unchanged.
 */
public class MultiEncryptor {

    public static String decode(String value) {
        return value;
    }
}
