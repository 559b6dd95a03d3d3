// Stands in for the workflow server's base of editing services: delegates to the service's DAO.
package com.valdador.pwfl.util;

import com.valdador.pwfl.support.EditableDao;
import com.valdador.pwfl.support.EditableService;

import java.io.Serializable;

/**
 * The finder's methods (get, getAll, findByCriteria, findOne, getCountedResult) with save, update and delete.
 */
public abstract class EditableServiceImpl<T, ID extends Serializable, DAO extends EditableDao<T, ID>>
		extends BaseFinderImpl<T, ID, DAO> implements EditableService<T, ID> {

	@Override
	public ID save(T entity) {
		return dao.save(entity);
	}

	@Override
	public void update(T entity) {
		dao.update(entity);
	}

	@Override
	public void delete(T entity) {
		dao.delete(entity);
	}
}
