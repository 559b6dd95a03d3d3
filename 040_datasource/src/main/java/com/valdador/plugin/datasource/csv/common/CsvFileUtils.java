/*
 * Opens CSV files for reading or writing with an explicit charset, and skips a leading byte order
 * mark when the charset is a UTF one.
 */
package com.valdador.plugin.datasource.csv.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;

public class CsvFileUtils {

    public static Reader getFileReader(final String pathToFile, final Charset charset) throws FileNotFoundException {
        // The test is a substring check on the charset name, so UTF-8, UTF-16 and UTF-32 variants
        // all take this path. BOMInputStream consumes any of the listed marks, so none of them
        // reaches the decoder as a stray first character.
        if (charset.name().contains("UTF")) {
            return new InputStreamReader(
                    new BOMInputStream(
                            new FileInputStream(pathToFile),
                            ByteOrderMark.UTF_8, ByteOrderMark.UTF_16BE, ByteOrderMark.UTF_16LE,
                            ByteOrderMark.UTF_32BE, ByteOrderMark.UTF_32LE),
                    charset);
        }
        return new InputStreamReader(
                new FileInputStream(pathToFile),
                charset
        );
    }

    /**
     * When appended is true, writing continues at the end of an existing file instead of
     * truncating it.
     */
    public static Writer getFileWriter(final String pathToFile, final Boolean appended, final Charset charset) throws FileNotFoundException {
        return new OutputStreamWriter(
                new FileOutputStream(pathToFile, appended),
                charset
        );
    }
}
