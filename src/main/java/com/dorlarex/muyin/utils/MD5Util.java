package com.dorlarex.muyin.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, used for the payment signatures.
 */
public class MD5Util {
	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
			'b', 'c', 'd', 'e', 'f' };

	private MD5Util() {
	}

	/**
	 * The 32-character lower-case hex MD5 of the bytes; null bytes count as none.
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(buffer != null ? buffer : new byte[0]);
			byte[] digest = md.digest();
			char[] out = new char[digest.length * 2];
			int k = 0;
			for (byte b : digest) {
				out[k++] = HEX[(b >>> 4) & 0x0f];
				out[k++] = HEX[b & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has MD5.
			throw new IllegalStateException(e);
		}
	}
}
