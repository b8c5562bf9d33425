/*
 * Defines the command codes and byte layouts for camera-specific control messages, extending the
 * AVIOCTRLDEFs code set. Each request class offers a static parseContent that packs its arguments
 * into a new, zero-filled, fixed-size byte array. Ints are placed through
 * Packet.intToByteArray_Little, and one-byte options go at fixed offsets. The caller sends that
 * array under the matching IOTYPE_VTECH_*_REQ code. Response classes only declare fields whose
 * sizes describe the reply layout, and nothing here decodes them. The nested classes share no
 * state, so parseContent calls need no particular order.
 */
package com.tutk.P2PCam264.vtech;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

public class VtechIoCtrl extends AVIOCTRLDEFs {
	
	/**
	 * Codes come in request/response pairs. A caller sends the REQ value and matches the device's
	 * reply by the paired RESP value.
	 */
	public static final int IOTYPE_VTECH_GET_SLEEP_REQ         	    = 0x0701;
	public static final int IOTYPE_VTECH_GET_SLEEP_RESP 	        = 0x0702;
	public static final int IOTYPE_VTECH_SET_SLEEP_REQ         	    = 0x0703;
	public static final int IOTYPE_VTECH_SET_SLEEP_RESP 		    = 0x0704;
	public static final int IOTYPE_VTECH_UPGRADE_REQ 		        = 0x0707;
	public static final int IOTYPE_VTECH_UPGRADE_RESP 		        = 0x0708;
	public static final int IOTYPE_VTECH_GET_FW_VERSION_REQ 		= 0x0705;
	public static final int IOTYPE_VTECH_GET_FW_VERSION_RESP 		= 0x0706;
	public static final int IOTYPE_VTECH_GET_LED_REQ 		        = 0x0709;
	public static final int IOTYPE_VTECH_GET_LED_RESP 	            = 0x0710;
	public static final int IOTYPE_VTECH_SET_LED_REQ 		        = 0x0711;
	public static final int IOTYPE_VTECH_SET_LED_RESP 		        = 0x0712;
	public static final int IOTYPE_VTECH_GET_NIGHT_MODE_REQ 		= 0x0713;
	public static final int IOTYPE_VTECH_GET_NIGHT_MODE_RESP 		= 0x0714;
	public static final int IOTYPE_VTECH_SET_NIGHT_MODE_REQ 		= 0x0715;
	public static final int IOTYPE_VTECH_SET_NIGHT_MODE_RESP 		= 0x0716;
	public static final int IOTYPE_VTECH_SETDEVICETIME_REQ 		    = 0x0717;
	public static final int IOTYPE_VTECH_SETDEVICETIME_RESP 		= 0x0718;
	public static final int IOTYPE_VTECH_IS_LIVE_SHOW_REQ 		    = 0x0719;
	public static final int IOTYPE_VTECH_IS_LIVE_SHOW_RESP 		    = 0x0720;
	public static final int IOTYPE_VTECH_PUSH_DEVICENAME_REQ 		= 0x0721;
	public static final int IOTYPE_VTECH_PUSH_DEVICENAME_RESP       = 0x0722;
	public static final int IOTYPE_VTECH_SET_DEFAULTSSTATUS_REQ     = 0x0723;
	public static final int IOTYPE_VTECH_SET_DEFAULTSSTATUS_RESP 	= 0x0724;
	
	public static final int IOTYPE_VTECH_SET_DAYLIGHTSAVINGTIME_REQ  = 0x0727;
	public static final int IOTYPE_VTECH_SET_DAYLIGHTSAVINGTIME_RESP = 0x0728;
	
	public static final int IOTYPE_VTECH_GET_DAYLIGHTSAVINGTIME_REQ  = 0x0729;
	public static final int IOTYPE_VTECH_GET_DAYLIGHTSAVINGTIME_RESP = 0x0730;
	
	public static class SMsgAVIoctrlSetDayLightTimeReq{
		int channel;
		int flag;
		/**
		 * Builds 8 bytes: channel at offsets 0-3 and flag at 4-7. Exactly 4 bytes are copied from
		 * each intToByteArray_Little result, so that result must be at least 4 bytes long.
		 */
		public static byte[] parseContent(int channel, int flag){
			byte[] result = new byte[8]; 
			byte[] bChannel = Packet.intToByteArray_Little(channel);
			System.arraycopy(bChannel, 0, result, 0, 4);
			byte[] bFlag = Packet.intToByteArray_Little(flag);
			System.arraycopy(bFlag, 0, result, 4, 4);
			return result;
		}
	}
	
