/*
 * Writes records as fixed-width text lines. writeData may first delete the target file. It then
 * puts the file's name or path into the data map under any '@' column keys, and appends the rows.
 * A data value may hold several items separated by ';'. buildRowsToInsert spreads these items into
 * one map per line, in column order. formatValue cuts and pads each value to its column width by
 * type, and the fields are joined with nothing between them.
 */
package com.valdador.plugin.prndatasources.prnfiles.datasources.writers;

import com.valdador.plugin.prndatasources.prnfiles.datasources.params.ContextVariable;
import com.valdador.plugin.prndatasources.prnfiles.datasources.params.HandleExistingFileMode;
import com.valdador.plugin.prndatasources.prnfiles.datasources.params.PrnDataSourceParameters;
import com.valdador.plugin.prndatasources.prnfiles.datasources.params.Type;
import com.valdador.plugin.prndatasources.prnfiles.datasources.params.WriteInputParameter;
import com.valdador.plugin.prndatasources.prnfiles.utils.PrnFileUtils;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class PrnDataWriter {

    /**
     * The data map is changed in place, and columns are written in the iteration order of
     * writeInputParameters.
     */
    public static void writeData(String pathToFile, PrnDataSourceParameters parameters, Map<String, WriteInputParameter> writeInputParameters, Map<String, String> data) throws IOException {
        // In EXTEND mode nothing is deleted and the append-mode writer adds lines after the
        // existing content; OVERRIDE deletes the file so writing starts on a new file.
        if (parameters.getHandleExistingFileMode().equals(HandleExistingFileMode.OVERRIDE)) {
            Files.deleteIfExists(Paths.get(pathToFile));
        }
        // Must run before the rows are built, because buildRowsToInsert reads every column key
        // from data, including the '@' keys filled here.
        fillContextData(pathToFile, writeInputParameters.keySet(), data);
        writeDataToFile(pathToFile, writeInputParameters, data, parameters.getCharset());
    }

    private static void writeDataToFile(String pathToFile, Map<String, WriteInputParameter> writeInputParameters, Map<String, String> data, Charset charset) throws IOException {
        List<Map<String, String>> rows = buildRowsToInsert(data, writeInputParameters);
        // Opened in append mode; try-with-resources closes the writer even when a value fails to
        // format, and lines written before the failure stay in the file.
        try (Writer fileWriter = PrnFileUtils.getFileWriter(pathToFile, true, charset)) {
            for (Map<String, String> map : rows) {
                StringBuilder stringBuilder = new StringBuilder();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    WriteInputParameter writeInputParameter = writeInputParameters.get(entry.getKey());
                    int allowedSize = Integer.parseInt(writeInputParameter.getLength());
                    stringBuilder.append(formatValue(entry.getValue(), allowedSize, writeInputParameter.getType()));
                }
                // Fields have no delimiter, so a column's position comes only from earlier widths:
                // STRING "ab" at width 3 and LONG "12" at width 5 give the line "ab 00012".
                fileWriter.write(stringBuilder + System.lineSeparator());
            }
        }
    }

    private static void fillContextData(String pathToFile, Set<String> writeInputParametersKeys, Map<String, String> data) {
        // Only keys starting with '@' are considered; other keys keep whatever the caller put in
        // data.
        List<String> contextKeys = writeInputParametersKeys.stream()
                .filter(key -> key.startsWith("@"))
                .collect(Collectors.toList());
        for (String key : contextKeys) {
            ContextVariable contextVariable = ContextVariable.fromString(key);
            // An '@' key that matches no known token is skipped, leaving its data value as
            // supplied.
            if (contextVariable == null) {
                continue;
            }
            switch (contextVariable) {
                // For pathToFile "/out/list.prn", FILE_NAME gives "list", FILE_NAME_WITH_EXTENSION
                // gives "list.prn" and FILE_PATH gives the whole string.
                case FILE_NAME: data.put(key, FilenameUtils.getBaseName(pathToFile)); break;
                case FILE_NAME_WITH_EXTENSION: data.put(key, FilenameUtils.getName(pathToFile)); break;
                case FILE_PATH: data.put(key, pathToFile); break;
            }
        }
    }

    private static String formatValue(String value, int allowedSize, Type type) {
        // Blank text cannot be parsed as a date, so empty or all-space dates are formatted as
        // STRING and become a field of spaces.
        if (StringUtils.isBlank(value) && (type.equals(Type.DATE) || type.equals(Type.DATETIME))) {
            type = Type.STRING;
        }
        switch (type) {
            case LONG: {
                // Cuts to the width first, keeping the leftmost characters, then pads with zeros
                // on the left: "42" at width 5 gives "00042", and "1234567" gives "12345".
                return StringUtils.leftPad(trimString(value, allowedSize), allowedSize, "0");
            }
            case DOUBLE: {
                // The decimal point becomes a comma and the value is right-aligned with spaces:
                // "3.5" at width 6 gives "   3,5".
                return StringUtils.leftPad(trimString(value, allowedSize).replace('.', ','), allowedSize);
            }
            case DATE: {
                // Expects ISO yyyy-MM-dd text. The eight digits yyyyMMdd are right-aligned, and
                // trailing digits are dropped when the width is under eight.
                LocalDate date = LocalDate.parse(value);
                String formattedDate = date.toString("yyyyMMdd");
                return StringUtils.leftPad(trimString(formattedDate, allowedSize), allowedSize);
            }
            case DATETIME: {
                // Replacing the space with 'T' lets "yyyy-MM-dd HH:mm:ss" text parse as ISO; the
                // fourteen-digit result is cut or padded like DATE.
                LocalDateTime date = LocalDateTime.parse(value.replace(" ", "T"));
                String formattedDateTime = date.toString("yyyyMMddHHmmss");
                return StringUtils.leftPad(trimString(formattedDateTime, allowedSize), allowedSize);
            }
            default: {
                // STRING and the blank-date case: left-aligned with trailing spaces, so "ab" at
                // width 4 gives "ab  ".
                return StringUtils.rightPad(trimString(value, allowedSize), allowedSize);
            }
        }
    }

    private static String trimString(String value, int maxSize) {
        // Keeps the first maxSize characters, so shorter values come back whole and a width of
        // zero gives an empty string.
        return value.substring(0, Math.min(maxSize, value.length()));
    }

    private static List<Map<String, String>> buildRowsToInsert(Map<String, String> data, Map<String, WriteInputParameter> writeInputParameters) {
        Map<String, String[]> splitValues = writeInputParameters.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> data.get(entry.getKey()).split(";", -1), (v1, v2) -> v1, LinkedHashMap::new));

        // The row count is the longest item list. split returns at least one item, so there is
        // always at least one row when there are columns, and none when the column map is empty.
        int maxLength = splitValues.values().stream().mapToInt(v -> v.length).max().orElse(0);
        List<Map<String, String>> result = new ArrayList<>();
        for (int i = 0; i < maxLength; i++) {
            Map<String, String> element = new LinkedHashMap<>();
            for (Map.Entry<String, String[]> entry : splitValues.entrySet()) {
                String[] values = entry.getValue();
                // a single value is repeated in every row
                if (values.length == 1) {
                    element.put(entry.getKey(), values[0]);
                } else {
                    // Shorter lists are padded with empty strings: with A="1;2;3" and B="x;y", the
                    // third row gets A="3" and B="".
                    element.put(entry.getKey(), i < values.length ? values[i] : "");
                }
            }
            result.add(element);
        }
        return result;
    }

    private PrnDataWriter() { }
}
