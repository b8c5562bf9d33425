package com.tutk.IOTC;

/**
 * Request builders of the camera's IO-control protocol.
 */
public class AVIOCTRLDEFs {

    public static class SMsgAVIoctrlSetVideoModeReq {
        /**
         * 8 bytes: channel at 0-3, mode at 4, bytes 5-7 reserved.
         */
        public static byte[] parseContent(int channel, byte mode) {
            byte[] result = new byte[8];
            System.arraycopy(Packet.intToByteArray_Little(channel), 0, result, 0, 4);
            result[4] = mode;
            return result;
        }
    }

    public static class SMsgAVIoctrlDeviceInfoReq {
        /**
         * 4 reserved zero bytes.
         */
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlSetPasswdReq {
        /**
         * 64 bytes: the old password at 0-31, the new one at 32-63, each zero-padded.
         */
        public static byte[] parseContent(String oldPwd, String newPwd) {
            byte[] result = new byte[64];
            byte[] oldBytes = oldPwd.getBytes();
            byte[] newBytes = newPwd.getBytes();
            System.arraycopy(oldBytes, 0, result, 0, Math.min(oldBytes.length, 32));
            System.arraycopy(newBytes, 0, result, 32, Math.min(newBytes.length, 32));
            return result;
        }
    }

    public static class SMsgAVIoctrlSetWifiReq {
        /**
         * 76 bytes: ssid at 0-31, password at 32-63, mode at 64, enctype at 65, the rest reserved.
         */
        public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
            byte[] result = new byte[76];
            System.arraycopy(ssid, 0, result, 0, Math.min(ssid.length, 32));
            System.arraycopy(password, 0, result, 32, Math.min(password.length, 32));
            result[64] = mode;
            result[65] = enctype;
            return result;
        }
    }
}
