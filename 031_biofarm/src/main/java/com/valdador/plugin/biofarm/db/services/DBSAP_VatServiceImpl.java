/*
 * Replaces the whole VAT rate table with rows given as string maps keyed by column name.
 * updateTable first bulk-deletes every stored rate, then converts each map with build and saves
 * each result through the inherited save. Because the class is transactional, the delete and the
 * inserts run in one transaction, so a failure during conversion or saving also rolls back the
 * delete.
 */
package com.valdador.plugin.biofarm.db.services;

import com.valdador.plugin.biofarm.db.dao.DBSAP_VatDao;
import com.valdador.plugin.biofarm.db.tables.DBSAP_Vat;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dbAP_VatService")
@Transactional
public class DBSAP_VatServiceImpl extends EditableServiceImpl<DBSAP_Vat, Long, DBSAP_VatDao>
		implements DBSAP_VatService {

	private static final Logger log = LoggerFactory.getLogger(DBSAP_VatServiceImpl.class);

	/**
	 * These are the map keys read by build; a missing key leaves that field null.
	 */
	private static final String WARTOSC_STAWKI = "WARTOSC_STAWKI";
	private static final String OPIS_STAWKI = "OPIS_STAWKI";
	private static final String KOD_STAWKI = "KOD_STAWKI";

	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	public void setDao(DBSAP_VatDao dao) {
		this.dao = dao;
	}

	public void saveAll(List<DBSAP_Vat> entities) {
		log.debug("Save Data");
		for (DBSAP_Vat entity : entities) {
			save(entity);
		}
	}

	/**
	 * A blank or absent rate becomes 0; otherwise the text is parsed as a whole number, so "23"
	 * gives 23 and "23.5" throws NumberFormatException.
	 */
	public DBSAP_Vat build(Map<String, String> data) {
		DBSAP_Vat returnEntite = new DBSAP_Vat();

		returnEntite.setKodStawki(data.get(KOD_STAWKI));
		returnEntite.setOpisStawki(data.get(OPIS_STAWKI));
		returnEntite
				.setWartoscStawki(StringUtils.isBlank(data.get(WARTOSC_STAWKI)) ? 0L : Long.valueOf(data.get(WARTOSC_STAWKI)).longValue());

		return returnEntite;
	}

	public List<DBSAP_Vat> build(List<Map<String, String>> datas) {
		log.debug("Convert Data");
		List<DBSAP_Vat> returnEntites = new ArrayList<DBSAP_Vat>();
		for (Map<String, String> data : datas) {
			returnEntites.add(build(data));
		}

		return returnEntites;
	}

	public void updateTable(List<Map<String, String>> datas) {
		deleteAll();
		saveAll(build(datas));
	}

	@Override
	public void deleteAll() {
		log.debug("Clear Table: " + DBSAP_Vat.class.getName());
		String stringQuery = "DELETE FROM " + DBSAP_Vat.class.getName();
		Query query = sessionFactory.getCurrentSession().createQuery(stringQuery);
		query.executeUpdate();
	}
}
