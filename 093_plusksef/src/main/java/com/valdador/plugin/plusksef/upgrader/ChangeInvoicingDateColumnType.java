/*
 * Converts the invoicing_date column of two document tables into a native timestamp column on
 * PostgreSQL, SQL Server or Oracle. Each table first passes checks that the table and the column
 * exist and that the column's type is not already a timestamp. It then goes through four steps in
 * a fixed order: add a temporary timestamp column, copy each row's old value into it, drop the old
 * column, and rename the temporary one. Old values are decoded per row, whether they are native
 * dates, serialized Java objects or ISO strings. Rows that cannot be decoded stay NULL.
 */
package com.valdador.plugin.plusksef.upgrader;

import com.valdador.upgrader.change.ChangeContext;
import com.valdador.upgrader.change.task.Task;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An upgrader task whose run method does the whole migration on the connection taken from
 * ChangeContext; rollback does not undo any of it.
 */
public class ChangeInvoicingDateColumnType implements Task {

    private static final Logger log = LoggerFactory.getLogger(ChangeInvoicingDateColumnType.class);

    /**
     * Each branch compares one of these fragments with the lower-cased product name using
     * contains, so "Microsoft SQL Server" matches both the MICROSOFT and the SQL_SERVER check.
     */
    private static final String POSTGRESQL = "postgresql";
    private static final String MICROSOFT = "microsoft";
    private static final String SQL_SERVER = "sql server";
    private static final String ORACLE = "oracle";

    private static final String IMPORTED_TABLE = "plus_ksef_imported_documents";
    private static final String EXPORTED_TABLE = "plus_ksef_exported_documents";
    private static final String COLUMN_NAME = "invoicing_date";

    @Override
    @SneakyThrows
    public void run() {
        Connection connection = ChangeContext.connection();

        DatabaseMetaData metaData = connection.getMetaData();
        // The product name picks the SQL dialect in every helper below, and it must be one of the
        // three known families or the first DDL step throws.
        String databaseProductName = metaData.getDatabaseProductName();

        log.info("Starting column type migration for database: {}", databaseProductName);

        // The tables are migrated one after the other, so a failure on the exported table leaves
        // the imported table already converted.
        changeColumnType(connection, IMPORTED_TABLE, databaseProductName);
        changeColumnType(connection, EXPORTED_TABLE, databaseProductName);

        log.info("Successfully changed invoicing_date column type to timestamp");
    }

    /**
     * Returns early, changing nothing, when the table or column is missing or the column is
     * already a timestamp type; that makes a second run a no-op.
     */
    private void changeColumnType(Connection connection, String tableName, String databaseProductName)
            throws SQLException {

        if (!tableExists(connection, tableName, databaseProductName)) {
            log.info("Table {} does not exist, skipping", tableName);
            return;
        }

        if (!columnExists(connection, tableName, databaseProductName)) {
            log.info("Column {}.{} does not exist, skipping", tableName, COLUMN_NAME);
            return;
        }

        // A null type, returned when the metadata lookup fails, counts as not yet a timestamp, so
        // migration goes ahead.
        String currentType = getColumnType(connection, tableName, databaseProductName);
        log.info("Current type of {}.{} is: {}", tableName, COLUMN_NAME, currentType);

        if (isAlreadyTimestamp(currentType, databaseProductName)) {
            log.info("Column {}.{} is already timestamp type, no migration needed", tableName, COLUMN_NAME);
            return;
        }

        log.info("Migrating column {}.{} from {} to timestamp", tableName, COLUMN_NAME, currentType);

        String newColumnName = COLUMN_NAME + "_new";
        // The order matters: the copy reads the old column by name, so it must run before the
        // drop, and the rename needs the old name freed by the drop.
        createTempColumn(connection, tableName, newColumnName, databaseProductName);
        convertBinaryDataToTimestamp(connection, tableName, newColumnName);
        dropColumn(connection, tableName, databaseProductName);
        renameColumn(connection, tableName, newColumnName, databaseProductName);

        log.info("Successfully migrated column {}.{} to timestamp", tableName, COLUMN_NAME);
    }

