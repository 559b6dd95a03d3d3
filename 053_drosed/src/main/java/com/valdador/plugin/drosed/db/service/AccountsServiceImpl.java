/*
 * Synchronises exported account elements into Accounts entities, inserting new ones and refreshing
 * the description of existing ones. saveAll builds a probe entity per element, findOne looks it up
 * by company, cost center, object account and subsidiary, and the result decides between insert
 * and update. New rows get their id from maxId as the current highest id plus one, so ids are
 * assigned here and not left to the database. Writes go through the current Hibernate session
 * inside the class-level transaction.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.dao.AccountsDao;
import com.valdador.plugin.drosed.db.entity.Accounts;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.ValdadorExportAccountsElementVoOutput;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AccountsServiceImpl extends EditableServiceImpl<Accounts, Long, AccountsDao> implements AccountsService {

	private static final Logger log = LoggerFactory.getLogger(AccountsServiceImpl.class);
	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	public void setDao(AccountsDao dao) {
		this.dao = dao;
	}
	
	private Accounts buildEntity(ValdadorExportAccountsElementVoOutput account) {
		Accounts result = new Accounts();
		result.setCompany(account.getCompany());
		result.setCostCenter(account.getCostCenter());
		result.setDescription(account.getDescription());
		result.setObjectAccount(account.getObjectAccount());
		result.setSubsidiary(account.getSubsidiary());
		// saveAll never saves this object with id 0: a found row replaces it, and a miss leads to
		// a fresh build that gets an id from maxId.
		result.setId(0L);
		return result;
	}

	@Override
	public Long saveAll(List<ValdadorExportAccountsElementVoOutput> accounts) {
		Long index = 0L;
		for (ValdadorExportAccountsElementVoOutput account : accounts) {
			Accounts entity = buildEntity(account);
			
			if(account==null) log.debug("accuont is null");
			else log.debug("accuont is not null");
			
			// The probe is replaced by the stored row, or by null when nothing matches the four
			// key fields.
			entity = findOne(entity);
			if(entity==null) {
				entity = buildEntity(account);
				// Example: if the highest stored id is 41, the new row gets 42.
				entity.setId(maxId()+1L);
			} else {
				// Only the description is refreshed; the four key fields already match.
				entity.setDescription(account.getDescription());
			}
			// Counts every element, inserts and updates alike, so the returned total equals the
			// list size when no call throws.
			index++;
			sessionFactory.getCurrentSession().saveOrUpdate(entity);
		}
		log.debug("Save " + index + " records");
		return index;
	}
	
	private Accounts findOne(Accounts account) {
		DetachedCriteria dc=DetachedCriteria.forClass(Accounts.class);
		dc.add(Restrictions.eq("company", account.getCompany()));
		dc.add(Restrictions.eq("costCenter", account.getCostCenter()));
		dc.add(Restrictions.eq("objectAccount", account.getObjectAccount()));
		dc.add(Restrictions.eq("subsidiary", account.getSubsidiary()));
		return dao.findOne(dc);
	}
	
	private Long maxId() {
		Criteria criteria=sessionFactory.getCurrentSession().createCriteria(Accounts.class)
			.setProjection(Projections.max("id"));
		Long maxId=(Long)criteria.uniqueResult();
		// uniqueResult is null when the table has no rows, so the fallback of 0 makes the first
		// assigned id 1.
		return (maxId==null) ? 0L : maxId.longValue();
	}
}
