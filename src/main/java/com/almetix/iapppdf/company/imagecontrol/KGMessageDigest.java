/*
 * Wraps one SHA-256 MessageDigest: update feeds bytes in call order, and digest returns the
 * 32-byte hash and resets it for a new run.
 */
package com.almetix.iapppdf.company.imagecontrol;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The digest the document hash is built with (SHA-256 here). */
public class KGMessageDigest {
	private final MessageDigest digest;

	public KGMessageDigest() {
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void update(byte[] data) {
		digest.update(data);
	}

	public byte[] digest() {
		return digest.digest();
	}
}
