package com.talrarex.util.extension.P0015.ckd_pw.data.dao;

import com.talrarex.util.extension.P0015.ckd_pw.data.ReturnTable;
import com.valdador.pwfl.support.EditableDao;

/**
 * DAO for ReturnTable rows, keyed by the Long id.
 */
public interface ReturnTableDao extends EditableDao<ReturnTable, Long>{
	
	/**
	 * Dodaje nową rejestrację dokumentu do bazy
	 * @param doss - obiekt rejestracji dokumentu 
	 */
	public void addReturnTable(ReturnTable doss);
	
	/**
	 * Aktualizuje rejestrację dokumentu do bazy (dla obiektu udostępnionego do edycji)
	 * @param doss - obiekt rejestracji dokumentu
	 */
	public void updateReturnTable(ReturnTable doss);
	
	/**
	 * Removes the given row from the database.
	 */
	public void delete(ReturnTable doss);
	
	/**
	 * Both the receipt number and the store number must match for a row to count.
	 */
	public boolean checkIfExistsByNrBonuAndSklep(String sNrBonu, int iSklep);

	/**
	 * Returns null when no row has this receipt number in this store.
	 */
	public ReturnTable getIfExistsByNrBonuAndSklep(String sNrBonu, int iSklep);
	
	public ReturnTable getIfExistsByNrOdbioruAndSklep(String sNrOdbioru, int iSklep);
	
	public ReturnTable getIfExistsByNrRejestracji(String id_rejestracji);
	
}
