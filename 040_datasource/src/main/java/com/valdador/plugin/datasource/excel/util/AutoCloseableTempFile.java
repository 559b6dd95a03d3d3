/*
 * Makes a TempFile usable in try-with-resources, where closing it calls delete.
 */
package com.valdador.plugin.datasource.excel.util;

import com.valdador.pwfl.util.TempFile;

public class AutoCloseableTempFile extends TempFile implements AutoCloseable {
    @Override
    public void close() {
        delete();
    }
}
