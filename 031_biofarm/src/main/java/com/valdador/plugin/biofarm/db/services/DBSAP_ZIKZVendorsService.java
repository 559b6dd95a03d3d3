package com.valdador.plugin.biofarm.db.services;

import com.valdador.plugin.biofarm.db.tables.DBSAP_ZIKZVendors;
import com.valdador.pwfl.support.EditableService;

import java.util.List;
import java.util.Map;

/**
 * Contract for syncing vendor rows keyed by LIFNR together with BUKR: buildAll turns string-map
 * rows into entities, saveAll persists them, updateTable chains both, and deleteAll clears the
 * table.
 */
public interface DBSAP_ZIKZVendorsService extends EditableService<DBSAP_ZIKZVendors, Long> {
	public void saveAll(List<DBSAP_ZIKZVendors> entities);

	public DBSAP_ZIKZVendors build(Map<String, String> data);

	public List<DBSAP_ZIKZVendors> buildAll(List<Map<String, String>> data);

	public void deleteAll();

	public void updateTable(List<Map<String, String>> dane);
}
