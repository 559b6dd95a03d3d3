/*
 * Saves archive files to a directory, chosen from a process, by index values within one document
 * class, or by file ids; the hook and the FunctionCall are passed on to work out each destination
 * file name.
 */
package com.valdador.plugin.tools.savefile.service;

import com.valdador.plugin.tools.savefile.hook.DestinationFileHook;
import com.valdador.pwfl.core.function.FunctionCall;

import java.util.Map;

public interface SavingFileService {

    void saveFilesFromProcess(String processId, DestinationFileHook hook, String directory, FunctionCall fileName, String[] documentClassNames, String regex);

    void saveFilesFromArchive(DestinationFileHook hook, String documentClassName, Map<String, String> indexesMapping, String directory, FunctionCall fileName, String regex);

    void saveSelectedFilesByIds(DestinationFileHook hook, Integer[] fileIdList, String directory, FunctionCall fileName);
}
