/*
 * Wraps one javax.crypto Cipher chosen by the constructor's transformation string. It provides RSA
 * public-key parsing and encryption, AES-CBC decryption and hex formatting. The same Cipher object
 * is re-initialised on every crypto call, so an instance should not be shared across threads. The
 * crypto methods report failure by returning null rather than throwing.
 */
package com.zhuge.push.msg;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class EncryptUtils {

	private Cipher cipher;

	public EncryptUtils(String xform) {
		try {
			// With an unsupported transformation, cipher stays null; later calls then fail inside
			// their try blocks and return null.
			cipher = Cipher.getInstance(xform);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			
			e.printStackTrace();
		}

	}

	public  RSAPublicKey getRsaPublicKey(String rsaPublicKey) {
		RSAPublicKey pubKey = null;
		try {
			// Expects Base64 text of a DER-encoded X.509 SubjectPublicKeyInfo.
			byte[] keyBytes = Base64.decode(rsaPublicKey, Base64.DEFAULT);
			X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = null;

			keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory.generatePublic(spec);
			pubKey = (RSAPublicKey) publicKey;
		} catch (Exception ex) {
			
		}
		return pubKey;

	}

	public String rsaEncrypt(RSAPublicKey publicKey, String message) {

		String result = null;

		try {
			Cipher cipher2 =cipher;

			cipher2.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] temp = cipher2.doFinal(message.getBytes());
			// Base64.DEFAULT wraps its output into lines, so the line breaks are stripped to give
			// one continuous string.
			result = Base64.encodeToString(temp, Base64.DEFAULT).replace("\n",
					"").replace("\r", "");
		} catch (Exception ex) {

		}
		return result;
	}

	public String aesDecrypt(byte[] data, String pwd) {
		String ret = null;
		try {
			// The key is the string's bytes in the default charset; AES accepts only 16, 24 or 32
			// bytes, and init throws otherwise.
			byte[] key = pwd.getBytes();

			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

			// The IV is 16 bytes: a fixed string's bytes followed by zeros.
			ByteBuffer ivbuf = ByteBuffer.allocate(16);
			ivbuf.put("examplecorp".getBytes());

			IvParameterSpec iv = new IvParameterSpec(ivbuf.array());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			try {
				// Under NoPadding the input length must be a multiple of 16, and any sender
				// padding is kept in the decrypted string.
				byte[] decyptedData = cipher.doFinal(data);

				ret = new String(decyptedData);
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		} catch (Exception ex3) {
			ex3.printStackTrace();
		}
		return ret;
	}

	public static String byte2HexStr(byte[] b) {
		String stmp = "";
		StringBuilder sb = new StringBuilder("");
		for (int n = 0; n < b.length; n++) {
			stmp = Integer.toHexString(b[n] & 0xFF);
			// Each byte becomes two uppercase hex digits separated by spaces: bytes -1 and 10 give
			// "ff" and "a", which become "FF 0A" once padded, upper-cased and trimmed.
			sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
			sb.append(" ");
		}
		return sb.toString().toUpperCase().trim();
	}



}