	/**
	 * Reply layout only: two ints, 8 bytes. No code in this class fills these fields.
	 */
	public static class SMsgAVIoctrlSetDayLightTimeResp{
		int channel;
		int result;
	}
	
	public static class SMsgAVIoctrlGetDayLightTimeReq{
		int channel;
		/**
		 * Returns only the 4-byte channel. Unlike most requests here, it has no reserved tail.
		 */
		public static byte[] parseContent(int channel){
			byte[] result = new byte[4]; 
			byte[] bChannel = Packet.intToByteArray_Little(channel);
			System.arraycopy(bChannel, 0, result, 0, 4);
			return result;
		}
	}
	
	/**
	 * Three ints, 12 bytes by field size. Status and result are not decoded in this class.
	 */
	public static class SMsgAVIoctrlGetDayLightTimeResp{
		int channel;
		int status;
		int result;
	}
	
	
	public static class SMsgAVIoctrlPlayAudioTipsReq
	{
		byte[] reserved = new byte[4];
		
		/**
		 * The payload is 4 zero bytes, matching the 4-byte reserved field. The request carries no
		 * settings.
		 */
		public static byte[] parseContent(){
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlTimeZone {
		/**
		 * 结构体的大小
		 */
		public int		cbSize;
		/**
		 * 是否支持时区，输出参数，1:支持时区设置 0:不支持时区设置
		 */
		public int		nIsSupportTimeZone;
		/**
		 * 时区
		 */
		public int		nGMTDiff;
		/**
		 * 时区的信息 
		 */
		public int		IndexTimeZoneString;
		
		/**
		 * Sends the same 16-byte structure as the filled variant below, with every field zero.
		 */
		public static byte[] parseContent() {
			return new byte[16];
		}
		
		/**
		 * Packs the four ints in parameter order at offsets 0, 4, 8 and 12, filling all 16 bytes.
		 * cbSize is copied as given, so passing 16 keeps it equal to the buffer length.
		 */
		public static byte[] parseContent(int cbSize, int nIsSupportTimeZone, int nGMTDiff, int mIndex) {
			byte[] result = new byte[16]; 
			byte[] size = Packet.intToByteArray_Little(cbSize); 
			System.arraycopy(size, 0, result, 0, 4);
			
			byte[] isSupportTimeZone = Packet.intToByteArray_Little(nIsSupportTimeZone); 
			System.arraycopy(isSupportTimeZone, 0, result, 4, 4);
			
			byte[] gMTDiff = Packet.intToByteArray_Little(nGMTDiff); 
			System.arraycopy(gMTDiff, 0, result, 8, 4);
			
			byte[] index = Packet.intToByteArray_Little(mIndex); 
			System.arraycopy(index, 0, result, 12, 4);
			
			return result;
			
		}
	}
	
	public static class SMsgAVIoctrlPushDeviceNameReq
	{
		int channel;
		byte[] devicename = new byte[150];
		
		/**
		 * Writes channel at 0-3 and the name's bytes from offset 4, encoded in the platform
		 * default charset. The rest of the 200-byte buffer stays zero. For example, "Cam" fills
		 * bytes 4-6 and leaves zeros from byte 7 on. A name of exactly 196 bytes fills the buffer
		 * with no zero after it, and a longer one makes System.arraycopy throw
		 * IndexOutOfBoundsException.
		 */
		public static byte[] parseContent(int channel, String devicename){
			byte[] result = new byte[200]; 
			byte[] ch = Packet.intToByteArray_Little(channel); 
			System.arraycopy(ch, 0, result, 0, 4);
			
			System.arraycopy(devicename.getBytes(), 0, result, 4, devicename.getBytes().length);
			
			return result;
		}
	}
	/**
	 * Reply layout: an int result plus 4 reserved bytes, 8 bytes in all.
	 */
	public static class SMsgAVIoctrlPushDeviceNameResp
	{
		int res;
		byte[] reserved = new byte[4];
	}
	
	public static class SMsgAVIoctrlSetDeviceTimeReq
	{
		int time;
		int minDiff;
		int index;
		byte nweek;
		byte[] reserved = new byte[3];
		
		/**
		 * Builds 16 bytes: time at 0-3, minDiff at 4-7, mindex at 8-11 and nweek at 12, leaving
		 * 13-15 zero for the 3 reserved bytes. The field sizes 4+4+4+1+3 add up to the buffer
		 * length.
		 */
		public static byte[] parseContent(int time, int minDiff, int mindex, byte nweek){
			byte[] result = new byte[16]; 
			byte[] times = Packet.intToByteArray_Little(time); 
			System.arraycopy(times, 0, result, 0, 4);
			
			byte[] diffs = Packet.intToByteArray_Little(minDiff); 
			System.arraycopy(diffs, 0, result, 4, 4);
			
			byte[] index = Packet.intToByteArray_Little(mindex); 
			System.arraycopy(index, 0, result, 8, 4);
			
			result[12] = nweek;
			
			return result;
		}
	}
	
	public static class SMsgAVIoctrlSetDeviceTimeResp
	{
		int res;
		byte[] reserved = new byte[4];
	}

	
	public static class SMsgAVIoctrlGetNightModeReq
	{
		int channel;
		
		byte[] reserved = new byte[4];
		
		/**
		 * Only the channel is written, and bytes 4-7 stay zero for the reserved field, giving an
		 * 8-byte request. The GetLed, GetFwVersion and GetSleep requests build the same shape.
		 */
		public static byte[] parseContent(int channel){
			byte[] result = new byte[8]; 
			System.arraycopy(Packet.intToByteArray_Little(channel), 0, result, 0, 4);
			
			return result;
		}
	}
	
	/**
	 * Reply layout: int res, then status and level as single bytes, then 2 reserved bytes, 8 bytes
	 * in all.
	 */
	public static class SMsgAVIoctrlGetNightModeResp {
		int res;
		byte status;
		byte level;
		byte[] reserved = new byte[2];
	}
	
	public static class SMsgAVIoctrlSetNightModeReq
	{
		int channel;
		byte isOnOff;
		byte level;
		byte[] reserved = new byte[2];
		
		/**
		 * Channel at 0-3, isOnOff at 4, level at 5, and bytes 6-7 zero. The option bytes are
		 * stored exactly as passed, with no range check.
		 */
		public static byte[] parseContent(int channel, byte isOnOff, byte level){
			byte[] result = new byte[8]; 
			byte[] ch = Packet.intToByteArray_Little(channel); 
			System.arraycopy(ch, 0, result, 0, 4);
			
			result[4] = isOnOff;
			result[5] = level;
			return result;
		}
	} 
	
	public static class SMsgAVIoctrlSetNightModeResp	
	{
		int result;
		
		byte[] reserved = new byte[4];
	}
	
	public static class SMsgAVIoctrlGetLedReq
	{
		int channel;
		
		byte[] reserved = new byte[4];
		
		public static byte[] parseContent(int channel){
			byte[] result = new byte[8]; 
			System.arraycopy(Packet.intToByteArray_Little(channel), 0, result, 0, 4);
			
			return result;
		}
	}
	
	public static class SMsgAVIoctrlGetLedResp {
		int result;
		byte isOnOff;
		byte[] reserved = new byte[3];
	}
	
	public static class SMsgAVIoctrlSetLedReq
	{
		int channel;
		byte isOnOff;
		
		byte[] reserved = new byte[3];
		
		/**
		 * Channel at 0-3 and isOnOff at 4. Bytes 5-7 stay zero for the 3 reserved bytes.
		 */
		public static byte[] parseContent(int channel, byte isOnOff){
			byte[] result = new byte[8]; 
			byte[] ch = Packet.intToByteArray_Little(channel); 
			System.arraycopy(ch, 0, result, 0, 4);
			
			result[4] = isOnOff;
			return result;
		}
	}
	
	public static class SMsgAVIoctrlSetLedResp
	{
		int res;
		
		byte[] reserved = new byte[4];
	}
	
	public static class SMsgAVIoctrlGetFwVersionReq 	
	{
		int channel;
		
		byte[] resrved = new byte[4];
		
		public static byte[] parseContent(int channel){
			byte[] result = new byte[8]; 
			System.arraycopy(Packet.intToByteArray_Little(channel), 0, result, 0, 4);
			
			return result;
		}
	}
	
	/**
	 * Reply layout: int result, a 16-byte version field and 4 reserved bytes, 24 bytes by field
	 * size. The version bytes are not turned into a string here.
	 */
	public static class SMsgAVIoctrlGetFwVersionResp
	{
		int result;
		byte[] version = new byte[16];
		byte[] reserved = new byte[4];
	}
	
	public static class SMsgAVIoctrlUpgradeReq
	{
		int channel;
		byte[] version = new byte[16];
		byte[] url = new byte[150];
		byte[] reserved = new byte[2];
		
		/**
		 * Puts channel at 0-3, copies version from offset 4 and copies url from offset 20, all in
		 * a 172-byte buffer. version must be at most 16 bytes, because url is written from byte 20
		 * over anything beyond that. url may be at most 152 bytes (172 - 20); a longer one makes
		 * System.arraycopy throw IndexOutOfBoundsException, and a null array throws
		 * NullPointerException.
		 */
		public static byte[] parseContent(int channel, byte[] version, byte[] url){
			byte[] result = new byte[172]; 
			byte[] ch = Packet.intToByteArray_Little(channel); 
			System.arraycopy(ch, 0, result, 0, 4);
			
			System.arraycopy(version, 0, result, 4, version.length); 
			System.arraycopy(url, 0, result, 20, url.length); 
			return result;
		}
	}
	
	public static class SMsgAVIoctrlUpgradeResp
	{
		int result;
		byte[] resrved = new byte[4];
	}
	
	public static class SMsgAVIoctrlSetSleepReq 
	{
		int channel;
		byte isOnOff;
		byte interval;
		byte[] reserved = new byte[2];
		
		/**
		 * Same shape as the night-mode request: channel at 0-3, isOnOff at 4, interval at 5, and
		 * bytes 6-7 zero.
		 */
		public static byte[] parseContent(int channel, byte isOnOff, byte interval){
			byte[] result = new byte[8]; 
			byte[] ch = Packet.intToByteArray_Little(channel); 
			System.arraycopy(ch, 0, result, 0, 4);
			
			result[4] = isOnOff;
			result[5] = interval;
			return result;
		}
	}
	
	public static class SMsgAVIoctrlSetSleepResp
	{
		int result;
		byte[] resrved = new byte[4];
	}
	
	public static class SMsgAVIoctrlGetSleepReq
	{
		int channel;
		
		byte[] resrved = new byte[4];
		
		public static byte[] parseContent(int channel){
			byte[] result = new byte[8]; 
			System.arraycopy(Packet.intToByteArray_Little(channel), 0, result, 0, 4);
			
			return result;
		}
	}
	
	/**
	 * Reply layout: int result, then isOnOff and interval bytes, then 2 reserved bytes.
	 */
	public static class SMsgAVIoctrlGetSleepResp
	{
		int result;
		byte isOnOff;
		byte interval;
		byte[] reserved = new byte[2];
	}
	
	public static class SMsgAVIoctrlIsLiveShowReq 	
	{
		
		/**
		 * Two ints: channel at 0-3 and status at 4-7. This class declares no fields, so the method
		 * alone defines the layout.
		 */
		public static byte[] parseContent(int channel, int status){
			byte[] result = new byte[8]; 
			byte[] ch = Packet.intToByteArray_Little(channel); 
			byte[] sta = Packet.intToByteArray_Little(status); 
			System.arraycopy(ch, 0, result, 0, 4);
			System.arraycopy(sta, 0, result, 4, 4);
			
			return result;
		}
	}
	

	public static class SMsgAVIoctrlSetDefaultStatusReq 	
	{
		/**
		 * Channel goes at 0-3, then the ten settings take one byte each at offsets 4 through 13,
		 * in parameter order, and bytes 14-15 stay zero. Each (byte) cast keeps only the low 8
		 * bits, so 300 is sent as 44, and 200 as 0xC8, which Java reads back as -56. Values must
		 * stay within 0-255 to be sent unchanged.
		 */
		public static byte[] parseContent(int channel, int notiinterval, int recodmode, int motiondetection, int sleepmode,
				int onlineindication, int videoquality, int nightmode01, int nightmode02, int environmentmode, int verticalflip){
			byte[] result = new byte[16]; 
			byte[] ch = Packet.intToByteArray_Little(channel); 
			System.arraycopy(ch, 0, result, 0, 4);
			
			result[4] = (byte) notiinterval;
			result[5] = (byte) recodmode;
			result[6] = (byte) motiondetection;
			result[7] = (byte) sleepmode;
			result[8] = (byte) onlineindication;
			result[9] = (byte) videoquality;
			result[10] = (byte) nightmode01;
			result[11] = (byte) nightmode02;
			result[12] = (byte) environmentmode;
			result[13] = (byte) verticalflip;
			
			
			return result;
		}
	}
	
	/**
	 * Reply layout: int result plus 4 reserved bytes.
	 */
	public static class SMsgAVIoctrlIsLiveShowResp 	
	{
		int result;
		byte[] resrved = new byte[4];
	}
}
