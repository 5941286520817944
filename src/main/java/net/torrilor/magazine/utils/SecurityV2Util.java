/*
 * Builds lowercase MD5 signatures and DES-encrypts strings under a caller's key, using
 * SecurityUtil's cipher setup.
 */
package net.torrilor.magazine.utils;

import android.util.Base64;

import javax.crypto.Cipher;

/**
 * 签名与SessionId加密
 */
public class SecurityV2Util {

	/**
	 * MD5，32位小写十六进制
	 */
	public static String getSignatureByMD5(String str) {
		return Utils.encodeByMD5(str).toLowerCase();
	}

	/**
	 * DES/ECB/PKCS5Padding（key的前8个字节），Base64输出；空串加密后仍为空串
	 */
	public static String DESEncrypt(String key, String data) {
		// Null data throws NullPointerException here.
		if (data.isEmpty()) {
			return "";
		}
		try {
			return Base64.encodeToString(SecurityUtil.getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// Checked cipher errors come back unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
