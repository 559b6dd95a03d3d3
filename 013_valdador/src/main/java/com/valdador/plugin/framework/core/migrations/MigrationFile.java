/*
 * Stores one migration's status as indented JSON in an already opened random-access file. read
 * parses the whole file into a MigrationStatus, and write truncates the file and rewrites it.
 * Dates are written as ISO text rather than as numeric timestamps.
 */
package com.valdador.plugin.framework.core.migrations;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class MigrationFile implements AutoCloseable {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .enable(SerializationFeature.INDENT_OUTPUT)
            .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

    private final RandomAccessFile raf;

    Optional<Migration.MigrationStatus> read() throws IOException {
        // Reads from the current file pointer, which is at the start of a freshly opened file; an
        // empty file gives Optional.empty, meaning no attempt was recorded.
        var bytes = new byte[(int) raf.length()];
        raf.readFully(bytes);
        return bytes.length == 0
                ? Optional.empty()
                : Optional.of(MAPPER.readValue(bytes, Migration.MigrationStatus.class));
    }

    void write(Migration.MigrationStatus result) throws IOException {
        // Truncating first stops the tail of a longer earlier status from trailing the new JSON.
        raf.setLength(0);
        raf.writeBytes(MAPPER.writeValueAsString(result));
    }

    @Override
    public void close() throws Exception {
        raf.close();
    }

}
