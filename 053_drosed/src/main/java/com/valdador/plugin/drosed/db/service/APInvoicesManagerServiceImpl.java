/*
 * Copies exported invoice records into APInvoices entities and stores only those not already
 * present. saveAll converts each record with buildEntity, asks findOne whether a row with the same
 * address number, document company, document number and vendor invoice number exists, and saves
 * the entity only when none does. Lookups go through the dao injected by setDao, while writes go
 * straight to the current session of the injected SessionFactory, all inside the class-level
 * transaction.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.dao.APInvoicesDao;
import com.valdador.plugin.drosed.db.entity.APInvoices;
import com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager.ValdadorExportAPInvoicesInvoiceVoOutput;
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
public class APInvoicesManagerServiceImpl extends EditableServiceImpl<APInvoices, Long, APInvoicesDao> 
									implements APInvoicesManagerService {

	private static final Logger log = LoggerFactory.getLogger(APInvoicesManagerServiceImpl.class);
	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	public void setDao(APInvoicesDao dao) {
		this.dao = dao;
	}

	@Override
	public void saveAll(List<ValdadorExportAPInvoicesInvoiceVoOutput> apInvoices) {
		// Counts only newly saved rows; records that match a stored row are skipped and not
		// counted.
		Long index = 0L;
		for (ValdadorExportAPInvoicesInvoiceVoOutput apInvoice : apInvoices) {
			APInvoices entity = buildEntity(apInvoice);
			
			// A matching row is left untouched, so a re-sent invoice never changes stored fields
			// such as document type, which takes no part in the match.
			if(findOne(entity)==null) {
				sessionFactory.getCurrentSession().saveOrUpdate(entity);
				index++;
			}
		}
		log.debug("Save " + index + " records");
	}
	
	/**
	 * Matches on four fields; document type is copied by buildEntity but is not one of the
	 * criteria.
	 */
	private APInvoices findOne(APInvoices entity) {
		DetachedCriteria dc=DetachedCriteria.forClass(APInvoices.class);
		dc.add(Restrictions.eq("addressNumber", entity.getAddressNumber()));
		dc.add(Restrictions.eq("documentCompany", entity.getDocumentCompany()));
		dc.add(Restrictions.eq("documentNumber", entity.getDocumentNumber()));
		dc.add(Restrictions.eq("vendorInvoiceNumber", entity.getVendorInvoiceNumber()));
		
		return dao.findOne(dc);
	}

	/**
	 * Copies the five invoice fields one to one; no id is set here.
	 */
	private APInvoices buildEntity(ValdadorExportAPInvoicesInvoiceVoOutput apInvocie) {
		APInvoices result = new APInvoices();
		result.setAddressNumber(apInvocie.getAddressNumber());
		result.setDocumentNumber(apInvocie.getDocumentNumber());
		result.setDocumentCompany(apInvocie.getDocumentCompany());
		result.setDocumentType(apInvocie.getDocumentType());
		result.setVendorInvoiceNumber(apInvocie.getVendorInvoiceNumber());
		return result;
	}
	
	
}