    /**
     * Matches by substring on the type name; for example Oracle "DATE" contains "date", SQL Server
     * "datetime2" contains "datetime", and PostgreSQL "timestamptz" contains "timestamp", so all
     * three return true.
     */
    private boolean isAlreadyTimestamp(String currentType, String databaseProductName) {
        if (currentType == null) {
            return false;
        }

        String typeLower = currentType.toLowerCase(Locale.ROOT);
        String dbLower = databaseProductName.toLowerCase(Locale.ROOT);

        // Check for timestamp/datetime types in different databases
        if (dbLower.contains(POSTGRESQL)) {
            return typeLower.contains("timestamp");
        } else if (dbLower.contains(MICROSOFT) || dbLower.contains(SQL_SERVER)) {
            return typeLower.contains("datetime") || typeLower.contains("timestamp");
        } else if (dbLower.contains(ORACLE)) {
            // Oracle's DATE type also holds a time of day, which is why it is accepted here
            // alongside TIMESTAMP.
            return typeLower.contains("timestamp") || typeLower.contains("date");
        }

        // An unrecognised database is reported as not a timestamp, and createTempColumn then
        // throws for it.
        return false;
    }

    private void createTempColumn(Connection connection, String tableName, String tempColumnName,
                                   String databaseProductName) throws SQLException {
        try (Statement stmt = connection.createStatement()) {
            String sql;
            String dbLower = databaseProductName.toLowerCase(Locale.ROOT);

            if (dbLower.contains(POSTGRESQL)) {
                sql = String.format("ALTER TABLE %s ADD COLUMN %s timestamp without time zone",
                        tableName, tempColumnName);
            } else if (dbLower.contains(MICROSOFT) || dbLower.contains(SQL_SERVER)) {
                // datetime2 is the SQL Server type used for the new column; like the PostgreSQL
                // "without time zone" column, it stores no offset.
                sql = String.format("ALTER TABLE %s ADD %s datetime2",
                        tableName, tempColumnName);
            } else if (dbLower.contains(ORACLE)) {
                // Oracle folds unquoted identifiers to upper case, so the temporary column is
                // named INVOICING_DATE_NEW here and in every later Oracle statement.
                sql = String.format("ALTER TABLE %s ADD %s TIMESTAMP",
                        tableName, tempColumnName.toUpperCase(Locale.ROOT));
            } else {
                throw new SQLException("Unsupported database: " + databaseProductName);
            }

            stmt.execute(sql);
            log.info("Created temporary column {}.{}", tableName, tempColumnName);
        }
    }

    /**
     * Drops the original column only after the copy has run, and any value that failed to convert
     * is no longer kept once this runs.
     */
    private void dropColumn(Connection connection, String tableName, String databaseProductName)
            throws SQLException {
        try (Statement stmt = connection.createStatement()) {
            String sql;
            String dbLower = databaseProductName.toLowerCase(Locale.ROOT);

            if (dbLower.contains(POSTGRESQL)) {
                sql = String.format("ALTER TABLE %s DROP COLUMN %s",
                        tableName, COLUMN_NAME);
            } else if (dbLower.contains(MICROSOFT) || dbLower.contains(SQL_SERVER)) {
                sql = String.format("ALTER TABLE %s DROP COLUMN %s",
                        tableName, COLUMN_NAME);
            } else if (dbLower.contains(ORACLE)) {
                sql = String.format("ALTER TABLE %s DROP COLUMN %s",
                        tableName, COLUMN_NAME.toUpperCase(Locale.ROOT));
            } else {
                throw new SQLException("Unsupported database: " + databaseProductName);
            }

            stmt.execute(sql);
            log.info("Dropped column {}.{}", tableName, COLUMN_NAME);
        }
    }

    private void renameColumn(Connection connection, String tableName, String oldColumnName,
                               String databaseProductName) throws SQLException {
        try (Statement stmt = connection.createStatement()) {
            String sql;
            String dbLower = databaseProductName.toLowerCase(Locale.ROOT);

            if (dbLower.contains(POSTGRESQL)) {
                sql = String.format("ALTER TABLE %s RENAME COLUMN %s TO %s",
                        tableName, oldColumnName, COLUMN_NAME);
            } else if (dbLower.contains(MICROSOFT) || dbLower.contains(SQL_SERVER)) {
                // SQL Server has no ALTER TABLE RENAME COLUMN, so the sp_rename procedure is
                // called with the 'table.column' form and the COLUMN object type.
                sql = String.format("EXEC sp_rename '%s.%s', '%s', 'COLUMN'",
                        tableName, oldColumnName, COLUMN_NAME);
            } else if (dbLower.contains(ORACLE)) {
                sql = String.format("ALTER TABLE %s RENAME COLUMN %s TO %s",
                        tableName, oldColumnName.toUpperCase(Locale.ROOT),
                        COLUMN_NAME.toUpperCase(Locale.ROOT));
            } else {
                throw new SQLException("Unsupported database: " + databaseProductName);
            }

            stmt.execute(sql);
            log.info("Renamed column {}.{} to {}", tableName, oldColumnName, COLUMN_NAME);
        }
    }

