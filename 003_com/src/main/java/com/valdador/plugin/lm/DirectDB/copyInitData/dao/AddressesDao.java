/*
 * Data-access contract for Addresses rows keyed by Long, extending the generic EditableDao with
 * lookups by several fields, plus listing, update and delete.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.Addresses;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface AddressesDao  extends EditableDao<Addresses, Long>{
	
	public Addresses getValueById(Long lId);

	public List<Addresses> getAddressesByNr(int nr);

	/**
	 * The implementation treats the argument as the primary-key id.
	 */
	public boolean deleteValueByNr(Long nr);

	public void updateAddresses(Addresses addresses);
	
	public List<Addresses> getAllAddresses();
	
	public Addresses getAddressesByLocalization(String sLocalization);

}
