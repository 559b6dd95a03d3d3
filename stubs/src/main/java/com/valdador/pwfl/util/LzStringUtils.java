// Stands in for the workflow server's LZ-string codec (the format its web editors compress documents with).
package com.valdador.pwfl.util;

import java.util.ArrayList;
import java.util.List;

public final class LzStringUtils {

	private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

	private LzStringUtils() {
	}

	/** The text that the LZ-string Base64 form encodes; null for null, "" for "". */
	public static String decompressFromBase64(String input) {
		if (input == null) {
			return null;
		}
		if (input.isEmpty()) {
			return "";
		}
		return decompress(input.length(), 32, index -> BASE64.indexOf(input.charAt(index)));
	}

	private interface CharValues {
		int get(int index);
	}

	private static String decompress(int length, int resetValue, CharValues values) {
		List<String> dictionary = new ArrayList<>();
		int enlargeIn = 4;
		int dictSize = 4;
		int numBits = 3;
		StringBuilder result = new StringBuilder();
		int[] data = { values.get(0), resetValue, 1 }; // val, position, index
		for (int i = 0; i < 3; i++) {
			dictionary.add(String.valueOf((char) i));
		}
		int next = readBits(2, data, resetValue, values, length);
		String c;
		switch (next) {
		case 0:
			c = String.valueOf((char) readBits(8, data, resetValue, values, length));
			break;
		case 1:
			c = String.valueOf((char) readBits(16, data, resetValue, values, length));
			break;
		default:
			return "";
		}
		dictionary.add(c);
		String w = c;
		result.append(c);
		while (true) {
			if (data[2] > length) {
				return "";
			}
			int cc = readBits(numBits, data, resetValue, values, length);
			switch (cc) {
			case 0:
				dictionary.add(String.valueOf((char) readBits(8, data, resetValue, values, length)));
				cc = dictSize++;
				enlargeIn--;
				break;
			case 1:
				dictionary.add(String.valueOf((char) readBits(16, data, resetValue, values, length)));
				cc = dictSize++;
				enlargeIn--;
				break;
			case 2:
				return result.toString();
			default:
				break;
			}
			if (enlargeIn == 0) {
				enlargeIn = 1 << numBits;
				numBits++;
			}
			String entry;
			if (cc < dictionary.size() && dictionary.get(cc) != null) {
				entry = dictionary.get(cc);
			} else if (cc == dictSize) {
				entry = w + w.charAt(0);
			} else {
				return null;
			}
			result.append(entry);
			dictionary.add(w + entry.charAt(0));
			dictSize++;
			enlargeIn--;
			w = entry;
			if (enlargeIn == 0) {
				enlargeIn = 1 << numBits;
				numBits++;
			}
		}
	}

	private static int readBits(int count, int[] data, int resetValue, CharValues values, int length) {
		int bits = 0;
		int maxPower = 1 << count;
		int power = 1;
		while (power != maxPower) {
			int resb = data[0] & data[1];
			data[1] >>= 1;
			if (data[1] == 0) {
				data[1] = resetValue;
				data[0] = data[2] < length ? values.get(data[2]) : 0;
				data[2]++;
			}
			bits |= (resb > 0 ? 1 : 0) * power;
			power <<= 1;
		}
		return bits;
	}
}
