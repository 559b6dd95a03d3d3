/*
 * Rewrites a CSV file by updating the rows whose primary key matches the supplied values, writing
 * all output to a temporary file first. updateData reads every record of the original and writes
 * each one either unchanged or merged through updateRecord. It then handles parameter rows that
 * matched no record as HandleNewKey directs. Any exception deletes the temp file and is rethrown,
 * so the original is only read until CsvUtils.copyFile runs after both streams close.
 */
package com.valdador.plugin.datasource.csv.updaters;

import com.valdador.plugin.datasource.csv.collections.CSVInputParameterWithValue;
import com.valdador.plugin.datasource.csv.common.CsvFileUtils;
import com.valdador.plugin.datasource.csv.common.CsvUtils;
import com.valdador.plugin.datasource.csv.common.HandleNewKey;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.util.TempFile;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for updating data in CSV file
 */
public class CSVDataUpdater {

    /**
     * Used only when leftover rows are skipped under PASS.
     */
    private static final Logger log = LoggerFactory.getLogger(CSVDataUpdater.class);

    /**
     * @param pathToFile         absolute path to file
     * @param primaryKey         data structure with key data
     * @param handleNewKey       type of handling inserting new key
     * @param csvInputParameters parameters
     * @param csvFormat          CSV format
     * @param charset            charset
     * @param useHeaderData      set true if file has headers (Column names) otherwise false
     * @param translator         the translator
     */
    @SneakyThrows
    public static void updateData(String pathToFile, Map<String, String> primaryKey, HandleNewKey handleNewKey,
                                  List<CSVInputParameterWithValue> csvInputParameters, CSVFormat csvFormat, Charset charset,
                                  Boolean useHeaderData, Translator translator) {

        // A missing file is rejected before any temp file is created, whatever HandleNewKey says.
        if (!CsvUtils.doesFileExist(pathToFile)) {
            throw new RuntimeException(translator.getMessage("error.fileNotFound") + ": " + pathToFile);
        }

        TempFile tempFile = new TempFile();

        try (Reader fileReader = CsvFileUtils.getFileReader(pathToFile, charset);
             Writer fileWriter = CsvFileUtils.getFileWriter(tempFile.getFile().getPath(), true, charset)
        ) {


            CSVParser csvFileParser = new CSVParser(fileReader, csvFormat);
            CSVPrinter csvPrinter = new CSVPrinter(fileWriter, csvFormat);

            List<String> headerNames = new ArrayList<>();
            // Header names are read from the parser and written first so the output keeps the same
            // columns. Without headers the list stays empty and updateRecord works by position.
            if(useHeaderData) {
                headerNames = csvFileParser.getHeaderNames();
                csvPrinter.printRecord(headerNames);
            }
            // All records are loaded into memory before matching begins.
            List<CSVRecord> records = csvFileParser.getRecords();
            // Duplicate parameter names keep the first value. LinkedHashMap keeps the input order,
            // which the positional update in updateRecord relies on.
            Map<String, String> parametersMap = csvInputParameters.stream().collect(
                    Collectors.toMap(CSVInputParameterWithValue::getName,
                            CSVInputParameterWithValue::getValue,
                            (key1, key2) -> key1,
                            LinkedHashMap::new));
            List<Map<String,String>> rows = CsvUtils.buildRowsToInsert(parametersMap);
            List<Map<String,String>> pkRow = CsvUtils.buildRowsToInsert(primaryKey);
            // Copy of the parameter rows. Each row that matches a record is removed, so whatever
            // remains afterwards matched nothing.
            List<Map<String,String>> addRow = new ArrayList<>(rows);

            for (CSVRecord record : records) {
                Boolean notUpdated = true;
                // Only the first matching parameter row updates a record. A row can still match
                // and update later records after it has left addRow.
                for (int i=0; i< rows.size(); i++) {
                    Map<String,String>oneRow = rows.get(i);
                    boolean primaryKeysMatch;
                    if(useHeaderData){
                        // pkRow is indexed alongside rows, so it needs at least rows.size()
                        // entries.
                        primaryKeysMatch = CsvUtils.checkPrimaryKey(pkRow.get(i), record);
                    }else{
                        // This check uses only the parameter list and the record, so its result is
                        // the same for every i.
                        primaryKeysMatch = CsvUtils.checkPrimaryKeyByIndex(csvInputParameters, record);
                    }
                    if (primaryKeysMatch) {
                        csvPrinter.printRecord(updateRecord(oneRow, headerNames, record, useHeaderData));
                        if(addRow.contains(oneRow)){
                            addRow.remove(oneRow);
                        }
                        notUpdated = false;
                        break;
                    }
                }
                // Records that no row matched are copied unchanged.
                if(notUpdated){csvPrinter.printRecord(record);}
            }
            // For leftover rows, ADD appends them after the existing records, BLOCK throws so the
            // temp file is discarded and the original kept, and PASS only logs. A value that fits
            // none of the three branches writes nothing.
            if (!addRow.isEmpty()){
                if(handleNewKey == HandleNewKey.ADD){
                    if(useHeaderData){
                        csvPrinter.printRecords(CsvUtils.getRecords(addRow,headerNames));
                    }else{
                        csvPrinter.printRecords(CsvUtils.getRecords(addRow));
                    }
                }else if(handleNewKey == HandleNewKey.BLOCK){
                    // A checked Exception, which SneakyThrows lets escape without a throws clause.
                    // The catch below still deletes the temp file first.
                    throw new Exception(translator.getMessage("error.rowNotFound") + ": " + primaryKey);
                }else if(handleNewKey == HandleNewKey.PASS){
                    log.warn("Row with following primary key " + primaryKey + " not found!");
                }
            }

        } catch (Exception ex) {
            // A failed update leaves no temp file behind, and the original was only read.
            FileUtils.deleteQuietly(tempFile.getFile());
            throw ex;
        }
        // Runs only after try-with-resources has closed the reader and writer, so all printed
        // output has reached the temp file.
        CsvUtils.copyFile(pathToFile, tempFile);
    }


    /**
     * Update record
     *
     * @param parameters   parameters
     * @param headerNames  header names
     * @param record       record
     * @param useHeaderData true header is included, otherwise false
     * @return modified parts of record and rest of record
     */
    private static List<String> updateRecord(Map<String, String> parameters, List<String> headerNames, CSVRecord record, Boolean useHeaderData) {
        List<String> updatedRecord = new LinkedList<>();

        // With headers, the output follows header order, taking the parameter value when its name
        // is a column and the record value otherwise; e.g. headers [id,name,age], parameters
        // {name=Bo} and record [1,Al,30] give [1,Bo,30].
        if (useHeaderData) {
            for (String headerName : headerNames) {
                if (parameters.containsKey(headerName)) {
                    updatedRecord.add(parameters.get(headerName));
                } else {
                    updatedRecord.add(record.get(headerName));
                }
            }
        } else {
            // Without headers, parameter values overwrite the leading columns by position and the
            // remaining columns keep their values; e.g. values [7,X] over record [1,Al,30] give
            // [7,X,30]. Values beyond record.size() are dropped.
            List<String> updatingValues = new ArrayList<>(parameters.values());
            for (int i = 0; i < record.size(); i++) {
                if (i < updatingValues.size()) {
                    updatedRecord.add(updatingValues.get(i));
                } else {
    	            updatedRecord.add(record.get(i));
                }
            }
        }
        return updatedRecord;
    }

}
