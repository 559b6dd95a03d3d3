// Stands in for the database explorer's query condition: an SQL condition and the values it binds.
package com.valdador.dbexplorer.database.query;

import java.util.List;

public interface Condition {

	String toSql();

	List<Object> getValues();
}
