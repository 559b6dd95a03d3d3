/*
 * Benchmarks plain JDBC statements against a scratch table, using SQL text from a dialect-specific
 * query provider chosen at construction. Each public method times whole doInJdbcConnection calls
 * from the transaction wrapper. The timed span includes whatever connection handling that wrapper
 * does, plus statement preparation and execution. Results are returned as formatted
 * average-millisecond lines. createCustomTable resets the table, and the insert, select and update
 * methods then run against it. Their SQLExceptions are rethrown as RuntimeException, so they fail
 * if the table is missing. dropCustomTable removes it afterwards. The isPreparedStatement flag
 * selects between prepareStatement/execute and createStatement/execute for the same parameterless
 * SQL, so the two paths can be compared.
 */
package com.valdador.plugin.system.diagnostic.commponent;

import com.talrarex.database.dbspecific.MicrosoftSQLServer;
import com.talrarex.database.dbspecific.MicrosoftSQLServer2005;
import com.talrarex.database.dbspecific.MicrosoftSQLServer2008;
import com.talrarex.database.dbspecific.NativeDatabase;
import com.talrarex.database.dbspecific.NativeSql;
import com.talrarex.database.dbspecific.Oracle10g;
import com.talrarex.database.dbspecific.PostgreSQL;
import com.valdador.plugin.system.diagnostic.exception.util.ExceptionUtils;
import com.valdador.plugin.system.diagnostic.sql.CustomTableQuery;
import com.valdador.plugin.system.diagnostic.sql.CustomTableQueryOracle;
import com.valdador.plugin.system.diagnostic.sql.CustomTableQueryPostgres;
import com.valdador.plugin.system.diagnostic.sql.CustomTableQuerySQLServer;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.transaction.support.TransactionWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.stereotype.Component;

@Component
public class JDBCDiagFunc {

    /**
     * Set once in the constructor and never changed. Every method reads its SQL from here, so the
     * table definition and data come from the provider class.
     */
    private CustomTableQuery customTableQuery;
    
    /*
     * Constructors
     */
    
    public JDBCDiagFunc() {
        // The dialect comes from the process-wide native database implementation, so one instance
        // matches the database in use when it is constructed.
        NativeSql db = NativeDatabase.getImplementation();
        if ( db instanceof Oracle10g ) {
            customTableQuery = new CustomTableQueryOracle();
        } else if ( db instanceof PostgreSQL ) {
            customTableQuery = new CustomTableQueryPostgres();
        } else if ( db instanceof MicrosoftSQLServer || db instanceof MicrosoftSQLServer2005 || db instanceof MicrosoftSQLServer2008 ) {
            customTableQuery = new CustomTableQuerySQLServer();
        } else {
            // Any other database stops construction, so the component cannot exist without a
            // matching provider.
            throw new IllegalArgumentException( "Unsupported database type." );
        }
    }
    

    /*
     * Methods
     */
    
    public String createCustomTable(Logger taskLog, Long repeat, CancelationHandler cancelation,  Boolean isPreparedStatement) {
        Long sumTimeCall = 0L;
        taskLog.debug( "Execute query:  DROP AND CREATE TABLE \"custom_test_table\"" );
        // Each iteration drops and then re-creates the table, so after the loop the table exists
        // freshly created, whatever repeat is above zero.
        for ( int number = 0; number < repeat; number++ ) {
            ExceptionUtils.checkTaskCancellation( cancelation );
            
            Long startTime = DateTime.now().getMillis();
            // Both statements run inside one doInJdbcConnection call, so each timed sample covers
            // the drop plus the create.
            TransactionWrapper.get().doInJdbcConnection( (connection) -> {
                try {
                    if ( isPreparedStatement ) {
                        connection.prepareStatement( customTableQuery.drop() ).execute();
                    } else {
                        connection.createStatement().execute( customTableQuery.drop() );
                    }
                } catch ( SQLException e ) {
                    taskLog.warn( "Execute query:  DROP  \"custom_test_table\"" );
                }
                try {
                    if ( isPreparedStatement ) {
                        connection.prepareStatement( customTableQuery.create() ).execute();
                    } else {
                        connection.createStatement().execute( customTableQuery.create() );
                    }
                } catch ( SQLException e ) {
                    taskLog.warn( "Execute query:  CREATE TABLE \"custom_test_table\"", e );
                }
            });
            Long time = DateTime.now().getMillis() - startTime;
            
            sumTimeCall += time;
        }

        // Same averaging as elsewhere: 3 iterations taking 10, 12 and 14 ms give 36 / 3 = 12.0 ms,
        // and repeat 0 gives NaN.
        Double avgTime = sumTimeCall * 1.0 / repeat;
        
        return "\n\tExecute query:  DROP AND CREATE TABLE \"custom_test_table\" avg:\t" + avgTime + " ms";    
    }
    
