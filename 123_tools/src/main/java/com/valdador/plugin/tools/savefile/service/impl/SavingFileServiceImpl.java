/*
 * Saves archive files to a local directory. Each public method first gets its file list from
 * ReadingFileService in one of that service's three ways. writeFiles then asks RenamingFileNames,
 * given the hook and the file-name function call, for each file's id and target name. It copies
 * each file's content from FileService to that name, one file after another in list order.
 */
package com.valdador.plugin.tools.savefile.service.impl;

import com.valdador.plugin.tools.savefile.dto.FileToSaveDto;
import com.valdador.plugin.tools.savefile.hook.DestinationFileHook;
import com.valdador.plugin.tools.savefile.service.ReadingFileService;
import com.valdador.plugin.tools.savefile.service.SavingFileService;
import com.valdador.plugin.tools.savefile.support.RenamingFileNames;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.core.function.FunctionCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SavingFileServiceImpl implements SavingFileService {

    @Autowired
    private ReadingFileService readingFileService;

    @Autowired
    private FileService fileService;

    @Override
    public void saveFilesFromProcess(String processId, DestinationFileHook hook, String directory, FunctionCall fileName, String[] documentClassNames, String regex) {
        List<WfFile> files = readingFileService.readFilesFromProcess(processId, documentClassNames, regex);
        writeFiles(hook, fileName, directory, files);
    }

    @Override
    public void saveFilesFromArchive(DestinationFileHook hook, String documentClassName, Map<String, String> indexesMapping, String directory, FunctionCall fileName, String regex) {
        List<WfFile> files = readingFileService.readFilesFromArchive(documentClassName, indexesMapping, regex);
        writeFiles(hook, fileName, directory, files);
    }

    @Override
    public void saveSelectedFilesByIds(DestinationFileHook hook, Integer[] fileIdList, String directory, FunctionCall fileName) {
        List<WfFile> files = readingFileService.readSelectedFilesByIds(fileIdList);
        writeFiles(hook, fileName, directory, files);
    }

    /**
     * Names are worked out for the whole list before anything is written; an exception on one file
     * stops the loop, leaving earlier files on disk and later ones unwritten.
     */
    private void writeFiles(DestinationFileHook hook, FunctionCall fileName, String directory, List<WfFile> files) {
        RenamingFileNames renamingFiles = new RenamingFileNames();
        List<FileToSaveDto> destinationFilesNames = renamingFiles.getDestinationFileNames(hook, fileName, files);
        for (FileToSaveDto fileToSave : destinationFilesNames) {
            saveFileToDisk(fileToSave, directory);
        }
    }

    /**
     * The directory and any missing parents are created when first needed; if mkdirs fails, the
     * save aborts with a RuntimeException.
     */
    private void saveFileToDisk(FileToSaveDto fileToSave, String directory) {
        File dir = new File(directory);
        if (!dir.exists()) {
            boolean created = dir.mkdirs();
            if (!created) {
                throw new RuntimeException("Failed to create directory: " + directory);
            }
        }
        // A file of the same name already in the directory is overwritten, since FileOutputStream
        // truncates it.
        File file = new File(dir, fileToSave.getName());
        // Try-with-resources closes both streams, and the whole content is read into memory before
        // it is written. An IOException is rethrown unchecked with the target's absolute path.
        try (FileOutputStream fos = new FileOutputStream(file); InputStream stream = fileService.getFileInputStream(fileToSave.getId())) {
            fos.write(IOUtils.toByteArray(stream));
        } catch (IOException e) {
            throw new RuntimeException("Error while saving file: " + file.getAbsolutePath(), e);
        }
    }
}
