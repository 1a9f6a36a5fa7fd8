/*
 * Encodes bytes three at a time into four characters of a static alphabet shared by all callers.
 * The instance setter replaces that alphabet for every later call, and index 64 is the pad.
 */
package com.almetix.commonrequestauthority;

/** Base64 over the alphabet set with a(String) (64 digits, then the pad character). */
public class c {
	private static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

	public void a(String alphabet) {
		c.alphabet = alphabet;
	}

	public static String a(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xff) << 16 | (i + 1 < data.length ? (data[i + 1] & 0xff) << 8 : 0)
					| (i + 2 < data.length ? data[i + 2] & 0xff : 0);
			sb.append(alphabet.charAt(n >> 18 & 63)).append(alphabet.charAt(n >> 12 & 63));
			// Two input bytes give three digits and one pad; one byte gives two digits and two
			// pads.
			sb.append(i + 1 < data.length ? alphabet.charAt(n >> 6 & 63) : alphabet.charAt(64));
			sb.append(i + 2 < data.length ? alphabet.charAt(n & 63) : alphabet.charAt(64));
		}
		return sb.toString();
	}
}
