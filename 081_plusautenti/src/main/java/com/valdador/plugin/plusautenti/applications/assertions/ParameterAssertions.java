/*
 * Static checks that throw IllegalArgumentException when parameters are inconsistent. One compares
 * the length of each passed array with the first. The other looks up each document class name
 * through the service from ServiceFactory and reports every unknown name at once.
 */
package com.valdador.plugin.plusautenti.applications.assertions;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.util.ServiceFactory;

import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.IntStream;

public class ParameterAssertions {

    private ParameterAssertions() {

    }

    public static void assertEqualArrayLength(final Object... arrays) {
        // With zero or one argument there is nothing to compare. An argument that is not an array
        // makes Array.getLength throw.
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

    public static void assertDocumentClassName(final List<String> documentClassNames) {
        DocumentClassService documentService = ServiceFactory.getDocumentClassService();
        List<String> incorrectDocumentClassNames = new LinkedList<>();
        // Missing names are collected instead of failing on the first one, so the message lists
        // them all, e.g. "Document classes not found: A, B".
        documentClassNames.stream().forEach(documentClassName -> {

            DocumentClass documentClass = documentService.getDocumentClass(documentClassName);

            if (documentClass == null) {
                incorrectDocumentClassNames.add(documentClassName);
            }
        });

        if (!incorrectDocumentClassNames.isEmpty()) {
            throw new IllegalArgumentException(
                    "Document classes not found: " + String.join(", ", incorrectDocumentClassNames));
        }
    }
}
