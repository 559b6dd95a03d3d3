/*
 * Exposes left and right padding to scripts as the registered functions Text.padLeft and
 * Text.padRight, each with a single-string and a string-array overload. Every public method
 * forwards to the private pad helper, and the only difference between the calls is which side the
 * fill goes on. The array forms pad element by element into a new array of the same length.
 */
package com.valdador.plugin.datasource.text.functions;

import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.core.function.annotation.FunctionsScript;

@Functions
@FunctionsScript("dist/datasources/text/TextDataSourceFunctions/functions.js")
public class TextDataSourceFunctions {

    @Function(value = "Text.padRight", accessibility = com.valdador.pwfl.core.function.Function.FunctionAccessibility.ALL)
    public String padRight(String input, String character, int length) {
        return pad(input, character, length, false);
    }

    @Function(value = "Text.padLeft", accessibility = com.valdador.pwfl.core.function.Function.FunctionAccessibility.ALL)
    public String padLeft(String input, String character, int length) {
        return pad(input, character, length, true);
    }

    @Function(value = "Text.padRight", accessibility = com.valdador.pwfl.core.function.Function.FunctionAccessibility.ALL)
    public String[] padRight(String[] input, String character, int length) {
        // A null array yields an empty array rather than null, so callers can iterate the result
        // without a check.
        if (input == null) {
            return new String[0];
        }

        String[] result = new String[input.length];
        for (int i = 0; i < input.length; i++) {
            result[i] = pad(input[i], character, length, false);
        }
        return result;
    }

    @Function(value = "Text.padLeft", accessibility = com.valdador.pwfl.core.function.Function.FunctionAccessibility.ALL)
    public String[] padLeft(String[] input, String character, int length) {
        if (input == null) {
            return new String[0];
        }

        String[] result = new String[input.length];
        for (int i = 0; i < input.length; i++) {
            result[i] = pad(input[i], character, length, true);
        }
        return result;
    }

    /**
     * length is the target total length, not the number of fill characters; an input already that
     * long or longer comes back unchanged, e.g. pad("12345", "0", 3, true) returns "12345".
     */
    private String pad(String input, String character, int length, boolean atStart) {
        int padLen = length - input.length();
        if (padLen <= 0) {
            return input;
        }

        // Only the first character of character is used, so it must be non-empty; "ab" pads with
        // 'a'.
        char padChar = character.charAt(0);
        StringBuilder padding = new StringBuilder(padLen);
        for (int i = 0; i < padLen; i++) {
            padding.append(padChar);
        }

        // Example: pad("7", "0", 3, true) gets padLen 2 and returns "007"; with atStart false it
        // returns "700".
        return atStart
                ? padding.append(input).toString()     // padStart
                : input + padding;                      // padEnd
    }
}
