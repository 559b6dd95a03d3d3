/*
 * Declares fetching a dated flat-file archive and extracting its JSON file as local files.
 */
package com.valdador.plugin.vendor.checker.services;

import java.io.File;
import java.io.IOException;

import org.joda.time.LocalDate;

public interface DownloadService {

	File downloadFlatFile(LocalDate date) throws IOException;

	File unpackJsonFile(File filePath) throws IOException;

}
