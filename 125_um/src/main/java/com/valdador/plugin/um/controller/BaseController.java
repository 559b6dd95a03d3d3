/*
 * Generic CRUD actions for one entity type, each passing straight to a service that subclasses
 * assign, as UserController does through its setter. The Param names let DispatcherServlet fill
 * arguments from request values.
 */
package com.valdador.plugin.um.controller;

import com.valdador.plugin.um.config.Param;
import com.valdador.plugin.um.dao.BaseDao;
import com.valdador.plugin.um.service.BaseService;
import com.valdador.plugin.um.superclass.IBaseModel;
import com.valdador.plugin.um.util.DBResult;
import com.valdador.pwfl.search.Filter;
import com.valdador.pwfl.search.Sorter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class BaseController<T extends IBaseModel, PK extends Serializable, Dao extends BaseDao<T, PK>, Service extends BaseService<T, PK, Dao>>
		extends AbstractController {

	protected Service service;
	
	private static Logger log = Logger.getLogger(BaseController.class);
	

	public DBResult<T> getAll(@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort,
			@Param(name = "start") int start, 
			@Param(name = "limit") int limit, 
			@Param(name = "extraFilters") List<Filter> extraFilters) {
		
		// Extra filters are appended to the caller's list, which changes in place. With no filters
		// a new list is made, so extras alone still apply.
		if (extraFilters != null) {
			if (filters == null) {
				filters = new ArrayList<Filter>();
			}
			filters.addAll(extraFilters);
		}

		DBResult<T> list = service.getAll(filters, sort, start, limit);

		return list;

	}

	public T get(@Param(name = "id") PK id) {
		return service.get(id);
	}

	public void remove(@Param(name = "ids") List<Long> ids) {
		
		// Each id is loaded first and the loaded object is handed to delete. The Long is cast
		// unchecked to PK.
		for (Long id:ids) {
			T obj = service.get((PK) id);
			service.delete(obj);
		}
		
	}

	public void save(@Param(name = "data") T data) {
		// A null id marks a new entity, which is inserted. Any id routes to update.
		if (data.getId() == null) {
			service.save(data);
		} else {
			service.update(data);
		}
	}

}
