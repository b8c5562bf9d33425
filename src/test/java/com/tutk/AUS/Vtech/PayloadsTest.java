/*
 * Checks the byte layouts that the IO-control payload builders produce: little-endian ints, and
 * strings copied into fixed-size, zero-filled fields at fixed offsets. It also checks how firmware
 * version ints and zero-padded name bytes are decoded. These are plain JUnit tests with no Android
 * runtime.
 */
package com.tutk.AUS.Vtech;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.P2PCam264.DELUX.FWUpgradeUtils;
import com.tutk.P2PCam264.vtech.VtechIoCtrl;
import com.tutk.customized.command.CustomCommand;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The IO-control payloads' byte layouts. */
public class PayloadsTest {

    /**
     * Casts each int to a byte, so unsigned values such as 0xff can be written as-is.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            result[i] = (byte) values[i];
        return result;
    }

    @Test
    public void packetIsLittleEndian() {
        assertArrayEquals(bytes(0x78, 0x56, 0x34, 0x12), Packet.intToByteArray_Little(0x12345678));
        assertArrayEquals(bytes(0xff, 0xff, 0xff, 0xff), Packet.intToByteArray_Little(-1));
        assertEquals(0x12345678, Packet.byteArrayToInt_Little(bytes(0x78, 0x56, 0x34, 0x12)));
        // The offset 2 skips the two 9s; fe ff ff ff read little-endian is -2.
        assertEquals(-2, Packet.byteArrayToInt_Little(bytes(9, 9, 0xfe, 0xff, 0xff, 0xff), 2));
    }

    @Test
    public void protocolRequests() {
        // The int 2 fills the first four bytes and the byte 1 sits at offset 4; the payload is
        // padded to 8 bytes.
        assertArrayEquals(bytes(2, 0, 0, 0, 1, 0, 0, 0), AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(2, (byte) 1));
        assertArrayEquals(new byte[4], AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
        assertArrayEquals(new byte[8], CustomCommand.SMsgAVIoctrlCheckPwd2isDefaultReq.parseContent());

        // Two 32-byte fields make 64 bytes, with the old password at 0 and the new one at 32, each
        // followed by a zero.
        byte[] passwords = AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent("old", "Newpass1");
        assertEquals(64, passwords.length);
        assertEquals("old", new String(passwords, 0, 3));
        assertEquals(0, passwords[3]);
        assertEquals("Newpass1", new String(passwords, 32, 8));
        assertEquals(0, passwords[40]);

        // The SSID and password take 32-byte fields at 0 and 32, the two byte arguments sit at
        // offsets 64 and 65, and the total is 76 bytes.
        byte[] wifi = AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent("Home".getBytes(), "pw".getBytes(), (byte) 1, (byte) 4);
        assertEquals(76, wifi.length);
        assertEquals("Home", new String(wifi, 0, 4));
        assertEquals("pw", new String(wifi, 32, 2));
        assertEquals(1, wifi[64]);
        assertEquals(4, wifi[65]);
    }

    @Test
    public void vtechRequests() {
        assertArrayEquals(bytes(1, 0, 0, 0, 1, 0, 0, 0), VtechIoCtrl.SMsgAVIoctrlSetDayLightTimeReq.parseContent(1, 1));
        byte[] time = VtechIoCtrl.SMsgAVIoctrlSetDeviceTimeReq.parseContent(1000, -300, 8, (byte) 3);
        // Each value is a 4-byte little-endian int: 1000 = 0x3E8 gives e8 03 00 00 and -300 gives
        // d4 fe ff ff, and the byte 3 also fills a full 4-byte slot.
        assertArrayEquals(bytes(0xe8, 3, 0, 0, 0xd4, 0xfe, 0xff, 0xff, 8, 0, 0, 0, 3, 0, 0, 0), time);
        byte[] name = VtechIoCtrl.SMsgAVIoctrlPushDeviceNameReq.parseContent(0, "Garden");
        // A 4-byte int comes first, then the name from offset 4 in a 200-byte payload.
        assertEquals(200, name.length);
        assertEquals("Garden", new String(name, 4, 6));
        assertEquals(0, name[10]);
        byte[] upgrade = VtechIoCtrl.SMsgAVIoctrlUpgradeReq.parseContent(0, "1.2.3.4".getBytes(), "http://u".getBytes());
        // After the int, the version starts at offset 4 and the URL at offset 20, in 172 bytes.
        assertEquals(172, upgrade.length);
        assertEquals("1.2.3.4", new String(upgrade, 4, 7));
        assertEquals("http://u", new String(upgrade, 20, 8));
        byte[] defaults = VtechIoCtrl.SMsgAVIoctrlSetDefaultStatusReq.parseContent(0, 300, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        // After the first int, each argument takes one byte, so 300 = 0x12C keeps only its low
        // byte 0x2C = 44; the payload is padded with zeros to 16 bytes.
        assertArrayEquals(bytes(0, 0, 0, 0, 44, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 0), defaults);
        assertArrayEquals(new byte[4], VtechIoCtrl.SMsgAVIoctrlPlayAudioTipsReq.parseContent());
    }

    @Test
    public void firmwareVersionAndStringDecoding() {
        // Each byte of the int becomes one part, most significant byte first and read unsigned
        // (0xff gives 255); bits above the low 32, like 0x7f here, are ignored.
        assertEquals("1.2.3.4", FWUpgradeUtils.getVersion(0x01020304));
        assertEquals("255.0.0.1", FWUpgradeUtils.getVersion(0xff000001));
        assertEquals("1.2.3.4", FWUpgradeUtils.getVersion(0x7f01020304L));
        // The trailing zero bytes of the 16-byte field are dropped from the string.
        assertEquals("VC921", FWUpgradeUtils.getString(Arrays.copyOf("VC921".getBytes(), 16)));
    }
}
