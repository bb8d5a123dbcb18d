/*
 * Checks AES256Cipher from both ends: text survives an encode/decode round trip under two keys,
 * and the output can be read by a standalone javax.crypto decryption that applies the server's
 * rule.
 */
package com.lorlelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AES256CipherTest {

	@Test
	public void encodeThenDecodeGivesTheText() throws Exception {
		// Each key is tried in turn; assertNotEquals catches an encoder that returns its input
		// unchanged, which a round trip alone would pass.
		for (String key : new String[] { "AES256_KEY_PLACEHOLDER", "YOUR_AES256_KEY_32_BYTES_HERE___" }) {
			String enc = AES256Cipher.AES_Encode("12345 회원", key);
			assertNotEquals("12345 회원", enc);
			assertEquals("12345 회원", AES256Cipher.AES_Decode(enc, key));
		}
	}

	/** The server's side of the contract: key zero-padded to 32 bytes, IV its first 16, Base64. */
	@Test
	public void serverDecryptsWithTheSharedRule() throws Exception {
		String key = "AES256_KEY_PLACEHOLDER";
		String enc = AES256Cipher.AES_Encode("777", key);
		// Arrays.copyOf zero-fills a shorter key and truncates a longer one, so kb is exactly 32
		// bytes, an AES-256 key.
		byte[] kb = Arrays.copyOf(key.getBytes("UTF-8"), 32);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(kb, "AES"), new IvParameterSpec(Arrays.copyOf(kb, 16)));
		assertEquals("777", new String(c.doFinal(java.util.Base64.getDecoder().decode(enc)), "UTF-8"));
	}
}
