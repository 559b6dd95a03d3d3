// Stands in for the workflow server's SQL support of SQL Server 2005.
package com.talrarex.database.dbspecific;

public abstract class MicrosoftSQLServer2005 extends MicrosoftSQLServer {
}
