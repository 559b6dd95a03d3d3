/*
 * Runs as a workflow application step that starts one localization subprocess for each new item of
 * an EO process and then records who is assigned to quality. execute waits briefly while LP_Tools
 * reports the process as busy, reads the process context, fills derived fields such as
 * subprocess_line_id and akcja, and splits the semicolon-joined item columns into rows. Each row
 * whose new_item is Yes gets a subprocess from createLocalizationSubprocess, which copies the main
 * context and that row into the new process and flags duplicates through checkForLocDuplicates.
 * The changed rows are joined back into the context and passed, with the quality list, to
 * LP_Tools.updateAllActEo.
 */
package com.valdador.plugin.eo;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.valdador.plugin.P0045Tools;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@Application
public class P0045GenerateLocalizatonProcess {
	
	public static Logger log = Logger.getLogger(P0045GenerateLocalizatonProcess.class);
	/**
	 * Holds the id of the process execute is working on; the finally block resets it to an empty
	 * string whether execute succeeds or throws.
	 */
	public static String _eo_processid = "";
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("generateLocalizatonProcess")
				.name("Generate localization process")
				.icon(SilkIconPack.APPLICATION_CASCADE)
				.description("Generate localization process")
				.category(new Category[]{Categories.CARGOTEC})
				.parameter().id("processId").name("processId").description("processId").type(Types.STRING).create()
				.parameter().id("activityId").name("activityId").description("activityId").type(Types.STRING).create()
				.parameter().id("processType").name("processType").description("processType").type(Types.STRING).create();
	}

	/**
	 * Static synchronized, so only one execute of this class runs at a time.
	 */
	public static synchronized void execute(
			@Param("processId") String processId,
			@Param("activityId") String activityId,
			@Param("processType") String processType,
			ActivityContextMap activityCtxMap) throws Exception 
	{
		String[] COL_IDS = DynamicTableColumns.getColumnsForLocalization();
		String sProcessId = processId;
		String sActivityId = activityId;
		try{
			if(LP_Tools.isProcessed(sProcessId)){
				// Polls at most ten times, two seconds apart (about twenty seconds), then carries
				// on even if the process is still reported as busy.
				for(int i=0; i<10; i++){
					if(!LP_Tools.isProcessed(sProcessId))
						break;
					log.info("eo.P0045GenerateLocalizatonProcess - proces eo jest obecnie przetwarzany przez inny podproces");
					Thread.sleep(2000);
				}
			}
			_eo_processid = sProcessId;
			ProcessService ps = ServiceFactory.getProcessService();
			Map<String, Object> processContext = ps.getProcessContext(sProcessId);
			String product_line = (String) processContext.get("product_line");
	        log.debug("*************** eo.P0045GenerateLocalizatonProcess - generowanie podprocesow lokalizacji dla "+sProcessId +"  ********");
			//Liczenie ilosci wierszy
			String[] newItemsIds = ((String) processContext.get("new_item_no")).split(";",-1);
			// Numbers each item row with five digits, so three entries in new_item_no give
			// subprocess_line_id '00001;00002;00003'. The -1 split above keeps empty trailing
			// segments, so 'A;B;' also counts three.
			DecimalFormat df = new DecimalFormat("00000");
			String numbers ="";
			for(int i = 1 ; i <= newItemsIds.length; i++)
	        {
	        	if(i == 1){
	        		numbers = df.format(i);
	        	}
	        	else{
	        		numbers = numbers.concat(";").concat(df.format(i));
	        	}		
			}
			processContext.put("subprocess_line_id", numbers);
			
			String new_items = (String) processContext.get("new_item");
			// A 'No' anywhere in the joined new_item column means at least one existing item, so
			// akcja depends on sourcing needs; with only new items akcja is estimate_costs.
			if(new_items.indexOf("No")>=0){
				log.debug("Proces z liniami mieszanymi "+new_items);
				String sourcing_needed = (String) processContext.get("sourcing_needed");
				String item_status = (String) processContext.get("item_status");
				String[] new_items_tab = new_items.split(";",-1);
				String[] sourcing_needed_tab = sourcing_needed.split(";",-1);
				String[] item_status_tab = item_status.split(";",-1);
				boolean isSourcingNeeded = false;
				// All three columns are read by the same index, so sourcing_needed and item_status
				// need at least as many segments as new_item. The first existing item that needs
				// sourcing and is not already in Sourcing sets akcja to sourcing; otherwise akcja
				// stays empty.
				for (int i=0; i< new_items_tab.length; i++){
					if(new_items_tab[i].compareTo("No")==0 
							&& sourcing_needed_tab[i].compareToIgnoreCase("Yes")==0 
							&& item_status_tab[i].compareToIgnoreCase("Sourcing")!=0){
						isSourcingNeeded = true;
						break;
					}
					else if(item_status_tab[i].compareToIgnoreCase("Sourcing")==0){
						log.debug("Sourcing juz wygenerowany");
					}
				}
				String sAkcja = "";
				if(isSourcingNeeded){
					log.debug("Proces trafi rownolegle do generowania sourcingu");
					sAkcja = "sourcing";
				}
				processContext.put("akcja", sAkcja);
			}
			else{
				log.debug("Proces tylko dla lokalizacji ");
				processContext.put("akcja", "estimate_costs");
			}
			
	        // Turns the column strings named in COL_IDS into one map per row, so each row can be
	        // read and changed by column name.
	        List<Map<String, String>> processTable = DynamicTableFunctions.convertFromMapToListOfMaps(processContext, COL_IDS);
	        try
	        {
	        	for (Map<String, String> tableRow : processTable) {
		        	String new_item = tableRow.get("new_item");
		        	// Only rows whose new_item is exactly Yes get a subprocess; their status and
		        	// stage become Localization and the row stores the new process id.
		        	if(new_item.compareTo("Yes")==0){
		        		log.debug("Generowanie podprocesuw lokalizacji dla itemu: "+tableRow.get("new_item_no"));
			        	String sSubProcessId = createLocalizationSubprocess(processContext, tableRow, COL_IDS);
			        	tableRow.put("item_status", "Localization");
			        	tableRow.put("item_stage", "Localization");
			        	tableRow.put("localization_process_id", sSubProcessId);
		        	}
				}
			}
	        catch (Exception e)
	        {
	        	throw e;
	        }
	        
	        // Joins the changed rows back into per-column strings and writes every column into
	        // processContext, replacing the values read at the start.
	        Map<String, Object> processTableAfterChange = DynamicTableFunctions.convertFromListOfMapsToMap(processTable, COL_IDS);
	        for(int i = 0 ; i < COL_IDS.length; i ++)
	        {
	        	processContext.put(COL_IDS[i], processTableAfterChange.get(COL_IDS[i]));
			}
	        
			// --- Assignment to quality involved
	        String qualityInvolved = "";
			SQLFinder finder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();
			String sQuery = "SELECT col_quality_involved FROM pm_cust_product_lines";
			builder.setQuery(sQuery);
			builder.addScalar("col_quality_involved", StandardBasicTypes.STRING);
			builder.addFilter(new SimpleSQLFilter("col_product_line", product_line, FilterOperator.EQ));
			log.debug("sQuery: "+sQuery);
	        List<Map<String,Object>> data = finder.find(builder); 
	        // If several rows match the product line, the last non-empty list wins; commas become
	        // semicolons, so 'a,b' is stored as 'a;b'.
	        for (Map<String, Object> rec : data) {
	        	String involvedList = (String) rec.get("col_quality_involved");
	        	if(involvedList != null && involvedList.compareTo("")!=0)
	        		qualityInvolved = involvedList.replace(",", ";");
			}
	        // The == test is true only while qualityInvolved still refers to the initial empty
	        // literal, which happens when no row gave a non-empty list.
	        if(qualityInvolved == ""){
	        	// Before failing, an admin comment with the error text is attached to this process
	        	// and activity; the exception is then logged and rethrown by the outer catch.
	        	String sError = "There is no assignment to task 'Update control plans' for product line ".concat(product_line).concat(". Contact system administrator.");
	        	CommentService cs = ServiceFactory.getCommentService();	
				Date dDate = new Date();
				Long lTime = dDate.getTime();
				Comment comment = new Comment();
				comment.setProcessId(sProcessId);
				comment.setActivityId(sActivityId);
				comment.setUserId("admin");
				comment.setComment(sError);
				comment.setTimestamp(lTime);
				cs.createComment(comment);
	        	throw new Exception(sError);
	        }
	        
	        processContext.put("assignment_quality", qualityInvolved);
			
			LP_Tools.updateAllActEo(sProcessId, processContext);
			// --- End of Assignment to quality involved
	        
			log.trace("*************** eo.P0045GenerateScrapAndReworkProcesses finished ********");
		}
		catch (Exception e){
			log.error(e.getMessage(), e);
			throw e;
		}
		finally{
			_eo_processid = "";
		}
	}
	
	/**
	 * Builds the assignment list, starts a localization process in package eo as the BUFOR.LOGIN
	 * user, fills its context from the main process and the given row, and returns the new process
	 * id.
	 */
	private static String createLocalizationSubprocess(Map<String, Object> processContext, Map<String, String> oneTableRows, String[] COL_IDS) throws Exception
	{
		String processDefId = "localization";
		String packageId = "eo";
		ProcessService ps = ServiceFactory.getProcessService();
		ActivityService as = ServiceFactory.getActivityService();
		ActivityFinder af = FinderFactory.getActivityFinder();
		String assignments = "";
		
		ArrayList <String> temp = new ArrayList<String>();
        
		String[] new_item_no = ((String) processContext.get("new_item_no")).split(";",-1);
		String[] responsibles = ((String) processContext.get("responsible_sourcing_login")).split(";",-1);
		String new_item = oneTableRows.get("new_item_no");
		
		for (int i=0; i<new_item_no.length; i++){
			log.debug("new_item_no_"+i+" = "+new_item_no[i]);
			log.debug("responsibles_"+i+" = "+responsibles[i]);
		}
		
		log.debug("new_item: "+new_item);
		
		// Collects distinct logins from responsible_sourcing_login at each position where
		// new_item_no equals this row's item, in first-seen order, then joins them with ';'. With
		// items 'A;B;A', logins 'u1;u2;u3' give row A 'u1;u3', and 'u1;u2;u1' give 'u1'.
		for (int i=0; i<new_item_no.length; i++){
			if(new_item_no[i].compareTo(new_item)==0){
				if (!temp.contains(responsibles[i])){
					temp.add(responsibles[i]);
				}
			}
		}

		for(String onePerson:temp)
		{
			if (assignments.compareTo("")==0)
				assignments = onePerson;
			else
				assignments = assignments.concat(";").concat(onePerson);
		}
		
		
		log.debug("createLocalizationSubprocess - creating process...");
		String creator = SystemProperties.getString("BUFOR.LOGIN");
		String passwd = SystemProperties.getPassword("BUFOR.PASSWORD");
		
		ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
		definition.setPackageId(packageId);
		definition.setCreator(creator);
		definition.setCreatorPassword(passwd);
		definition.setProcessDefId(processDefId);
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("sourcing_assignments", assignments);
		definition.setVariables(variables);
		
		String sCreatedProcessId = ps.createProcess(definition);
		log.debug("Process created with id: "+sCreatedProcessId);
		
		Map<String, Object> subProcessContext = ps.getProcessContext(sCreatedProcessId);
	     
		// Copies from the main context only the keys the new process already has; ActivityId and
		// transaction keep the subprocess's own values, and the main ProccessId value is stored as
		// main_process_id.
		for (Iterator iter = subProcessContext.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			if(key.compareTo("ProccessId") == 0){
				subProcessContext.put("main_process_id", processContext.get(key));	
			}
			else if(key.compareTo("ActivityId") == 0){
				// nie rób nic
			}
			else if (key.compareTo("transaction") == 0){
				//nie rób nic
			}
			else if(processContext.containsKey(key))
			{
				subProcessContext.put(key, processContext.get(key));
			}
		}
		//Dodawanie danych z głównego fboru do sub_procesu - koniec
		log.debug("Adding variables from main process to sub-process finished.");
		
		//Obsluga wiersza
		for(String col_id : COL_IDS)
		{	
			// Overwrites each table column the subprocess has with this row's single value, so the
			// subprocess sees only its own item.
			if(subProcessContext.containsKey(col_id))
				subProcessContext.put(col_id, oneTableRows.get(col_id));
			}
    
		//---Koniec obsluga wiersza
		log.debug("Replacement in sub-process with new table finished.");
		
		// Tu ustawiane sa etapy w kolumnie ItemStatus.
		
		String responsible_sourcing = (String) subProcessContext.get("responsible_sourcing");
		
		// Exact, case-sensitive match: a VMI responsible sends the item straight to Finance with
		// the current date as finance start date, and anything else starts at Sourcing, replacing
		// the item_status copied from the row.
		if(responsible_sourcing.compareTo("VMI") == 0){
			subProcessContext.put("finance_start_date", LP_Tools.getCurrentDate());
			subProcessContext.put("item_status", "Finance");
		}
	    else{
	    	subProcessContext.put("item_status", "Sourcing");
	    }
		
		
		// --- Kopiowanie commentów
		P0045Tools.copyCommentsFromOneProcessToAnother(subProcessContext.get("main_process_id").toString(), subProcessContext.get("ProccessId").toString());
		// --- koniec kopiowania commentów
		
	    log.debug("PROCESS CTX");
	      for(String key : subProcessContext.keySet()){
	    	  log.debug(subProcessContext.get(key));
	      }
		
		// --- Sprawdzanie czy posiada duplikat
		boolean isDuplicate = false;
		// After the row copy, new_item_no holds this item, so its first segment is the number
		// checked against earlier localization processes.
		String [] sItemNo = ((String) subProcessContext.get("new_item_no")).split(";",-1);
		if(sItemNo.length > 0){
			isDuplicate = checkForLocDuplicates(sItemNo[0]);
		}
		if(isDuplicate){
			subProcessContext.put("duplicate_status", "There is existing process where current item has been already processed in one of - Localization DONE, Finance, Item approval");
		}
		//---Koniec sprawdzanie czy posiada duplikat
		
		List<Activity> activities = af.findOpenedActivities(sCreatedProcessId);
		// The context is written only after all the changes above, first on the process and then
		// on each activity that was open after creation, so they all see the same values.
		ps.setProcessContext(sCreatedProcessId, subProcessContext);
		for (Activity oneActivity: activities){
			as.setActivityContext(sCreatedProcessId, oneActivity.getActivityId(), subProcessContext);
		}
		
		return sCreatedProcessId;
	}
	
	/**
	 * Returns true if any pm_idx_localization row for this item number belongs to a process that
	 * has a sourcing_localization_done or finanse activity in one of the listed states, or whose
	 * id contains localization in the listed process state, leaving out rows whose item_status
	 * contains rejected.
	 */
	private static boolean checkForLocDuplicates(String itemNo) {
		log.debug("checkForLocDuplicates starting...");
		ArrayList<String> processList = new ArrayList<String>();
		ActivityService as = ServiceFactory.getActivityService();
		
        SQLFinder finder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		String sQuery = "SELECT processid FROM (SELECT processid, new_item_no FROM pm_idx_localization WHERE processid in (SELECT processid FROM activities WHERE activitydefinitionid IN ('sourcing_localization_done','finanse') and state IN (1000001,1000003) UNION SELECT id as processid FROM processes WHERE id LIKE '%localization%' and state=1000006) and item_status NOT LIKE '%rejected%') loc";
		builder.setQuery(sQuery);
		builder.addScalar("processid", StandardBasicTypes.STRING);
		builder.addFilter(new SimpleSQLFilter("new_item_no", String.valueOf(itemNo), FilterOperator.EQ));
		log.debug("sQuery: "+sQuery);
        List<Map<String,Object>> data = finder.find(builder); 
        
		if(data.size()>0){
			log.debug("Duplicate is found...");
			return true;
		}
		else
			return false;
	}

}
