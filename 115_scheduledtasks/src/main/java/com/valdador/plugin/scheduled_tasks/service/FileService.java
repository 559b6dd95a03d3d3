/*
 * Contract for listing the files in a directory whose names match a regular expression.
 */
package com.valdador.plugin.scheduled_tasks.service;

import java.nio.file.Path;
import java.util.List;

public interface FileService {

    List<Path> findByFileName(Path directoryPath, String fileNameRegexp, boolean readSubDirectory);

}
