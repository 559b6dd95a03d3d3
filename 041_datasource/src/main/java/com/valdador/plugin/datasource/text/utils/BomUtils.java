/*
 * Writes, detects and skips byte order marks for UTF-8, UTF-16 and UTF-32. writeBom and fileHasBom
 * both key off the charset's upper-cased name, so for any other charset they write nothing and
 * report no mark. skipBomIfPresent ignores the charset and inspects the stream itself, dropping
 * whichever of the five marks it finds.
 */
package com.valdador.plugin.datasource.text.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

public final class BomUtils {

    private BomUtils() {
    }

    public static void writeBom(OutputStream out, Charset charset) throws IOException {
        // Locale.ROOT keeps the upper-casing independent of the default locale, so the switch
        // matches the canonical names.
        String charsetName = charset.name().toUpperCase(Locale.ROOT);

        // There is no default branch, so for any other charset the stream is left untouched.
        switch (charsetName) {
            case "UTF-8":
                out.write(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
                break;
            case "UTF-16LE":
                out.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
                break;
            case "UTF-16BE":
                out.write(new byte[]{(byte) 0xFE, (byte) 0xFF});
                break;
            case "UTF-32LE":
                out.write(new byte[]{(byte) 0xFF, (byte) 0xFE, 0x00, 0x00});
                break;
            case "UTF-32BE":
                out.write(new byte[]{0x00, 0x00, (byte) 0xFE, (byte) 0xFF});
                break;
        }
    }

    public static boolean fileHasBom(Path path, Charset charset) throws IOException {
        // A missing or empty file counts as having no mark, and no stream is opened for it.
        if (!Files.exists(path) || Files.size(path) == 0) {
            return false;
        }

        try (InputStream in = Files.newInputStream(path)) {
            byte[] buffer = new byte[4];
            // A single read of up to four bytes; n is how many actually arrived, and each branch
            // requires enough bytes for its own mark.
            int n = in.read(buffer);

            String charsetName = charset.name().toUpperCase(Locale.ROOT);

            if (n >= 3 && charsetName.equals("UTF-8")) {
                return (buffer[0] == (byte) 0xEF && buffer[1] == (byte) 0xBB && buffer[2] == (byte) 0xBF);
            } else if (n >= 2 && charsetName.equals("UTF-16LE")) {
                return (buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xFE);
            } else if (n >= 2 && charsetName.equals("UTF-16BE")) {
                return (buffer[0] == (byte) 0xFE && buffer[1] == (byte) 0xFF);
            } else if (n >= 4 && charsetName.equals("UTF-32LE")) {
                return (buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xFE && buffer[2] == 0x00 && buffer[3] == 0x00);
            } else if (n >= 4 && charsetName.equals("UTF-32BE")) {
                return (buffer[0] == 0x00 && buffer[1] == 0x00 && buffer[2] == (byte) 0xFE && buffer[3] == (byte) 0xFF);
            }

            // Reached for an unsupported charset or when too few bytes were read for that
            // charset's mark.
            return false;
        }
    }

    public static InputStream skipBomIfPresent(InputStream in) throws IOException {
        // A pushback capacity of 4 equals the longest mark, so every byte read below can be
        // returned to the stream.
        PushbackInputStream pushback = new PushbackInputStream(in, 4);
        byte[] buffer = new byte[4];
        int n = pushback.read(buffer);
        int skip = 0;

        // The 4-byte checks come before the 2-byte ones because the UTF-32LE mark begins with the
        // UTF-16LE mark; in the other order a UTF-32LE file would lose only two bytes and keep two
        // zero bytes as content.
        if (n >= 3 && buffer[0] == (byte) 0xEF && buffer[1] == (byte) 0xBB && buffer[2] == (byte) 0xBF) {
            skip = 3;
        } else if (n == 4 && buffer[0] == 0x00 && buffer[1] == 0x00 && buffer[2] == (byte) 0xFE && buffer[3] == (byte) 0xFF) {
            skip = 4; // UTF-32BE
        } else if (n == 4 && buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xFE && buffer[2] == 0x00 && buffer[3] == 0x00) {
            skip = 4; // UTF-32LE
        } else if (n >= 2 && buffer[0] == (byte) 0xFE && buffer[1] == (byte) 0xFF) {
            skip = 2; // UTF-16BE
        } else if (n >= 2 && buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xFE) {
            skip = 2; // UTF-16LE
        }

        // push back whatever was read past the BOM
        if (n - skip > 0) {
            // Example: a UTF-8 mark followed by 'A' reads n=4 and skip=3, so one byte is unread;
            // an empty stream gives n=-1, so nothing is unread.
            pushback.unread(buffer, skip, n - skip);
        }

        // Callers must read from this wrapper rather than the original stream, or they will miss
        // the bytes that were pushed back.
        return pushback;
    }
}
