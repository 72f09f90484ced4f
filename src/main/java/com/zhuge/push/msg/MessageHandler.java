/*
 * Builds the binary request packets the push client sends over its connection. Each request method
 * fills a JSONObject, turns it into bytes and hands it to constructPackage, which puts an 8-byte
 * big-endian header in front: header length, command code and total length. The login request also
 * carries the random privateKey string as "pwd", RSA-encrypted through EncryptUtils with a public
 * key built from PUBLICPEM. Every request method swallows exceptions and returns null when
 * something fails.
 */
package com.zhuge.push.msg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;

import org.json.JSONObject;

public class MessageHandler {

	public static final float VERION = 1.0f;
	public static long sequence = 0;
	public final static String PUBLICPEM = 
		"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpcqqjjJTnld70B1AJvMc/HOn4"
	+ "LwxNbgbv1c2rWQ6W0AdXy201tLelmhblZ3ex205ILvye6YDOQK07hhdyKAeCzHtl"
	+ "zf46IuhMlkZjIZlSR62a1WMH7WAldzDFmHglifBg2OX/60UwPQVQb7yBCo+CJKlt"
	+ "wXEui+aIO0Q7n05ABQIDAQAB"
	;
	public final static short COMPRESS = 0;
	public final static short ENCRYPT = 1;
	/**
	 * Header size in bytes: 2 for this header-length field, 2 for the command and 4 for the total
	 * length.
	 */
	public final static short HEAD_LEN = 8;
	/**
	 * Made once at class load from 16 characters drawn from lowercase letters and digits, so every
	 * login request in one process carries the same value.
	 */
	public static String privateKey = generateString("abcdefghijklmnopqrstuvwxyz1234567890", 16);

	/**
	 * Command codes written into the two command bytes of each packet header.
	 */
	public static final short LOGIN = 0x1000;
	public static final short HEARTBEAT = 0x1002;
	public static final short GET_CID = 0x1006;
	public static final short CLEAR_UNREAD = 0x1008;
	public static final short MARK_READ = 0x1010;
	public static final short SET_BLOCK = 0x1012;
	public static final short GET_BLOCK = 0x1014;
	public static final short SET_AVAILABLE = 0x1016;
	public static final short GET_AVAILABLE = 0x1018;
	public static final short GET_MSG = 0x2000;

	/**
	 * Lays out the packet as header length, command, total length, then data. For 20 data bytes
	 * packageLen is 28, which gives 00 08, the two command bytes and 00 00 00 1C before the
	 * payload. The length field counts the header as well as the data. A null data array throws
	 * NullPointerException.
	 */
	public static byte[] constructPackage(short cmd, byte []data){
		int packageLen = HEAD_LEN + data.length;
		byte []headLen = getBytesFromShort(2, HEAD_LEN);
		byte []command = getBytesFromShort(2, cmd);
		byte []dlen = getBytesFromInt(4, packageLen);
		// The buffer is sized exactly, so the returned backing array is the whole packet with no
		// spare bytes.
		ByteBuffer bbuf = ByteBuffer.allocate(packageLen);
		bbuf.order(ByteOrder.BIG_ENDIAN);
		bbuf.put(headLen);
		bbuf.put(command);
		bbuf.put(dlen);
		bbuf.put(data);
		return bbuf.array();
	}

	/**
	 * Writes the short big-endian at the start of a buffer of the given length. A length below 2
	 * throws BufferOverflowException, and any extra length leaves trailing zero bytes.
	 */
	public static byte[] getBytesFromShort(int length, short data){
		ByteBuffer bb2 = ByteBuffer.allocate(length);
		bb2.putShort(data);
		return bb2.array();
	}

	/**
	 * Same layout for an int: a length below 4 throws BufferOverflowException, and extra length is
	 * padded with trailing zeros.
	 */
	public static byte[] getBytesFromInt(int length, int data){
		ByteBuffer bb2 = ByteBuffer.allocate(length);
		bb2.putInt(data);
		return bb2.array();
	}

	/**
	 * Login payload holds the device token, a fixed dtype of 1, the COMPRESS and ENCRYPT flags,
	 * the encrypted privateKey, the version and the sequence number.
	 */
	public static byte[] getLoginRequest(String deviceToken, long currentSequence){
		byte[] res = null;

		try {
			JSONObject data = new JSONObject();
			data.put("did", deviceToken);
			data.put("dtype", 1);
			data.put("compress", COMPRESS);
			data.put("encrypt", ENCRYPT);
			EncryptUtils encryptUtils = new EncryptUtils("RSA/ECB/PKCS1Padding");
			// Only the RSA ciphertext of privateKey is sent, using PKCS#1 padding under the key
			// built from PUBLICPEM.
			data.put("pwd", encryptUtils.rsaEncrypt(encryptUtils.getRsaPublicKey(PUBLICPEM), privateKey));
			data.put("ver", VERION);
			data.put("seq", currentSequence);
			// getBytes() uses the platform default charset, so the bytes sent for any non-ASCII
			// JSON text depend on that charset.
			res  = constructPackage(LOGIN, data.toString().getBytes() );
		} catch (Exception e){ 
			/* ignore */  
		}
		return res;
	}

	public static byte[] getClientIdRequest(String appId, long currentSequence){
		byte[] res = null;

		try {
			JSONObject data = new JSONObject();
			data.put("appid", appId);
			data.put("dtype", 1);
			data.put("ver", VERION);
			data.put("seq", currentSequence);
			res  = constructPackage(GET_CID, data.toString().getBytes() );
		} catch (Exception e){ 
			/* ignore */  
		}

		return res;
	}

	public static byte[] getMarkReadRequest(String appId, String msgId,long currentSequence){

		byte[] res = null;

		try {
			JSONObject data = new JSONObject();
			data.put("appid", appId);
			data.put("id", msgId);
			data.put("ver", VERION);
			data.put("seq", currentSequence);
			res  = constructPackage(MARK_READ, data.toString().getBytes() );
		} catch (Exception e){ 
			/* ignore */  
		}

		return res;
	}

	/**
	 * Acknowledges a message by id under command 0x2001, which has no named constant here. Unlike
	 * the other requests it carries no version or sequence number.
	 */
	public static byte[] confirmMsg(String id,int ackType ,String router,String appId){
		byte[] res = null;

		try {
			JSONObject data = new JSONObject();
			data.put("id", id);
			data.put("appid",appId);
			data.put("ack_type", ackType);
			data.put("router",router);
			res  = constructPackage((short)0x2001, data.toString().getBytes() );
		} catch (Exception e){ 
			/* ignore */  
		}
		return res;
	}

	public static byte[] sendHeartbeat(long currentSequence){
		byte[] res = null;

		try {
			JSONObject data = new JSONObject();
			data.put("ver", VERION);
			data.put("seq", currentSequence);
			res  = constructPackage(HEARTBEAT, data.toString().getBytes() );
		} catch (Exception e){ 
			/* ignore */  
		}
		return res;
	}

	/**
	 * Picks each character independently and uniformly from characters using SecureRandom. A
	 * length of 0 yields an empty string. With a positive length, an empty characters string makes
	 * nextInt throw IllegalArgumentException.
	 */
	public static String generateString(String characters, int length) {
		char[] text = new char[length];
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < length; i++)
		{
			text[i] = characters.charAt(random.nextInt(characters.length()));
		}
		return new String(text);
	}
}
