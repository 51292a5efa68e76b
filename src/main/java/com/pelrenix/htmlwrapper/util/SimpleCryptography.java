package com.pelrenix.htmlwrapper.util;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM keyed from a seed; the text it gives is Base64 of the random IV followed by the
 * ciphertext, so a preference can hold it. GCM authenticates, so a wrong seed or a text that was
 * not encrypted here fails to decrypt.
 */
public class SimpleCryptography {

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	public static String encrypt(String seed, String text) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh IV every call: the same text encrypts differently each time, and GCM must never
		// reuse an IV with one key.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(seed), new GCMParameterSpec(TAG_BITS, iv));
		byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		// Layout: 12-byte IV, ciphertext, 16-byte tag. "hi" gives 12 + 2 + 16 = 30 bytes, 40
		// Base64 chars. NO_WRAP keeps it on one line.
		return Base64.encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array(),
				Base64.NO_WRAP);
	}

	public static String decrypt(String seed, String text) throws Exception {
		byte[] data = Base64.decode(text, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The first 12 bytes are the IV. A wrong seed or an altered text throws from doFinal.
		cipher.init(Cipher.DECRYPT_MODE, key(seed), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
	}

	private static SecretKeySpec key(String seed) throws Exception {
		// SHA-256 always yields 32 bytes, so every seed gives an AES-256 key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, "AES");
	}
}
