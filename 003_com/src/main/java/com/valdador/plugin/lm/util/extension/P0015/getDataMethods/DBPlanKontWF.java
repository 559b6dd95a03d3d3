/*
 * Spring service that stores, reads, upserts and deletes PlanKontWF rows through the injected
 * PlanKontWFDao, keyed by a line number. Rows arrive either as one separator-joined string or as
 * an already split array, whose first four elements updateDB copies to code, description,
 * konto_rmk and id_ap. Lookups by number act on the first match only.
 */
package com.valdador.plugin.lm.util.extension.P0015.getDataMethods;

import com.valdador.plugin.lm.DirectDB.copyInitData.PlanKontWF;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.PlanKontWFDao;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DBPlanKontWF extends DBObjects {

	/**
	 * Hides the inherited DBObjects.log, so messages here go to a logger named after this class.
	 */
	public static Logger log =  Logger.getLogger(DBPlanKontWF.class);
	
    @Autowired
    private PlanKontWFDao planKontWFDao;

    
	public String saveToDB(int iLine, String sValue, String sErrorMessage, String sColSeparator) {
		
		log.debug("DBPlanKontWF - saveToDB (string)");
		
		// split treats sColSeparator as a regular expression, so "a;b;c;d" with ";" gives four
		// fields, while "|" must be escaped.
		String[] sTabValue = sValue.split(sColSeparator);
		
		Long lBudgetId = null;
		
		if(sTabValue.length > 1) {
			
			PlanKontWF planKontWF = new PlanKontWF(iLine, sTabValue[0], sTabValue[1], sTabValue[2], sTabValue[3]);
			lBudgetId = planKontWFDao.addToTable(planKontWF);
			log.debug(lBudgetId);
			
		}
		
		// Returns "OK" whether or not a row was inserted; a one-field input adds nothing.
		return "OK";
	}
	
	
	
	public String saveToDB(int iLine, String[] sTabValue) {
		
		log.debug("DBPlanKontWF - saveToDB (table)");
		
		
		Long lBudgetId = null;
		
		if(sTabValue.length > 1) {
			
			PlanKontWF planKontWF = new PlanKontWF(iLine, sTabValue[0], sTabValue[1], sTabValue[2], sTabValue[3]);
			lBudgetId = planKontWFDao.addToTable(planKontWF);
			log.debug(lBudgetId);
			
		}
		
		return "OK";
	}
	
	
	
	public PlanKontWF getAccountById(Long lId) {
		log.debug("DBPlanKontWF - getAccountById (table)");	
		
		PlanKontWF planKontWF = new PlanKontWF();
		planKontWF = planKontWFDao.getValueById(lId);
		
		return planKontWF;
	}

	
	/**
	 * Updates the row with the given number, or inserts it when it does not exist yet.
	 */
    public int updateDB(int iLine, String[] sTabValue) {
        log.debug("DBPlanKontWF - updateDB (table) - START");

        if(sTabValue.length > 1) {
			
            PlanKontWF planKontWF = null;

            List<PlanKontWF> result = planKontWFDao.getPlanKontWFByNr(iLine);

            if( result == null || result.size() == 0) {
				planKontWF = new PlanKontWF(iLine, sTabValue[0], sTabValue[1], sTabValue[2], sTabValue[3]);
				planKontWFDao.addToTable(planKontWF);
            }
            else {
                planKontWF = result.get(0);

                planKontWF.setNr(iLine);
                planKontWF.setCode(sTabValue[0]);
                planKontWF.setDescription(sTabValue[1]);
                planKontWF.setKonto_rmk(sTabValue[2]);
                planKontWF.setId_ap(sTabValue[3]);
                
                planKontWFDao.updatePlanKontWF(planKontWF);
            }

            log.debug("DBPlanKontWF - updateDB (table) - END");
            return 0;
        }
        else {
            log.error("DBPlanKontWF - can't add row (no input data)");
            // 1 signals an array with fewer than two elements, including an empty one; nothing is
            // written.
            return 1;
        }
	}
	
	
	/**
	 * Deletes rows with consecutive numbers starting at iNr until a number is not found.
	 */
	public int deleteElementFromDB(int iNr) {

		int iResult = 0;
		log.debug("DBPlanKontWF - saveToDB (table) - START");

		boolean bDel = true;

		while (bDel) {

			PlanKontWF planKontWF = null;
			// Post-increment means the lookup uses the current number and then moves on; with rows
			// 5, 6 and 7 and no 8, starting at 5 deletes three rows and stops at 8.
			List<PlanKontWF> result = planKontWFDao.getPlanKontWFByNr(iNr++);

			if (result != null && result.size() != 0) {
				planKontWF = result.get(0);
				// delete
				Long lId = planKontWF.getId().longValue();
				planKontWFDao.deleteValueByNr(lId);
			} else {
				bDel = false;
			}
		}

		log.debug("DBPlanKontWF - saveToDB (table) - END");

		// iResult is never changed, so the method returns 0 however many rows, even none, were
		// deleted.
		return iResult;  // 0 - OK
    }
}
