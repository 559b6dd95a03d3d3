package com.valdador.plugin.biofarm.db.services;

import com.valdador.plugin.biofarm.db.tables.DBSAP_CostCenter;
import com.valdador.pwfl.support.EditableService;

import java.util.List;
import java.util.Map;

/**
 * DBSAP_CostCenter Service.
 * 
 *
 */
public interface DBSAP_CostCenterService extends EditableService<DBSAP_CostCenter, Long> {

	/**
	 * Save all entities.
	 * 
	 * @param entities the entities to be saved 
	 */
	void saveAll(List<DBSAP_CostCenter> entities);

	/**
	 * Build from data.
	 *  
	 * @param data - data to build from
	 * @return entity
	 */
	DBSAP_CostCenter build(Map<String, String> data);

	/**
	 * Build list of entities from list of data.
	 * 
	 * @param datas - Data to build from.
	 * @return List of entities.
	 */
	List<DBSAP_CostCenter> build(List<Map<String, String>> datas);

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
