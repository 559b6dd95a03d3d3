/*
 * Generic base for the entity controllers: it holds the service that each subclass injects and the
 * current HTTP request set through setReq. It provides listing, lookup by key, removal and save,
 * each delegated to that service. Subclasses read session attributes through getReq.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.superclass.IBaseModel;
import com.valdador.plugin.zst.service.BaseService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.Sorter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class BaseController<T extends IBaseModel, PK extends Serializable, Dao extends BaseDao<T, PK>, Service extends BaseService<T, PK, Dao>> {

	/**
	 * Filled by each subclass's autowired setter; every method here calls it.
	 */
	protected Service service;

	/**
	 * Subclass methods read session attributes from this request, so setReq must run before any
	 * method that calls getReq.
	 */
	private HttpServletRequest req;

	private static Logger log = Logger.getLogger(BaseController.class);

	public DBResult<T> getAll(@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort,
			@Param(name = "start") int start, 
			@Param(name = "limit") int limit,
			@Param(name="extraFilters") List<Filter> extraFilters) {
		
		// Extra filters are merged into the main list, creating it if null, so [A] plus [B]
		// reaches the service as [A, B].
		if(extraFilters != null){
			if(filters == null){
				filters = new ArrayList<Filter>();
			}
			filters.addAll(extraFilters);
		}
		
		DBResult<T> list = (DBResult<T>) this.service.getAll(filters, sort,
				start, limit);

		return list;
	}

	public T get(@Param(name = "id") PK id) {
		return (T) this.service.get(id);
	}

	/**
	 * Each id is loaded and then deleted; the cast to PK holds only for entities whose key type is
	 * Long.
	 */
	public void remove(@Param(name = "ids") List<Long> ids) {
		for (Long id : ids) {
			T obj = (T) this.service.get((PK) id);
			this.service.delete(obj);
		}
	}

	public void save(@Param(name = "data") T data) {
		// A null id means a new entity to insert; any other id means updating an existing row.
		if (data.getId() == null) {
			this.service.save(data);
		} else {
			this.service.update(data);
		}
	}

	public void setService(Service service) {
		this.service = service;
	}

	public HttpServletRequest getReq() {
		return req;
	}

	public void setReq(HttpServletRequest req) {
		this.req = req;
	}

}
