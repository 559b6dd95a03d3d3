// Stands in for the workflow server's SQL support of SQL Server (the kind of database the server runs on).
package com.talrarex.database.dbspecific;

public abstract class MicrosoftSQLServer implements NativeSql {
}