    /**
     * Runs the drop exactly once with no cancellation check. Failures are logged at warn and do
     * not stop the method from returning a timing.
     */
    public String dropCustomTable(Logger taskLog, Boolean isPreparedStatement) {
        Long startTime = DateTime.now().getMillis();
        Long sumTimeCall = 0L;
        taskLog.debug( "Execute query:  DROP TABLE \"custom_test_table\"" );
        TransactionWrapper.get().doInJdbcConnection( (connection) -> {
            try {
                if ( isPreparedStatement ) {
                    connection.prepareStatement( customTableQuery.drop() ).execute();
                } else {
                    connection.createStatement().execute( customTableQuery.drop() );
                }
            } catch ( SQLException e ) {
                taskLog.warn( e.getMessage() );
            }
        });
        Long time = DateTime.now().getMillis() - startTime;
        
        sumTimeCall += time;

        // Dividing by 1 keeps the same "avg" output format as the repeated methods, although only
        // one sample exists.
        Double avgTime = sumTimeCall * 1.0 / 1;
        
        return "\n\tExecute query:  DROP TABLE \"custom_test_table\" avg:\t" + avgTime + " ms";    
    }
    
    public String insertCustomTable(Logger taskLog, Long repeat, CancelationHandler cancelation,  Boolean isPreparedStatement) {
        Long sumTimeCall = 0L;
        taskLog.debug( "Execute query:  INSERT INTO \"custom_test_table\" (Identyfikator,LastName,FirstName,Address,City,Company,PersonalNumber,Email,Country,Number)\"(...)" );
        // Every repetition executes the provider's entire insert list again, so rows accumulate
        // across repetitions unless the SQL itself prevents it.
        for ( int number = 0; number < repeat; number++ ) {
            ExceptionUtils.checkTaskCancellation( cancelation );
            
            Long startTime = DateTime.now().getMillis();
            TransactionWrapper.get().doInJdbcConnection( (connection) -> {
                // Each statement in the list is executed separately inside one doInJdbcConnection
                // call. The sample therefore measures the whole batch, not one row.
                for ( String oneQuery : customTableQuery.inserts() ) {
                    try {
                        // Cancellation is also checked between individual inserts, so a long list
                        // can be interrupted mid-batch. Rows already inserted at that point remain
                        // as far as this code is concerned.
                        ExceptionUtils.checkTaskCancellation( cancelation );
                        if ( isPreparedStatement ) {
                            PreparedStatement prepareStatement = connection.prepareStatement( oneQuery );
                            prepareStatement.execute();
                            prepareStatement.close();
                        } else {
                            Statement statement = connection.createStatement();
                            statement.execute( oneQuery );
                            statement.close();
                        }
                    } catch ( SQLException e ) {
                        // Logs the failing SQL text with the error, then rethrows unchecked so the
                        // failure leaves the lambda and ends the loop.
                        taskLog.debug( oneQuery + "\n:" + e.getMessage(), e );
                        throw new RuntimeException( e );
                    } 
                }
            });
            Long time = DateTime.now().getMillis() - startTime;

            sumTimeCall += time;
        }
        
        Double avgTime = sumTimeCall * 1.0 / repeat;
        
        // The row count in this label is fixed text and is not computed from the insert list.
        return "\n\tExecute(Insert 1000 rows)  INSERT INTO \"custom_test_table\" avg:\t" + avgTime + " ms";    
    }
    
