/*
 * Records and checks a completed first run through plain JDBC on the server's data source; each
 * call opens its own connection and closes it with try-with-resources. Any row of the table counts
 * as the marker, so a count above zero means done.
 */
package com.valdador.plugin.services.firstrun;

import com.valdador.pwfl.database.DataSourceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Service;

/**
 * The marker of a completed first run: a row of pm_qa_utils_first_run (see FirstRunEntity).
 */
@Service
public class FirstRunMarkerService {

    public boolean existsCompletionMarker() {
        try (Connection connection = DataSourceFactory.getDataSource().getConnection();
                PreparedStatement statement = connection.prepareStatement("SELECT COUNT(*) FROM pm_qa_utils_first_run");
                ResultSet result = statement.executeQuery()) {
            // COUNT(*) without grouping returns one row; the next() check guards the read of
            // column 1.
            return result.next() && result.getInt(1) > 0;
        } catch (SQLException e) {
            // SQL failures are rethrown unchecked with the same message, so callers need no throws
            // clause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void createCompletionMarker() {
        // The completion time comes from the application's clock, not the database's.
        FirstRunEntity marker = FirstRunEntity.builder().completedTs(new Timestamp(System.currentTimeMillis())).build();
        try (Connection connection = DataSourceFactory.getDataSource().getConnection();
                PreparedStatement statement = connection.prepareStatement("INSERT INTO pm_qa_utils_first_run (completed_ts) VALUES (?)")) {
            statement.setTimestamp(1, marker.getCompletedTs());
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
