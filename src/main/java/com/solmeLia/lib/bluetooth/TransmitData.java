/*
 * Builds command frames for the device as byte arrays. sendData switches on a command code. Most
 * read and start/stop commands return fixed literal frames, while SET_USER_INFO and SET_TIME_ONE
 * build a frame from the static userInfo list or the current time, with a computed checksum byte
 * and a trailing 0xB5. The other handled codes fill a 16-byte frame whose last byte is the low
 * byte of the sum of bytes 0 to 14. The static deviceId, userInfo and setDataGoald must be set
 * before sendData is called with the codes that read them, and readSomedayData builds a 16-byte
 * request from a type and an index.
 */
package com.solmeLia.lib.bluetooth;

import com.solmeLia.lib.tools.HexStringUntil;
import com.solmeLia.ui.calendar.CalendarUtil;

import java.util.ArrayList;

public class TransmitData {
	public static final byte GET_ONE_INFO = (byte) 0x00;//获取01那天的数据.
	public static final byte GET_TWO_INFO = (byte) 0x01;//获取02那天的数据.
	public static final byte GET_USER_INFO = (byte) 0x02;//获取用户信息.
	public static final byte GET_THREE_INFO = (byte) 0x55;//获取03那天的数据.
	public static final byte GET_FOUR_INFO = (byte) 0x03;//获取04那天的数据.
	public static final byte GET_FIVE_INFO = (byte) 0x04;//获取05那天的数据.
	public static final byte GET_SIX_INFO = (byte) 0x05;//获取06那天的数据.
	public static final byte GET_SEVEN_INFO = (byte) 0x06;//获取07那天的数据.
	public static final byte ACTIVITY_INFORMATION = (byte) 0x07;// 活动信息.
	
	public static final byte SET_USER_INFO = (byte) 0x08;// 设置用户信息.
	public static final byte TARGET_ACHIEVEMENT_RATE = (byte) 0x11;// 目标达成率.
	public static final byte STOP_TIME_PEDOMETER = (byte) 0x0A;// 停止计步器.
	public static final byte START_TIME_PEDOMETER = (byte) 0x09;// 开始计步器.
	
	public static final byte SET_CLEAR_DATA = (byte) 0x04;//清除数据
	
	public static final byte SLEPT_INFORMATION = (byte) 0x43;

	public static final byte SET_TIME = 0x13;// 计步器在这一刻的时间.
	public static final byte SET_TIME_ONE = 0x37;//设置时间.
	
	public static final byte SET_DEVICE_ID_START = 0x2e;
	public static final byte SET_DEVICE_ID= 0x3d;//设置设备ID.
	
	public static final byte GET_ALL_INFO= 0x05;//所有数据.
	public static final byte GET_TIME= 0x41;//表盘时间.
	
