/*
 * Opens a file through a writer that encodes characters in the given charset. The file is appended
 * to or truncated, and it is created if missing, but its parent directories are not.
 */
package com.valdador.plugin.prndatasources.prnfiles.utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public class PrnFileUtils {
    public static Writer getFileWriter(String pathToFile, Boolean appended, Charset charset) throws FileNotFoundException {
        return new OutputStreamWriter(new FileOutputStream(pathToFile, appended), charset);
    }

    private PrnFileUtils() { }
}
