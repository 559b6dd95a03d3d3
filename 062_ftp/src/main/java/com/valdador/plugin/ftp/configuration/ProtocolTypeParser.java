/*
 * Converts a text value into a ProtocolType by enum name, ignoring case and surrounding
 * whitespace.
 */
package com.valdador.plugin.ftp.configuration;

import com.fasterxml.jackson.databind.util.StdConverter;

import java.util.Arrays;

public class ProtocolTypeParser extends StdConverter <String, ProtocolType> {

    @Override
    public ProtocolType convert(String value) {
        // For example, " sftp " is trimmed to "sftp" and matches SFTP. A value with no match
        // throws IllegalArgumentException quoting the untrimmed input.
        return Arrays.stream(ProtocolType.values())
                .filter(s -> s.name().equalsIgnoreCase(value.trim()))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Invalid protocol value '" + value + "'"));
    }
}