    /**
     * Needs a numeric id column that identifies each row, because each decoded value is written
     * back with an UPDATE keyed on that id. Rows whose old value is NULL are never selected, so
     * their new column simply stays NULL.
     */
    private void convertBinaryDataToTimestamp(Connection connection, String tableName, String targetColumnName)
            throws SQLException {

        String selectQuery = String.format("SELECT id, %s FROM %s WHERE %s IS NOT NULL", COLUMN_NAME, tableName, COLUMN_NAME);
        String updateQuery = String.format("UPDATE %s SET %s = ? WHERE id = ?", tableName, targetColumnName);

        int convertedCount = 0;
        int failedCount = 0;

        try (PreparedStatement selectStmt = connection.prepareStatement(selectQuery);
             ResultSet resultSet = selectStmt.executeQuery()) {

            while (resultSet.next()) {
                long id = resultSet.getLong("id");

                Timestamp timestamp = readTimestampFromBinary(resultSet);

                if (timestamp != null) {
                    // A fresh update statement is prepared for each converted row while the
                    // select's result set is still open.
                    try (PreparedStatement updateStmt = connection.prepareStatement(updateQuery)) {
                        updateStmt.setTimestamp(1, timestamp);
                        updateStmt.setLong(2, id);
                        updateStmt.executeUpdate();
                        convertedCount++;
                    }
                } else {
                    // A row that cannot be decoded gets no update, so its temporary column keeps
                    // the NULL it got when the column was added.
                    failedCount++;
                    log.warn("Could not convert binary data to timestamp for row id={} in {}. Leaving as NULL.", id, tableName);
                }
            }
        }

        log.info("Converted {} rows, {} failed (left as NULL) in {}.{}",
                convertedCount, failedCount, tableName, targetColumnName);
    }

    /**
     * Tries the readers from the richest to the rawest, and the first one that yields a value
     * wins. First a driver-native OffsetDateTime, then a Timestamp, then raw bytes read either as
     * a serialized Java object or as an ISO text. Returns null when none of them succeeds.
     */
    private Timestamp readTimestampFromBinary(ResultSet resultSet) {
        // Try to get as Object first
        try {
            Object obj = resultSet.getObject(COLUMN_NAME);
            if (obj instanceof java.time.OffsetDateTime) {
                return Timestamp.from(((java.time.OffsetDateTime) obj).toInstant());
            }
        } catch (SQLException | ClassCastException | AbstractMethodError e) {
            log.debug("Could not read value as OffsetDateTime");
        }

        // Try to read as Timestamp
        try {
            // A null here can also mean the driver returned no timestamp for a binary value, so
            // the code falls through to the byte readers.
            Timestamp timestamp = resultSet.getTimestamp(COLUMN_NAME);
            if (timestamp != null) {
                return timestamp;
            }
        } catch (SQLException | ClassCastException | AbstractMethodError e) {
            log.debug("Could not read value as Timestamp");
        }

        // Try to read as bytes
        byte[] data = null;
        try {
            // The Blob reader is tried only when getBytes throws; a null or empty result from
            // getBytes skips it and ends up returning null.
            data = resultSet.getBytes(COLUMN_NAME);
        } catch (SQLException e) {
            // Try as Blob
            try {
                Blob blob = resultSet.getBlob(COLUMN_NAME);
                if (blob != null) {
                    // Blob positions start at 1, and the length is cast to int, so the whole value
                    // is read into one array.
                    data = blob.getBytes(1, (int) blob.length());
                }
            } catch (SQLException ex) {
                log.debug("Could not read as BLOB");
            }
        }

        // Empty or missing bytes cannot hold a date, so the row is counted as failed.
        if (data == null || data.length == 0) {
            return null;
        }

        // Check if it's a serialized Java object
        if (isSerializedObject(data)) {
            try {
                Object obj = deserializeObject(data);
                if (obj instanceof java.time.OffsetDateTime) {
                    return Timestamp.from(((java.time.OffsetDateTime) obj).toInstant());
                } else if (obj instanceof Timestamp) {
                    return (Timestamp) obj;
                }
            } catch (Exception e) {
                log.debug("Could not deserialize object: {}", e.getMessage());
            }
        } else {
            // Try as string representation
            try {
                // Text values must carry a zone offset such as "+01:00", because
                // ISO_OFFSET_DATE_TIME rejects a local date-time with no offset. The instant is
                // kept, so the offset itself is lost.
                String dateString = new String(data, StandardCharsets.UTF_8).trim();
                OffsetDateTime odt = OffsetDateTime.parse(dateString, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
                return Timestamp.from(odt.toInstant());
            } catch (Exception e) {
                log.debug("Could not parse as ISO string: {}", e.getMessage());
            }
        }

        return null;
    }

    private boolean isSerializedObject(byte[] data) {
        // Checks for the two-byte stream header that ObjectOutputStream writes, which is why at
        // least two bytes are needed.
        return data.length > 1 && data[0] == (byte) 0xAC && data[1] == (byte) 0xED;
    }

    private Object deserializeObject(byte[] data) throws IOException, ClassNotFoundException {
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return ois.readObject();
        }
    }

