/*
 * Gathers static helpers shared by the CSV operations: building a commons-csv format from plugin
 * parameters, converting cell text to typed values, matching records against primary key values,
 * and reshaping parameter values into rows. buildRowsToInsert splits ";"-joined values into one
 * ordered map per row, and getRecords flattens such maps into value lists, optionally laid out by
 * a header list. copyFile writes a temp file's content over the target path and then deletes the
 * temp file.
 */
package com.valdador.plugin.datasource.csv.common;

import com.valdador.plugin.datasource.csv.collections.CSVInputParameterWithValue;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.util.TempFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.csv.QuoteMode;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CsvUtils {

    private static final Logger log = LoggerFactory.getLogger(CsvUtils.class);

    /**
     * DateUtils.parseDate tries these patterns in order and uses the first one that parses.
     */
    private static final String[] DATE_PATTERNS = {"dd/MM/yyyy", "dd.MM.yyyy", "dd-MM-yyyy"};
    private static final String[] DATETIME_PATTERNS = {"dd.MM.yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "dd-MM-yyyy HH:mm:ss"};

    public static Object convertType(String value, Types type) throws ParseException {
        log.debug("Convert value from : " + value + " to type " + type.name());
        // Null, empty or whitespace-only input is returned unchanged for every type, so no
        // conversion is attempted.
        if (StringUtils.isBlank(value)) return value;
        switch (type) {
            case DATETIME: {
                // Values already in yyyy-MM-dd HH:mm:ss form pass through as the same string.
                if (value.matches("([12]\\d{3}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01])) ([012]\\d):([0-6]\\d):([0-6]\\d)")) {
                    return value;
                }
                // Day-first values with '-', '.' or '/' separators, shaped like dd.MM.yyyy
                // HH:mm:ss, are parsed and rewritten as yyyy-MM-dd HH:mm:ss.
                if (value.matches("\\d{2}[-.\\/]\\d{2}[-.\\/]\\d{4} ([012]\\d):([0-6]\\d):([0-6]\\d)")) {
                    DateTimeFormatter plusworkflowDateTimeFormat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                    Date datetime = DateUtils.parseDate(value, DATETIME_PATTERNS);
                    return datetime == null ? "" : new LocalDateTime(datetime).toString(plusworkflowDateTimeFormat);
                }
                // Any other shape, such as a value without seconds, ends here.
                throw new IllegalArgumentException("Format not suporrted: " + value);
            }
            case DATE: {
                if (value.matches("([12]\\d{3}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01]))")) {
                    return value;
                }
                // Day-first dates such as dd/MM/yyyy are rewritten as yyyy-MM-dd, while any other
                // shape falls through to the exception below.
                if (value.matches("\\d{2}[-.\\/]\\d{2}[-.\\/]\\d{4}")) {
                    DateTimeFormatter plusworkflowDateFormat = DateTimeFormat.forPattern("yyyy-MM-dd");
                    Date date = DateUtils.parseDate(value, DATE_PATTERNS);
                    return date == null ? "" : new LocalDate(date).toString(plusworkflowDateFormat);
                }
                throw new IllegalArgumentException("Format not suporrted: " + value);
            }
            case BOOLEAN:
                // Non-word characters are stripped first, and any remaining '1' gives true, so "1"
                // and "10" are both true. Otherwise BooleanUtils.toBoolean accepts words such as
                // "true", "yes" or "on", ignoring case, and gives false for anything else.
                return value.replaceAll("\\W", "").contains("1") ? BooleanUtils.toBoolean(true) : BooleanUtils.toBoolean(value);
            case FLOAT:
                // Commas become dots, then everything except letters, digits, '.', ',' and
                // parentheses is removed, so "1 234,5" becomes "1234.5" and yields 1234.5.
                return Double.valueOf(value.replaceAll(",", ".").replaceAll("[^(a-zA-Z0-9.,)]", ""));
            case INTEGER:
                // Non-word characters are stripped, so "1 000" gives 1000. A remainder that is not
                // a plain number makes Long.valueOf throw NumberFormatException.
                return Long.valueOf(value.replaceAll("\\W", ""));
            default:
                return value;
        }
    }

    public static CSVFormat buildFormat(Parameters parameters) {
        CSVFormat csvFormat;
        final String format = parameters.get("format", String.class);
        // There are three cases: a predefined commons-csv format name, the PLUSWORKFLOW preset,
        // and DEFAULT adjusted by separator and quoteChar when the format is blank or CUSTOM.
        if (!StringUtils.isBlank(format) && !format.equalsIgnoreCase("CUSTOM")) {
            if (!StringUtils.isBlank(format) && !format.equalsIgnoreCase("PLUSWORKFLOW")) {
                // CSVFormat.valueOf throws IllegalArgumentException for a name that is not a
                // predefined format.
                csvFormat = CSVFormat.valueOf(format);
            } else {
                csvFormat = CSVFormat.DEFAULT;
                // The preset uses a comma delimiter and a single-quote character, and quotes every
                // field on output.
                csvFormat = csvFormat.withDelimiter(',').withQuote('\'').withQuoteMode(QuoteMode.ALL);
            }
        } else {
            csvFormat = CSVFormat.DEFAULT;
            final String separator = parameters.get("separator", String.class);
            if (StringUtils.isNotBlank(separator)) {
                // Only the first character is used, so ";;" gives ';'. Setting a separator also
                // switches output to quoting all fields.
                csvFormat = csvFormat.withDelimiter(separator.charAt(0)).withQuoteMode(QuoteMode.ALL);
            }
            final String quoteChar = parameters.get("quoteChar", String.class);
            if (StringUtils.isNotBlank(quoteChar)) {
                // The literal text "null", in any case, turns quoting off. Otherwise only the
                // first character becomes the quote.
                if (quoteChar.equalsIgnoreCase("null")) {
                    csvFormat = csvFormat.withQuote(null);
                } else {
                    csvFormat = csvFormat.withQuote(quoteChar.charAt(0));
                }
            }
        }
        // A missing useHeaderData counts as true, so by default the first record is taken as the
        // header row.
        final boolean useHeaderData = parameters.get("useHeaderData", Boolean.class) == null || parameters.get("useHeaderData", Boolean.class);
        if (useHeaderData) {
            // withAllowMissingColumnNames lets a header row with empty column names parse.
            return csvFormat.withFirstRecordAsHeader().withAllowMissingColumnNames().withAutoFlush(true);
        } else {
            return csvFormat.withAutoFlush(true);
        }
    }

    public static Boolean doesFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * Key columns that the record's header does not map are skipped rather than failing. An empty
     * key map therefore matches every record, since allMatch on an empty stream is true.
     */
    public static Boolean checkPrimaryKey(final Map<String, String> primaryKey, final CSVRecord record) {
        return primaryKey.keySet().stream().filter(record::isMapped).allMatch(key -> record.get(key).equals(primaryKey.get(key)));
    }

    /**
     * This positional variant compares parameter i with column i of the record, so the parameter
     * order must follow the file's column order. With no PRIMARY_KEY entries, every record
     * matches.
     */
    public static Boolean checkPrimaryKeyByIndex(final List<CSVInputParameterWithValue> parameters, final CSVRecord record) {
        return IntStream.range(0, parameters.size())
                .filter(index -> parameters.get(index).getType().name().equals("PRIMARY_KEY"))
                .allMatch(index -> record.get(index).equals(parameters.get(index).getValue()));
    }

    /**
     * The temp file is deleted in finally, so it is removed even when the copy throws.
     */
    public static void copyFile(final String pathToFile, final TempFile tempFile) throws IOException {
        try (final InputStream readerTempFile = new FileInputStream(tempFile.getFile())) {
            FileUtils.copyInputStreamToFile(readerTempFile, new File(pathToFile));
        } finally {
            FileUtils.deleteQuietly(tempFile.getFile());
        }
    }

    /**
     * Values follow each map's own iteration order, so the maps must be ordered for columns to
     * line up across rows.
     */
    public static List<List<String>> getRecords(final List<Map<String, String>> rowsToInsert) {
        return rowsToInsert.stream()
                .map(map -> map.values().stream().collect(Collectors.toList()))
                .collect(Collectors.toList());
    }

    /**
     * Each row is laid out in headerNames order. Headers missing from a row become "", and keys
     * that are not in headerNames are dropped.
     */
    public static List<List<String>> getRecords(final List<Map<String, String>> rowsToInsert, final List<String> headerNames) {
        return rowsToInsert.stream()
                .map(entry -> headerNames.stream()
                        .map(header -> entry.getOrDefault(header, ""))
                        .collect(Collectors.toCollection(LinkedList::new)))
                .collect(Collectors.toCollection(LinkedList::new));

    }

    /**
     * The row count is the largest number of ";"-separated pieces among the values, and -1 keeps
     * trailing empty pieces. For example, {a="1;2;3", b="x"} gives 3 rows, with b="x" in each; an
     * empty map gives none.
     */
    public static List<Map<String, String>> buildRowsToInsert(final Map<String, String> parameters) {
        int maxLength = parameters.values().stream()
                .mapToInt(s -> s.split(";", -1).length)
                .max()
                .orElse(0);
        // The merge function is there only so that LinkedHashMap can be chosen as the supplier,
        // since keys taken from a map never clash. Column order follows the input map's iteration
        // order.
        List<Map<String, String>> rowsToInsert = IntStream.range(0, maxLength).boxed()
                .map(i -> parameters.entrySet().stream()
                        .collect(Collectors.toMap(
                                Map.Entry::getKey,
                                e -> CsvUtils.getRowValue(e.getValue(), i),
                                (existing, candidate) -> existing,
                                LinkedHashMap::new
                        ))
                )
                .collect(Collectors.toCollection(LinkedList::new));
        return rowsToInsert;
    }

    /**
     * A value without ";" repeats in every row, while a shorter list yields "" past its end, so
     * "a;b" at index 2 gives "".
     */
    private static String getRowValue(String values, int index) {
        if (values.contains(";")) {
            String[] arr = values.split(";", -1);
            return arr.length > index ? arr[index] : "";
        } else return values;
    }
}
