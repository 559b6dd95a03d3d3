/*
 * Reads archive files from a process, by index values within one document class, or by file ids;
 * the first two filter file names by regex.
 */
package com.valdador.plugin.tools.savefile.service;

import com.valdador.pwfl.archive.WfFile;

import java.util.List;
import java.util.Map;

public interface ReadingFileService {

    List<WfFile> readFilesFromProcess(String processId, String[] documentClassNames, String regex);

    List<WfFile> readFilesFromArchive(String documentClassName, Map<String, String> indexesMapping, String regex);

    List<WfFile> readSelectedFilesByIds(Integer[] fileIdList);
}