	public static final byte SET_TARGET_NUMBER_OF__STEPS = 0x0b;// 设定步目标值
	public static final byte SET_GOALD = 0x0b;
	public static final byte GET_TARGET_NUMBER_OF__STEPS = 0x4b;// 获取步目标值
	/**
	 * Read by SET_DEVICE_ID, so it must be non-null then and hold at most 15 chars.
	 */
	public static  char[] deviceId;
	/**
	 * Read by SET_USER_INFO, which needs at least five entries; each one passes through
	 * HexStringUntil.changeIntHex.
	 */
	public static ArrayList<String> userInfo = new ArrayList<String>();
	/**
	 * Step goal that SET_TARGET_NUMBER_OF__STEPS splits into three bytes.
	 */
	public static int setDataGoald= 0;//设置目标步数
	/**
	 * 发送数据.
	 */
	public static byte[] sendData(int value) {
		// Default frame with the code in byte 0 and zeros elsewhere. A code with no case below is
		// returned in this form, and cases that build literal or shorter frames replace it.
		byte[] frame = new byte[16];
		frame[0] = (byte) value;
		// Running checksum seeded with the code as a signed byte; sign extension leaves the low
		// eight bits that are finally stored unchanged.
		int data = frame[0];
		switch (value) {
			case GET_ONE_INFO:

				frame = new byte[] { (byte) 0xF5, 0x01, 0x05, 0x02, 0x5a,
						0x00,0x62, (byte) 0xB5 };

				break;
			case GET_TWO_INFO:

				frame = new byte[] { (byte) 0xF5, 0x01, 0x05, 0x02, 0x5a,
						0x01,0x63, (byte) 0xB5 };

				break;
			case GET_USER_INFO:

				frame = new byte[] { (byte) 0xF5, 0x01, 0x02, 0x01, 0x5a,
						0x5e, (byte) 0xB5 };

				break;
			case GET_THREE_INFO:

				frame = new byte[] { (byte) 0xF5, 0x01, 0x05, 0x02, 0x5a,
						0x02,0x64, (byte) 0xB5 };

				break;
			case GET_FOUR_INFO:

				frame = new byte[] { (byte) 0xF5, 0x01, 0x05, 0x02, 0x5a,
						0x03,0x65, (byte) 0xB5 };

				break;
			case GET_FIVE_INFO:

				frame = new byte[] { (byte) 0xF5, 0x01, 0x05, 0x02, 0x5a,
						0x04,0x66, (byte) 0xB5 };

				break;
			case GET_SIX_INFO:

				frame = new byte[] { (byte) 0xF5, 0x01, 0x05, 0x02, 0x5a,
						0x05,0x67, (byte) 0xB5 };

				break;
			case GET_SEVEN_INFO:

				frame = new byte[] { (byte) 0xF5, 0x01, 0x05, 0x02, 0x5a,
						0x06,0x68, (byte) 0xB5 };

				break;
			case SET_DEVICE_ID:

				for (int i = 0; i < deviceId.length; i++) {

					// A 15th char would land in frame[15], which the checksum then overwrites.
					frame[1 + i] = (byte) deviceId[i];

				}

				for (int i = 0; i < 15; i++) {

					data = frame[i + 1] + data;
				}
				frame[15] = (byte) data;

				break;
			case SET_USER_INFO:
				frame = new byte[13];
				if (userInfo != null) {
					frame[0] = (byte) 0xF5;
					frame[1] = 0x01;
					frame[2] = 0x01;
					frame[3] = 0x07;
					frame[4] = 0x5a;

					frame[5] = 0x00;
					frame[6] = (byte) HexStringUntil.changeIntHex(userInfo.get(0));
					frame[7] = (byte) HexStringUntil.changeIntHex(userInfo.get(1));
					frame[8] = (byte) HexStringUntil.changeIntHex(userInfo.get(2));
					frame[9] = (byte) HexStringUntil.changeIntHex(userInfo.get(3));
					frame[10] = (byte) HexStringUntil.changeIntHex(userInfo.get(4));

				}

				// Every pass computes the same value. 0x63 equals 0x01+0x01+0x07+0x5a from bytes 1
				// to 4, so frame[11] is the low byte of the sum of bytes 1 to 10.
				for (int i = 1; i < 11; i++) {

					int sumer = 0x63 + 0x00;
					sumer += HexStringUntil.changeIntHex(userInfo.get(0));
					sumer += 0x0;
					sumer += HexStringUntil.changeIntHex(userInfo.get(1));
					sumer += HexStringUntil.changeIntHex(userInfo.get(2));
					sumer += HexStringUntil.changeIntHex(userInfo.get(3));
					sumer += HexStringUntil.changeIntHex(userInfo.get(4));
					frame[11] = (byte) sumer;
					frame[12] = (byte) 0xB5;
				}
				break;

			case SET_TIME:

				int[] thisTime = CalendarUtil.getTime();

				for (int i = 0; i < 6; i++) {

					// Decimal to BCD: 45 becomes 45 + 4*6 = 69 = 0x45, so each of the six time
					// fields reads as its decimal digits in hex; this holds for values below 100.
					frame[i + 1] = (byte) (thisTime[i] + (thisTime[i] / 10 * 6));

				}

				for (int i = 0; i < 15; i++) {

					data = frame[i + 1] + data;
				}
				frame[15] = (byte) data;

				break;

			case SET_TIME_ONE:

				frame =  new byte[14];

				frame[0] = (byte) 0xF5;
				frame[1] = 0x01;
				frame[2] = 0x03;
				frame[3] = 0x08;
				frame[4] = 0x5a;
				int[] thisTime1 = HexStringUntil.getTime();
				
				frame[5] = (byte)thisTime1[0];
				frame[6] = (byte)thisTime1[1];
				frame[7] = (byte)thisTime1[2];
				frame[8] = (byte)thisTime1[3];
				frame[9] = (byte)thisTime1[4];
				frame[10] = (byte)thisTime1[5];
				frame[11] = (byte)thisTime1[6];
				
				// 0x66 is 0x01+0x03+0x08+0x5a from header bytes 1 to 4, so frame[12] is the low
				// byte of bytes 1 to 11 when getTime returns seven values. thisTime1 needs at
				// least seven entries, and any extra ones are summed but not sent.
				int sumer1 = 0x66;
				for(int i = 0;i < thisTime1.length;i++){
					sumer1 += thisTime1[i];
				}
				frame[12] = (byte)sumer1;
				frame[13] = (byte) 0xB5;

				break;

			case GET_TARGET_NUMBER_OF__STEPS:

				// With bytes 1 to 15 zero, the checksum is just the code: 0x4B yields frame[15] =
				// 0x4B.
				for (int i = 0; i < 15; i++) {

					frame[i + 1] = 0;
					data = frame[i + 1] + data;
				}
				frame[15] = (byte) data;

				break;

			case SET_TARGET_NUMBER_OF__STEPS:// 跑步目标

				// Splits the goal into base-256 digits. For example, 70000 gives a = 1, b = (70000
				// - 65536) / 256 = 17 and c = 4464 - 4352 = 112, since 65536 + 17*256 + 112 =
				// 70000.
				int a = setDataGoald / 0x10000;
				int b;
				int c;

				if (a > 0) {

					b = (setDataGoald - a * 0x10000) / 0x100;
					c = setDataGoald - a * 0x10000 - b * 0x100;

				} else {

					b = setDataGoald / 0x100;
					c = setDataGoald - b * 0x100;

				}
				frame[1] = (byte) a;
				frame[2] = (byte) b;
				frame[3] = (byte) c;

				for (int i = 4; i < 15; i++) {

					frame[i] = 0;
				}

				for (int i = 0; i < 15; i++) {

					data = frame[i + 1] + data;
				}
				frame[15] = (byte) data;

				break;

			case START_TIME_PEDOMETER:

				frame = new byte[] { (byte) 0xF5, 0x01, 0x04, 0x02, 0x5a,
						0x01,0x62, (byte) 0xB5 };
				break;
			case STOP_TIME_PEDOMETER:

				frame = new byte[] { (byte) 0xF5, 0x01, 0x04, 0x02, 0x5a,
						0x00,0x61, (byte) 0xB5 };

				break;
			
			case TARGET_ACHIEVEMENT_RATE:

				for (int i = 0; i < 15; i++) {
					frame[i + 1] = 0;

					data = frame[i + 1] + data;

				}
				frame[15] = (byte) data;
				break;
			
		}
		return frame;
	}

