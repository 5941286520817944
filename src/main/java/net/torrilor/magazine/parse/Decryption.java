/*
 * Decrypts Base64 text with AES in ECB mode and returns it as UTF-8 text with surrounding
 * whitespace trimmed. The key is the raw bytes of the given string. getInstance lazily creates one
 * shared instance, without synchronisation. decrypt pads the decoded bytes, decrypts them and
 * drops the final block.
 */
package net.torrilor.magazine.parse;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Decryption {

	private static Decryption decryption = null;
	
	/*
	 * Decryption 工具类的实例
	 * 通过单例模式从而实现只有一个实例在运行
	 */
	public static Decryption getInstance()
	{
		if (decryption == null) 
		{
			decryption = new Decryption();
		}
		return decryption;
	}

	/*
	 * 根据块大小，算得相应的填充块数和字节数
	 */
	private byte[] pkcs7_pad(byte[] input, final int blocksize, final byte pad) 
	{
		int len = 0;

		if(pad > 0) 
		{
			len = (input.length / blocksize + 1) * blocksize;
		} 
		else 
		{
			len = (input.length / blocksize) * blocksize;
		}

		byte[] res = new byte[len];

		for(int i = 0; i < res.length; i++) 
		{
			if(i < input.length) 
			{
				res[i] = input[i];
			}
			else 
			{
				res[i] = pad;
			}
		}
		return res;
	}
	
	/*
	 * 以 Base64 的方式解码字符串
	 */
	private byte[] decodeStr(String string) {
        return Base64.decode(string, Base64.DEFAULT);
    }
	
	
	/*
	 * 开始真正的解码的方法
	 * 使用 AES/ECB/NoPadding 的方式，并手工进行填充后解码
	 */
	public String decrypt(String message, String key) throws Exception 
	{
		try 
		{
			byte[] finalDecrypted = null;

			// 将传入的字符串变成 Base64 的方式解码
			byte[] bytes = decodeStr(message.replace("\n", ""));
			int blocksize = 16;
			// pad always lies between 1 and 16, so pkcs7_pad takes its first branch. For example,
			// a 32-byte input gets pad 16 and grows to 48 bytes; after decryption the last 16
			// bytes are cut, leaving 32.
			byte pad = (byte) (blocksize - (bytes.length % blocksize));
			
			// 获取相应的块数和字节数
			bytes = pkcs7_pad(bytes, blocksize, pad);

			// 使用 AES/ECB/NoPadding 的方式进行解码
			Cipher decipher = Cipher.getInstance("AES/ECB/NoPadding");

			// 以 AES 的方式获取相应的 key
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
			decipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] decrypted = decipher.doFinal(bytes);
			finalDecrypted = new byte[decrypted.length - blocksize];

			for (int i = 0; i < finalDecrypted.length; i++) 
			{
				finalDecrypted[i] = decrypted[i];
			}

			String s = new String(finalDecrypted, "UTF-8");

			return s.trim();
		} 
		catch (Exception e) 
		{
			// Every failure is printed and turned into a null return, so callers must check the
			// result.
			e.printStackTrace();
			return null;
		}
    }
	
}
