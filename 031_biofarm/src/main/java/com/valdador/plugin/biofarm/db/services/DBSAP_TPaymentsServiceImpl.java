/*
 * Replaces the payment-terms table with rows built from string maps keyed by ZTERM, OPIS and
 * ILOSC_DNI. updateTable bulk-deletes all rows through the current Hibernate session, then builds
 * a new entity per map and passes each to the inherited save, with no lookup of existing rows.
 * ILOSC_DNI is the only field parsed from text; the others are copied as given.
 */
package com.valdador.plugin.biofarm.db.services;

import com.valdador.plugin.biofarm.db.dao.DBSAP_TPaymentsDao;
import com.valdador.plugin.biofarm.db.tables.DBSAP_TPayments;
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

/**
 * DBSAP_TPayments Service implementation.
 * 
 *
 */
@Service("dbSAP_TPaymentsService")
@Transactional
public class DBSAP_TPaymentsServiceImpl extends EditableServiceImpl<DBSAP_TPayments, Long, DBSAP_TPaymentsDao>  implements DBSAP_TPaymentsService {

	private static final Logger log = LoggerFactory.getLogger( DBSAP_TPaymentsServiceImpl.class );

	private static final String ZTERM = "ZTERM";
	private static final String OPIS = "OPIS";
	private static final String ILOSC_DNI = "ILOSC_DNI";
	 
	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	public void setDao(DBSAP_TPaymentsDao dao) {
		this.dao = dao;
	}
	
	@Override
	public void saveAll(List<DBSAP_TPayments> entities) {
		log.debug("Save Data");
		for(DBSAP_TPayments ent: entities) {
			save(ent);
		}
	}

	@Override
	public DBSAP_TPayments build(Map<String, String> data) {
		DBSAP_TPayments returnEntite = new DBSAP_TPayments();
		// A blank or missing ILOSC_DNI becomes 0; otherwise the text is parsed as a long, so "30"
		// gives 30 while "30 days" throws NumberFormatException and stops the whole build.
		returnEntite.setIlosc_dni(StringUtils.isBlank(data.get(ILOSC_DNI)) ? 0L : Long.valueOf(data.get(ILOSC_DNI)).longValue());
		returnEntite.setZterm(data.get(ZTERM));
		returnEntite.setOpis(data.get(OPIS));

		return returnEntite;
	}

	@Override
	public List<DBSAP_TPayments> build(List<Map<String, String>> datas) {
		log.debug("Convert Data");
		List<DBSAP_TPayments> returnEntites = new ArrayList<DBSAP_TPayments>();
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
		log.debug("Clear Table: " + DBSAP_TPayments.class.getName());
		String stringQuery = "DELETE FROM " + DBSAP_TPayments.class.getName();
		final Query query = sessionFactory.getCurrentSession().createQuery(stringQuery);
        query.executeUpdate();
	}
}
