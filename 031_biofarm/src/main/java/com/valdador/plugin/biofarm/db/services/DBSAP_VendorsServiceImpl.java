/*
 * Upserts vendor rows keyed by the LIFNR value. updateTable converts each map with build, which
 * looks up an existing vendor by its natural id lifnr and overwrites its other fields, or creates
 * a new vendor when none exists. saveAll then passes each entity to the current session's
 * saveOrUpdate. Rows absent from the input stay in the table, because updateTable does not call
 * deleteAll.
 */
package com.valdador.plugin.biofarm.db.services;

import com.valdador.plugin.biofarm.db.dao.DBSAP_VendorsDao;
import com.valdador.plugin.biofarm.db.tables.DBSAP_Vendors;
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

@Service("dbSAP_VendorsService")
@Transactional
public class DBSAP_VendorsServiceImpl extends EditableServiceImpl<DBSAP_Vendors, Long, DBSAP_VendorsDao>
		implements DBSAP_VendorsService {

	private static final Logger log = LoggerFactory.getLogger(DBSAP_VendorsServiceImpl.class);

	private static final String ZTERM = "ZTERM";
	private static final String VENDOR_NAME = "VENDOR_NAME";
	private static final String VENDOR_ADDRESS = "VENDOR_ADDRESS";
	private static final String NIP = "NIP";
	private static final String COUNTRY = "COUNTRY";
	private static final String ACTIVE = "ACTIVE";
	private static final String LIFNR = "LIFNR";

	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	public void setDao(DBSAP_VendorsDao dao) {
		this.dao = dao;
	}

	/**
	 * saveOrUpdate inserts new entities and keeps loaded ones attached, so one list can mix both
	 * kinds.
	 */
	public void saveAll(List<DBSAP_Vendors> entities) {
		log.debug("SaveOrUpdate Data");
		for (DBSAP_Vendors dbsap_Vendors : entities) {
			sessionFactory.getCurrentSession().saveOrUpdate(dbsap_Vendors);
		}
	}

	/**
	 * A vendor found by the lookup is already managed by the current session, so the setters below
	 * change its stored row when the transaction flushes, even before saveAll runs. A key missing
	 * from the map overwrites that field with null.
	 */
	public DBSAP_Vendors build(Map<String, String> data) {
		String lifnr = data.get(LIFNR);
		DBSAP_Vendors vendors = getEntityByfunctionName(lifnr);

		if (vendors == null) {
			vendors = new DBSAP_Vendors();
			vendors.setLifnr(lifnr);
		}

		vendors.setActive(data.get(ACTIVE));
		vendors.setCountry(data.get(COUNTRY));
		vendors.setNip(data.get(NIP));
		vendors.setVendorAddress(data.get(VENDOR_ADDRESS));
		vendors.setVendorName(data.get(VENDOR_NAME));
		vendors.setZterm(data.get(ZTERM));

		return vendors;
	}

	public List<DBSAP_Vendors> build(List<Map<String, String>> datas) {
		log.debug("Data conversion");
		List<DBSAP_Vendors> returnEntites = new ArrayList<DBSAP_Vendors>();
		for (Map<String, String> data : datas) {
			returnEntites.add(build(data));
		}

		return returnEntites;
	}

	public void updateTable(List<Map<String, String>> datas) {
		saveAll(build(datas));
	}

	@Override
	public void deleteAll() {
		log.debug("Clear table: " + DBSAP_Vendors.class.getName());
		String stringQuery = "DELETE FROM " + DBSAP_Vendors.class.getName();
		Query query = sessionFactory.getCurrentSession().createQuery(stringQuery);
		query.executeUpdate();
	}

	/**
	 * Natural-id lookup on the lifnr property; it returns null when no vendor has that value.
	 */
	private DBSAP_Vendors getEntityByfunctionName(String lifnr) {
		return (DBSAP_Vendors) sessionFactory.getCurrentSession().byNaturalId(DBSAP_Vendors.class).using("lifnr", lifnr).load();
	}

}
