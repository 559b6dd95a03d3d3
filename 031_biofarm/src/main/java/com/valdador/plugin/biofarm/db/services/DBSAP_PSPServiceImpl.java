/*
 * Upserts PSP rows from string maps, matching each map to a stored row by its PSPNR value. build
 * turns a blank or missing PSPNR into the empty string and looks the row up by the natural id
 * pspnr, creating a new entity only when none is found. It then overwrites FKSTL, ACTIVE, POST1
 * and PSPID. saveAll passes every entity to saveOrUpdate on the current session, and updateTable
 * does not delete, so rows missing from the input stay as they were.
 */
package com.valdador.plugin.biofarm.db.services;

import com.valdador.plugin.biofarm.db.dao.DBSAP_PSPDao;
import com.valdador.plugin.biofarm.db.tables.DBSAP_PSP;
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
 * DBSAP_PSP Service implementation.
 * 
 *
 */
@Service("dbSAP_PSPService")
@Transactional
public class DBSAP_PSPServiceImpl extends EditableServiceImpl<DBSAP_PSP, Long, DBSAP_PSPDao> implements DBSAP_PSPService {

	
	private static final Logger log = LoggerFactory.getLogger( DBSAP_PSPServiceImpl.class );

	private static final String PSPID = "PSPID";
	private static final String POST1 = "POST1";
	private static final String ACTIVE = "ACTIVE";
	private static final String FKSTL  = "FKSTL";
	private static final String PSPNR  = "PSPNR";
			
	@Autowired
	private SessionFactory sessionFactory;
	
	@Autowired
	public void setDao(DBSAP_PSPDao dao) {
		this.dao = dao;
	}
	
	@Override
	public void saveAll(List<DBSAP_PSP> entities) {
		log.debug("SaveOrUpdate Data");
		for(DBSAP_PSP ent: entities) {
			sessionFactory.getCurrentSession().saveOrUpdate(ent);
		}
	}

	@Override
	public DBSAP_PSP build(Map<String, String> data) {
		
		try {
			// Blank covers null, empty and whitespace-only, so for example "  " and an absent key
			// both map to "" and therefore resolve to the same natural id.
			String pspnr = StringUtils.isBlank(data.get(PSPNR)) ? "" : data.get(PSPNR);
			
			DBSAP_PSP entity = getEntityByfunctionName(pspnr);
			
			if(entity == null) {
				entity = new DBSAP_PSP();
				entity.setPspnr(pspnr);
			}
			
			entity.setFkstl(data.get(FKSTL));
			entity.setActive(data.get(ACTIVE));
			entity.setPost1(data.get(POST1));
			entity.setPspid(data.get(PSPID));
			
			return entity;
		}catch(Exception ex) {
			throw ex;
		}
	}
	
	@Override
	public List<DBSAP_PSP> build(List<Map<String, String>> datas) {
		log.debug("Data conversion");
		List<DBSAP_PSP> returnEntites = new ArrayList<>();
		for(Map<String, String> data: datas) {
			returnEntites.add(build(data));
		}
		return returnEntites;
	}

	@Override
	public void updateTable(List<Map<String, String>> datas) {
		saveAll(build(datas));
	}

	/**
	 * Runs one HQL bulk DELETE naming the entity by its fully qualified class name; nothing in
	 * this class calls it.
	 */
	@Override
	public void deleteAll() {
		log.debug("Clear table: " + DBSAP_PSP.class.getName());
		String stringQuery = "DELETE FROM " + DBSAP_PSP.class.getName();
		final Query query = sessionFactory.getCurrentSession().createQuery(stringQuery);
        query.executeUpdate();
	}
	
	/**
	 * Returns null when no row has this pspnr, which sends build down the new-entity branch.
	 */
	private DBSAP_PSP getEntityByfunctionName(String param) {
        return (DBSAP_PSP) sessionFactory.getCurrentSession()
                .byNaturalId(DBSAP_PSP.class)
                .using("pspnr", param)
                .load();
	}  
}
