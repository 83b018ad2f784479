/*
 * Encrypts strings with a cipher that the constructor builds once from a fixed key, and returns
 * the result as lowercase hex.
 */
package com.zaldevia.coach.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密（ECB，PKCS5 填充），输出十六进制；同一明文总是得到同一密文。
 */
public class DESUtils {

	private static final String strDefaultKey = "zaldevia";

	private Cipher encryptCipher;

	public DESUtils() throws Exception {
		// Arrays.copyOf yields exactly 8 bytes, cutting a longer key and zero-filling a shorter
		// one.
		byte[] key = Arrays.copyOf(strDefaultKey.getBytes("UTF-8"), 8);
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
	}

	public String encrypt(String strIn) throws Exception {
		// PKCS5 pads to the next multiple of 8 bytes, so a 5-byte input gives 16 hex digits and an
		// 8-byte input gives 32.
		byte[] bytes = encryptCipher.doFinal(strIn.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The mask yields 0 to 255, so a byte of -1 prints as ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
