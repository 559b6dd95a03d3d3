/*
 * Declares a single method that takes a File, returns a Long and may fail with
 * FileNotFoundException or IOException.
 */
package com.valdador.plugin.vendor.checker.services;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface JsonParser {

    Long parseAndSave2DB(File file) throws FileNotFoundException, IOException;

}
