/*
 * Removes records that match given key values from a CSV file by streaming the records it keeps
 * into a temporary file, then handing the path and the temp file to CsvUtils.copyFile.
 * CsvUtils.buildRowsToInsert expands the key map into key rows, and CsvUtils.checkPrimaryKey
 * checks each record against them. The deletion mode decides whether one key row may remove more
 * than one record.
 */
package com.valdador.plugin.datasource.csv.erasers;

import com.valdador.plugin.datasource.csv.common.CsvFileUtils;
import com.valdador.plugin.datasource.csv.common.CsvUtils;
import com.valdador.plugin.datasource.csv.common.DeleteType;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.util.TempFile;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.FileUtils;

public class CSVDataEraser {

    @SneakyThrows
    public static void deleteData(String pathToFile,
                                  CSVFormat csvFormat, Map<String, String> primaryKey,
                                  DeleteType deleteType, Charset charset,
                                  Translator translator) {

        if (CsvUtils.doesFileExist(pathToFile)) {
            TempFile tempFile = new TempFile();
            try (Reader fileReader = CsvFileUtils.getFileReader(pathToFile, charset);
                 Writer fileWriter = CsvFileUtils.getFileWriter(tempFile.getFile().getPath(), true, charset)) {

                CSVParser csvFileParser = new CSVParser(fileReader, csvFormat);
                // The header names are printed before any record, so the rewritten file starts
                // with the same columns.
                List<String> headerNames = csvFileParser.getHeaderNames();

                CSVPrinter csvPrinter = new CSVPrinter(fileWriter, csvFormat);
                csvPrinter.printRecord(headerNames);

                List<CSVRecord> records = csvFileParser.getRecords();
                List<Map<String, String>> pkRows = CsvUtils.buildRowsToInsert(primaryKey);
                for (CSVRecord record : records) {

                    // A record is kept unless some key row matches it, and the loop stops at the
                    // first key row that matches.
                    Boolean rewrite = true;
                    Map<String, String> firstRemove = null;
                    for (Map<String, String> pkRow : pkRows) {
                        if (CsvUtils.checkPrimaryKey(pkRow, record)) {
                            rewrite = false;
                            if (DeleteType.FIRST == deleteType) {
                                firstRemove = pkRow;
                            }
                            break;
                        }
                    }
                    // With FIRST, a key row that has matched is dropped from pkRows, so it cannot
                    // match later records: of two records sharing key A, only the first is
                    // removed. In any other mode the key rows stay, and every matching record is
                    // skipped.
                    if (DeleteType.FIRST == deleteType && firstRemove != null) {
                        pkRows.remove(firstRemove);
                    }
                    if (rewrite) {
                        csvPrinter.printRecord(record);
                    }
                }

            } catch (Exception e) {
                // On any failure the temp file is removed and the error is rethrown unchecked.
                // copyFile is then never reached.
                FileUtils.deleteQuietly(tempFile.getFile());
                throw new RuntimeException(e.getMessage(), e);
            }
            // This runs only after the try block has closed both streams.
            CsvUtils.copyFile(pathToFile, tempFile);

        } else {
            throw new RuntimeException(translator.getMessage("error.fileNotFound") + ": " + pathToFile);
        }
    }
}
