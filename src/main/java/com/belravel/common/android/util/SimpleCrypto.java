/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding and carries the ciphertext
 * as Base64 text. Both directions get the same 16-byte key from the password through getKey and
 * use the same fixed 16-byte IV. As a result, decode reverses encode only when it is given the
 * same password.
 */
package com.belravel.common.android.util;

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

public class SimpleCrypto {
	/**
	 * Returns an empty string for null or empty input. It also returns an empty string, after
	 * logging, when it catches any of the listed crypto exceptions, so the result cannot tell
	 * failure apart from empty input. The text is converted to UTF-8 bytes before encryption.
	 */
	public static String encode(String password, String data) {
		if (data == null || "".equals(data))
			return "";

		try {
			SecretKeySpec skeyspec = getKey(password);

			byte[] cleartext = data.getBytes("UTF8");

			// The IV is a constant, so decode can rebuild it without it being stored next to the
			// ciphertext.
			byte[] iv = new byte[16];
			Arrays.fill(iv, (byte) 0x00);

			IvParameterSpec ivspec = new IvParameterSpec(iv);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeyspec, ivspec);

			byte[] encrypted = cipher.doFinal(cleartext);
			return Base64.encodeToString(encrypted, Base64.DEFAULT);
		} catch (InvalidKeyException e) {
			DLog.e("Error encoding text", e);
		} catch (UnsupportedEncodingException e) {
			DLog.e("Error encoding text", e);
		} catch (NoSuchAlgorithmException e) {
			DLog.e("Error encoding text", e);
		} catch (BadPaddingException e) {
			DLog.e("Error encoding text", e);
		} catch (NoSuchPaddingException e) {
			DLog.e("Error encoding text", e);
		} catch (IllegalBlockSizeException e) {
			DLog.e("Error encoding text", e);
		} catch (InvalidAlgorithmParameterException e) {
			DLog.e("Error encoding text", e);
		}
		return "";
	}

	/**
	 * Expects Base64 that encode produced with the same password. A wrong key usually shows up as
	 * BadPaddingException, which is logged and turned into an empty string.
	 */
	public static String decode(String password, String data) {
		if (data == null || "".equals(data))
			return "";
		try {
			SecretKeySpec skeyspec = getKey(password);

			byte[] iv = new byte[16];
			Arrays.fill(iv, (byte) 0x00);

			IvParameterSpec ivspec = new IvParameterSpec(iv);

			byte[] encrypted_data = Base64.decode(data, Base64.DEFAULT);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeyspec, ivspec);

			byte[] decrypted = cipher.doFinal(encrypted_data);
			return new String(decrypted);
		} catch (InvalidKeyException e) {
			DLog.e("Error decoding text", e);
		} catch (UnsupportedEncodingException e) {
			DLog.e("Error decoding text", e);
		} catch (NoSuchAlgorithmException e) {
			DLog.e("Error decoding text", e);
		} catch (BadPaddingException e) {
			DLog.e("Error decoding text", e);
		} catch (NoSuchPaddingException e) {
			DLog.e("Error decoding text", e);
		} catch (IllegalBlockSizeException e) {
			DLog.e("Error decoding text", e);
		} catch (InvalidAlgorithmParameterException e) {
			DLog.e("Error decoding text", e);
		}
		return "";
	}

	/**
	 * The key is 128 bits: the password's UTF-8 bytes, cut off or padded with zeros to 16 bytes.
	 * For example, a 5-byte password fills keyBytes[0..4] and leaves 11 zero bytes. A 20-byte
	 * password keeps only its first 16 bytes, so two passwords that share those bytes give the
	 * same key. A null password throws NullPointerException, which is not caught here.
	 */
	private static SecretKeySpec getKey(String password)
			throws UnsupportedEncodingException {
		int keyLength = 128;
		byte[] keyBytes = new byte[keyLength / 8];
		// explicitly fill with zeros
		Arrays.fill(keyBytes, (byte) 0x0);

		// if password is shorter then key length, it will be zero-padded
		// to key length
		byte[] passwordBytes = password.getBytes("UTF-8");
		int length = passwordBytes.length < keyBytes.length ? passwordBytes.length
				: keyBytes.length;
		System.arraycopy(passwordBytes, 0, keyBytes, 0, length);
		return new SecretKeySpec(keyBytes, "AES");
	}
}
