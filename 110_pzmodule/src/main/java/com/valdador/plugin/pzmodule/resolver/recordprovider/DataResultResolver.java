/*
 * Declares how the rows of a native SQL query are read as a list of column arrays.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import java.util.List;

import org.hibernate.SQLQuery;

public interface DataResultResolver {

	List<Object[]> resolve(SQLQuery sqlQuery);
	
}
