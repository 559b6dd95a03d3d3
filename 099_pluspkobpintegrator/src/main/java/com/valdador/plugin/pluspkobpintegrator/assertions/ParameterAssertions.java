/*
 * Static checks on the shape of array parameters and on document names, each failing with
 * IllegalArgumentException.
 */
package com.valdador.plugin.pluspkobpintegrator.assertions;

import java.lang.reflect.Array;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

public class ParameterAssertions {

    private ParameterAssertions() {}

    public static void assertEqualArrayLength(Object... arrays) {
        // With zero or one array there is nothing to compare, so the check passes.
        if (arrays.length <= 1) {
            return;
        }

        // Every later array is compared with the first, so lengths 3, 3, 2 fail on the third;
        // Array.getLength throws IllegalArgumentException for an argument that is not an array.
        int length = Array.getLength(arrays[0]);
        IntStream.range(1, arrays.length)
                .forEach(i -> {
                    if (Array.getLength(arrays[i]) != length) {
                        throw new IllegalArgumentException("Array parameters don't have the same length");
                    }
                });
    }

    public static void assertOptionalArrayParametersLength(int arrayLength, String[]... arrays) {
        // Optional arrays may be shorter than arrayLength but not longer: with arrayLength 3,
        // length 2 passes and length 4 fails.
        IntStream.range(0, arrays.length)
                .forEach(i -> Assert.isTrue(Array.getLength(arrays[i]) <= arrayLength,
                        "Optional array parameters must be less or equal to mandatory array parameters length"));
    }

    public static void assertDocumentName(String documentName) {
        if (StringUtils.isBlank(documentName)) {
            throw new IllegalArgumentException("Document name is empty");
        }
    }
}