    /**
     * Oracle keeps unquoted names in upper case in its dictionary, so the lookup name is
     * upper-cased there. Any metadata error is treated as "table missing", which makes the caller
     * skip the table.
     */
    private boolean tableExists(Connection connection, String tableName, String databaseProductName) {
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            String dbLower = databaseProductName.toLowerCase(Locale.ROOT);

            String searchTableName = tableName;
            if (dbLower.contains(ORACLE)) {
                searchTableName = tableName.toUpperCase(Locale.ROOT);
            }

            // Null catalog, schema and type accept a match in any schema and of any table type, so
            // any row returned means the table exists.
            try (ResultSet rs = metaData.getTables(null, null, searchTableName, null)) {
                return rs.next();
            }
        } catch (SQLException e) {
            log.debug(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Uses the same Oracle upper-casing as tableExists, and on error it returns false, so the
     * caller skips the column.
     */
    private boolean columnExists(Connection connection, String tableName, String databaseProductName) {
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            String dbLower = databaseProductName.toLowerCase(Locale.ROOT);

            String searchTableName = tableName;
            String searchColumnName = COLUMN_NAME;
            if (dbLower.contains(ORACLE)) {
                searchTableName = tableName.toUpperCase(Locale.ROOT);
                searchColumnName = COLUMN_NAME.toUpperCase(Locale.ROOT);
            }

            try (ResultSet rs = metaData.getColumns(null, null, searchTableName, searchColumnName)) {
                return rs.next();
            }
        } catch (SQLException e) {
            log.debug(e.getMessage(), e);
            return false;
        }
    }

    private String getColumnType(Connection connection, String tableName, String databaseProductName) {
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            String dbLower = databaseProductName.toLowerCase(Locale.ROOT);

            String searchTableName = tableName;
            String searchColumnName = COLUMN_NAME;
            if (dbLower.contains(ORACLE)) {
                searchTableName = tableName.toUpperCase(Locale.ROOT);
                searchColumnName = COLUMN_NAME.toUpperCase(Locale.ROOT);
            }

            try (ResultSet rs = metaData.getColumns(null, null, searchTableName, searchColumnName)) {
                if (rs.next()) {
                    // TYPE_NAME is the database's own type name, such as "bytea" or "BLOB", which
                    // isAlreadyTimestamp then matches by substring.
                    return rs.getString("TYPE_NAME");
                }
            }
        } catch (SQLException e) {
            log.debug(e.getMessage(), e);
        }
        // Reached when the column lookup throws or returns no row.
        return null;
    }

    /**
     * Only logs a warning, and the schema changes already made stay in place.
     */
    @Override
    public void rollback() {
        log.warn("Rollback is not supported for column type migration");
    }
}