    public String selectWhereBetweenCustomTable(Logger taskLog, Long repeat, CancelationHandler cancelation,  Boolean isPreparedStatement) {
        Long sumTimeCall = 0L;
        taskLog.debug( "Execute query:  " + customTableQuery.selectWhereBetween() );
        for ( int number = 0; number < repeat; number++ ) {
            ExceptionUtils.checkTaskCancellation( cancelation );
            
            Long startTime = DateTime.now().getMillis();
            // Only execute is called and any result set is never read, so the timing covers
            // running the query, not fetching rows.
            TransactionWrapper.get().doInJdbcConnection( (connection) -> {
                try {
                    if ( isPreparedStatement ) {
                        // The SQL has no parameters, so the prepared path differs from the plain
                        // path only in how the statement is created and executed.
                        PreparedStatement prepareStatement = connection.prepareStatement( customTableQuery.selectWhereBetween() );
                        prepareStatement.execute();
                        prepareStatement.close();
                    } else {
                        Statement statement = connection.createStatement();
                        statement.execute( customTableQuery.selectWhereBetween() );
                        statement.close();
                    }
                } catch ( SQLException e ) {
                    // Unlike the create/drop methods, any failure here aborts the benchmark
                    // instead of being counted as a sample.
                    taskLog.debug( e.getMessage(), e );
                    throw new RuntimeException( e );
                }
            });
            Long time = DateTime.now().getMillis() - startTime;

            sumTimeCall += time;
        }
        
        // The query text is fetched again for the label, so the returned line shows the exact SQL
        // that was timed.
        Double avgTime = sumTimeCall * 1.0 / repeat;
        return "\n\tExecute: " + customTableQuery.selectWhereBetween() + " avg:\t" + avgTime + " ms";    
    }
    
    public String selectMaxCustomTable(Logger taskLog, Long repeat, CancelationHandler cancelation,  Boolean isPreparedStatement) {
        Long sumTimeCall = 0L;
        taskLog.debug( "Execute query:  " + customTableQuery.max() );
        for ( int number = 0; number < repeat; number++ ) {
            ExceptionUtils.checkTaskCancellation( cancelation );
            
            Long startTime = DateTime.now().getMillis();
            // Same execute-and-discard pattern as the between query, applied to the provider's
            // aggregate query.
            TransactionWrapper.get().doInJdbcConnection( (connection) -> {
                try {
                    if ( isPreparedStatement ) {
                        PreparedStatement prepareStatement = connection.prepareStatement( customTableQuery.max() );
                        prepareStatement.execute();
                        prepareStatement.close();
                    } else {
                        Statement statement = connection.createStatement();
                        statement.execute( customTableQuery.max() );
                        statement.close();
                    }
                } catch ( SQLException e ) {
                    taskLog.debug( e.getMessage(), e );
                    // Rethrowing ends the loop at the first failure, so no partial average is
                    // returned.
                    throw new RuntimeException( e );
                }
            });
            Long time = DateTime.now().getMillis() - startTime;

            sumTimeCall += time;
        }
        
        Double avgTime = sumTimeCall * 1.0 / repeat;
        return "\n\tExecute: " + customTableQuery.max() + " avg:\t" + avgTime + " ms";    
    }
    
