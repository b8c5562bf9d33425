package com.tutk.customized.command;

/**
 * Requests of the customer-specific IO-control types.
 */
public class CustomCommand {

    /**
     * Type 1857 asks whether the camera still uses its factory password; the 1858 reply carries
     * the answer as an int at byte 4 (0: factory password).
     */
    public static class SMsgAVIoctrlCheckPwd2isDefaultReq {
        public static byte[] parseContent() {
            return new byte[8];
        }
    }
}
