/*
 * Helper routines for EO workflow processes, built on the platform's process, activity and SQL
 * finder services. updateAllActEo pushes a new context to a process and its open activities, after
 * filterProcessCtx drops excluded keys. isPorcessedOrAccepted first calls isProcessAvaliable,
 * which polls until no sibling sub_sour process has a status_type '1' row. It then calls
 * isProcessed, which compares the id with the process ids held by six other classes. The three
 * synchronized methods share the LP_Tools class lock, so a long polling wait blocks context
 * updates and isProcessed calls on other threads.
 */
package com.valdador.plugin.eo;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

public class LP_Tools {
	public static Logger log = Logger.getLogger(LP_Tools.class); 
	
	/**
	 * Keys that updateAllActEo keeps out of the new context unless the stored process context
	 * already has them.
	 */
	private static String[] excludedFields = {"change_available_from_p","availibility_date"};
	
	/**
	 * Open activities are fetched first. The stored context ctx is read only to decide which
	 * excluded keys to drop. After that filtering, processContext is written to each matching
	 * activity and then to the process itself.
	 */
	public static synchronized void updateAllActEo(String processId, Map<String, Object> processContext) throws Exception {
		
		ProcessService ps = ServiceFactory.getProcessService();
        ActivityService as = ServiceFactory.getActivityService();
        ActivityFinder af = FinderFactory.getActivityFinder();
        
        List< Activity> wfActivities = af.findOpenedActivities(processId);
        
        
        Map<String, Object> ctx = ps.getProcessContext(processId);
		filterProcessCtx(ctx, processContext);			
        
		for(  Activity wfActivity : wfActivities )
        {
	        String activityId = wfActivity.getActivityId();
	        // Plain substring match: an activity is updated when its id contains processId
	        // anywhere.
	        if( activityId.indexOf( processId ) >= 0 ) 
	        {
				log.debug( "Aktualizowane zadanie to: ".concat( activityId ) );		        
		        as.setActivityContext( processId, activityId, processContext);
	        }
        }

	       
        ps.setProcessContext(processId, processContext);
	}
	
	/**
	 * Returns true at the first open activity whose id contains stageName. An empty stageName
	 * matches any open activity, and no open activities gives false.
	 */
	public static boolean findStage(String mainProcessId, String stageName) throws Exception
	{
		boolean result = false;
		ActivityFinder af = FinderFactory.getActivityFinder();
        
        List< Activity> wfActivities = af.findOpenedActivities(mainProcessId);      
        
		for(  Activity wfActivity : wfActivities )
        {
	        String activityId = wfActivity.getActivityId();
	        if( activityId.indexOf( stageName ) >= 0 ) 
	        {
	        	result = true;
	        	break;
	        }
        }

		return result;
	}
	
	/**
	 * Formats the current moment as yyyy-MM-dd in the JVM's default time zone. A new
	 * SimpleDateFormat is made on each call, so no formatter is shared between threads.
	 */
	public static String getCurrentDate()
	{
		String sDataFormat = "yyyy-MM-dd";		
		Date dDate = new Date();
		
        SimpleDateFormat sdf = new SimpleDateFormat( sDataFormat ); 

        String sDate = sdf.format(dDate);
        
		return sDate;
	}
	
	/**
	 * Returns false only when the process is available and isProcessed does not recognise the id.
	 * If polling ends with the process still busy, it returns true. It can wait about 20 seconds
	 * before answering.
	 */
	public static boolean isPorcessedOrAccepted(String sProcessId)
	{
		if( LP_Tools.isProcessAvaliable(sProcessId, "") == true )
		{
		  return LP_Tools.isProcessed(sProcessId);
		}
		else
		{
		  return true;
		}
	}
	
