package com.valdador.plugin.components;

import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.alias.AliasService;
import com.valdador.dbexplorer.database.DatabaseType;
import com.valdador.pwfl.util.ServiceFactory;

/**
 * What the QA Utils hooks share: the type of the system database, read once from its system alias.
 */
public final class QaUtilsContext {

    private static volatile DatabaseType databaseType;

    private QaUtilsContext() {
    }

    public static void init() {
        DatabaseType type = ServiceFactory.lookup(AliasService.class).getAliases().stream()
                .filter(alias -> Boolean.TRUE.equals(alias.getIsSystemAlias()))
                .map(Alias::getWrappedConnectionString)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No system alias"))
                .getType();
        // the structure files name SQL Server and PostgreSQL as SQLSERVER and POSTGRES
        switch (type) {
            case MSSQL:
                databaseType = DatabaseType.SQLSERVER;
                break;
            case POSTGRESQL:
                databaseType = DatabaseType.POSTGRES;
                break;
            default:
                databaseType = type;
        }
    }

    /**
     * Read on first use when init has not run yet.
     */
    public static DatabaseType getDatabaseType() {
        if (databaseType == null) {
            init();
        }
        return databaseType;
    }
}
