package com.obtavan.gamesdk.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES 加解密: DESede/ECB/PKCS5Padding, 密钥为 key 的 UTF-8 字节 (补0或截到24字节),
 * 密文为 Base64 (不换行)
 */
public class DESUtil {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
	private static final String ENCODING = "UTF-8";

	public static String des3encrypt(String plainText, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
		byte[] encrypted = cipher.doFinal(plainText.getBytes(ENCODING));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public static String des3decrypt(String cipherText, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(key));
		byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
		return new String(decrypted, ENCODING);
	}

	private static SecretKeySpec getKey(String key) throws Exception {
		byte[] keyBytes = Arrays.copyOf((key == null ? "" : key).getBytes(ENCODING), 24);
		return new SecretKeySpec(keyBytes, ALGORITHM);
	}
}
