/*
 * Encodes lines of text with a chosen charset and line separator, either into a byte array or into
 * a file in append or overwrite mode. Both writeData forms end every line with the separator
 * through writeLines, and they write a byte order mark first when the CharsetOption asks for one.
 * The file form never writes the mark when appending, and before appending it makes sure a
 * non-empty file ends in a line break.
 */
package com.valdador.plugin.datasource.text.utils;

import com.valdador.plugin.datasource.text.enums.NewLineMode;
import com.valdador.plugin.datasource.text.enums.WriteMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

public class TextDataWriter {

    private TextDataWriter() {
    }

    public static byte[] writeData(List<String> lines, CharsetOption charsetOption, NewLineMode newLineMode) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // A null newLineMode falls back to the platform separator.
        String newLine = newLineMode != null
                ? newLineMode.getValue()
                : System.lineSeparator();

        Charset charset = charsetOption.getCharset();

        if (charsetOption.isWithBom()) {
            // The mark goes straight to the byte stream before the writer exists, so it comes
            // before all encoded text.
            BomUtils.writeBom(byteArrayOutputStream, charset);
        }

        // Closing the writer flushes its encoder into the byte stream, which toByteArray below
        // relies on; e.g. ["a","b"] with "\n" in UTF-8 and no BOM gives the bytes of "a\nb\n".
        try (Writer writer = new OutputStreamWriter(byteArrayOutputStream, charset)) {
            writeLines(lines, writer, newLine);
        }

        return byteArrayOutputStream.toByteArray();
    }

    public static void writeData(List<String> lines, String filePath, CharsetOption charsetOption, WriteMode writeMode, NewLineMode newLineMode) throws IOException {
        Path path = Paths.get(filePath);
        // Any mode other than APPEND, including null, truncates.
        boolean append = WriteMode.APPEND.equals(writeMode);

        String newLine = newLineMode != null
                ? newLineMode.getValue()
                : System.lineSeparator();

        Charset charset = charsetOption.getCharset();
        boolean writeBom = charsetOption.isWithBom();

        if (append) {
            // This runs before the file is opened for appending, so the added separator lands
            // between the old content and the new lines.
            handleNewLine(path, newLine, charset);
        }

        try (OutputStream outputStream = Files.newOutputStream(
                path,
                StandardOpenOption.CREATE,
                append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING)) {

            // TRUNCATE_EXISTING has already emptied the file when this check runs, so a requested
            // mark is written.
            if (!append && writeBom && !BomUtils.fileHasBom(path, charset)) {
                BomUtils.writeBom(outputStream, charset);
            }

            try (Writer writer = new OutputStreamWriter(outputStream, charset)) {
                writeLines(lines, writer, newLine);
            }
        }
    }

    private static void writeLines(List<String> lines, Writer writer, String newLine) throws IOException {
        // The separator follows every line, the last one included, so a file written here already
        // ends in a line break for the next append.
        for (String line : lines) {
            writer.write(line);
            writer.write(newLine);
        }
    }

    private static void handleNewLine(Path path, String newLine, Charset charset) throws IOException {
        // Missing or empty files need no separator; e.g. a file ending in "abc" gets the separator
        // appended, while one ending in "\n" or "\r" is left alone.
        if (Files.exists(path) && Files.size(path) > 0) {
            byte[] bytes = Files.readAllBytes(path);
            byte lastByte = bytes[(int) (Files.size(path) - 1)];

            if (lastByte != '\n' && lastByte != '\r') {
                Files.write(path, newLine.getBytes(charset), StandardOpenOption.APPEND);
            }
        }
    }
}
