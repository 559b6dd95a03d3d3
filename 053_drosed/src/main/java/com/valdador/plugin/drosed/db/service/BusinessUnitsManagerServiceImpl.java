/*
 * Inserts exported business unit elements as BusinessUnits entities when no identical row exists.
 * saveAll builds an entity from company, cost center and description, findOne looks for a row
 * matching all three, and only unmatched entities are saved through the current Hibernate session
 * inside the class-level transaction. Nothing is ever updated.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.dao.BusinessUnitsDao;
import com.valdador.plugin.drosed.db.entity.BusinessUnits;
import com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager.ValdadorExportBusinessUnitsElementVoOutput;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class BusinessUnitsManagerServiceImpl extends EditableServiceImpl<BusinessUnits, Long, BusinessUnitsDao> 
										implements BusinessUnitsManagerService {

	private static final Logger log = LoggerFactory.getLogger(BusinessUnitsManagerServiceImpl.class);
	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	public void setDao(BusinessUnitsDao dao) {
		this.dao = dao;
	}

	@Override
	public void saveAll(List<ValdadorExportBusinessUnitsElementVoOutput> items) {
		// Counts only inserted units.
		Long index = 0L;
		for (ValdadorExportBusinessUnitsElementVoOutput item : items) {
			BusinessUnits entity = buildEntity(item);
			
			// Because description is part of the match, an element whose description changed for a
			// stored company and cost center does not update that row; it is inserted as an
			// additional one.
			if(findOne(entity)==null) {
				sessionFactory.getCurrentSession().saveOrUpdate(entity);
				index++;
			} 
				
		}
		log.debug("Save " + index + " records");
	}
	
	/**
	 * Each of the three fields built by buildEntity is used as an equality criterion.
	 */
	private BusinessUnits findOne(BusinessUnits entity) {
		DetachedCriteria dc=DetachedCriteria.forClass(BusinessUnits.class);
		dc.add(Restrictions.eq("company", entity.getCompany()));
		dc.add(Restrictions.eq("costCenter", entity.getCostCenter()));
		dc.add(Restrictions.eq("description", entity.getDescription()));
		
		return dao.findOne(dc);
	}
	
	private BusinessUnits buildEntity(ValdadorExportBusinessUnitsElementVoOutput item) {
		BusinessUnits bUnits = new BusinessUnits();
		bUnits.setCompany(item.getCompany());
		bUnits.setCostCenter(item.getCostCenter());
		bUnits.setDescription(item.getDescription());
		return bUnits;
	}
	
}
