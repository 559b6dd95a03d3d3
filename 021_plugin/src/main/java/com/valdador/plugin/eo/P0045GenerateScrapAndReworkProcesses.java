/*
 * Splits an inspection table kept in a workflow process's context into scrap and rework rows, and
 * starts a follow-up process for each group. The engine calls execute with the parent process id,
 * which reads the parent context, turns its column values into one map per row, and sets each
 * row's item_status from its decision. Scrap rows go to generateScrapProcess, which creates a
 * process of definition "sa" and fills its context with item numbers, quantities and values
 * derived by sumColumn and divideColumnByColumn. Last, the updated table and the child process ids
 * are written back to the parent context in one call.
 */
package com.valdador.plugin.eo;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@Application
public class P0045GenerateScrapAndReworkProcesses {
	
	public static Logger log = Logger.getLogger(P0045GenerateScrapAndReworkProcesses.class);
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
				.id("generateScrapAndReworkProcesses")
				.name("Generate Scrap And Rework process")
				.icon(SilkIconPack.APPLICATION_CASCADE)
				.description("Generate Scrap And Rework process")
				.category(new Category[]{Categories.CARGOTEC})
				.parameter()
					.id("processId")
					.name("processId")
					.description("processId")
					.type(Types.STRING)
				.create()
				.parameter()
					.id("activityId")
					.name("activityId")
					.description("activityId")
					.type(Types.STRING)
				.create();
	}

	public static void execute (@Param("processId") String processId,
			@Param("activityId") String activityId,
			ActivityContextMap activityCtxMap) throws Exception 
	{
		log.trace("*************** eo.P0045GenerateScrapAndReworkProcesses ********");
		// The column ids decide which context keys are read as table columns and which are written
		// back at the end.
		String[] COL_IDS = DynamicTableColumns.getColumns();
		String sProcessId = processId;
		String sActivityId = activityId;
		ProcessService ps = ServiceFactory.getProcessService();
		ServiceFactory.getActivityService();
		FinderFactory.getActivityFinder();
		Map<String, Object> processContext = ps.getProcessContext(sProcessId);
		List<Map<String,String>> listOfRows = DynamicTableFunctions.convertFromMapToListOfMaps(processContext, COL_IDS);
		List<Map<String,String>> rowsForScrap = new ArrayList<Map<String,String>>();
		List<Map<String,String>> rowsForRework = new ArrayList<Map<String,String>>();
		Map<String, Object> tableRows;
		for (Map<String,String> oneRow : listOfRows){
			String decision = oneRow.get("decision");
			// A decision that is empty or "No issue" marks the row as waiting, while any other
			// value that is neither "Scrap" nor "Rework" leaves item_status as it was and adds the
			// row to neither list.
			if ((decision.compareTo("")!= 0)&&
					(decision.compareTo("No issue")!= 0)){
				if (decision.compareTo("Scrap")== 0){
					oneRow.put("item_status", "Scrap");
					rowsForScrap.add(oneRow);
				}
				else if (decision.compareTo("Rework")== 0){
					oneRow.put("item_status", "Rework");
					rowsForRework.add(oneRow);
				}
			} else {
				oneRow.put("item_status", "Waiting for implementation");
			}
		}
		String answer;
		if (rowsForScrap.size()>0){
			tableRows = DynamicTableFunctions.convertFromListOfMapsToMap(rowsForScrap, COL_IDS);
			answer = generateScrapProcess(processContext, tableRows);
			// A null id means generateScrapProcess caught an error; throwing here skips the final
			// setProcessContext, so the parent context is left unchanged even if the child process
			// was already created.
			if (answer == null){
				throw new Exception ("Scrap process was not generated, an error has occured.");
			}
			processContext.put("scrap_process_id", answer);
		}
		if (rowsForRework.size()>0){
			tableRows = DynamicTableFunctions.convertFromListOfMapsToMap(rowsForRework, COL_IDS);
			// generateReworkProcess returns an empty string and creates no process, so this check
			// does not throw and rework_process_id is stored as "".
			answer = generateReworkProcess(processContext, tableRows);
			if (answer == null){
				throw new Exception ("Rework process was not generated, an error has occured.");
			}
			processContext.put("rework_process_id", answer);
		}
		// Rebuilds the columns from every row, not just the scrap and rework rows, so the
		// item_status set above is kept for all rows.
		Map<String, Object> tableRowsMap = DynamicTableFunctions.convertFromListOfMapsToMap(listOfRows, COL_IDS);
		for (int i=0; i<COL_IDS.length; i++){
			processContext.put(COL_IDS[i], tableRowsMap.get(COL_IDS[i]));
		}
		ps.setProcessContext(sProcessId, processContext);

		log.trace("*************** eo.P0045GenerateScrapAndReworkProcesses finished ********");
	}

	private static String generateReworkProcess(Map<String, Object> processContext, Map<String, Object> rowsForRework)
	{
		String processIdToReturn = "";
		
		return processIdToReturn;
	}
	
	/**
	 * Sums a semicolon-separated list in whole hundredths to limit rounding drift; for
	 * "1.25;x;2.5" this adds 125 and 250, logs "x" and skips it, and returns 3.75. Empty items
	 * also fail to parse and are logged.
	 */
	private static Double sumColumn(String value) {
		Long answer = (long) 0;
		String[] sVal = value.split(";", -1);
		if (sVal.length>0){
			for (int i=0; i<sVal.length; i++){
				try{
					Double val = Double.valueOf(sVal[i]);
					answer = answer + Math.round(val * 100);
				} catch (NumberFormatException e){
					log.error("Wartość nie jest liczbą: ".concat(sVal[i]));
				}
			}
		}
		return answer/100.0;
	}

	/**
	 * Divides the values item by item and rounds each result to two decimals; "30;10" by "3;4"
	 * gives 3000/300 and 1000/400, so "10.0;2.5". If the lists differ in length it returns "", and
	 * an item that fails to parse comes out as 0.0.
	 */
	private static String divideColumnByColumn(String value, String quantity) {
		String answer = "";
		String[] sVal = value.split(";", -1);
		String[] sQty = quantity.split(";", -1);
		if (sVal.length == sQty.length){
			for (int i=0; i<sVal.length; i++){
				Double result = (double) 0;
				try{
					Double val = Double.valueOf(sVal[i]);
					Double qty = Double.valueOf(sQty[i]);
					result = Double.valueOf(Math.round(val*100))/
							Double.valueOf(Math.round(qty*100));
					result= Math.round(result*100)/100.0;
				} catch (NumberFormatException e){
					log.error("Jedna z wartości nie jest liczbą: ".concat(sVal[i]).concat("; ").concat(sQty[i]));
				}
				if (i==0){
					answer = String.valueOf(result);
				} else {
					answer = answer.concat(";").concat(String.valueOf(result));
				}
			}
		}
		return answer;
	}

	private static String generateScrapProcess(Map<String, Object> processContext, Map<String, Object> rowsForScrap)
	{
		String processIdToReturn = null;
		try{
			String processDefId = "sa";
			String packageId = "eo";
			ProcessService ps = ServiceFactory.getProcessService();
			log.debug("generateScrapProcess - creating process...");
			// The new process is created under the account read from these system properties.
			String creator = SystemProperties.getString("BUFOR.LOGIN");
			String passwd = SystemProperties.getString("BUFOR.PASSWORD");
			log.debug(creator);
			ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
			definition.setPackageId(packageId);
			definition.setCreator(creator);
			definition.setCreatorPassword(passwd);
			definition.setProcessDefId(processDefId);
			Map <String, Object> variables = new HashMap<String, Object>();
			definition.setVariables(variables);
			
			processIdToReturn = ps.createProcess(definition);
			log.debug("Process created with id: " + processIdToReturn);
			Map<String, Object> createdProcessContext = ps.getProcessContext(processIdToReturn);
			String createdProcessId = (String) createdProcessContext.get("ProccessId");
			// Both lists are split with limit -1 so empty trailing items keep their places. A
			// new_item_no list shorter than old_item_no throws here, and the catch below then
			// turns that into a null result.
			String[] old_items = rowsForScrap.get("old_item_no").toString().split(";", -1);
			String[] new_items = rowsForScrap.get("new_item_no").toString().split(";", -1);
			String scrap_items = "";
			// Takes the old item number for each row and falls back to the new one when it is
			// empty; "A;" with "X;Y" yields "A;Y".
			for (int i=0; i<old_items.length; i++){
				if (old_items[i].compareTo("") == 0){
					if (scrap_items.compareTo("") != 0){
						scrap_items = scrap_items.concat(";");
					}
					scrap_items = scrap_items.concat(new_items[i]);
				} else {
					if (scrap_items.compareTo("") != 0){
						scrap_items = scrap_items.concat(";");
					}
					scrap_items = scrap_items.concat(old_items[i]);
				}
			}
			
			createdProcessContext.put("item_number", scrap_items);
			String qty = (String) rowsForScrap.get("stock_in_mau");
			String value = (String) rowsForScrap.get("stock_value_in_mau");
			createdProcessContext.put("Quantity", qty);
			createdProcessContext.put("Total_Value", value);
			String price = divideColumnByColumn(value, qty);
			createdProcessContext.put("Item_Value", price);
			Double sum = sumColumn(value);
			createdProcessContext.put("Grand_Total", sum);
			
			// The derived fields are saved only after the process is created, so any failure
			// before this point still leaves an empty child process.
			ps.setProcessContext(processIdToReturn, createdProcessContext);
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			// Any exception leads to null, which execute reports as a failed scrap process.
			processIdToReturn = null;
		}
		return processIdToReturn;
	}
}
