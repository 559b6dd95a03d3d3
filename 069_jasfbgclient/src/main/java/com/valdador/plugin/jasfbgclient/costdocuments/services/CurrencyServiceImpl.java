/*
 * Spring bean currencyService that receives CurrencyDao through setter injection. It forwards the
 * symbol and full-name lookup to the DAO inside a transaction.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.services;

import com.valdador.plugin.jasfbgclient.costdocuments.model.Currency;
import com.valdador.plugin.jasfbgclient.costdocuments.repositories.CurrencyDao;
import com.valdador.pwfl.util.EditableServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("currencyService")
public class CurrencyServiceImpl extends EditableServiceImpl<Currency, Long, CurrencyDao>
		implements CurrencyService {

	/**
	 * Stores the DAO in the inherited dao field, which get depends on; it must be injected before
	 * get is called.
	 */
	@Autowired
	public void setDao(CurrencyDao dao) {
		this.dao = dao;
	}

	@Transactional
	public Currency get(String name, String fullName) {
		return dao.get(name, fullName);
	}
	
}
