/*
 * Handles a POST that takes one waiting activity out of the buffer for a given id_rozbieznosci. A
 * SQL query joins pm_idx_kwestie_spo with assignmentstable to find a process and activity id. That
 * process's context is then loaded and changed, and the activity is accepted on behalf of "admin"
 * with ownership checks switched off. Every Exception, whether from the lookup or from the
 * acceptance, is caught and turned into the returned "success"/"message" map. On success the
 * message is empty.
 */
package com.talrarex.servlet.extension.ckd;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/bufor_accept_activity")
public class BuforAcceptActivity
{
	/**
	 * Static logger shared by every request this controller handles.
	 */
	public static Logger log = Logger.getLogger(BuforAcceptActivity.class);
	
	@Autowired
    private ProcessService processService;
	
    @Autowired
    private ActivityService activityService; 
	
	/**
	 * Always answers with a map holding "success" and "message". Any Exception is caught below and
	 * becomes success false plus the error text, so it never reaches the caller as an error.
	 */
	@RequestMapping(value = "/accept", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> getBuforAcceptActivity(
			@RequestParam("id_rozbieznosci") String sIdRobieznosci,
			@RequestParam("osoba_ksiegujaca") String sNewUser
	)
	{
		log.trace("** CKD ** BuforAcceptActivity ");
			
		boolean bSuccess = false;
        String answerMessage = "";
        Map<String, Object> data = new HashMap<String, Object>();
        
        try
        {
        	// Empty strings mark "not found". If the query returns no rows they stay empty, and
        	// the check after the lookup turns that into an error.
        	String activityId = "";
        	String processId = "";
        	
        	try {
            	 log.info("CKD ** BuforAcceptActivity: Pobieranie danych do akceptacji zadania " + sIdRobieznosci);
            	 
            	 // pobieranie danych z procesow, obsluga bledow
	    		 SQLFinder sqlFinder = FinderFactory.getSQLFinder();
	    		 SQLBuilder builder = new SQLBuilder();
	    		 
        		  // The two LIKE patterns match activity ids ending in either suffix. DISTINCT
        		  // drops rows repeated by the join when one process has several matching
        		  // assignment rows.
        		  String sQuery = "select distinct activityid, activityprocessid as processid from pm_idx_kwestie_spo ks "
		    	 		+ "join assignmentstable at on ks.processid=at.activityprocessid "
		    	 		+ "where (activityid like '%kwestie_spo_oczekiwanie_na_odpowiedz' "
		    	 		+ "OR activityid like '%kwestie_spo_oczekiwanie_na_wyslanie_maila') "
		    	 		+ "AND id_rozbieznosci=:id_rozbieznosci ";
          		  
	    		  builder.setQuery(sQuery);
	    		  
	    		  builder.addScalar("activityid", StandardBasicTypes.STRING);
	    		  builder.addScalar("processid", StandardBasicTypes.STRING);
	    		  
	    		  builder.setParameter("id_rozbieznosci", sIdRobieznosci);
	    		 
	    		  List<Map<String, Object>> records = sqlFinder.find(builder);      
	    		  
	    		  // proces znaleziony 
	    		  if (records.size() > 0)
	    		  {
	    			  // Only the first row is used. With no ORDER BY, which process wins is not
	    			  // fixed when several match.
	    			  processId = records.get(0).get("processid").toString();
	    			  activityId = records.get(0).get("activityid").toString();
	    		  }
        	 }
	         catch(Exception e) {
	        	// The lookup failure is logged here and rethrown, so the outer catch also logs it
	        	// and builds the response message.
	        	log.error("CKD ** BuforAcceptActivity: blad pobierania procesu " + e.getMessage(), e);  
	        	throw e;
	         }
	        
        	// No matching row leaves activityId empty. The exception's text then becomes the
        	// response message after the prefix added in the outer catch.
        	if ((activityId == null) || activityId.isEmpty()) {
        		throw new Exception("nie odnaleziono procesu oczekującego w buforze.");
        	}
        	
        	// akceptacja zadania czynnosci
        	log.debug("CKD ** BuforAcceptActivity: akceptacja zadania: " + activityId);
        	
        	// ustaw parametry procesu
	  		Map<String, Object> mProcessMap = processService.getProcessContext(processId);
	  		// "akcja" is written into the context before acceptance, so the accepted activity sees
	  		// "przenies".
	  		mProcessMap.put("akcja", "przenies");
	  		
	  		// An empty osoba_ksiegujaca leaves the context's existing values untouched. A
	  		// non-empty one is written under both keys.
	  		if (sNewUser.compareTo("") != 0) {
	  			mProcessMap.put("osoba_ksiegujaca", sNewUser);
	  			mProcessMap.put("selected_ksie", sNewUser);
	  		}
	  		
	  		// akceptuj zadanie
	  		String executor = "admin";
			String actionName = "";
	        // The executor is fixed to "admin" and the action name is empty, whatever user sent
	        // the request.
	        AcceptationDefinition acceptation = new AcceptationDefinition(processId, activityId, executor, actionName);
	        acceptation.setIgnoreOwnerShip(true); // aby ignorowal czy wysylajacy jest wlascicielem
	        acceptation.setContextMap(mProcessMap);
	         
	        // akceptuj zadanie
	  		activityService.acceptActivity(acceptation);
			
  			bSuccess = true;
        }
		catch (Exception e)
		{
			log.error("** CKD ** Blad akceptacji zadania z bufora dla id rozbieznosci " + sIdRobieznosci + " :"+ e.getMessage(), e);
			answerMessage = "Błąd przenoszenia zadania: " + e.getMessage();
			
			bSuccess = false;
		} 
		
		data.put("success", bSuccess);
		data.put("message", answerMessage);

		return data;
	}
}
