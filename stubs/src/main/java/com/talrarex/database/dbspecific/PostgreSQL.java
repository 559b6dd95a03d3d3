// Stands in for the workflow server's SQL support of PostgreSQL (a kind of database the server can run on; not the stand-in's).
package com.talrarex.database.dbspecific;

public abstract class PostgreSQL implements NativeSql {
}
