package com.valdador.plugin.datasource.csv.writers;

import com.valdador.plugin.datasource.csv.common.CsvFileUtils;
import com.valdador.plugin.datasource.csv.common.CsvUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;

/**
 * Class for creating CSV file or adding new info
 */
public class CSVDataWriter {

    /**
     * Creates CSV file or updates if file exist
     *
     * @param pathToFile        absolute path to file
     * @param parameters        parameters with names and values
     * @param csvFormat         CSV format
     * @param charset           charset
     * @param handleExisting    type of handling existence a file
     * @param useHeaderData     set true if file has headers (Column names) otherwise false
     */
    @SneakyThrows
    public static void writeData(String pathToFile, Map<String, String> parameters, CSVFormat csvFormat, Charset charset, String handleExisting, Boolean useHeaderData) {

        // The mode is matched case-insensitively; any value other than "override" appends to the
        // file.
        if (handleExisting.equalsIgnoreCase("override")) {
            createNewCsvFile(pathToFile, parameters, csvFormat, charset, useHeaderData);
        } else {
            updateCsvFile(pathToFile, parameters, csvFormat, charset,useHeaderData);
        }
    }

    /**
     * Updates CSVfile
     *
     * @param pathToFile        absolute path to file
     * @param parameters        parameters
     * @param csvFormat         CSV format
     * @param charset           charset
     * @param useHeaderData     set true if file has headers (Column names) otherwise false
     * @throws IOException      on any i/o error
     */
    private static void updateCsvFile(String pathToFile, Map<String, String> parameters, CSVFormat csvFormat, Charset charset, Boolean useHeaderData) throws IOException {

        // Checked before the writer opens, because an append-mode writer may create the file.
        Boolean existsCsvFile = CsvUtils.doesFileExist(pathToFile);
        List<String> headerNames = getHeaderNames(pathToFile, parameters, csvFormat, existsCsvFile, charset,  useHeaderData);

        try (Writer fileWriter = CsvFileUtils.getFileWriter(pathToFile, true, charset);) {
            CSVPrinter csvPrinter = new CSVPrinter(fileWriter, csvFormat);

            // A header is written only when the file is new; an existing file keeps its own.
            if (Boolean.FALSE.equals(existsCsvFile) && Boolean.TRUE.equals(useHeaderData)) {
                csvPrinter.printRecord(headerNames);
            }

            List<Map<String, String>> rowsToInsert = CsvUtils.buildRowsToInsert(parameters);
            // Values are ordered by headerNames, so a new file's columns follow the parameter key
            // order.
            csvPrinter.printRecords(CsvUtils.getRecords(rowsToInsert, headerNames));
        }
    }

    /**
     * Creates CSV file
     *
     * @param pathToFile        absolute path to file
     * @param parameters        parameters
     * @param csvFormat         CSV format
     * @param charset           charset
     * @param useHeaderData     true header is included, otherwise false
     * @throws IOException      on any i/o error
     */
    private static void createNewCsvFile(String pathToFile, Map<String, String> parameters, CSVFormat csvFormat, Charset charset, Boolean useHeaderData) throws IOException {
        // Deleted first so the append-mode writer starts from an empty file.
        Files.deleteIfExists(Paths.get(pathToFile));
        // false forces the header to come from the parameter keys rather than the old file.
        List<String> headerNames = getHeaderNames(pathToFile, parameters, csvFormat, false, charset, useHeaderData);

        try (Writer fileWriter = CsvFileUtils.getFileWriter(pathToFile, true, charset);) {
            CSVPrinter csvPrinter = new CSVPrinter(fileWriter, csvFormat);

            if(Boolean.TRUE.equals(useHeaderData)){
                csvPrinter.printRecord(headerNames);
            }

            List<Map<String, String>> rowsToInsert = CsvUtils.buildRowsToInsert(parameters);
            csvPrinter.printRecords(CsvUtils.getRecords(rowsToInsert, headerNames));
        }
    }

    /**
     * Get header names
     *
     * @param pathToFile   absolute path to file
     * @param parameters   parameters
     * @param csvFormat    CSV format
     * @param existsCSVFIle true exist, otherwise false
     * @param charset      charset
     * @return             list with header names
     * @throws IOException on any i/o error
     */
    private static List<String> getHeaderNames(String pathToFile, Map<String, String> parameters, CSVFormat csvFormat, Boolean existsCSVFIle, Charset charset, Boolean useHeaderData) throws IOException {

        List<String> headerNames = new LinkedList<>();

        // The file is parsed only when it exists and headers are in use.
        if (Boolean.TRUE.equals(existsCSVFIle) && Boolean.TRUE.equals(useHeaderData)) {
            try (Reader fileReader = CsvFileUtils.getFileReader(pathToFile, charset);
                 CSVParser csvFileParser = new CSVParser(fileReader, csvFormat);) {
                headerNames = csvFileParser.getHeaderNames();
            }
        }

        // Falls back to the parameter names when there is no file, no header use, or the header is
        // empty.
        if (headerNames.isEmpty()) {
            headerNames.addAll(parameters.keySet());
        }

        return headerNames;
    }
}
