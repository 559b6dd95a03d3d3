// Stand-in for the workflow server's data source factory: the stand-in host's embedded database.
package com.valdador.pwfl.database;

import com.valdador.pwfl.standin.HostDatabase;

import javax.sql.DataSource;

public final class DataSourceFactory {

    private DataSourceFactory() {
    }

    public static DataSource getDataSource() {
        return HostDatabase.dataSource();
    }
}
