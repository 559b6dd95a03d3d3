// Stands in for the workflow server's SQL support of Oracle (a kind of database the server can run on; not the stand-in's).
package com.talrarex.database.dbspecific;

public abstract class Oracle10g implements NativeSql {
}