    public String selectGroupByCustomTable(Logger taskLog, Long repeat, CancelationHandler cancelation,  Boolean isPreparedStatement) {
        Long sumTimeCall = 0L;
        taskLog.debug( "Execute query:  " + customTableQuery.selectGroupBy() );
        for ( int number = 0; number < repeat; number++ ) {
            ExceptionUtils.checkTaskCancellation( cancelation );
            
            Long startTime = DateTime.now().getMillis();
            // Grouping cost is measured only up to execution, because the returned result set is
            // never iterated.
            TransactionWrapper.get().doInJdbcConnection( (connection) -> {
                try {
                    if ( isPreparedStatement ) {
                        PreparedStatement prepareStatement = connection.prepareStatement( customTableQuery.selectGroupBy() );
                        prepareStatement.execute();
                        prepareStatement.close();
                    } else {
                        Statement statement = connection.createStatement();
                        statement.execute( customTableQuery.selectGroupBy() );
                        statement.close();
                    }
                } catch ( SQLException e ) {
                    taskLog.debug( e.getMessage(), e );
                    throw new RuntimeException( e );
                }
            });
            Long time = DateTime.now().getMillis() - startTime;

            sumTimeCall += time;
        }
        
        Double avgTime = sumTimeCall * 1.0 / repeat;
        return "\n\tExecute: " + customTableQuery.selectGroupBy() + " avg:\t" + avgTime + " ms";    
    }
    
    /**
     * Times the provider's plain select with the same execute-and-discard pattern, so the cost of
     * reading the rows is not included.
     */
    public String selectCustomTable(Logger taskLog, Long repeat, CancelationHandler cancelation,  Boolean isPreparedStatement) {
        Long sumTimeCall = 0L;
        taskLog.debug( "Execute query: " + customTableQuery.select());
        for ( int number = 0; number < repeat; number++ ) {
            ExceptionUtils.checkTaskCancellation( cancelation );
            
            Long startTime = DateTime.now().getMillis();
            TransactionWrapper.get().doInJdbcConnection( (connection) -> {
                try {
                    // A statement leaves the lambda unclosed if execute throws, because the close
                    // calls are not in a finally block.
                    if ( isPreparedStatement ) {
                        PreparedStatement prepareStatement = connection.prepareStatement( customTableQuery.select() );
                        prepareStatement.execute();
                        prepareStatement.close();
                    } else {
                        Statement statement = connection.createStatement();
                        statement.execute( customTableQuery.select() );
                        statement.close();
                    }
                } catch ( SQLException e ) {
                    taskLog.debug( e.getMessage(), e );
                    throw new RuntimeException( e );
                }
            });
            Long time = DateTime.now().getMillis() - startTime;

            sumTimeCall += time;
        }
        
        Double avgTime = sumTimeCall * 1.0 / repeat;
        return "\n\tExecute  " + customTableQuery.select() + " avg:\t" + avgTime + " ms";    
    }
    
    public String updateCustomTable(Logger taskLog, Long repeat, CancelationHandler cancelation,  Boolean isPreparedStatement) {
        Long sumTimeCall = 0L;
        taskLog.debug( "Execute query: UPDATE custom_test_table" );
        for ( int number = 0; number < repeat; number++ ) {
            ExceptionUtils.checkTaskCancellation( cancelation );
            
            // One sample covers every update statement from the provider, run one after another on
            // the same connection.
            Long startTime = DateTime.now().getMillis();
            TransactionWrapper.get().doInJdbcConnection( (connection) -> {
                try {
                    // The try wraps the whole loop, so the first failing update skips the
                    // remaining ones and aborts the benchmark.
                    for ( String oneQuery : customTableQuery.updates() ) {
                        // Checked before each update statement as well as before each repetition,
                        // so cancellation can land between two updates of one batch.
                        ExceptionUtils.checkTaskCancellation( cancelation );
                        if ( isPreparedStatement ) {
                            PreparedStatement preparedStatement = connection.prepareStatement( oneQuery );
                            preparedStatement.execute();
                            preparedStatement.close();
                        } else {
                            Statement statement = connection.createStatement();
                            statement.execute( oneQuery );
                            statement.close();
                        }
                    }
                } catch ( SQLException e ) {
                    taskLog.debug( e.getMessage(), e );
                    throw new RuntimeException( e );
                }
            });
            Long time = DateTime.now().getMillis() - startTime;

            sumTimeCall += time;
        }
        
        // Average per full batch of updates, not per statement. For example, 2 repetitions of 30
        // and 50 ms give 40.0 ms.
        Double avgTime = sumTimeCall * 1.0 / repeat;
        return "\n\tExecute UPDATE custom_test_table avg:\t" + avgTime + " ms";    
    }
    
}
