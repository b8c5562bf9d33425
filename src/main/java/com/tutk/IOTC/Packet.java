/*
 * Packs an int into four bytes, least significant first, and reads such bytes back from any
 * offset, so a value written by one method reads back unchanged through the other.
 */
package com.tutk.IOTC;

/**
 * Little-endian int packing for IO-control payloads.
 */
public class Packet {

    public static byte[] intToByteArray_Little(int value) {
        return new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }

    public static int byteArrayToInt_Little(byte[] data) {
        return byteArrayToInt_Little(data, 0);
    }

    public static int byteArrayToInt_Little(byte[] data, int offset) {
        // Masking with 0xff stops sign extension; bytes {0x01, 0x02, 0, 0} give 0x0201 = 513.
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
    }
}
