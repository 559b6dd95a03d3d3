/*
 * Runs as a cancelable scheduled task that adds files to the archive from a list in the first
 * sheet of an Excel workbook. The first row the sheet iterator yields is treated as the header and
 * must contain a FilePath column. Each later row names one file, and any column whose header
 * equals an index name of the chosen document class supplies that index value. execute checks the
 * path and the class, then builds one ImportDocFromXlsxCfg that carries the flags, cancellation
 * handler, task log and statistics shared by every later step. All rows are read and their files
 * resolved before any document is added. Each attempted import is recorded as an ImportedDocument
 * saved before and after the attempt, and both phases check for cancellation so a run can stop
 * with a summary.
 */
package com.valdador.plugin.scheduldedtask.task;

import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.scheduldedtask.Categories;
import com.valdador.plugin.scheduldedtask.db.entities.ImportedDocument;
import com.valdador.plugin.scheduldedtask.exceptions.CancelImportDocumentTaskException;
import com.valdador.plugin.scheduldedtask.schemas.ImportDocFromXlsxCfg;
import com.valdador.plugin.scheduldedtask.schemas.ImportSheetsData;
import com.valdador.plugin.scheduldedtask.service.ImportedDocumentService;
import com.valdador.plugin.scheduldedtask.tools.Converter;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Import documents to the Plus, based on the Excel file information.
 *
 */
@ScheduledTask
@SuppressWarnings({
    "squid:S1192", "squid:S1901"})
public class ImportDocumentsFromXlsx {

    // Receives full stack traces; the per-run taskLog passed to execute gets the row-level
    // messages.
    private static final Logger log = LoggerFactory.getLogger(ImportDocumentsFromXlsx.class);

    // Required header name, matched exactly and case-sensitively after the header cell is trimmed.
    private static final String FILEPATH = "FilePath";

    @Autowired
    private DocumentClassActionService docClassActionService;
    @Autowired
    private ImportedDocumentService importedDocService;
    @Autowired
    private DocumentService documentService;
    @Autowired
    private DocumentClassService docClassService;

