/*
 * Upserts exported address records into AddressBook entities keyed only by address number. For
 * each record saveAll fetches the stored row with findOne; when one is found it overwrites five
 * descriptive fields in place, otherwise buildEntity creates a new entity that also carries the
 * address number. Either way the entity goes to saveOrUpdate on the current Hibernate session,
 * inside the class-level transaction.
 */
package com.valdador.plugin.drosed.db.service;

import com.valdador.plugin.drosed.db.dao.AddressBookDao;
import com.valdador.plugin.drosed.db.entity.AddressBook;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.ValdadorExportAddressBookAddressVoOutput;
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
public class AddressBookManagerServiceImpl extends EditableServiceImpl<AddressBook, Long, AddressBookDao> 
										implements AddressBookManagerService {

	private static final Logger log = LoggerFactory.getLogger(AddressBookManagerServiceImpl.class);
	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	public void setDao(AddressBookDao dao) {
		this.dao = dao;
	}
	
	@Override
	public void saveAll(List<ValdadorExportAddressBookAddressVoOutput> addresses) {
		// Counts every record processed, whether it was inserted or updated.
		Long index = 0L;
	
		for (ValdadorExportAddressBookAddressVoOutput address : addresses) {
			AddressBook entity = findOne(address.getAddressNumber());
			
			// Address, city, mailing name, tax id and postal code are refreshed; the address
			// number stays as found because it is the match key.
			if(entity!=null) {
				entity.setAddress(address.getAddress());
				entity.setCity(address.getCity());
				entity.setNameMailing(address.getNameMailing());
				entity.setTaxId(address.getTaxId());
				entity.setZipCodePostal(address.getZipCodePostal());
			} else entity = buildEntity(address);
			
			
			sessionFactory.getCurrentSession().saveOrUpdate(entity);
			index++;
		}
		log.debug("Save or Update " + index + " records");
	}
	
	/**
	 * The address number is the only match criterion.
	 */
	private AddressBook findOne(Integer addressNumber) {
		DetachedCriteria dc=DetachedCriteria.forClass(AddressBook.class);
		dc.add(Restrictions.eq("addressNumber", addressNumber));
		return dao.findOne(dc);
	}
	
	/**
	 * Used only when findOne finds nothing; unlike the update branch it also sets the address
	 * number.
	 */
	private AddressBook buildEntity(ValdadorExportAddressBookAddressVoOutput adress) {
		AddressBook result = new AddressBook();
		result.setAddress(adress.getAddress());
		result.setAddressNumber(adress.getAddressNumber());
		result.setCity(adress.getCity());
		result.setNameMailing(adress.getNameMailing());
		result.setTaxId(adress.getTaxId());
		result.setZipCodePostal(adress.getZipCodePostal());
		return result;
	}
	
}
