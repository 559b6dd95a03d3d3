/*
 * Upserts orders from string maps, matching each map to a stored order by its AUFNR value. build
 * looks the order up by the natural id aufnr in the current Hibernate session and creates a new
 * entity only when none is found, then overwrites the other four fields. saveAll then calls
 * saveOrUpdate on each one. updateTable never deletes, so stored orders absent from the input keep
 * their old values, and deleteAll must be called separately to clear the table.
 */
package com.valdador.plugin.biofarm.db.services;

import com.valdador.plugin.biofarm.db.dao.DBSAP_OrdersDao;
import com.valdador.plugin.biofarm.db.tables.DBSAP_Orders;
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
 * DBSAP_Orders Service implementation.
 * 
 *
 */
@Service("dbSAP_OrdersService")
@Transactional
public class DBSAP_OrdersServiceImpl extends EditableServiceImpl<DBSAP_Orders, Long, DBSAP_OrdersDao> implements DBSAP_OrdersService {

	private static final Logger log = LoggerFactory.getLogger( DBSAP_OrdersServiceImpl.class );

	private static final String ACTIVE = "ACTIVE";
	private static final String KTEXT = "KTEXT";
	private static final String KOSTV = "KOSTV";
	private static final String AUART = "AUART";
	private static final String AUFNR = "AUFNR";
	
	@Autowired
	private SessionFactory sessionFactory;
		
	@Autowired
	public void setDao(DBSAP_OrdersDao dao) {
		this.dao = dao;
	}
	
	/**
	 * saveOrUpdate handles both cases build can return: an order already loaded from the session
	 * and a freshly created one.
	 */
	@Override
	public void saveAll(List<DBSAP_Orders> entities) {
		log.debug("SaveOrUpdate Data");
		for(DBSAP_Orders ent: entities) {
			sessionFactory.getCurrentSession().saveOrUpdate(ent);
		}
	}

	@Override
	public DBSAP_Orders build(Map<String, String> data) {
		
		// An absent key yields null here and in each setter below.
		String aufnr = data.get(AUFNR);
		DBSAP_Orders order = getEntityByfunctionName(aufnr);
		
		if(order == null) {
			order = new DBSAP_Orders();
			order.setAufnr(aufnr);
		}
		
		order.setActive(data.get(ACTIVE));
		order.setAuart(data.get(AUART));
		order.setKostv(data.get(KOSTV));
		order.setKtext(data.get(KTEXT));
		
		return order;
	}

	@Override
	public List<DBSAP_Orders> build(List<Map<String, String>> datas) {
		log.debug("Data conversion");
		List<DBSAP_Orders> returnEntites = new ArrayList<DBSAP_Orders>();
		for(Map<String, String> data: datas) {
			returnEntites.add(build(data));
		}
		return returnEntites;
	}

	@Override
	public void updateTable(List<Map<String, String>> datas) {
		saveAll(build(datas));
	}

	@Override
	public void deleteAll() {
		log.debug("Clear table: " + DBSAP_Orders.class.getName());
		String stringQuery = "DELETE FROM " + DBSAP_Orders.class.getName();
		final Query query = sessionFactory.getCurrentSession().createQuery(stringQuery);
        query.executeUpdate();
	}

	/**
	 * Loads by the natural id property aufnr and returns null when no order has that value, which
	 * is what tells build to create a new one.
	 */
	private DBSAP_Orders getEntityByfunctionName(String aufnr) {
		return (DBSAP_Orders) sessionFactory.getCurrentSession().byNaturalId(DBSAP_Orders.class).using("aufnr", aufnr).load();
	}  
}
