/*
 * Checks call parameters by throwing IllegalArgumentException: that several arrays share one
 * length, and that a document name is neither blank nor made only of dots.
 */
package com.valdador.plugin.plusbnpparibasintegrator.assertions;

import java.lang.reflect.Array;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

public class ParameterAssertions {

	private ParameterAssertions() {
	}

	public static void assertEqualArrayLength(Object... arrays) {
		// Zero or one argument leaves nothing to compare.
		if (arrays.length <= 1) {
			return;
		}
		int length = Array.getLength(arrays[0]);
		IntStream.range(1, arrays.length).forEach(i -> {
			if (Array.getLength(arrays[i]) != length) {
				throw new IllegalArgumentException("Array parameters don't have the same length");
			}
		});
	}

	public static void assertDocumentName(String documentName) {
		if (StringUtils.isBlank(documentName)) {
			throw new IllegalArgumentException("Document name is empty");
		}
		// Removing dots and testing for blank rejects names such as "." or ". .", which leave only
		// whitespace or nothing.
		if (StringUtils.isBlank(documentName.replace(".", ""))) {
			throw new IllegalArgumentException("Wrong document name: " + documentName);
		}
	}
}
