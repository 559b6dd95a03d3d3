/*
 * Streams a JSON file with Jackson's token parser and stores what it reads. The date from the
 * header object goes with each hash, the two hash arrays go into the pm_vendor_flatfile_hash table
 * in JDBC batches, and the mask array goes through FlatFileMaskService. parseAndSave2DB walks the
 * top-level fields and reuses one list as a buffer that is flushed every MAX_DATA_PER_TRANSACTION
 * entries. executeSqlInsertRecords empties that list after each batch. The header has to come
 * before the hash arrays, since the date read from it is written into every hash row.
 */
package com.valdador.plugin.vendor.checker.services;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonToken;
import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.database.Database;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JsonParserImpl implements JsonParser {

    /**
     * Buffer size at which pending values are flushed, so 250,000 hashes are written as batches of
     * 100,000, 100,000 and 50,000.
     */
    private final static int MAX_DATA_PER_TRANSACTION = 100000;

    /**
     * JSON field names matched against the parser's current name; HEADER names the object that
     * carries GENERETED_DATE, and the other three name arrays of strings.
     */
    private final static String MASK = "maski";
    private final static String HASH_RELEASE = "skrotyPodatnikowZwolnionych";
    private final static String HASH_ACTIVE = "skrotyPodatnikowCzynnych";
    private final static String GENERETED_DATE = "dataGenerowaniaDanych";
    private final static String HEADER = "naglowek";

    @Autowired
    private FlatFileMaskService maskService;

    @Autowired
    private DatabaseExplorer databaseExplorer;

    /**
     * Parses the header date as eight digits, year then month then day.
     */
    private DateTimeFormatter dtFormatter = DateTimeFormat.forPattern("yyyyMMdd");

    /**
     * Returns the number of array values read from both hash arrays and the mask array together;
     * the input stream is closed by try-with-resources even when parsing or saving throws.
     */
    @Override
    public Long parseAndSave2DB(File file) throws IOException {
        List<String> data2SaveDB = new ArrayList<>();

        JsonFactory jsonfactory = new JsonFactory();
        Long count = 0L;

        try (InputStream is = new FileInputStream(file)) {
            com.fasterxml.jackson.core.JsonParser jsonParser = jsonfactory.createParser(is);

            // The first token is the root START_OBJECT, whose current name is null, so the first
            // pass falls through to the nextToken call at the bottom of the loop.
            JsonToken jsonToken = jsonParser.nextToken();


            LocalDate generateDate = null;

            // Stops at an END_OBJECT seen at this level, which after the header and arrays have
            // been consumed is the root's closing brace.
            while (jsonToken != JsonToken.END_OBJECT) {

                String fieldname = jsonParser.getCurrentName();

                // Moves past the header's START_OBJECT and scans its tokens up to its END_OBJECT,
                // parsing the value that follows the GENERETED_DATE field name.
                if (fieldname != null && fieldname.equals(HEADER)) {
                    jsonToken = jsonParser.nextToken();
                    while (jsonToken != JsonToken.END_OBJECT) {
                        jsonToken = jsonParser.nextToken();
                        fieldname = jsonParser.getCurrentName();
                        if (fieldname != null && fieldname.equals(GENERETED_DATE)) {
                            jsonToken = jsonParser.nextToken();
                            generateDate = LocalDate.parse(jsonParser.getText(), dtFormatter);
                        }
                    }
                }


                if (fieldname != null
                        && (fieldname.equals(HASH_ACTIVE)
                        || fieldname.equals(HASH_RELEASE))) {

                    // Steps onto START_ARRAY; the inner loop then reads each element's text until
                    // END_ARRAY.
                    jsonToken = jsonParser.nextToken();
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        data2SaveDB.add(jsonParser.getText());
                        // executeSqlInsertRecords clears the list after its batch, so the size
                        // drops back to zero and the next 100,000 values start a new batch.
                        if (data2SaveDB.size() >= MAX_DATA_PER_TRANSACTION)
                            executeSqlInsertRecords(generateDate, data2SaveDB);
                        count++;
                    }

                    // Writes the remainder below the threshold; the list is empty afterwards and
                    // ready for the next array.
                    if (data2SaveDB.size() > 0) {
                        executeSqlInsertRecords(generateDate, data2SaveDB);
                    }
                }

                if (fieldname != null
                        && fieldname.equals(MASK)) {

                    jsonToken = jsonParser.nextToken();
                    // Empties the buffer before masks are collected into it.
                    data2SaveDB.clear();

                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        data2SaveDB.add(jsonParser.getText());
                        if (data2SaveDB.size() >= MAX_DATA_PER_TRANSACTION) {
                            // Masks are saved one call at a time, then the buffer is cleared here
                            // because no batch method clears it on this path.
                            data2SaveDB.stream().forEach(mask -> {
                                maskService.save(mask);
                            });
                            data2SaveDB.clear();
                        }
                        count++;
                    }

                    if (data2SaveDB.size() > 0) {
                        data2SaveDB.stream().forEach(mask -> {
                            maskService.save(mask);
                        });
                        data2SaveDB.clear();
                    }
                }


                // Advances to the next top-level field name, or to the root END_OBJECT that ends
                // the loop.
                jsonToken = jsonParser.nextToken();

            }
        }

        return count;
    }

    /**
     * Writes every string in the list as one JDBC batch, with each row stamped with the same date,
     * then clears the list the caller passed in. The LocalDate becomes a java.sql.Date at midnight
     * in the JVM's default time zone.
     */
    public void executeSqlInsertRecords(LocalDate localDate, List<String> data2SaveDB) {

        java.sql.Date date = new java.sql.Date(localDate.toDateTimeAtStartOfDay().getMillis());

        Database database = databaseExplorer.get(resolveDatabaseAliasName());

        // The lambda returns true as the session result, and the prepared statement is closed by
        // try-with-resources after the batch runs.
        database.withinSession(session -> {

            String insertQuery = "INSERT INTO pm_vendor_flatfile_hash (hash, file_date) VALUES (?, ?)";

            Connection connection = session.getConnection();

            try (PreparedStatement statement = connection.prepareStatement(insertQuery)) {
                for (String hash : data2SaveDB) {
                    statement.setString(1, hash);
                    statement.setDate(2, date);
                    statement.addBatch();
                }
                statement.executeBatch();
                data2SaveDB.clear();
            }
            return true;
        });

    }


    /**
     * Uses the system alias and creates it only when no alias is flagged as system and none is
     * registered under SYSTEM_ALIAS_NAME; otherwise the constant name is returned.
     */
    private String resolveDatabaseAliasName() {
        if (databaseExplorer.getAliasService().getAliases().stream().noneMatch(Alias::getIsSystemAlias) && Objects
                .isNull(databaseExplorer.getAliasService().getAlias(Alias.SYSTEM_ALIAS_NAME))) {
            return databaseExplorer.getAliasService().addSystemAlias().getName();
        } else {
            return Alias.SYSTEM_ALIAS_NAME;
        }
    }

}
