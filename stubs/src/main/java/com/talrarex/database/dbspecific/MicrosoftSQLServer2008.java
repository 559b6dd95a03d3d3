// Stands in for the workflow server's SQL support of SQL Server 2008 and later.
package com.talrarex.database.dbspecific;

public abstract class MicrosoftSQLServer2008 extends MicrosoftSQLServer2005 {
}
