package com.valdador.plugin.biofarm.db.services;

import com.valdador.plugin.biofarm.db.tables.DBSAP_Orders;
import com.valdador.pwfl.support.EditableService;

import java.util.List;
import java.util.Map;

/**
 * DBSAP_Orders Service.
 * 
 *
 */
public interface DBSAP_OrdersService extends EditableService<DBSAP_Orders, Long> {

	/**
	 * Save all entities.
	 * 
	 * @param entities the entities to be saved 
	 */
	void saveAll(List<DBSAP_Orders> entities);

	/**
	 * Build from data.
	 *  
	 * @param data - data to build from
	 * @return entity
	 */
	DBSAP_Orders build(Map<String, String> data);

	/**
	 * Build list of entities from list of data.
	 * 
	 * @param datas - Data to build from.
	 * @return List of entities.
	 */
	List<DBSAP_Orders> build(List<Map<String, String>> datas);

	/**
	 * Delete all.
	 */
	void deleteAll();

	/**
	 * Update a table with new data.
	 * @param datas data to be loaded
	 */
	void updateTable(List<Map<String, String>> datas);
}
