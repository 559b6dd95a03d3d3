/*
 * Reads the records the parser yields from a CSV file into a list of maps, one per record. Each
 * map is keyed by output parameter id, with values converted through CsvUtils.convertType.
 * resolveFilePathByFileId resolves the path first, so the path may name a stored file by id
 * instead of a filesystem path. A missing resolved file raises a translated not-found error.
 */
package com.valdador.plugin.datasource.csv.readers;

import com.valdador.plugin.datasource.csv.collections.CSVOutputParameter;
import com.valdador.plugin.datasource.csv.common.CsvFileUtils;
import com.valdador.plugin.datasource.csv.common.CsvUtils;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.util.SpringContext;

import java.io.Reader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.StringUtils;

@Slf4j
public class CSVDataReader {

    @SneakyThrows
    public static List<Map<String, Object>> readData(String pathToFile,
                                                     List<CSVOutputParameter> outputParameters, CSVFormat csvFormat, Charset charset, Boolean useHeaderData, Translator translator) {

        String resolvedPathToFile = resolveFilePathByFileId(pathToFile);
        log.info("Resolved path to file: " + resolvedPathToFile);
        if (CsvUtils.doesFileExist(resolvedPathToFile)) {
            List<Map<String, Object>> result = new LinkedList<>();
            try (Reader fileReader = CsvFileUtils.getFileReader(resolvedPathToFile, charset)) {
                Iterable<CSVRecord> records = csvFormat.parse(fileReader);
                for (CSVRecord record : records) {
                    Map<String, Object> row = new HashMap<>();
                    // When useHeaderData is true, a column is taken by its header name. Otherwise
                    // it is taken by position, so the i-th output parameter reads the i-th column,
                    // and the order of outputParameters matters only in that case.
                    for (int index = 0; index < outputParameters.size(); index++) {
                        Object value;
                        if (useHeaderData) {
                            value = CsvUtils.convertType(record.get(outputParameters.get(index).getHeader()), outputParameters.get(index).getType());
                        } else {
                            value = CsvUtils.convertType(record.get(index), outputParameters.get(index).getType());
                        }
                        // A later parameter with the same id overwrites an earlier one in the row
                        // map.
                        row.put(outputParameters.get(index).getId(), value);
                    }

                    result.add(row);
                }
            }
            return result;
        } else {
            throw new RuntimeException(translator.getMessage("error.fileNotFound") + ": " + resolvedPathToFile);
        }
    }

    private static String resolveFilePathByFileId(String pathToFile) {
        // A path such as FILEID:{42} is looked up as stored file 42 through the FileService bean,
        // and that file's full path is used. Any other string is returned unchanged.
        if (pathToFile.startsWith("FILEID:{")) {
            FileService fileService = SpringContext.getBean(FileService.class);
            long fileId = Long.parseLong(StringUtils.substringBetween(pathToFile, "{", "}"));
            WfFile file = fileService.getFile(fileId);
            return file.getFullPath();
        }
        return pathToFile;
    }
}
