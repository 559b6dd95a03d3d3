/*
 * Replaces the whole cost-center table with rows built from string maps keyed by MPK_KOD and
 * MPK_OPIS. updateTable first bulk-deletes every row through the current Hibernate session. It
 * then converts each map to a new entity and hands it to the inherited save, so the table ends up
 * holding exactly the input rows. The injected dao backs the inherited save, while sessionFactory
 * serves the delete.
 */
package com.valdador.plugin.biofarm.db.services;

import com.valdador.plugin.biofarm.db.dao.DBSAP_CostCenterDao;
import com.valdador.plugin.biofarm.db.tables.DBSAP_CostCenter;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * DBSAP_CostCenter Service implementation.
 * 
 *
 */
@Service("dbSAP_CostCenterService")
@Transactional
public class DBSAP_CostCenterServiceImpl extends EditableServiceImpl< DBSAP_CostCenter, Long, DBSAP_CostCenterDao>  implements DBSAP_CostCenterService {

	private static final Logger log = LoggerFactory.getLogger( DBSAP_CostCenterServiceImpl.class );

	/**
	 * Map keys read by build; a key missing from the map leaves the matching field null.
	 */
	private final String MPK_KOD = "MPK_KOD";
	private final String MPK_OPIS = "MPK_OPIS";

	@Autowired
	private SessionFactory sessionFactory;
			  		
	@Autowired
	public void setDao(DBSAP_CostCenterDao dao) {
		this.dao = dao;
	}
	
	@Override
	public void saveAll(List<DBSAP_CostCenter> entities) {
		log.debug("Save Data");
		for(DBSAP_CostCenter ent: entities) {
			save(ent);
		}
	}

	@Override
	public DBSAP_CostCenter build(Map<String, String> data) {
		DBSAP_CostCenter returnEntite = new DBSAP_CostCenter();
		returnEntite.setMpkKod(data.get(MPK_KOD));
		returnEntite.setMpkOpis(data.get(MPK_OPIS));

		return returnEntite;
	}

	
	@Override
	public List<DBSAP_CostCenter> build(List<Map<String, String>> datas) {
		log.debug("Convert Data");
		List<DBSAP_CostCenter> returnEntites = new ArrayList<DBSAP_CostCenter>();
		for(Map<String, String> data: datas) {
			returnEntites.add(build(data));
		}
		return returnEntites;
	}

	@Override
	public void updateTable(List<Map<String, String>> datas) {
		deleteAll();
		saveAll(build(datas));
	}

	@Override
	public void deleteAll() {
		log.debug("Clear Table: " + DBSAP_CostCenter.class.getName());
		String stringQuery = "DELETE FROM " + DBSAP_CostCenter.class.getName();
		final Query query = sessionFactory.getCurrentSession().createQuery(stringQuery);
        query.executeUpdate();
	}
}
