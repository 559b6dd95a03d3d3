/*
 * Reads a text file either as lines or as one whole string. It decodes with the charset of a
 * CharsetOption and skips a leading byte order mark only when that option's BOM flag is set.
 * readLines is the eager form built on streamSplit, whose returned stream owns the open file until
 * it is closed.
 */
package com.valdador.plugin.datasource.text.utils;

import com.valdador.plugin.datasource.text.enums.SplitMode;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TextDataReader {

    private TextDataReader() {
    }

    public static List<String> readLines(String filePath, SplitMode splitMode, CharsetOption charsetOption) throws IOException {
        Path path = Paths.get(filePath);
        // Closing the stream runs the onClose handler, which closes the reader and the file.
        try (Stream<String> stream = streamSplit(path, splitMode, charsetOption)) {
            return stream.collect(Collectors.toList());
        }
    }

    public static Stream<String> streamSplit(Path path, SplitMode splitMode, CharsetOption option) throws IOException {
        BufferedReader reader = newBufferedReader(path, option);
        if (SplitMode.NEW_LINE.equals(splitMode)) {
            // lines() splits on \n, \r or \r\n and drops the terminators; the stream is lazy, so
            // the file stays open until the caller closes it.
            return reader.lines().onClose(() -> closeQuietly(reader));
        } else {
            // Any mode other than NEW_LINE reads the whole file here, before returning, into a
            // single-element stream.
            return Stream.of(readAll(reader)).onClose(() -> closeQuietly(reader));
        }
    }

    private static BufferedReader newBufferedReader(Path path, CharsetOption option) throws IOException {
        InputStream inputStream = Files.newInputStream(path);

        // Without the BOM flag, a mark in the file is decoded as ordinary content.
        if (option.isWithBom()) {
            inputStream = BomUtils.skipBomIfPresent(inputStream);
        }

        return new BufferedReader(new InputStreamReader(inputStream, option.getCharset()));
    }

    private static String readAll(BufferedReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[8192];
        int read;
        while ((read = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, read);
        }
        return sb.toString();
    }

    /**
     * onClose takes a Runnable, which cannot throw a checked IOException, so close failures are
     * swallowed.
     */
    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
