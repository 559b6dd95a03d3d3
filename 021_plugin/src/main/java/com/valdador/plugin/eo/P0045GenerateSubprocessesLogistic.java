/*
 * Splits the order lines of a main process into logistics subprocesses and records the outcome
 * back into the main process. The workflow engine calls execute with a process id. execute waits
 * while LP_Tools.isProcessed reports the process as busy, then reads the process context and
 * numbers its lines. It turns the table columns into row maps, marks the rows that need logistics,
 * and passes them to createLogisticsSubprocess one row at a time or grouped per responsible login.
 * It then writes the rows back and stores the follow-up action and buffer flags through
 * LP_Tools.updateAllActEo.
 */
package com.valdador.plugin.eo;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.valdador.plugin.P0045Tools;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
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
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@Application
public class P0045GenerateSubprocessesLogistic {

	/**
	 * Shared static logger; every message from both the public entry point and the private helpers
	 * goes through it.
	 */
	public static Logger log = Logger.getLogger(P0045GenerateSubprocessesLogistic.class);

	/**
	 * Holds the process id being handled while execute runs, and is reset to empty in its finally
	 * block. It is static, so it is shared by every caller in the JVM.
	 */
	public static String _eo_processid = "";

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
	    builder.id("generateSubprocessesLogistic")
	      .name("Generate Logistic subprocess")
	      .icon(SilkIconPack.APPLICATION_CASCADE)
		  .description("Generate Logistic subprocess")
	      .category(new Category[]{Categories.CARGOTEC})
	      .parameter().id("processId").name("processId").description("processId").type(Types.STRING).create()
	      .parameter().id("activityId").name("activityId").description("activityId").type(Types.STRING).create()
		  .parameter().id("processType").name("processType").description("processType").type(Types.STRING).create();
	}
	
	/**
	 * Static synchronized, so within one JVM only one generation runs at a time, which also
	 * protects the shared _eo_processid.
	 */
	public static synchronized  void execute(@Param(value = "processId") String processId, @Param(value = "activityId") String activityId, 
			@Param(value = "processType") String processType, ActivityContextMap activityCtxMap) throws Exception{
		ProcessService ps = ServiceFactory.getProcessService();
		ActivityService as = ServiceFactory.getActivityService();
		String sProcessId = processId;
		String sActivityId = activityId;
		
		log.info("*************** eo.P0045GenerateSubprocessesLogistic - generowanie podprocesu logistyki "+sProcessId+" ********");
		
		try 
		{
			// The wait is bounded: at most 10 checks with 2 s sleeps, about 20 s in total, after
			// which processing goes on even if the process is still reported as busy.
			if (LP_Tools.isProcessed(sProcessId))
			{
				for (int i=0; (i<10 && LP_Tools.isProcessed(sProcessId)); i++)
				{
					log.info("eo.P0045GenerateSubprocessesLogistic - proces eo jest obecnie przetwarzany przez inny podproces");
					Thread.sleep(2000);
				}
			}
			
			_eo_processid = sProcessId;
			
			Map<String, Object> processContext = ps.getProcessContext(sProcessId);
			
			//utworzenie numerow linii
			String[] newItemsIds = ((String) processContext.get("new_item_no")).split(";", -1);
			// Line numbers are 1-based and zero-padded to five digits, so three items give
			// "00001;00002;00003".
			DecimalFormat df = new DecimalFormat("00000");
			String numbers = "";
			for(int i=1; i<=newItemsIds.length; i++){
				if(i==1)
					numbers = df.format(i);
				else
					numbers = numbers.concat(";").concat(df.format(i));
			}
			processContext.put("subprocess_line_id", numbers);
			log.debug("Line numbers: "+processContext.get("subprocess_line_id"));
			
			final String[] COL_IDS = DynamicTableColumns.getColumnsNew();	// tablica z nazwami kolumn

			log.trace("Tablica utworzona");

			// Konwertowanie wybranych danych z mapy do listy
			List<Map<String, String>> listOfRows = DynamicTableFunctions.convertFromMapToListOfMaps(processContext, COL_IDS);
			// Rows in this list are the same map objects as in listOfRows, so the status changes
			// made below also show up when listOfRows is written back.
			List<Map<String, String>> listOfRowsToProcess = new ArrayList<Map<String, String>>();	//lista wierszy bedacymi "dzieckiem" podprocesu logistyki

			log.debug("Konwersja do listy zako\u0144czona.");
			
			boolean continuelogistics = false;
			// Becomes false as soon as any row is neither rejected nor finished; only an
			// all-finished table can lead to update_control_plans.
			boolean all_finished = true;

			// Odfiltrowanie zbednych wierszy
			if(listOfRows!=null){
				for (Map<String, String> oneRow : listOfRows) {
					String new_item = oneRow.get("new_item");
					String item_status = oneRow.get("item_status");
					String row_sourcing_needed = oneRow.get("sourcing_needed");
					String responsible = oneRow.get("responsible_logistics_login");
					String material_planner_needed = oneRow.get("material_planner_needed");

					// Only rows that are not rejected, not already finished in logistics, and that
					// need a material planner are considered for logistics.
					if (item_status.indexOf("rejected")<0 && item_status.indexOf("Logistics finished")<0
							&& material_planner_needed.indexOf("Yes")>=0) {
						boolean toAdd = false;
						// indexOf(...)==0 means the status starts with that word; a row already in
						// Logistics is not generated a second time.
						if (item_status.indexOf("Logistics")==0){
							log.debug("Podproces logistyki juz wygenerowano dla " + (String) oneRow.get("subprocess_line_id"));
						}else if (item_status.indexOf("Localization")==0 && item_status.indexOf("finished")<0|| item_status.indexOf("Sourcing")==0) {
							log.debug("Dla " + (String) oneRow.get("subprocess_line_id") + " proces czeka na lokalizacje / sourcing");
						} else if (responsible.compareTo("VMI") == 0){
							oneRow.put("item_status", "Logistics finished");
						} else {
							log.debug("Linia " + (String) oneRow.get("subprocess_line_id") + " nie byla jeszcze w logistyce weryfikuje czy mozna wygenerowac podproces");
							// Both branches set toAdd, so a row with an empty responsible is still
							// generated; createLogisticsSubprocess later assigns "admin" in its
							// place.
							if (responsible.compareTo("") != 0){
								log.debug ("Dla linii " + (String) oneRow.get("subprocess_line_id") + " generuje podproces logistyki");
								toAdd = true;
							}else {
								log.debug ("Dla linii " + (String) oneRow.get("subprocess_line_id") + " nie podano osoby odpowiedzialnej");
								toAdd = true;
							}
						}
						if (toAdd) {
							// Marks the row as in logistics and sets the default proposal; an
							// empty influence_on_project defaults to "Yes".
							oneRow.put("item_status", "Logistics");
							oneRow.put("proposal", "No issue");
							String influence = oneRow.get("influence_on_project");
							if (influence.compareTo("") == 0)
								oneRow.put("influence_on_project", "Yes");
							listOfRowsToProcess.add(oneRow);
						}
					}
					// Runs for every row, including those skipped above, so any open row blocks
					// all_finished.
					if (item_status.indexOf("rejected")<0 && item_status.indexOf("finished")<0)
						all_finished = false;
				}
			}
			
			log.debug("Odfiltrowanie zb\u0119dnych wierszy zako\u0144czone. Do podprocesu Logistics pozosta\u0142o ".concat(String.valueOf(listOfRowsToProcess.size())).concat(" linii."));

			// Tworzenie listy wierszy przypisanych do danej osoby
			Map<String, List<Map<String, String>>> rowsForUsers = null;
			// For product lines containing this marker, rows are grouped by responsible login, so
			// each login gets one subprocess holding all of its rows; otherwise rowsForUsers stays
			// null and each row gets its own subprocess.
			if ((processContext.get("product_line").toString()).indexOf("Hiab")>=0){

				rowsForUsers = new HashMap<String, List<Map<String, String>>>();
				for (Map<String, String> oneRow : listOfRowsToProcess) {
					String assignment = oneRow.get("responsible_logistics_login");

					if (rowsForUsers.containsKey(assignment)){
						rowsForUsers.get(assignment).add(oneRow);
					}else{
						List<Map<String, String>> newList = new ArrayList<Map<String, String>>();
						newList.add(oneRow);
						rowsForUsers.put(assignment, newList);
					}
				}
				log.debug("Podzia\u0142 na poszczeg\u00f3lne osoby zako\u0144czony, ilo\u015b\u0107 r\u00f3\u017cnych przypisa\u0144: ".concat(String.valueOf(rowsForUsers.size())));
			}

			// Tworzenie podprocesu
			try{

				// Per-row mode: each row map is copied into an Object-valued map so it matches the
				// helper's signature.
				if(rowsForUsers==null){
					for (Map<String, String> oneRow : listOfRowsToProcess) {
						// Konwertowanie wierszy na mapę stringów
						Map<String,Object> oneTableRows = new HashMap<String, Object>();
						oneTableRows.putAll(oneRow);
						createLogisticsSubprocess(processContext, oneTableRows, COL_IDS);
					}
				}else{
					log.info("HIAB");
					// Pętla po liście wszystkich osób przypisanych do wierszy
					Iterator<String> iter = rowsForUsers.keySet().iterator();
					while(iter.hasNext()){
						String oneAssignment = iter.next();
						// Pobranie tablicy będącej "własnością" danej osoby
						List<Map<String, String>> oneTable = rowsForUsers.get(oneAssignment);
						// Konwertowanie wierszy na mapę stringów
						Map<String, Object> oneTableRows = DynamicTableFunctions.convertFromListOfMapsToMap(oneTable, COL_IDS);
						log.debug("Konwertowanie wierszy przypisanych do ".concat(oneAssignment).concat(" na map\u0119 zosta\u0142o zako\u0144czone."));
						createLogisticsSubprocess(processContext, oneTableRows, COL_IDS);
					}
				}

			}catch (Exception e){
				throw e;
			}

			// Zastąpienie danych tabeli danymi z listy (gdyby cokolwiek nie zostało wygenerowane)
			Map<String, Object> oneTableRows = DynamicTableFunctions.convertFromListOfMapsToMap(listOfRows, COL_IDS);
			for(int i=0; i<COL_IDS.length; i++){
				processContext.put(COL_IDS[i], oneTableRows.get(COL_IDS[i]));
			}
			
			String sAkcja = "";
			String sBufor = "";			
			// A running logistics_bufor stage suppresses setting bufor to "logistics" again.
			boolean buforRunning = LP_Tools.findStage(sProcessId, "logistics_bufor");
			log.debug("Is bufor running: " + buforRunning);
			// When lines were generated, bufor is set to "logistics" unless the buffer is already
			// running. With nothing generated, the buffer closed and every line finished or
			// rejected, the action becomes update_control_plans; otherwise the action stays empty.
			if (listOfRowsToProcess.size()>0) 
			{
				if (!buforRunning) sBufor = "logistics";
				if (continuelogistics)
				{
					log.debug("Proces musi wr\u00f3ci\u0107 na etap logistyki");
					sAkcja = "delegate_logistic";
				}
			}else
			{
				if (!(continuelogistics) && !(buforRunning) && all_finished)
				{
					log.info("Nie wygenerowano linii i nie beda generowane a bufor jest zamkniety");
					sAkcja = "update_control_plans";
				}
				else
				{
					log.debug("Nie wygenerowano linii ale sa linie do generowania badz bufor jest aktywny ");
					if (continuelogistics) sAkcja = "delegate_logistic";
				}
			}
			
			log.info("Akcje po zakonczeniu generowania " +  sAkcja + " bufor: " +sBufor);
				
			processContext.put("akcja", sAkcja);
			processContext.put("bufor", sBufor);
			log.debug(processContext.get("item_status"));
			// Persists the updated context, including akcja and bufor, for the main process.
			LP_Tools.updateAllActEo(sProcessId, processContext);				
			
			log.trace("*************** eo.P0045GenerateSubprocessesLogistic finished ********");
		}catch(Exception e){
			log.error(e.getMessage(), e);
			throw e;
		} finally{
		_eo_processid = "";
		}
	}
	
	/**
	 * Looks up the single logistics person for the context's product line. Records with an empty
	 * involved list are skipped, and the last non-empty record wins. It throws when no list is
	 * found or when the list does not have exactly one entry.
	 */
	private static String getLogisticResponsible(Map<String, Object> processContext) throws Exception
	{
		String answer = "";
		
		String product_line = (String) processContext.get("product_line");
		String[] listOfInvolved = null;
		String logisticAdministrator = null;
		
		SQLFinder finder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		
		String sQuery = "SELECT col_involved, col_administrator FROM pm_cust_product_lines";
		builder.setQuery(sQuery);
		builder.addScalar("col_involved", StandardBasicTypes.STRING);
		builder.addScalar("col_administrator", StandardBasicTypes.STRING);
		builder.addFilter(new SimpleSQLFilter("col_product_line", product_line, FilterOperator.EQ));
		log.debug("sQuery: " + sQuery);
		
		List<Map<String, Object>> data = finder.find(builder);
		for (Map<String, Object> rec : data)
		{
			String involvedList = (String) rec.get("col_involved");
			if (involvedList == null || involvedList.compareTo("") == 0) continue;
			
			// Entries are comma-separated and not trimmed.
			listOfInvolved = involvedList.split(",");
			logisticAdministrator = (String) rec.get("col_administrator");
		};
		
		//przerwij jezeli zespol jest pusty
		if (listOfInvolved == null)
			throw new Exception("Noone is assigned to choosen product line.");
		
		//w przypadku gdy jest tylko jeden predefiniowany uzytkownik to to na niego zgeneruj
		if (listOfInvolved.length == 1)
		{
			//sprawdz czy taki w ogole istnieje
			UserService us = ServiceFactory.getUserService();
			User user = us.getUser(listOfInvolved[0]);
			String realname = "";
			if (user != null)
				realname = user.getFullName();
			//if this user does not exist return username as fullname
			if (realname.compareTo(listOfInvolved[0]) == 0)
				throw new Exception("User ".concat(listOfInvolved[0]).concat(" is not defined in system."));
			answer = listOfInvolved[0];
			return answer;
		}else
			throw new Exception("Noone is assigned choosen product line or there is more than one assignment.");
		

	}

	/**
	 * Creates one sub_logi process in package eo for the given rows. It copies the shared
	 * main-process variables and these rows' table columns into it, adds stock data for its items,
	 * copies comments, and pushes the context onto the process and onto every opened activity.
	 */
	private static void createLogisticsSubprocess(Map<String, Object> processContext, Map<String, Object> oneTableRows, String[] COL_IDS) throws Exception{

		String processDefId = "sub_logi";
		String packageId = "eo";
		ProcessService ps = ServiceFactory.getProcessService();
		ActivityService as = ServiceFactory.getActivityService();
		ActivityFinder af = FinderFactory.getActivityFinder();

		// Budowanie stringa z assignmentami ze wszystkich wierszy w podprocesie
		String assignments = "";
		ArrayList<String> temp = new ArrayList<String>();
		// Both lists are split with limit -1 so that index i refers to the same line in each.
		String[] new_item_no = ((String) processContext.get("new_item_no")).split(";", -1);
		String[] responsibles = ((String) processContext.get("responsible_logistics_login")).split(";", -1);
		String new_item = (String) oneTableRows.get("new_item_no");
		
		// Collects the distinct responsibles of main-process lines whose new_item_no equals the
		// value in oneTableRows; a blank responsible is recorded as "admin".
		for(int i=0; i<new_item_no.length; i++){
			if(new_item_no[i].compareTo(new_item)!=0 || temp.contains(responsibles[i]))
				continue;
			if (StringUtils.isBlank(responsibles[i]))
				temp.add("admin");
			else
				temp.add(responsibles[i]);
		}
		// Joins the collected logins with ";" after trimming each one, for example ["anna", "
		// bob"] gives "anna;bob".
		for (String onePerson : temp) {
			if(assignments.compareTo("")==0){
				assignments = onePerson.trim();
				continue;
			}
			assignments = assignments.concat(";").concat(onePerson.trim());
		}
		
		log.debug("createLogisticsSubprocess - creating process...");
		log.debug("logistic_assignments:" + assignments);
		//Tworzenie procesu Logistics

		String creator = SystemProperties.getString("BUFOR.LOGIN");
		String passwd = SystemProperties.getPassword("BUFOR.PASSWORD");
		log.debug(creator);


		ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
		definition.setPackageId(packageId);
		definition.setCreator(creator);
		definition.setCreatorPassword(passwd);
		definition.setProcessDefId(processDefId);

		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put("logistic_assignments", assignments);

		definition.setVariables(variables);

		// logistic_assignments is passed at creation so the new process starts with its assignees
		// set.
		String sCreatedProcessId = ps.createProcess(definition);
		log.debug("Process created with id: " + sCreatedProcessId);

		Map<String, Object> logisticsContext = ps.getProcessContext(sCreatedProcessId);

		// Copy matching variables from the main process into the created process context
		Iterator iter = (logisticsContext.keySet()).iterator();
		while(iter.hasNext()){
			String key = (String)iter.next();
			if(key.compareTo("ProccessId")==0)
				logisticsContext.put("main_process_id",processContext.get(key));
			else if(key.compareTo("ActivityId")==0)
				continue;
			else if(key.compareTo("transaction")==0)
				continue;
			else if(processContext.containsKey(key))
				logisticsContext.put(key, processContext.get(key));
		}
		log.debug("Dodanie zmiennych z procesu g\u0142\u00f3wnego do podprocesu zako\u0144czone.");

		// Put table data
		for (String col_id : COL_IDS) {
			if(logisticsContext.containsKey(col_id))
				logisticsContext.put(col_id, oneTableRows.get(col_id));
		}
		log.debug("Zast\u0105pienie danych tabeli w podprocesie nowo utworzon\u0105 tabel\u0105 zako\u0144czone.");
		

		//pobierz stan mau i jego wartość dla napraw
		log.debug("Aktualizacja stock...");
		// Stock is looked up per item in pm_cust_eo_items, using the first matching record. An
		// item with no record contributes an empty entry, so positions still line up with
		// new_item_no.
		String[] item_no = logisticsContext.get("new_item_no").toString().split(";", -1);
		
		SQLFinder finder = FinderFactory.getSQLFinder();
		String stock = "";
		String stock_value = "";
		
		for (String itm : item_no)
		{
			SQLBuilder builder = new SQLBuilder();
			String sQuery = "SELECT stock, stock_value FROM pm_cust_eo_items";
			builder.setQuery(sQuery);
			builder.addScalar("stock", StandardBasicTypes.STRING);
			builder.addScalar("stock_value", StandardBasicTypes.STRING);
			builder.addFilter(new SimpleSQLFilter("item", itm, FilterOperator.EQ));
			log.debug("sQuery: " + sQuery);
			
			List<Map<String, Object>> itemData = finder.find(builder);
			if (itemData.size() > 0)
			{
				Map<String, Object> record = itemData.get(0);
				stock = stock.concat((String) record.get("stock")).concat(";");
				stock_value = stock_value.concat((String) record.get("stock_value")).concat(";");
			}
			else
			{
				stock = stock.concat("").concat(";");
				stock_value = stock_value.concat("").concat(";");
			}
			
			// The values are stored after every item, so the context ends up with the values
			// accumulated over all items, trimmed by P0045Tools.cutLastChar.
			logisticsContext.put("stock_in_mau", P0045Tools.cutLastChar(stock));
			logisticsContext.put("stock_value_in_mau", P0045Tools.cutLastChar(stock_value));
			log.debug(P0045Tools.cutLastChar(stock) + " / " + P0045Tools.cutLastChar(stock_value));
		}
		
		//przekopiruj komentarze
		P0045Tools.copyCommentsFromOneProcessToAnother(logisticsContext.get("main_process_id").toString(), logisticsContext.get("ProccessId").toString());
		// The process context is written first and then repeated onto each opened activity, so the
		// activities see the same data as the process.
		List<Activity> activities = af.findOpenedActivities(sCreatedProcessId);
		ps.setProcessContext(sCreatedProcessId, logisticsContext);
		for(Activity oneActivity : activities){
			as.setActivityContext(sCreatedProcessId, oneActivity.getActivityId(), logisticsContext);
		}

	}
}
