/*
 * Spring service that stores, reads, upserts and deletes UserInitData rows through the injected
 * UserInitDataDao, keyed by a line number, and reads a user's konto and pbu by login. Class-level
 * @Transactional makes each public method run in a Spring transaction when called through the
 * bean. Rows arrive as a separator-joined string or a split array, whose first three elements
 * updateDB copies to login, konto and pbu; lookups act on the first match only.
 */
package com.valdador.plugin.lm.util.extension.P0015.getDataMethods;

import com.valdador.plugin.lm.DirectDB.copyInitData.UserInitData;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.UserInitDataDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DBUserInitData extends DBObjects {

	public static Logger log =  Logger.getLogger("DBUserInitData");
	
    @Autowired
    private UserInitDataDao userInitDataDao;

    
	public String saveToDB(int iLine, String sValue, String sErrorMessage, String sColSeparator) {
		
		log.debug("DBUserInitData - saveToDB (string)");
		
		// sColSeparator is a regular expression, so "a;b;c" with ";" gives three fields.
		String[] sTabValue = sValue.split(sColSeparator);
		
		Long lBudgetId = null;
		
		if(sTabValue.length > 1) {
			
			// This constructor takes the line number once; the table path and updateDB use the
			// five-argument form that passes iLine twice.
			UserInitData userInitData = new UserInitData(iLine, sTabValue[0], sTabValue[1], sTabValue[2]);
			lBudgetId = userInitDataDao.addToTable(userInitData);
			log.debug(lBudgetId);
			
		}
		
		// Returns "OK" even when no row was inserted because the value held a single field.
		return "OK";
	}
	
	
	
	public String saveToDB(int iLine, String[] sTabValue) {
		
		log.debug("DBUserInitData - saveToDB (table)");
		
		
		Long lBudgetId = null;
		
		if(sTabValue.length > 1) {
			
			UserInitData userInitData = new UserInitData(iLine, iLine, sTabValue[0], sTabValue[1], sTabValue[2]);
			lBudgetId = userInitDataDao.addToTable(userInitData);
			log.debug(lBudgetId);
			
		}
		
		return "OK";
	}
	
	
	
	public UserInitData getAccountById(Long lId) {
		log.debug("DBUserInitData - getAccountById (table)");	
		
		UserInitData userInitData = new UserInitData();
		userInitData = userInitDataDao.getValueById(lId);
		
		return userInitData;
	}

	
	/**
	 * Updates the row with the given number, or inserts it when it does not exist yet.
	 */
    public int updateDB(int iLine, String[] sTabValue) {
        log.debug("DBUserInitData - updateDB (table) - START");

        if(sTabValue.length > 1) {

        	UserInitData userInitData = null;

        	List<UserInitData> result = userInitDataDao.getUserInitDataByNr(iLine);

            if( result == null || result.size() == 0 ) {
            	userInitData = new UserInitData(iLine, iLine, sTabValue[0], sTabValue[1], sTabValue[2]);
            	userInitDataDao.addToTable(userInitData);
            }
            else {
            	
            	userInitData = result.get(0);

            	userInitData.setNr(iLine);
            	userInitData.setLogin(sTabValue[0]);
            	userInitData.setKonto(sTabValue[1]);
            	userInitData.setPbu(sTabValue[2]);
                
            	userInitDataDao.updateUserInitData(userInitData);
            }

            log.debug("DBUserInitData - updateDB (table) - END");
            return 0;
        }
        else {
            log.error("DBUserInitData - can't add row (no input data)");
            // 1 means the array had fewer than two elements; nothing is written.
            return 1;
        }
	}
	
	
	
	
	
	/**
	 * Deletes rows with consecutive numbers starting at iNr until a number is not found.
	 */
	public int deleteElementFromDB(int iNr) {

		int iResult = 0;
		log.debug("DBUserInitData - saveToDB (table) - START");

		boolean bDel = true;

		while (bDel) {

			UserInitData userInitData = null;
			// The lookup uses the current number before incrementing; with rows 3 and 4 and no 5,
			// starting at 3 deletes two rows and stops at 5.
			List<UserInitData> result = userInitDataDao.getUserInitDataByNr(iNr++);

			if (result != null && result.size() != 0) {
				userInitData = result.get(0);
				// delete
				Long lId = userInitData.getId().longValue();
				userInitDataDao.deleteValueByNr(lId);
			} else {
				bDel = false;
			}
		}

		log.debug("DBUserInitData - saveToDB (table) - END");

		// Always 0, as iResult is never changed.
		return iResult;  // 0 - OK
    }
    
    

	public Map<String, String> getElementFromDBByLogin(String sLogin) {
		log.trace("****************** getElementFromDBByLogin **********************");
        // An empty map is returned when no row matches the login.
        Map<String,String> mList = new HashMap<String,String>();

       
        List<UserInitData> result = userInitDataDao.getUserInitDataByLogin(sLogin); 

        if(result != null && result.size() != 0) {
        	
        	// Only the first matching row is read; a null konto or pbu becomes "", so a row with
        	// konto null and pbu "X" yields {konto="", pbu="X"}.
        	String sTempKonto = result.get(0).getKonto() != null ? result.get(0).getKonto().toString() : null;
        	if(sTempKonto == null)
        		sTempKonto = "";
        	
        	mList.put("konto", sTempKonto);
        	
        	String sTempPBU = result.get(0).getPbu() != null ? result.get(0).getPbu().toString() : null;
        	if(sTempPBU == null)
        		sTempPBU = "";
        	
        	mList.put("pbu", sTempPBU);
        }
        
		return mList;
	}
}
