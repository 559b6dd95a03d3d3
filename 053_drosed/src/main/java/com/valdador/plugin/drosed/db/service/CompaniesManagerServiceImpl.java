/*
 * Upserts exported company elements into Companies entities keyed by the company field. saveAll
 * converts each element with buildEntity, which runs the fiscal year begin date through
 * Functions.convertDate, then findOne fetches the stored row. A miss leads to session save of the
 * new entity; a hit copies the date and period number onto the stored row and calls session
 * update. Separate counters track inserts and updates for the closing log lines.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.dao.CompaniesDao;
import com.valdador.plugin.drosed.db.entity.Companies;
import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager.ValdadorExportCompaniesElementVoOutput;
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
public class CompaniesManagerServiceImpl extends EditableServiceImpl<Companies, Long, CompaniesDao> 
					implements CompaniesManagerService {
	
	private static final Logger log = LoggerFactory.getLogger(CompaniesManagerServiceImpl.class);
	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	public void setDao(CompaniesDao dao) {
		this.dao = dao;
	}

	@Override
	public void saveAll(List<ValdadorExportCompaniesElementVoOutput> companies) {
		Long indexSave = 0L;
		Long indexUpdate = 0L;
		for (ValdadorExportCompaniesElementVoOutput company : companies) {
			Companies entity = buildEntity(company);
			// The built entity serves both as the lookup key and, on a miss, as the row to insert.
			Companies finded = findOne(entity);
			if(finded==null) {
				log.debug("Save \n" + entity.toString());
				sessionFactory.getCurrentSession().save(entity);
				indexSave++;
			} else {
				// Only the fiscal year begin date and period number change on update; company is
				// the match key and is left as found.
				finded.setAPFiscalYearBeginsDate(entity.getAPFiscalYearBeginsDate());
				finded.setAPperiodNumber(entity.getAPperiodNumber());
				log.debug("Update \n" + finded.toString());
				sessionFactory.getCurrentSession().update(finded);
				indexUpdate++;
			}
			
		}
		log.debug("Saved "+indexSave + " records");
		log.debug("Updated "+indexUpdate + " records");
	}
	
	private Companies findOne(Companies entity) {
		DetachedCriteria dc=DetachedCriteria.forClass(Companies.class);
		dc.add(Restrictions.eq("company", entity.getCompany()));
		return dao.findOne(dc);
	}
	
	private Companies buildEntity(ValdadorExportCompaniesElementVoOutput company) {
		Companies result = new Companies();
		// The date is converted once here, so the update branch copies an already converted value.
		result.setAPFiscalYearBeginsDate(Functions.convertDate(company.getAPFiscalYearBeginsDate()));
		result.setAPperiodNumber(company.getAPperiodNumber());
		result.setCompany(company.getCompany());
		return result;
	}
	
}
