/*
 * Closes, or writes variables into, the activities of a workflow process. acceptActivity is the
 * core closing routine: for each matching opened activity it overlays the given values onto the
 * process context, assigns the activity to "admin" and accepts it with the action taken from the
 * "akcja" entry. acceptAllActivities, annotated @SharkTransactional, calls it with no name filter.
 * The three update methods only merge a map into activity contexts and then into the process
 * context, the first through the injected services and the other two through a caller-supplied
 * SharkTransaction. These update methods are synchronized on this bean instance, so concurrent
 * calls on it run one at a time.
 */
package com.valdador.plugin.lm.util.extension.P0015;

import com.talrarex.CUF.util.extension.SharkClientFunctions;
import com.talrarex.util.SharkFunctions;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.transaction.SharkTransactional;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.assignment.AssignmentService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfmodel.WfActivity;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Tools_ProcessManager {
	
	public static Logger log = Logger.getLogger(Tools_ProcessManager.class);
	
	@Autowired
	private ActivityFinder activityFinder;
	@Autowired
	private ProcessService processService;
	@Autowired
	private ActivityService activityService;
	
	/**
	 * Funkcja zamyka wszystkie otwarte zadania procesu.
	 * @param sProcessId
	 * @param valuesToSet - wartosci wpisywane do kontekstu procesu
	 * @throws Exception
	 */
	@SharkTransactional
	public void acceptAllActivities(String sProcessId, Map<String,Object> valuesToSet) throws Exception  {
		      
		log.info("ZAMYKANIE ZADAN procesu : " + sProcessId);
		    
		try	
		{
			// A null activity name disables the name filter, so every opened activity is accepted.
			acceptActivity(sProcessId, null, valuesToSet);  
			log.debug("ZAMYKANIE ZADAN procesu zakonczone sukcesem : " + sProcessId);
		}
		catch(Exception e)
		{
			log.error("ZAMYKANIE ZADAN: Nie udalo sie zamknac zadania procesu " + sProcessId + " :" + e.getMessage(), e);
			// Rethrown after logging so that the caller sees the failure.
			throw e;
		}

	}
	
	
	/**
	 * Funkcja zamyka otwarte zadania procesu o podanej nazwie,
	 * akcja brana jest z wartosci "akcja" mapy valuesToSet
	 * @param sProcessId
	 * @param sActivityName - moze byc null wtedy zamknie wszystki
	 * @param valuesToSet - wartosci wpisywane do kontekstu procesu
	 * @throws Exception
	 */
	public void acceptActivity(String sProcessId, String sActivityName, Map<String,Object> valuesToSet) throws Exception 
	{
		log.info("Akceptacja zadania " + sActivityName + " procesu: " + sProcessId);
		try	{ 
			
			SystemParameterService systemParameterService = ServiceFactory.getSystemParameterService();
			
			
			systemParameterService.getParameter("Bufor.username");
		    
			AssignmentService assignmentService = ServiceFactory.getAssignmentService();
			
			// POBIERANIE zadan i wykona sie dla wszystkich otwartych zadan
			List<Activity> openedActivities = activityFinder.findOpenedActivities(sProcessId);
			
			for (int z=0;z< openedActivities.size(); z++)
			{
				Activity activity = openedActivities.get(z);
					
				// The filter matches when the name is null or empty, or when it is equal ignoring
				// case, e.g. "Akceptacja" matches "AKCEPTACJA".
				if (sActivityName==null || StringUtils.isEmpty(sActivityName) || activity.getName().compareToIgnoreCase(sActivityName)==0)
				{
					// The process context is read again for each matching activity, and
					// valuesToSet overwrites keys already present. valuesToSet must not be null
					// once any activity matches, because keySet is called on it.
					Map<String, Object> mProcessMap = processService.getProcessContext(sProcessId);

					Set keys = valuesToSet.keySet();
				    Iterator iter = keys.iterator();
				    String key;

				    while (iter.hasNext()) {
				    	key = (String)iter.next();
				    	mProcessMap.put(key, valuesToSet.get(key));
				      }

					// 1)	przypisanie uprawnien
					String approverLogin = "admin";
					// The activity is assigned to "admin" first, and the same login is then used
					// as the executor of the acceptance.
					assignmentService.assignActivityToUser(activity.getProcessId(), activity.getActivityId(), approverLogin);
					// 2)	zakonczenie zadania
					String executor = "admin";
					// A missing "akcja" entry gives an empty action name; the entry is also copied
					// into the context like every other value.
					String actionName = valuesToSet.get("akcja")==null?"":valuesToSet.get("akcja").toString() ;
					AcceptationDefinition acceptation = new AcceptationDefinition(activity.getProcessId(), activity.getActivityId(), executor,actionName );
					acceptation.setIgnoreOwnerShip(true);
					acceptation.setContextMap(mProcessMap);
					
					 
					activityService.acceptActivity(acceptation);
				}
			}
			
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			throw e;
		}
	}
	
	
	/**
	 * Funkcja ktora przepisuje wartosci pol z mapy do procesu,
	 * i do wszystkich przypisanych do niego otwartych zadan.
	 * 
	 * @param processId
	 * @param var_to_put
	 * @throws Exception
	 */
	public synchronized void updateAllOpenedActivities(String processId, Map<String, Object> var_to_put) throws Exception {
		
		
		List<Activity> openedActivities = activityFinder.findOpenedActivities(processId);
		
		Map<String, Object> activityContext;
		for (Activity wfActivity : openedActivities) {
			
			String activityId = wfActivity.getActivityId();
			
			log.debug("Aktualizowane zadanie to: ".concat(activityId));
			activityContext = activityService.getActivityContext(processId, activityId);
			
			// Each activity context is read, merged and written back: keys in var_to_put replace
			// existing values, and other keys are kept.
			activityContext.putAll( var_to_put );
			
			activityService.setActivityContext(processId, activityId, activityContext);
		}
		
		// The process context is updated after all opened activities, using the same
		// read-merge-write pattern.
		Map<String, Object> processContext = processService.getProcessContext(processId);
		
		processContext.putAll( var_to_put );
		
		processService.setProcessContext(processId, processContext);
	}
	
	public synchronized boolean updateAllActivitiesAndProcess(SharkTransaction st, String processId,
			Map<String, Object> var_to_put) throws Exception {
		// Completed activities are included along with running and not-started ones, so the values
		// reach closed activities too.
		String[] states = {"closed.completed", "open.running", "open.not_running.not_started"};
		WfActivity[] wfActivities =  SharkFunctions.getWfActivities(st, processId, states);
	    
	    Map<String, Object> processContext;
		for (WfActivity wfActivity : wfActivities) {
			String activityId = wfActivity.key(st);
			
			// Only activities whose key contains processId as a substring are updated.
			if(activityId.indexOf(processId)>=0) {
				
				log.debug("Aktualizowane zadanie to: ".concat(activityId));
				processContext = SharkClientFunctions.getActivityContextMap(st, processId, activityId);
				
				processContext.putAll( var_to_put );
				
				SharkClientFunctions.setActivityContextMap(st, processId, activityId, processContext);
			}
		}
		
		// processContext is reused here for the process map; the method returns whatever
		// setProcessContextMap returns.
		processContext = SharkClientFunctions.getProcessContextMap(st, processId);
		
		processContext.putAll( var_to_put );
		return SharkClientFunctions.setProcessContextMap(st, processId, processContext);
	}
	
	public synchronized boolean updateActivitiyAndProcess(SharkTransaction st, String processId, String sActivityName,
			Map<String, Object> var_to_put) throws Exception {
		String[] states = {"closed.completed", "open.running", "open.not_running.not_started"};
		WfActivity[] wfActivities =  SharkFunctions.getWfActivities(st, processId, states);
	    
	    Map<String, Object> processContext;
		for (WfActivity wfActivity : wfActivities) {
			String activityId = wfActivity.key(st);
			
			// Both processId and sActivityName must occur in the key as case-sensitive substrings.
			// A null sActivityName throws NullPointerException once a key contains processId, and
			// the exception propagates to the caller.
			if(activityId.indexOf(processId)>=0 && activityId.indexOf(sActivityName)>=0) {
				
				log.debug("Aktualizowane zadanie to: ".concat(activityId));
				processContext = SharkClientFunctions.getActivityContextMap(st, processId, activityId);
				
				processContext.putAll( var_to_put );
				
				SharkClientFunctions.setActivityContextMap(st, processId, activityId, processContext);
			}
		}
		
		processContext = SharkClientFunctions.getProcessContextMap(st, processId);
		
		processContext.putAll( var_to_put );
		// The process context is updated even when no activity matched the name.
		return SharkClientFunctions.setProcessContextMap(st, processId, processContext);
	}
	
}
