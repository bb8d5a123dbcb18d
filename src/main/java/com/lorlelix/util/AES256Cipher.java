package com.lorlelix.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 256-bit key: the key string's UTF-8 bytes, zero-padded or cut to
 * 32 bytes. The IV is the first 16 bytes of that key. Cipher text is Base64 (NO_WRAP) and all
 * strings are UTF-8. The server decrypts with the same rule.
 */
public class AES256Cipher {

	private static byte[] keyBytes(String key) throws UnsupportedEncodingException {
		return Arrays.copyOf(key.getBytes("UTF-8"), 32);
	}

	private static Cipher cipher(int mode, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException {
		byte[] kb = keyBytes(key);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(kb, "AES"), new IvParameterSpec(Arrays.copyOf(kb, 16)));
		return c;
	}

	public static String AES_Encode(String str, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(str.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public static String AES_Decode(String str, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] decoded = Base64.decode(str, Base64.NO_WRAP);
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(decoded), "UTF-8");
	}
}
