/*
 * Deletes, as a scheduled task, every document whose file id comes back from a chosen data source.
 * execute runs the data source with the filtered input parameters and reads each row's "id". It
 * looks up that file's document class in pm_files and collects ids and classes into two lists that
 * are read by the same index. It then walks those lists in batches of at most 1000 and hands each
 * pair to deleteFiles, which finds the document and deletes it through the document service.
 * Errors after the data source has been resolved are logged, not rethrown.
 */
package com.valdador.plugin.system.diagnostic.task;

import com.valdador.plugin.system.diagnostic.Categories;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Transactional
@ScheduledTask
public class DeleteDocumentsFromDiskAndDatabase {

    @Autowired
    private DocumentFinder documentFinder;

    @Autowired
    private DataSourceService dataSourceService;

    /**
     * Registers one required data source id and two optional string arrays, whose entries pair up
     * by position as parameter id and value.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("systemdiagnostic.deletedocumentsfromdb.task")
                .name("systemdiagnostic.deletedocumentsfromdb.name")
                .description("systemdiagnostic.deletedocumentsfromdb.desc")
                .category(Categories.PLUS_SYSTEM_DIAGNOSTIC)
                .cancelable()

                .parameter()
                .id("datasourceId")
                .name("systemdiagnostic.deletedocumentsfromdb.datasourceId.name")
                .type(Types.STRING)
                .create()

                .parameter()
                .id("datasourceInputParametersId")
                .name("systemdiagnostic.deletedocumentsfromdb.datasourceInputParametersId.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()

                .parameter()
                .id("datasourceInputParametersValue")
                .name("systemdiagnostic.deletedocumentsfromdb.datasourceInputParametersValue.name")
                .type(Types.STRING_ARRAY)
                .optional()
                .create();
    }

    public void execute(@Param String datasourceId,
                        @Param String[] datasourceInputParametersId,
                        @Param String[] datasourceInputParametersValue,
                        Logger taskLog,
                        ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {

        taskLog.debug("Start task: " + scheduledTaskInstanceInfo.getName());
        DataSourceInstance datasource = dataSourceService.getDataSource(datasourceId);
        // An unknown id fails here with IllegalArgumentException before the try block, so it
        // reaches the caller instead of being logged below.
        Assert.notNull(datasource, "Chosen datasource does not exist!");
        taskLog.debug("Executing datasource");
        // Also outside the try, so an exception raised while pairing the two arrays reaches the
        // caller.
        Map<String, String> datasourceInputParameters = getInputParametersMap(datasource, datasourceInputParametersId, datasourceInputParametersValue);
        try {
            CountedResult<Map<String, Object>> countedData = datasource.execute(datasourceInputParameters, null);
            ArrayList<Long> ids = new ArrayList<>();
            ArrayList<Long> docClassId = new ArrayList<>();
            SQLFinder finder = FinderFactory.getSQLFinder();

            // Only the "id" column of each row is used. A value there that is not a Long throws
            // ClassCastException, which the catch below logs, ending the task.
            for (Map<String, Object> map : countedData.getData()) {
                String[] entryKey = map.keySet().toArray(new String[0]);
                for (String key : entryKey) {
                    if (key.equals("id")) {
                        ids.add((Long) map.get(key));
                        SQLBuilder builder = new SQLBuilder();
                        // Each id gets its own lookup query, so N rows cost N extra queries before
                        // any delete starts.
                        builder.setQuery("SELECT docclassid FROM pm_files where id = " + map.get(key));
                        CountedResult<Map<String, Object>> data = finder.find(builder, 0, 1);
                        for (Map<String, Object> docClass : data.getData()) {
                            // docClassId gets one entry per returned row, and the batch loop reads
                            // ids and docClassId at the same index, so position k in both lists
                            // must describe the same file.
                            docClassId.add(Long.parseLong(docClass.get("docclassid").toString()));
                        }
                    }
                }
            }
            taskLog.debug("All files to delete: " + ids.size());
            // The batch size is the smaller of the id count and 1000; with no ids it is 0.
            int filePackageLimit;

                if (ids.size() > 1000) {
                    filePackageLimit = 1000;
                } else {
                    filePackageLimit = ids.size();
                }
            boolean filesToDelete = true;
            int firstFile = 0;
            // lastFile counts the ids not yet taken, while firstFile is the index of the next one.
            int lastFile = ids.size();

            while (filesToDelete) {
                filesToDelete = false;
                ArrayList<Long> idsFilesToDelete = new ArrayList<>();
                ArrayList<Long> docClassIdFilesToDelete = new ArrayList<>();
                // Fewer ids are left than a full batch, so take all that remain. With 2500 ids the
                // batches are 1000 and 1000, then lastFile is 500 < 1000, so the last 500 are
                // taken here.
                if (lastFile < filePackageLimit) {
                    for (int i = 0; i < lastFile; i++) {
                        idsFilesToDelete.add(ids.get(firstFile));
                        docClassIdFilesToDelete.add(docClassId.get(firstFile));
                        firstFile++;
                    }
                } else {
                    for (int i = 0; i < filePackageLimit; i++) {
                        idsFilesToDelete.add(ids.get(firstFile));
                        docClassIdFilesToDelete.add(docClassId.get(firstFile));
                        firstFile++;
                    }
                }
                for (int i = 0; i < idsFilesToDelete.size(); i++) {
                    deleteFiles(idsFilesToDelete.get(i), docClassIdFilesToDelete.get(i), taskLog);
                }
                // The loop continues only after a full batch. 2500 ids stop after the 500-item
                // batch; 2000 ids run a third pass that takes nothing and stops; 0 ids give a
                // limit of 0 and stop after one empty pass.
                if (filePackageLimit > 0 && idsFilesToDelete.size() == filePackageLimit) {
                    filesToDelete = true;
                    lastFile -= filePackageLimit;
                }
            }
            taskLog.debug("End task: " + scheduledTaskInstanceInfo.getName());
        } catch (Exception e) {
            // Any failure in fetching, lookup or deletion stops the remaining batches; it is
            // logged at debug level and execute returns normally.
            taskLog.debug("Error while executing data source:" + datasourceId + " Params: " + datasourceInputParameters, e);
        }

    }

    /**
     * Pairs ids[i] with values[i] in input order, keeping only ids that the data source declares
     * as input parameters; undeclared ids are dropped without notice. A null id array yields an
     * empty map, and the values are then ignored.
     */
    private Map<String, String> getInputParametersMap(DataSourceInstance datasource, String[] datasourceInputParametersId, String[] datasourceInputParametersValue) {
        if (datasourceInputParametersId == null) {
            return new LinkedHashMap<>();
        }
        // values must be at least as long as ids at every kept position, or indexing throws; a
        // null value makes Collectors.toMap throw NullPointerException.
        return IntStream.range(0, datasourceInputParametersId.length)
                .boxed()
                .filter(i -> datasource.getInputParameters()
                        .stream()
                        .anyMatch(datasourceInputParameter -> datasourceInputParameter.getId()
                                .equals(datasourceInputParametersId[i])))
                .collect(Collectors.toMap(i -> datasourceInputParametersId[i],
                        i -> datasourceInputParametersValue[i],
                        (key, value) -> {
                            // Reached when the same declared id appears twice in the input, which
                            // aborts the task before the data source runs.
                            throw new IllegalStateException(String.format("Duplicate key %s", key));
                        },
                        LinkedHashMap::new));

    }

    /**
     * Fetches the document by file id and document class id, then deletes it through a document
     * service obtained on each call.
     */
    private void deleteFiles(Long fileId, Long docClassId, Logger taskLog) {
        taskLog.debug("Delete file with id: " + fileId);
        WfDocument document = documentFinder.findByFileId(fileId, docClassId);
        DocumentService documentService = ServiceFactory.getDocumentService();
        documentService.deleteDocument(document);
    }

}
