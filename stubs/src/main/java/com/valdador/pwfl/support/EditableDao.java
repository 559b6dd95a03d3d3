// Stands in for the workflow server's EditableDao: reading and writing one entity type.
package com.valdador.pwfl.support;

import java.io.Serializable;

public interface EditableDao<T, ID extends Serializable> extends BaseDao<T, ID> {

	ID save(T entity);

	void update(T entity);

	T merge(T entity);

	void delete(T entity);
}