	public static synchronized boolean isProcessed(String sProcessId)
	{
		// Each compared field belongs to another class and is read at call time. A null field or a
		// null sProcessId makes compareTo throw NullPointerException.
		if( (LP_UpdateEO._eo_processid.compareTo(sProcessId) == 0 ) 
			|| ( P0045UpdateEoAfterSourcing._eo_processid.compareTo(sProcessId) == 0)  
			|| ( P0045UpdateEoAfterLogistic._eo_processid.compareTo(sProcessId) == 0 )  
			|| ( P0045GenerateLocalizatonProcess._eo_processid.compareTo(sProcessId) == 0) 
			|| ( P0045GenerateSubprocessesSourcing._eo_processid.compareTo(sProcessId) == 0)
			|| ( P0045GenerateSubprocessesLogistic._eo_processid.compareTo(sProcessId) == 0) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static synchronized boolean isProcessAvaliable(String sProcessId, String sActivityId)
	{
		// Up to ten checks, with a two-second sleep after each busy one. A process that stays busy
		// returns false after about 20 seconds plus query time.
		final int maxTryNum = 10;
		final int sleepTime = 2000;
		boolean result = true;	
		// apostrofy podwojone, aby identyfikator nie zmienil zapytania SQL
		String sQuotedProcessId = sProcessId == null ? null : sProcessId.replace("'", "''");
		
		for(int i = 0; i < maxTryNum; i++)
		{		
			try
			{
				 log.debug("eo.LP_UpdateEO - Wyszukuje zadania z proc eo ktore sa przetwrzane "+ sProcessId);
			       
			     SQLFinder finder = FinderFactory.getSQLFinder();                                          
			     SQLBuilder builder = new SQLBuilder();
			     // Starting from the process with this id, the query reads its ProccessId variable
			     // and finds the processes whose main_process_id variable holds that value. It
			     // keeps those, other than this process, whose id ends in sub_sour, and selects
			     // their pm_activity_status rows with status_type '1'. A null id ends up in the
			     // query as the literal text 'null'.
			     String sQuery = "select * from pm_activity_status where process_id  in (select id from Processes where objectid in(select process from ProcessData where VariableValueVCHAR in (select  variablevaluevchar from ProcessData where Process in (select objectid from Processes where id='"+ sQuotedProcessId +"') and variabledefinitionid='ProccessId') and variabledefinitionid='main_process_id') and id!='"+ sQuotedProcessId +"' and id like '%sub_sour') and status_type ='1'";
			     builder.setQuery(sQuery);
			     builder.addScalar("process_id", StandardBasicTypes.STRING);

			     log.debug("sQuery: " +sQuery);
			      
			     List<Map<String, Object>> processesList = finder.find(builder);
			      
			     // Any returned row counts as busy. An empty list means no such sibling row exists
			     // and ends the loop with true.
			     if(processesList.size() > 0)
			     {
			     	log.debug("eo.LP_UpdateEO - proces eo jest obecnie przetwarzany czekam na jego zakonczenie");
			     	result = false;
			     	Thread.sleep(sleepTime);		     	
			     }
			     else
			     {
			     	result = true;
			     	break;
			     }
		     }  			 
			 catch(Exception ex)
			 {
				 log.error("eo.LP_UpdateEO - nie udalo si\u0119 pobrac informacji o statusie przetwarzania procesu zalocznikow: " + ex.getMessage(), ex);
				 // A failed query stops polling and keeps the last result: true if it fails on the
				 // first try, false if an earlier try found the process busy.
				 break;
			 }
		}
		
		return result;
	}
	
    /**
     * Changes pc2 only. For example, if the stored pc1 lacks availibility_date, that key is
     * removed from pc2 even when pc2 holds a value for it; excluded keys that pc1 has are left
     * alone.
     */
    public static void filterProcessCtx(Map<String, Object> pc1, Map<String, Object> pc2) {
    	// usuwa z nowego kontekstu wykluczone zmienne, ktorych nie ma w kontekscie procesu
    	for( String f: excludedFields ) {
    		if( !pc1.containsKey(f))
    			pc2.remove(f);
    	}
    }

}