    // Registers the task and its five parameters, all typed STRING; the three flags are parsed
    // into booleans in execute rather than by the framework.
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("scheduledtask.import-doc-from-xlsx")
                .name("scheduledtask.import-doc-from-xlsx.name")
                .description("scheduledtask.import-doc-from-xlsx.desc")
                .category(Categories.PLUS_SCHEDULED_TASK)
                .cancelable()
                .parameter().id("xlsx-path")
                .name("scheduledtask.import-doc-from-xlsx.xlsx-path.name")
                .description("scheduledtask.import-doc-from-xlsx.xlsx-path.desc")
                .type(Types.STRING).create()
                .parameter().id("doc-class-name")
                .name("scheduledtask.import-doc-from-xlsx.doc-class-name.name")
                .description("scheduledtask.import-doc-from-xlsx.doc-class-name.desc")
                .type(Types.STRING).create()
                .parameter().id("save-as-new-version")
                .name("scheduledtask.import-doc-from-xlsx.save-as-new-version.name")
                .description("scheduledtask.import-doc-from-xlsx.save-as-new-version.desc")
                .type(Types.STRING).defaultValue("true").create()
                .parameter().id("skip-check-imported-document")
                .name("scheduledtask.import-doc-from-xlsx.skip-check-imported-document.name")
                .description("scheduledtask.import-doc-from-xlsx.skip-check-imported-document.desc")
                .type(Types.STRING).optional().defaultValue("false").create()
                .parameter().id("run-document-class-action")
                .name("scheduledtask.import-doc-from-xlsx.run-document-class-action.name")
                .description("scheduledtask.import-doc-from-xlsx.run-document-class-action.desc")
                .type(Types.STRING).optional().defaultValue("true").create();
    }

    // Returns a one-line count summary, while the fuller generateSummary text goes to the task
    // log; an invalid path or class throws a plain Exception, which is not caught here and fails
    // the task.
    public String execute(@Param(value = "xlsx-path") String xlsxPath,
            @Param(value = "doc-class-name") String docClassName,
            @Param(value = "save-as-new-version") String saveAsNewVersionStr,
            @Param(value = "skip-check-imported-document") String skipCheckImportedDocStr,
            @Param(value = "run-document-class-action") String runDocClassActionStr,
            CancelationHandler cancelation,
            ScheduledTaskInstanceInfo scheduledTaskInfo,
            org.apache.log4j.Logger taskLog
    ) throws Exception {
        // Declared outside the try so the cancellation handler can still report the partial
        // statistics gathered before the cancel.
        ImportDocFromXlsxCfg cfg = null;
        try {
            File fileXlsx = new File(xlsxPath);
            checkExistFile(xlsxPath, fileXlsx, taskLog);
            String directoryPath = fileXlsx.getParent();
            DocumentClass docClasss = docClassService.getDocumentClass(docClassName, "indexes");
            checkExistDocClass(docClassName, docClasss, taskLog);
            // Blank save-as-new-version and run-document-class-action mean true, and any non-blank
            // value other than "true" (case-insensitive) means false, so "yes" gives false;
            // Boolean.valueOf(null) makes the skip-check flag false when omitted.
            cfg = ImportDocFromXlsxCfg.builder()
                    .saveAsNewVersion(StringUtils.isBlank(saveAsNewVersionStr) || Boolean.parseBoolean(saveAsNewVersionStr))
                    .skipCheckImportedDo(Boolean.valueOf(skipCheckImportedDocStr))
                    .runDocClassAction(StringUtils.isBlank(runDocClassActionStr) || Boolean.valueOf(runDocClassActionStr))
                    .cancellation(cancelation)
                    .taskLog(taskLog)
                    .fileXlsx(fileXlsx)
                    .directoryPath(directoryPath)
                    .documentClass(docClasss)
                    .build();
            intiLog(cfg, scheduledTaskInfo);
            // Keyed by index name so that spreadsheet header names can be looked up directly.
            Map<String, DocumentClassIndex> indexesMap = readIndexes(cfg.getDocumentClass());
            // Reads and resolves every row first, so a cancel during reading ends the task before
            // any document is added.
            List<ImportSheetsData> importDatas = spreatSheetReader(cfg);
            taskLog.debug("Number of rows to process: " + importDatas.size());
            importDocument(cfg, indexesMap, importDatas);
            String fullSummary = cfg.getStatistics().generateSummary();
            taskLog.debug("End task: " + scheduledTaskInfo.getName());
            taskLog.info(fullSummary);
            // MessageFormat formats the counts as numbers with locale grouping, so 1234 imports
            // can appear as "1,234".
            return MessageFormat.format("Imported: {0}, Failed: {1}, Skipped: {2}",
                    cfg.getStatistics().getSuccessfulImports(), cfg.getStatistics().getFailedImports(), cfg.getStatistics().getSkippedRows());
        } catch (CancelImportDocumentTaskException cancelEx) {
            if (cfg != null) {
                String fullSummary = cfg.getStatistics().generateSummary();
                taskLog.info("Task cancelled. " + scheduledTaskInfo.getName() + "\n" + fullSummary);
                return MessageFormat.format("Cancelled. Imported: {0}, Failed: {1}, Skipped: {2}",
                        cfg.getStatistics().getSuccessfulImports(), cfg.getStatistics().getFailedImports(), cfg.getStatistics().getSkippedRows());
            }
            // Returned when the cancel arrives before cfg was assigned.
            return "Task cancelled before initialization";
        }
    }

    // Logs the absolute workbook path and the parsed flag values, so the log shows what blank or
    // odd parameter strings turned into.
    private void intiLog(ImportDocFromXlsxCfg cfg, ScheduledTaskInstanceInfo scheduledTaskInfo) {
        org.apache.log4j.Logger taskLog = cfg.getTaskLog();
        taskLog.debug("Start: " + scheduledTaskInfo.getName());
        StringBuilder sb = new StringBuilder();
        sb.append("Run with parameters:\n")
                .append("\txlsxPath:\t").append(cfg.getFileXlsx().getAbsolutePath()).append("\n")
                .append("\tdocClassName:\t").append(cfg.getDocumentClass().getName()).append("\n")
                .append("\tsaveAsNewVersion:\t").append(cfg.getSaveAsNewVersion()).append("\n")
                .append("\tskipCheckImportedDoc:\t").append(cfg.getSkipCheckImportedDo()).append("\n")
                .append("\trunDocClassActionS:\t").append(cfg.getRunDocClassAction()).append("\n");
        taskLog.debug(sb.toString());
    }

    private void checkExistDocClass(String docClassName,
            DocumentClass docClasss,
            org.apache.log4j.Logger taskLog
    ) throws Exception {
        if (docClasss == null) {
            taskLog.debug("Incorrect param docClassName:" + docClassName);
            throw new Exception("Incorrect param docClassName:" + docClassName);
        }
    }

    private void checkExistFile(String xlsxPath, File fileXlsx, org.apache.log4j.Logger taskLog) throws Exception {
        if (!fileXlsx.exists()) {
            taskLog.debug("Incorrect param xlsxPath:" + xlsxPath);
            throw new Exception("Incorrect param xlsxPath:" + xlsxPath);
        }
    }

    // Imports the rows one by one. Each row is checked for cancellation and, unless skip-check is
    // set, looked up as already imported by file path and class name. A record is then saved, the
    // indexes are built, the document is added and the class action is optionally run. A failure
    // in any of these steps marks only that row as failed, and the loop continues with the next
    // row.
    private void importDocument(ImportDocFromXlsxCfg cfg,
            Map<String, DocumentClassIndex> indexesMap,
            List<ImportSheetsData> importDatas
    ) throws CancelImportDocumentTaskException {
        for (ImportSheetsData importSheetsData : importDatas) {
            // Checked before each row, so documents already added stay in the archive; the
            // exception carries the success count so far.
            if (cfg.getCancellation().isCanceled()) {
                throw new CancelImportDocumentTaskException("Cancel", cfg.getStatistics().getSuccessfulImports());
            }
            if (!cfg.getSkipCheckImportedDo() && importedDocService.isImported(importSheetsData.getPathFile(), cfg.getDocumentClass().getName())) {
                String msg = "Already imported";
                cfg.getTaskLog().debug("Row " + importSheetsData.getNrRow() + ". " + msg);
                cfg.getStatistics().addSkippedFile(importSheetsData.getPathFile(), msg, importSheetsData.getNrRow());
                continue;
            }
            // Saved as not imported before the attempt, so an attempt that never reaches the
            // second save is still left in the store, marked imported=false.
            ImportedDocument entity = createEntity(importSheetsData, cfg.getDocumentClass().getName());
            importedDocService.updateOrSave(entity);
            try {
                Map<Long, Object> idx = prepareIndexes(importSheetsData, indexesMap, cfg.getTaskLog());
                WfDocument document = importDocument(cfg, importSheetsData, idx);
                // Archive actions run only after addDocument succeeded; an exception from them
                // counts the row as failed even though the document was already added.
                if (cfg.getRunDocClassAction()) {
                    docClassActionService.executeArchiveActions(document, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
                }
                cfg.getStatistics().incrementSuccessful();
                setSuccessEntity(entity, document);
            } catch (Exception e) {
                String errorMsg = "Row " + importSheetsData.getNrRow() + ". " + e.getMessage() + "Skip document";
                setFailureEntity(entity, errorMsg);
                cfg.getStatistics().addFailedFile(importSheetsData.getPathFile(), e.getMessage(), importSheetsData.getNrRow());
                cfg.getTaskLog().error(errorMsg);
                log.error(errorMsg, e);
            }
            // Second save records the outcome set by setSuccessEntity or setFailureEntity on the
            // same entity.
            importedDocService.updateOrSave(entity);
        }
    }

    // Counts every data row toward the total, then resolves the file path or returns null with the
    // row counted as skipped (blank path) or failed (file not found or error). Log messages show
    // indexRow + 1 to match Excel's row numbers, while statistics and the returned data keep the
    // zero-based index, so the second sheet row is logged as "Row 2" but stored as 1.
    private ImportSheetsData readRow(ImportDocFromXlsxCfg cfg, int indexRow, Map<String, Cell> dataRow) {
        cfg.getStatistics().incrementTotal();
        // The FilePath key is absent when the row ends before that column, giving null here.
        String filePath = dataRow.get(FILEPATH) == null ? null : Converter.cellToString(dataRow.get(FILEPATH));
        if (StringUtils.isBlank(filePath)) {
            cfg.getTaskLog().debug(new StringBuilder().append("Row ").append(indexRow + 1 ).append(": Blank ").append(FILEPATH).append(" skip").toString());
            cfg.getStatistics().addSkippedFile(filePath, "Empty file path", indexRow);
            return null;
        }
        try {
            String importFilePath = filePath;
            // First tried as given, so a relative path resolves against the process working
            // directory.
            File file = new File(importFilePath).getAbsoluteFile();
            if (!file.exists()) {
                // Fallback resolves against the workbook's directory: for a workbook in /data/in
                // and FilePath "scans/a.pdf", /data/in/scans/a.pdf is tried second; the unresolved
                // string, not the absolute form, is what gets stored.
                importFilePath = cfg.getDirectoryPath() + File.separator + filePath;
                file = new File(importFilePath).getAbsoluteFile();
                if (!file.exists()) {
                    String msg = "File not found at " + filePath + " or " + importFilePath;
                    cfg.getTaskLog().info("Row " + (indexRow + 1) + ": " + msg);
                    cfg.getStatistics().addFailedFile(filePath, msg, indexRow);
                    return null;
                }
            }
            return buildImportData(cfg, indexRow, dataRow, importFilePath);
        } catch (Exception e) {
            String errorMsg = new StringBuilder().append("Row ").append(indexRow + 1).append(": Error processing ").append(FILEPATH).append(" [").append(e.getMessage()).append("]").toString();
            cfg.getTaskLog().error(errorMsg);
            log.error(errorMsg, e);
            cfg.getStatistics().addFailedFile(filePath, e.getMessage(), indexRow);
            return null;
        }
    }

    // Leaves any document id already on the entity untouched and only sets the message, flag and
    // time.
    private void setFailureEntity(ImportedDocument entity, String msg) {
        entity.setErrorMsg(msg);
        entity.setImported(false);
        entity.setUpdateTime(new Timestamp(DateTime.now().getMillis()));
    }

    // Clears any earlier error text and stores the archive id and version number the document
    // received.
    private void setSuccessEntity(ImportedDocument entity, WfDocument document) {
        entity.setDocId(document.getId());
        entity.setErrorMsg("");
        entity.setImported(true);
        entity.setUpdateTime(new Timestamp(DateTime.now().getMillis()));
        entity.setVersion((long) document.getVersion().getVersion());
    }

    // The row data map is kept whole so prepareIndexes can later pick index columns by header
    // name.
    private ImportSheetsData buildImportData(ImportDocFromXlsxCfg cfg, int indexRow, Map<String, Cell> dataRow, String importFilePath) {
        ImportSheetsData importData = new ImportSheetsData();
        importData.setPathFile(importFilePath);
        importData.setDocClassName(cfg.getDocumentClass().getName());
        importData.setDocClassId(cfg.getDocumentClass().getId());
        importData.setRowData(dataRow);
        importData.setNrRow((long) indexRow);
        return importData;
    }

    // If two indexes share a name, the later one in the set's iteration order replaces the
    // earlier.
    private Map<String, DocumentClassIndex> readIndexes(DocumentClass documentClass) {
        Set<DocumentClassIndex> indexes = documentClass.getIndexes();
        Map<String, DocumentClassIndex> indexesMap = new HashMap<>();
        for (DocumentClassIndex documentClassIndex : indexes) {
            indexesMap.put(documentClassIndex.getName(), documentClassIndex);
        }
        return indexesMap;
    }

    private ImportedDocument createEntity(ImportSheetsData importSheetsData, String docClassName) {
        ImportedDocument entity = new ImportedDocument();
        entity.setImported(false);
        entity.setFilePath(importSheetsData.getPathFile());
        entity.setUpdateTime(new Timestamp(DateTime.now().getMillis()));
        entity.setDocClassName(docClassName);
        return entity;
    }

    // Adds the file under the user "admin", with the row's index values and the configured
    // new-version flag. Any failure is rethrown as a plain Exception whose message carries the
    // first non-blank message in the cause chain, with the original kept as cause. For example, a
    // wrapper with a null message around a cause "Access denied" gives "Error adding documents
    // [Access denied]. ".
    private WfDocument importDocument(ImportDocFromXlsxCfg cfg, ImportSheetsData importSheetsData, Map<Long, Object> idx) throws Exception {
        try {
            File file = new File(importSheetsData.getPathFile());
            DocumentDefinition definition = new DocumentDefinition();
            definition.setDocumentClassId(importSheetsData.getDocClassId());
            definition.setFileName(file.getName());
            definition.setUserName("admin");
            definition.setIndexes(idx);
            definition.setInputStream(new FileInputStream(file));
            definition.setSaveAsNewVersion(cfg.getSaveAsNewVersion());
            WfDocument document = documentService.addDocument(definition);
            cfg.getTaskLog().debug("Row " + importSheetsData.getNrRow() + ". Success imported file. docID:\t" + document.getId() + " version " + document.getVersion().getVersion());
            return document;
        } catch (Exception e) {
            // Walk down the cause chain to the first exception with a meaningful message
            Throwable e1 = e;
            while (StringUtils.isBlank(e1.getMessage()) && e1.getCause() != null) {
                e1 = e1.getCause();
            }
            String errorMsg = "Error adding documents [" + e1.getMessage() + "]. ";
            throw new Exception(errorMsg, e);
        }
    }

    // Builds index-id to value pairs only for indexes that have a column of the same name; columns
    // with no matching index are ignored and indexes with no column are left out of the map. Each
    // cell is converted according to the index's type.
    private Map<Long, Object> prepareIndexes(ImportSheetsData importSheetsData, Map<String, DocumentClassIndex> indexesMap, org.apache.log4j.Logger taskLog) throws Exception {
        Map<Long, Object> idx = new HashMap<>();
        Map<String, Cell> data = importSheetsData.getRowData();
        String indexNameError = "";
        try {
            for (String indexName : indexesMap.keySet()) {
                // Remembered so the error message names the index whose conversion failed.
                indexNameError = indexName;
                if (data.containsKey(indexName)) {
                    DocumentClassIndex docClassIndex = indexesMap.get(indexName);
                    Object value = Converter.excelToString(data.get(indexName), docClassIndex.getType());
                    idx.put(docClassIndex.getId(), value);
                }
            }
        } catch (Exception e) {
            String errorMsg = "Error preparing indexes [index:\t" + indexNameError + " error:\t" + e.getMessage() + "]. ";
            throw new Exception(errorMsg, e);
        }
        return idx;
    }

    // Reads only the first sheet. The first row the iterator yields becomes the header, and the
    // FilePath column is checked at once, failing the task with a plain Exception if it is absent.
    // Every later row goes through buildDataToImport and readRow, and rows that return null are
    // dropped from the result. A cancel here throws without a success count, since nothing has
    // been imported yet.
    public List<ImportSheetsData> spreatSheetReader(ImportDocFromXlsxCfg cfg) throws Exception {
        List<ImportSheetsData> result = new ArrayList<>();
        try (InputStream is = new FileInputStream(cfg.getFileXlsx())) {
            Workbook wb = WorkbookFactory.create(is);
            Sheet sheet = wb.getSheetAt(0);
            int nrRows = sheet.getLastRowNum();
            Map<Long, String> headerSheet = new HashMap<>();
            boolean headerRow = true;
            for (Row row : sheet) {
                if (cfg.getCancellation().isCanceled()) {
                    throw new CancelImportDocumentTaskException("Cancel");
                }
                if (row == null) {
                    continue;
                }
                if (headerRow) {
                    buildHeaderColumns(headerSheet, row);
                    checkFilePathColumn(cfg.getTaskLog(), headerSheet);
                    headerRow = false;
                    continue;
                }
                ImportSheetsData importedData = buildDataToImport(sheet, nrRows, headerSheet, row, cfg);
                if (importedData != null) {
                    result.add(importedData);
                }
            }
        }
        return result;
    }

    // Pairs each cell with its header name by column index. Cells under blank headers are dropped,
    // and when two headers share a name the later column wins. For headers A "FilePath", B blank
    // and C "Title", the map holds FilePath→A and Title→C. getLastCellNum is one past the last
    // cell, or -1 for a row without cells, which yields an empty map.
    private ImportSheetsData buildDataToImport(Sheet sheet, int nrRows, Map<Long, String> headerSheet, Row row, ImportDocFromXlsxCfg cfg) throws CancelImportDocumentTaskException {
        Map<String, Cell> mapRow = new HashMap<>();
        int indexCell = 0;
        short nrCells = row.getLastCellNum();
        while (indexCell < nrCells) {
            String columnName = headerSheet.get((long) indexCell);
            if (!StringUtils.isBlank(columnName)) {
                Cell cell = row.getCell(indexCell);
                mapRow.put(columnName, cell);
            }
            indexCell++;
        }
        return readRow(cfg, row.getRowNum(), mapRow);
    }


    // Stores trimmed, non-blank header names by column index, so " FilePath " still matches; the
    // <= bound also visits the index one past the last cell.
    private void buildHeaderColumns(Map<Long, String> headerSheet, Row row) {
        int indexCell = 0;
        while (indexCell <= row.getLastCellNum()) {
            Cell cell = row.getCell(indexCell);
            String columnName = Converter.cellToString(cell);
            if (StringUtils.isNotBlank(columnName)) {
                headerSheet.put(Long.valueOf(indexCell), columnName.trim());
            }
            indexCell++;
        }
    }

    private void checkFilePathColumn(org.apache.log4j.Logger taskLog, Map<Long, String> headerSheet) throws Exception {
        if (!headerSheet.containsValue(FILEPATH)) {
            taskLog.debug("No column: \t" + FILEPATH);
            throw new Exception("\"No column:" + FILEPATH);
        }
    }
}
