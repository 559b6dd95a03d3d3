/*
 * Static-only file helper; the private constructor blocks instantiation.
 */
package com.valdador.plugin.datasource.excel.common;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for utilities
 */
public class ExcelUtils {

    private static final Logger log = LoggerFactory.getLogger(ExcelUtils.class);

    private ExcelUtils(){

    }

    /**
     * Check if file exists
     */
    public static boolean doesFileExist(String pathToFile) {
        File file = new File(pathToFile);
        // Also true for an existing directory, not only for a file.
        return file.exists();
    }


}
