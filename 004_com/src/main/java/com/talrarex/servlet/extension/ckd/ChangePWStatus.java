/*
 * Attaches a return record to a process, or detaches it, by setting its attached_to field and
 * saving it. The record is loaded by id_rejestracji through ReturnTableDao, and akcja chooses the
 * branch. "attach" in any letter case attaches; every other value detaches. Attaching is refused
 * while any process id is stored, and detaching is refused when a different process holds the
 * record. The result goes back as "success" and "message", filled in a finally block.
 */
package com.talrarex.servlet.extension.ckd;

import com.talrarex.util.extension.P0015.ckd_pw.data.ReturnTable;
import com.talrarex.util.extension.P0015.ckd_pw.data.dao.ReturnTableDao;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/change_pw_status")
public class ChangePWStatus {
	
	public static Logger log = Logger.getLogger(ChangePWStatus.class);
	
	@Autowired
	private ReturnTableDao returnTableDao;

	@RequestMapping(value = "/change_status", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> changeStatus(
		@RequestParam("processId") String sProcessId,
		@RequestParam("activityid") String sActivityId,
		@RequestParam("id_rejestracji") String sIdZwrotu,
		@RequestParam("akcja") String sAkcja
		) 
	{
		log.trace("** ChangePWStatus - Zmiana statusu PW");
		
		boolean bSuccess = false;
        Map<String, Object> data = new HashMap<String, Object>();
        
        String answerMessage = "";
        
        try {
        	//get zwrot from table
        	ReturnTable doss = returnTableDao.getIfExistsByNrRejestracji(sIdZwrotu);
        	
        	// For example, "ATTACH" or "Attach" take this branch, while "detach" or any other text
        	// goes to the else branch.
        	if (sAkcja.compareToIgnoreCase("attach") == 0) {
        		// attach, check if already attached
        		if ((doss.getAttached_to() != null) && (!doss.getAttached_to().isEmpty())) {
        			throw new Exception("zwrot podpieto do procesu " + doss.getAttached_to());
        		}
        		
        		// podlacz
        		doss.setAttached_to(sProcessId);
        		log.info("** ChangePWStatus -  zwrotu: " + sIdZwrotu + " podlaczono, akcja '" + sAkcja + "' w procesie " + sProcessId);
        	}
        	else {
        		// detach
        		if ((doss.getAttached_to() != null) && (!doss.getAttached_to().isEmpty())
        			&& (doss.getAttached_to().compareTo(sProcessId) != 0)) {
        			throw new Exception("zwrot podlaczono w innym procesie niz biezacy id procesu " + doss.getAttached_to());
        		}
        		
        		// detach, usun id procesu
        		doss.setAttached_to("");
        		log.info("** ChangePWStatus -  zwrotu: " + sIdZwrotu + " podlaczono, akcja '" + sAkcja + "' w procesie " + sProcessId);
        	}
        	
        	
        	//save record
        	returnTableDao.updateReturnTable(doss);
        	
			bSuccess = true;
        }
		catch (Exception e)
		{
			bSuccess = false;
			// The exception text is returned as is. If the lookup yields null, the first getter
			// call throws and this path reports the failure.
			answerMessage = e.getMessage();
			
			log.error("Zmiana statusu PW " + sIdZwrotu + " nie powiodla sie:" + e.getMessage(), e);
		} 
		
		finally {
        	// Runs on both the success and the failure path, so both keys are always present.
        	data.put("success", bSuccess);
    		data.put("message", answerMessage);
        }
		
		return data;
	}
}
