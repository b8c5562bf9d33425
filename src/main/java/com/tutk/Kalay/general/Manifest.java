/*
 * Holds the app's custom messaging permission name as a string constant.
 */
package com.tutk.Kalay.general;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tutk.AUS.Vtech.permission.C2D_MESSAGE";
    }
}
