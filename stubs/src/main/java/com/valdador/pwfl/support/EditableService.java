// Stands in for the workflow server's EditableService: the service face of an EditableDao.
package com.valdador.pwfl.support;

import java.io.Serializable;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

public interface EditableService<T, ID extends Serializable> {

	T get(ID id);

	List<T> getAll(String... fetch);

	List<T> findByCriteria(DetachedCriteria criteria);

	T findOne(DetachedCriteria criteria);

	ID save(T entity);

	void update(T entity);

	void delete(T entity);
}
