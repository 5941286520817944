/*
 * DES encryption of strings under the class key, carried as unwrapped Base64; getCipher is shared
 * with SecurityV2Util.
 */
package net.torrilor.magazine.utils;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码的加解密（DES）
 */
public class SecurityUtil {

	private static final String KEY = "Torrilor";

	public static String DESEncrypt(String data) throws Exception {
		return Base64.encodeToString(getCipher(Cipher.ENCRYPT_MODE, KEY).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String DESDecrypt(String data) throws Exception {
		// Throws on text that is not valid Base64 or whose decrypted padding is invalid.
		return new String(getCipher(Cipher.DECRYPT_MODE, KEY).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}

	/**
	 * DES/ECB/PKCS5Padding，取key的前8个字节
	 */
	static Cipher getCipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// copyOf zero-pads keys shorter than 8 bytes and cuts longer ones, as DES needs exactly 8.
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 8), "DES"));
		return cipher;
	}
}
