// Stands in for the database explorer's unit of work within one database session.
package com.valdador.dbexplorer.database;

public interface SessionUnit<T> {

	T doWork(DatabaseSession session) throws Exception;
}
