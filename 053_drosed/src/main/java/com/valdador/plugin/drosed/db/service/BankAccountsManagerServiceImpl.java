/*
 * Flattens exported address records, each holding a list of bank accounts, into BankAccounts
 * entities and inserts those not already stored. buildEntity turns one address into one entity per
 * account, stamping each with the address's number. saveAll then checks each entity through
 * findOne, matching address number, bank account number, bank record type and company, and saves
 * only the unmatched ones through the current Hibernate session. Matched entities are skipped and
 * never updated.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.dao.BankAccountsDao;
import com.valdador.plugin.drosed.db.entity.BankAccounts;
import com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager.ValdadorExportBankAccountsAccountVoOutput;
import com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager.ValdadorExportBankAccountsAddressVoOutput;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.ArrayList;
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
public class BankAccountsManagerServiceImpl extends EditableServiceImpl<BankAccounts, Long, BankAccountsDao> 
											implements BankAccountsManagerService {

	private static final Logger log = LoggerFactory.getLogger(BankAccountsManagerServiceImpl.class);
	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	public void setDao(BankAccountsDao dao) {
		this.dao = dao;
	}
	
	@Override
	public void saveAll(List<ValdadorExportBankAccountsAddressVoOutput> addresses) {
		// Counts inserted entities, not addresses; for example two addresses with three and two
		// accounts, one of them already stored, log 4.
		Long index = 0L;
		for (ValdadorExportBankAccountsAddressVoOutput address : addresses) {
			List<BankAccounts> entities = buildEntity(address);
			for(BankAccounts entity : entities) {
				if(findOne(entity)==null) {
					sessionFactory.getCurrentSession().saveOrUpdate(entity);
					index++;
				}
			}
			}
		log.debug("Save " + index + " records");
	}
	
	private BankAccounts findOne(BankAccounts entity) {
		DetachedCriteria dc=DetachedCriteria.forClass(BankAccounts.class);
		dc.add(Restrictions.eq("addressNumber", entity.getAddressNumber()));
		dc.add(Restrictions.eq("bankAccountNumber", entity.getBankAccountNumber()));
		dc.add(Restrictions.eq("bankRecordType", entity.getBankRecordType()));
		dc.add(Restrictions.eq("company", entity.getCompany()));
		return (BankAccounts)dao.findOne(dc);
	}
	
	private List<BankAccounts> buildEntity(ValdadorExportBankAccountsAddressVoOutput adress) {
		// The address number is read once and copied onto every entity built from this address.
		Integer adressNumber = adress.getAddressNumber();
		List<BankAccounts> result = new ArrayList<>();
		// An address with an empty account list yields an empty result, so saveAll saves nothing
		// for it.
		List<ValdadorExportBankAccountsAccountVoOutput> accounts = adress.getAccounts();
		for( ValdadorExportBankAccountsAccountVoOutput account : accounts) {
			BankAccounts bankAccount = new BankAccounts();
			bankAccount.setAddressNumber(adressNumber);
			bankAccount.setBankAccountNumber(account.getBankAccountNumber());
			bankAccount.setBankRecordType(account.getBankRecordType());
			bankAccount.setCompany(account.getCompany());
			result.add(bankAccount);
		}
		return result;
	}
	
}
