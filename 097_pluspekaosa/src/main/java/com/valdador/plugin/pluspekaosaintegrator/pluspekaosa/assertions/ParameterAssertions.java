/*
 * Argument checks that throw IllegalArgumentException: one requires all given arrays to have the
 * same length, the other requires a document name to contain more than dots and blanks.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.assertions;

import java.lang.reflect.Array;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

public class ParameterAssertions {

    private ParameterAssertions() {
    }

    public static void assertEqualArrayLength(Object... arrays) {
        // Zero or one argument leaves nothing to compare; otherwise each array is compared with
        // the first, so every argument must be an array.
        if (arrays.length <= 1) {
            return;
        }

        final int length = Array.getLength(arrays[0]);

        IntStream.range(1, arrays.length)
                .forEach(i -> {
                    if (Array.getLength(arrays[i]) != length) {
                        throw new IllegalArgumentException("Array parameters don't have the same length");
                    }
                });

    }

    public static void assertDocumentName(String documentName) {
        if (StringUtils.isBlank(documentName)) {
            throw new IllegalArgumentException("Document name is empty");
        } else {
            // A name made only of dots, such as "..", becomes blank once the dots are removed and
            // is rejected.
            if (StringUtils.isBlank(documentName.replace(".", ""))) {
                throw new IllegalArgumentException("Wrong document name: " + documentName);
            }
        }
    }

}
