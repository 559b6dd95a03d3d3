/*
 * Handles a document event by copying the document's stored file into a backup folder. The folder
 * path comes from a system property, with day, month, year and document class name markers
 * substituted. If the copy service reports failure, the handler throws FileCopyingException so the
 * event fails.
 */
package com.valdador.plugin.tools.handler.filebackup;

import com.talrarex.enhydra.shark.transaction.WfActivityTransaction;
import com.talrarex.util.documents.DocumentEvent;
import com.talrarex.util.documents.handlers.DocumentEventHandler;
import com.valdador.plugin.tools.exception.FileCopyingException;
import com.valdador.plugin.tools.service.CopyingFileService;
import com.valdador.plugin.tools.service.CopyingFileServiceImpl;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.util.ServiceFactory;

import java.time.LocalDate;

public class FileBackupHandler implements DocumentEventHandler {
    /**
     * resolveDestinationPath picks these markers by index, so their order must stay day, month,
     * year, class name.
     */
    private final String[] markers = new String[] {"{DD}", "{MM}", "{YYYY}", "{DOC_CLASS_NAME}"};

    private final DocumentService documentService = ServiceFactory.getDocumentService();
    private final CopyingFileService copyingFileService = new CopyingFileServiceImpl();

    // The process id is accepted but not used
    public FileBackupHandler(String processId) {}

    /**
     * For day 5 and month 3, a template such as backup/{YYYY}/{MM}/{DD}/{DOC_CLASS_NAME}/ with
     * class Invoice becomes backup/<year>/03/05/Invoice/. String.replace changes every occurrence
     * of a marker, and a null path or class name throws NullPointerException.
     */
    private String resolveDestinationPath(String uncPath, String documentClassName) {
        // The date is read once, so all three date markers come from the same day even around
        // midnight.
        LocalDate currentDate = LocalDate.now();
        // The year is also formatted with %02d, which pads only values below 10, so four-digit
        // years pass through unchanged.
        return uncPath
                .replace(markers[0], String.format("%02d", currentDate.getDayOfMonth()))
                .replace(markers[1], String.format("%02d", currentDate.getMonthValue()))
                .replace(markers[2], String.format("%02d", currentDate.getYear()))
                .replace(markers[3], documentClassName);
    }

    @Override
    public void handleEvent(WfActivityTransaction wfActivityTransaction, DocumentEvent documentEvent) throws FileCopyingException {
        String destination = SystemProperties.getString("Destination.Path");
        Boolean overwrite = SystemProperties.getBoolean("Overwrite");

        // Both the source path and the file name are looked up through the document service by the
        // event document's file id.
        Long fileId = documentEvent.getDocument().getLFileId();
        String sourcePath = documentService.getDocument(fileId).getFile().getFullPath();
        String filename = documentService.getDocument(fileId).getFile().getSystemFileName();
        String documentClassName = documentEvent.getDocument().getLDocClassName();
        // The file name is appended with no separator added, so the configured destination
        // template must end with a path separator.
        String destinationPath = resolveDestinationPath(destination, documentClassName);

        // The copy service reports failure through its boolean result rather than an exception,
        // and this check turns a false result into FileCopyingException.
        if (!copyingFileService.copyDocument(sourcePath, destinationPath + filename, overwrite)) {
            throw new FileCopyingException("Error copying file!");
        }

    }
}
