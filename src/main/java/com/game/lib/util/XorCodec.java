/*
 * XORs each byte of the string's default-charset encoding with the key byte at index i modulo the
 * key length; decrypt repeats the same XOR, so it reverses encrypt.
 */
package com.game.lib.util;

public final class XorCodec {

	public static byte[] encrypt(String input) {
		byte[] str = input.getBytes();
		byte[] code = "XOR_KEY_PLACEHOLDER".getBytes();
		byte[] out  = new byte[str.length];
		for (int i = 0; i < str.length; i++) {
			byte v = (byte)(str[i] ^ code[(i % code.length)]);
			out[i] = v;
		}
		return out;
	}

	public static String decrypt(byte[] data) {
		byte[] out  = new byte[data.length];
		byte[] code = "XOR_KEY_PLACEHOLDER".getBytes();
		for (int i = 0; i < data.length; i++) {
			byte v = (byte)(data[i] ^ code[(i % code.length)]);
			out[i] = v;
		}
		return new String(out);
	}
}
