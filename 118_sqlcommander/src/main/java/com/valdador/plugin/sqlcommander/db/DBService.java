/*
 * Runs an ad hoc SQL statement against a database looked up by name and returns the outcome as a
 * list of rows, each a map from a 1-based column number, as a string, to a value; it also lists
 * the configured aliases. executeQuery does all its work inside the database's withinSession
 * callback: it opens one Statement on the session connection, applies the field-size, timeout and
 * row limits from the configuration, and converts the result before the session ends.
 */
package com.valdador.plugin.sqlcommander.db;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.SessionUnit;
import com.valdador.plugin.sqlcommander.data.DbConfigurationDto;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value = "sqlcomddbservice")
@Transactional
public class DBService {
    private static Logger log = LoggerFactory.getLogger(DBService.class);
    @Autowired
    private DatabaseExplorer databaseExplorer;

    /**
     * When the statement produces a result set, the first map holds the column labels, so a
     * two-column query that matches three rows yields four maps. A statement without a result set
     * yields one map under the key "MSG".
     */
    public List<Map<String, Object>> executeQuery(final String query, String dbName, final DbConfigurationDto dbConfigurationDto) {
        Database database = databaseExplorer.get(dbName);
        List<Map<String, Object>> returnedData = database.withinSession(new SessionUnit<List<Map<String, Object>>>() {
            @Override
            public List<Map<String, Object>> doWork(DatabaseSession session) throws Exception {
                List<Map<String, Object>> data = new ArrayList<>();
                Map<String, Object> row = null;

                log.debug("Query to be executed: {}", query);
                Connection conn = session.getConnection();
                Statement stmt = conn.createStatement();
                // Caps the bytes returned for any character or binary column at 1024. The timeout
                // is in seconds, and the row cap counts only data rows, so with a limit of 100 up
                // to 101 maps come back, header included.
                stmt.setMaxFieldSize(1024);
                stmt.setQueryTimeout(dbConfigurationDto.getTimeout());
                stmt.setMaxRows(dbConfigurationDto.getMaxRowsNumber());

                // True means the first result is a ResultSet; false means an update count or no
                // result at all.
                boolean isResult = stmt.execute(query);

                if (isResult) {
                    ResultSet resultSet = stmt.getResultSet();
                    int columnCount = resultSet.getMetaData().getColumnCount();
                    // first row holds the column labels
                    row = new HashMap<>();
                    for (int indexColumn = 1; indexColumn <= columnCount; indexColumn++) {
                        row.put(String.valueOf(indexColumn), resultSet.getMetaData().getColumnLabel(indexColumn));
                    }
                    data.add(row);

                    while (resultSet.next()) {
                        row = new HashMap<>();

                        for (int indexColumn = 1; indexColumn <= columnCount; indexColumn++) {
                            // SQL NULL becomes the string "NULL", so callers never find a null
                            // value in a data row map.
                            row.put(String.valueOf(indexColumn), resultSet.getObject(indexColumn) == null ? "NULL" : resultSet.getObject(indexColumn));
                        }
                        data.add(row);
                    }

                } else {
                    row = new HashMap<>();
                    row.put("MSG", "Skrypt wykonał się poprawnie");
                    data.add(row);
                }

                stmt.close();
                log.debug("Data returned from DB: {}", data);

                return data;
            }
        });
        return returnedData;
    }

    public List<Alias> getAliases() {
        List<Alias> aliases = databaseExplorer.getAliasService().getAliases();
        return aliases;
    }
}
