/*
 * Upserts vendor rows identified by the pair of LIFNR and BUKR values. updateTable runs buildAll,
 * which for each map loads the entity with that composite natural id, or creates one with both key
 * fields set, and then refreshes NAME1 and NAME2. saveAll hands each result to the session's
 * saveOrUpdate. The same LIFNR under two BUKR values gives two separate rows, and rows absent from
 * the input are left untouched.
 */
package com.valdador.plugin.biofarm.db.services;

import com.valdador.plugin.biofarm.db.dao.DBSAP_ZIKZVendorsDao;
import com.valdador.plugin.biofarm.db.tables.DBSAP_ZIKZVendors;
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

@Service("dbSAP_ZIKZVendorsService")
@Transactional
public class DBSAP_ZIKZVendorsServiceImpl extends EditableServiceImpl<DBSAP_ZIKZVendors, Long, DBSAP_ZIKZVendorsDao>
		implements DBSAP_ZIKZVendorsService {

	private static final Logger log = LoggerFactory.getLogger(DBSAP_ZIKZVendorsServiceImpl.class);
	private static final String BUKR = "BUKR";
	private static final String LIFNR = "LIFNR";
	private static final String NAME1 = "NAME1";
	private static final String NAME2 = "NAME2";

	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	public void setDao(DBSAP_ZIKZVendorsDao dao) {
		this.dao = dao;
	}

	public void saveAll(List<DBSAP_ZIKZVendors> entities) {
		log.debug("SaveOrUpdate Data");
		for (DBSAP_ZIKZVendors dbsap_Vendors : entities) {
			sessionFactory.getCurrentSession().saveOrUpdate(dbsap_Vendors);
		}
	}

	/**
	 * Key fields are set only on new entities, since a found entity already carries the same lifnr
	 * and bukr. NAME1 and NAME2 are overwritten in both cases, so a key missing from the map
	 * clears the stored name to null.
	 */
	public DBSAP_ZIKZVendors build(Map<String, String> data) {
		String lifnr = data.get(LIFNR);
		String bukr = data.get(BUKR);
		String name1 = data.get(NAME1);
		String name2 = data.get(NAME2);
		DBSAP_ZIKZVendors entity = getEntityByfield(lifnr, bukr);
		if (entity == null) {
			entity = new DBSAP_ZIKZVendors();
			entity.setLifnr(lifnr);
			entity.setBukr(bukr);
		}

		entity.setName1(name1);
		entity.setName2(name2);

		return entity;
	}

	public List<DBSAP_ZIKZVendors> buildAll(List<Map<String, String>> datas) {
		log.debug("Data conversion");
		List<DBSAP_ZIKZVendors> returnEntites = new ArrayList<DBSAP_ZIKZVendors>();
		for (Map<String, String> data : datas) {
			returnEntites.add(build(data));
		}

		return returnEntites;
	}

	public void updateTable(List<Map<String, String>> datas) {
		saveAll(buildAll(datas));
	}

	@Override
	public void deleteAll() {
		log.debug("Clear table: " + DBSAP_ZIKZVendors.class.getName());
		String stringQuery = "DELETE FROM " + DBSAP_ZIKZVendors.class.getName();
		Query query = sessionFactory.getCurrentSession().createQuery(stringQuery);
		query.executeUpdate();
	}

	/**
	 * Both natural-id parts are supplied, and the result is null when no row matches the pair.
	 */
	private DBSAP_ZIKZVendors getEntityByfield(String lifnr, String bukr) {
		return (DBSAP_ZIKZVendors) sessionFactory.getCurrentSession().byNaturalId(DBSAP_ZIKZVendors.class).using("lifnr", lifnr)
				.using("bukr", bukr).load();
	}
}
