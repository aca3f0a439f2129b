package com.game.lib.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

	/**
	 * Hex MD5 of the record's fields, which the records server and the score store check.
	 */
	public static String hash(String gameName, String description, int record, String userId)
			throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest((gameName + "|" + description + "|" + record + "|" + userId).getBytes());
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