	 /**
	  * Builds a 16-byte request with the type in byte 0, the index in byte 1 and zeros in bytes 2
	  * to 14. Byte 15 holds the low byte of type plus index; for example, ACTIVITY_INFORMATION
	  * (0x07) with index 3 gives 0x0A. An unhandled type keeps index 0, so byte 15 equals the
	  * type.
	  */
	 public static byte[] readSomedayData(byte type,byte index){//读取某一天的活动信息
		
		 byte[] frame = new byte[16];
		 frame[0] = type;
		 int data = frame[0];
	
		 switch(type){
		 case ACTIVITY_INFORMATION:
			 frame[1] = index;
				
				 for(int i = 0;i < 14; i ++){
					 frame[i+2] = 0;
				
					 // frame[i+1] runs over bytes 1 to 14, so only the index adds to the checksum.
					 data = frame[i+1] + data;
					
				 }

			 break;
		 case TARGET_ACHIEVEMENT_RATE:
			 frame[1] = index;
				
				 for(int i = 0;i < 14; i ++){
					 frame[i+2] = 0;
				
					 data = frame[i+1] + data;
					
				 }

			 break;
		 case SLEPT_INFORMATION:
			 frame[1] = index;
				
				 for(int i = 0;i < 14; i ++){
					 frame[i+2] = 0;
				
					 data = frame[i+1] + data;
					
				 }

			 break;
		}
		 // Keeps the low eight bits; for example, type 0x43 with index 0xC0 adds 67 + (-64) = 3,
		 // which matches 0x103 truncated to 0x03.
		 data = data & 0xff;
		 frame[15] = (byte)data;
		 return frame;
	 }
}
