package com.valdador.plugin.biofarm.db.services;

import com.valdador.plugin.biofarm.db.tables.DBSAP_Vendors;
import com.valdador.pwfl.support.EditableService;

import java.util.List;
import java.util.Map;

/**
 * Contract for keeping the vendor table in step with incoming string-map rows: build converts rows
 * to entities, saveAll persists them, updateTable chains the two, and deleteAll clears the table.
 */
public interface DBSAP_VendorsService extends EditableService<DBSAP_Vendors, Long>{
	public void saveAll(List<DBSAP_Vendors> entities);
	public DBSAP_Vendors build(Map<String,String> data);
	public List<DBSAP_Vendors> build(List<Map<String,String>> data);
	public void deleteAll();
	public void updateTable(List<Map<String,String>> dane);
}
