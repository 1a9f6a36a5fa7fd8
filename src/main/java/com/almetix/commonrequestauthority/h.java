package com.almetix.commonrequestauthority;

/** Licence decryption. */
public class h {

	/**
	 * Decrypts the licence with the password the register server gave. The licence scheme is the
	 * maker's and is not written here: every licence is refused.
	 */
	public static String b(String licence, String password, int mode) {
		// Always throws; callers get IllegalStateException for every input.
		throw new IllegalStateException("licence cannot be decrypted");
	}
}
