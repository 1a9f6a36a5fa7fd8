/*
 * Static helpers that convert between PDF date strings and a readable form, overwrite bytes inside
 * a file, and give the hex MD5 of text.
 */
package com.almetix.iapppdf.company.common;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonMethodAndStringUtil {

	/** PDF date "D:yyyyMMddHHmmss..." to "yyyy-MM-dd HH:mm:ss"; other text as it is */
	public static String formatDateTime(String pdfDate) {
		if (pdfDate == null) {
			return null;
		}
		String d = pdfDate.startsWith("D:") ? pdfDate.substring(2) : pdfDate;
		// Needs fourteen digits after the optional D: prefix. For example, D:12345678901234Z gives
		// 1234-56-78 90:12:34, while shorter input comes back unchanged, prefix included.
		if (d.length() < 14 || !d.substring(0, 14).matches("\\d{14}")) {
			return pdfDate;
		}
		return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) + " " + d.substring(8, 10)
				+ ":" + d.substring(10, 12) + ":" + d.substring(12, 14);
	}

	/** "yyyy-MM-dd HH:mm:ss" to the PDF date "D:yyyyMMddHHmmss" */
	public static String formatDateTimeToPDF(String dateTime) {
		// Every digit is kept, so any further digits in the input, such as a zone offset, end up
		// in the result too.
		return "D:" + dateTime.replaceAll("[^0-9]", "");
	}

	/** writes text over the file's bytes at offset */
	public static void replace(String filePath, String text, int offset) {
		try (RandomAccessFile file = new RandomAccessFile(filePath, "rw")) {
			file.seek(offset);
			// Overwrites in place without shifting later bytes; characters outside Latin-1 are
			// written as '?', and writing past the end lengthens the file.
			file.write(text.getBytes(StandardCharsets.ISO_8859_1));
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + filePath, e);
		}
	}

	public static class MD5EncodeUtil {
		public static String md5String(String text) {
			try {
				byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
				// %032x keeps the leading zeros that BigInteger drops.
				return String.format("%032x", new BigInteger(1, digest));
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
