/*
 * Adds write operations to BaseRepo's read contract: save returns a Long id, along with update,
 * merge, persist and deletes.
 */
package com.valdador.plugin.plusproject.core.support;

import java.util.List;

public interface EditableRepo<T> extends BaseRepo<T> {

	void delete(T role);

	Long save(T role);

	void update(T role);
	
	T merge(T role);
	
	void deleteAll(List<T> t);
	
	void deleteAll();
	
	void persist(T role);


}
